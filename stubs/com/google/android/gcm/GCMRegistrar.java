/*
 * Stand-in for the GCM client library and its push server, which can't be had here. Registering
 * gets an id from the stand-in server at once and stores it where getRegistrationId reads it, so a
 * later start finds it.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PERMISSION_RECEIVE = "com.google.android.c2dm.permission.RECEIVE";

    private GCMRegistrar() {
    }

    /** Every device can reach the stand-in push server. */
    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
        String[] requested;
        try {
            requested = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get package info", e);
        }
        if (requested == null || !Arrays.asList(requested).contains(PERMISSION_RECEIVE)) {
            throw new IllegalStateException("Application does not request permission " + PERMISSION_RECEIVE);
        }
    }

    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        // The public library sends a registration intent, and the id arrives later through the
        // app's receiver; here it is stored before returning.
        String regId = registerOnServer(String.join(",", senderIds), context.getPackageName());
        getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    /** The stand-in push server: it names the registration after the senders and the package. */
    private static String registerOnServer(String senderIds, String packageName) {
        return UUID.nameUUIDFromBytes((senderIds + "/" + packageName).getBytes()).toString();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
