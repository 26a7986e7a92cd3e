package com.obdevio.baduk;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Device details that the game reads at start: the operator and country from the device's
 * TelephonyManager, the language from its locale.
 */
public class CommonUtil {

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name may be empty when the device is not registered on a network.
        return tm.getNetworkOperatorName();
    }

    /** The country code of the SIM in lower case, or "" when the device knows no country. */
    public static String getCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm.getSimCountryIso();
        // Locale.US keeps the lower-casing independent of the device locale, where a Turkish
        // locale would change the letter I.
        return iso == null ? "" : iso.toLowerCase(Locale.US);
    }

    public static String getLanguage(Context context) {
        // get(0) is the user's first preferred locale. getLocales needs API 24.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
