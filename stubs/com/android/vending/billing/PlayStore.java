/*
 * Stand-in for the Play Store's billing side, which is not rebuilt here. It answers unpaid: it
 * sells nothing, so no purchase can be made, until a test's own call to sell() puts an item on
 * sale. A purchase of an item on sale becomes an owned item until it is consumed.
 */
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlayStore extends IInAppBillingService.Stub {
    static final int RESULT_OK = 0;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final PlayStore sStore = new PlayStore();

    private final Map<String, String> mPrices = new HashMap<String, String>();
    /** The owned items by purchase token: sku, purchase data and signature. */
    private final Map<String, String[]> mOwned = new LinkedHashMap<String, String[]>();

    public static PlayStore get() {
        return sStore;
    }

    /** For a test's own call: puts the item on sale, so that the store pays for it. */
    public synchronized void sell(String sku, String price) {
        mPrices.put(sku, price);
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (mPrices.containsKey(sku)) {
                details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"type\":" + JSONObject.quote(type)
                        + ",\"price\":" + JSONObject.quote(mPrices.get(sku)) + "}");
            }
        }
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle bundle = response(RESULT_OK);
        // An sku not on sale still gets RESULT_OK and no BUY_INTENT. The Play Store answers such
        // an sku with an error code.
        if (mPrices.containsKey(sku)) {
            Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0,
                    buy, PendingIntent.FLAG_IMMUTABLE));
        }
        return bundle;
    }

    /**
     * The store's buy screen, confirmed at once: the item becomes owned, and the answer is the
     * activity result that the screen gives back.
     */
    public synchronized Intent confirm(String packageName, String sku, String developerPayload) {
        String token = UUID.randomUUID().toString();
        String json = "{\"packageName\":" + JSONObject.quote(packageName) + ",\"productId\":" + JSONObject.quote(sku)
                + ",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0"
                + ",\"developerPayload\":" + JSONObject.quote(developerPayload)
                + ",\"purchaseToken\":" + JSONObject.quote(token) + "}";
        String signature = sign(json);
        mOwned.put(token, new String[] {sku, json, signature});
        return new Intent().putExtra("RESPONSE_CODE", RESULT_OK).putExtra("INAPP_PURCHASE_DATA", json)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] item : mOwned.values()) {
            skus.add(item[0]);
            data.add(item[1]);
            signatures.add(item[2]);
        }
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE", signatures);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return mOwned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    /** The store's signature: a digest of the purchase data. */
    private static String sign(String purchaseData) {
        try {
            // A plain SHA-256 digest, not the Play Store's RSA signature, so no public key can
            // verify it.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseData.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
