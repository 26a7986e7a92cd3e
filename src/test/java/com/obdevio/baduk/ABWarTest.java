/*
 * Drives ABWar through Robolectric and checks several things: what it gathers at start, the
 * intents its link and mail jobs launch, its device-setting helpers, the EU check against a local
 * GDPR server, and the sign-in lines logged under the game tag. Most checked values sit in ABWar's
 * static fields, which outlive each activity, so some tests start a second activity to see what
 * the first left. Device state is set on Robolectric shadows before start(), since ABWar reads it
 * while starting.
 */
package com.obdevio.baduk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obdevio.stubs.GdprServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ABWarTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ABWar> controller;

    /** What reached the game side, one line a call. */
    static List<String> game() {
        List<String> lines = new ArrayList<String>();
        // Only log entries under the tag game count; BillingTest imports this helper to read the
        // same lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
            lines.add(item.msg);
        }
        return lines;
    }

    private ABWar start() {
        // Tears down the previous activity first, so a test that starts twice never has two live
        // ABWar instances.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(ABWar.class).setup();
        return controller.get();
    }

    /**
     * Every test here calls start() at least once; a test that did not would leave controller null
     * and fail here.
     */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void startGathersDeviceDetails() {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setNetworkOperatorName("KT");
        shadowOf(tm).setSimCountryIso("KR");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1610612736 bytes divided by 1048576 gives the 1536 MB that getMyAvailableMemory() must
        // report.
        memory.availMem = 1610612736L;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        start();
        assertEquals("KT", ABWar.GetOperatorName());
        assertEquals("kr", ABWar.GetCountrylso());
        assertEquals("en", ABWar.GetLanguage());
        assertEquals("com.obdevio.baduk", ABWar.MyPackageName);
        assertEquals(app.getApplicationInfo().dataDir, ABWar.MyPackageDataPath);
        assertEquals(34, ABWar.GetTargetSDKVersion());
        assertEquals(1536, ABWar.getMyAvailableMemory());
    }

    @Test
    public void countryFallsBackToUsWhenTheDeviceHasNone() {
        // With no SIM country CommonUtil gives an empty string, and ABWar is expected to report us
        // for it.
        start();
        assertEquals("us", ABWar.GetCountrylso());
    }

    @Test
    public void secondStartFindsThePushIdOfTheFirst() {
        // The id is static and outlives the activity, so it is cleared here to make the first
        // start begin with none.
        ABWar.MyGcmRegId = null;
        start();
        assertNull(ABWar.getMyGcmRegId());
        // The first activity is destroyed before this second start, so a non-empty id here comes
        // from what the first start left behind.
        start();
        assertNotNull(ABWar.getMyGcmRegId());
        assertFalse(ABWar.getMyGcmRegId().isEmpty());
    }

    @Test
    public void euFlagComesFromTheGdprServer() throws Exception {
        // Only the block holding the requesting address makes the server answer Y, so the loopback
        // block gives Y and the other gives N.
        assertEquals("Y", euFlag("127.0.0.0/8"));
        assertEquals("N", euFlag("185.0.0.0/8"));
    }

    private String euFlag(String euBlock) throws Exception {
        GdprServer server = GdprServer.start(euBlock);
        try {
            // HttpTaskEUCheck reads this property when its task runs, so it must be set before
            // start().
            System.setProperty("gdpr.server", server.url());
            // Cleared so that the loop waits for this run's answer rather than one left from an
            // earlier run.
            HttpTaskEUCheck.MyEUIpFlag = null;
            start();
            // Polls for at most 200 rounds of 20 ms, about 4 s. Idling the main looper runs
            // onPostExecute, where the flag is set, so without it the flag would stay null; a
            // failed request also leaves it null.
            for (int i = 0; i < 200 && ABWar.GetEUIpFlag() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return ABWar.GetEUIpFlag();
        } finally {
            // Stopped in finally so that a failing start does not leave the server listening into
            // the next test.
            server.stop();
        }
    }

    @Test
    public void trackSendQueuesAnEventHit() {
        start();
        ABWar.GoogleAnalyticsTrackSend("Lobby", "game", "start", "9x9", 3);
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("GAv4");
        String hit = hits.get(hits.size() - 1).msg;
        // Each argument maps to one hit field: screen to cd, then category ec, action ea, label el
        // and value ev, with t fixed to event; the newest GAv4 hit is the one for this call.
        for (String field : new String[] {"&cd=Lobby", "&t=event", "&ec=game", "&ea=start", "&el=9x9", "&ev=3"}) {
            assertTrue(hit, hit.contains(field));
        }
    }

    @Test
    public void emailsHoldTheGivenFields() {
        // The Android ID set here is the value that must appear on the mail's Phone line.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        ABWar abwar = start();
        ABWar.PostEmail("kim", "Hello");
        Intent mail = shadowOf(abwar).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Each field is written as label, space, colon, value and newline, with Nick first.
        assertEquals("Nick :kim\nPhone :a1b2\n", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        // The buy-error mail adds Shop, Star and Money lines after the two common ones, in
        // argument order.
        ABWar.PostEmailBuyError("kim", "Buy", "gold", "5", "1200");
        mail = shadowOf(abwar).getNextStartedActivity();
        assertEquals("Buy", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Nick :kim\nPhone :a1b2\nShop :gold\nStar :5\nMoney :1200\n",
                mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void linkJobsOpenTheirPages() {
        ABWar abwar = start();
        // jobs and pages run in parallel, so the i-th job must open the i-th page and a new job
        // needs its page at the same index; each page also serves as its assertion message.
        Runnable[] jobs = {ABWar::GotoFaceBookPage, ABWar::GotoDongaKistv, ABWar::MoveToStore, ABWar::MoveToMobirix,
                ABWar::MoveToMobirix2, ABWar::MoveToMobirixCallHome, ABWar::MoveToEUGDPRCallHome,
                ABWar::GotoUpgradePage, ABWar::GotoCafePage, ABWar::GotoBlogPage};
        String[] pages = {"https://www.facebook.com/exampledev", "http://kids.partner.example/kidstv/baduk",
                "market://details?id=com.obdevio.baduk", "market://search?q=pub:exampledev ",
                "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID",
                "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID",
                "http://gdprinfo.example:33364/GdprServer/aosdesc.html",
                "https://play.google.com/store/apps/details?id=com.obdevio.baduk",
                "http://cafe.naver.com/examplecafe", "http://blog.naver.com/exampleblog"};
        for (int i = 0; i < jobs.length; i++) {
            jobs[i].run();
            Intent page = shadowOf(abwar).getNextStartedActivity();
            assertEquals(pages[i], Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
        }

        ABWar.GotoShareAppPage();
        Intent chooser = shadowOf(abwar).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share on", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The share intent sits inside the chooser as EXTRA_INTENT; this typed getParcelableExtra
        // overload needs API 33 or later.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("Baduk", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.obdevio.baduk"));
    }

    @Test
    public void deviceSettingsJobs() {
        ABWar abwar = start();
        // 0 asks for portrait and 1 for landscape.
        abwar.setOrientationDevice(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, abwar.getRequestedOrientation());
        abwar.setOrientationDevice(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, abwar.getRequestedOrientation());

        // The rotation check follows ACCELEROMETER_ROTATION as it changes: 1 reads as enabled, 0
        // as disabled.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        assertTrue(ABWar.getRotationScreenFromSettingsIsEnabled());
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        assertFalse(ABWar.getRotationScreenFromSettingsIsEnabled());

        // Robolectric starts with an active network, so the device counts as online until that
        // network is cleared.
        assertTrue(abwar.isOnline());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(abwar.isOnline());
    }

    @Test
    public void signInCallbacksReachTheGame() {
        ABWar abwar = start();
        assertTrue(game().contains("LoadSignInFailedResult()"));
        // signIn(null) logs a failure; a named account logs success and becomes the account name.
        abwar.mGameHelper.signIn(null);
        assertTrue(game().contains("SignInFailedResult()"));
        abwar.mGameHelper.signIn("kim@mail.example");
        assertTrue(game().contains("SignInSucceededResult(kim@mail.example)"));
        assertEquals("kim@mail.example", ABWar.getAccountName());

        // Clearing the static name means the second start must find the account again, and it must
        // log that as a successful load.
        ABWar.MyAccountName = null;
        start();
        assertTrue(game().contains("LoadSignInSucceededResult(kim@mail.example)"));
        assertEquals("kim@mail.example", ABWar.getAccountName());
        // controller.get() gives the second activity, since abwar still points at the destroyed
        // first one.
        controller.get().mGameHelper.signOut();
        assertTrue(game().contains("SignOutSucceededResult()"));
    }
}
