/*
 * Each test builds a fresh ABWar and checks the billing outcome in two ways: through the game-tag
 * lines ABWar logs, and through what PlayStore still holds as owned. Items can be bought only once
 * a test has put them on sale.
 */
package com.obdevio.baduk;

import static com.obdevio.baduk.ABWarTest.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.PlayStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private ActivityController<ABWar> controller;
    private ABWar abwar;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(ABWar.class).setup();
        abwar = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the purchase data of every item PlayStore holds as owned; a consumed item drops out
     * of this list.
     */
    private static List<String> owned() throws Exception {
        return PlayStore.get().getPurchases(3, "com.obdevio.baduk", "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST");
    }

    /**
     * The first idle lets the helper's setup finish before the payment request; the second
     * delivers the request's outcome.
     */
    private void buy(String payload, String sku) {
        abwar.InitPlayStoreHelper2("base64key");
        idle();
        abwar.requestPayment(payload, sku);
        idle();
    }

    @Test
    public void unpaidStoreReportsNoAccount() {
        // Nothing is put on sale here, so the purchase cannot go through and the no-account error
        // is logged.
        buy("payload-1", "gas");
        assertTrue(game().contains("JniErrorOccur(-10010, No play store account.)"));
    }

    @Test
    public void paidPurchaseReachesTheGameAndIsConsumed() throws Exception {
        PlayStore.get().sell("premiumUpgrade", "$0.99");
        buy("payload-2", "premiumUpgrade");
        String result = game().stream().filter(l -> l.startsWith("PlayStoreBuyResult2(")).findFirst().get();
        // Splits the logged arguments on comma-space. The purchase JSON from PlayStore.confirm
        // joins its fields with bare commas, so it stays one argument. The order is code, sku,
        // token, payload, purchase data, signature.
        String[] args = result.substring(result.indexOf('(') + 1, result.length() - 1).split(", ");
        assertEquals("10100", args[0]);
        assertEquals("premiumUpgrade", args[1]);
        assertEquals("payload-2", args[3]);
        assertTrue(args[4], args[4].startsWith("{") && args[4].contains("\"purchaseToken\":\"" + args[2] + "\""));
        assertFalse(args[5], args[5].isEmpty() || args[5].startsWith("{"));
        // The bought item's token is absent from everything still owned, so the purchase was
        // consumed.
        for (String item : owned()) {
            assertFalse(item.contains(args[2]));
        }
    }

    @Test
    public void purchaseWithAnotherPayloadFailsVerification() {
        PlayStore.get().sell("coins", "$1.99");
        buy("payload-3", "coins");
        // A second buy of coins with payload forged, unlike the payload-3 the store recorded, must
        // end in the verification error.
        abwar.IabHelperBuy2("coins", "forged");
        idle();
        assertTrue(game().contains("JniErrorOccur(-10710, 결제 에러 : 인증 실패했습니다.)"));
    }

    @Test
    public void itemsOwnedAtSetupAreConsumed() throws Exception {
        PlayStore.get().sell("gems", "$2.99");
        // confirm puts the item straight into the owned list without going through ABWar; setup
        // alone must then consume it.
        PlayStore.get().confirm("com.obdevio.baduk", "gems", "earlier");
        assertFalse(owned().isEmpty());
        abwar.InitPlayStoreHelper2("base64key");
        idle();
        assertTrue(owned().isEmpty());
    }
}
