/*
 * Runs one full start of ABWar under Robolectric against a local GDPR server. It prints the values
 * ABWar collected and every game-tag log line. It asserts nothing, so it passes whatever it
 * prints.
 */
package com.obdevio.baduk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdevio.stubs.GdprServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric as Android starts the launcher activity, prints what ABWar
 * gathered and what reached the game side, then closes it. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // The loopback block is passed so that the server counts this local run as EU and the flag
        // should print Y.
        GdprServer gdpr = GdprServer.start("127.0.0.0/8");
        System.setProperty("gdpr.server", gdpr.url());
        ActivityController<ABWar> controller = Robolectric.buildActivity(ABWar.class).setup();
        // Waits up to 100 rounds of 50 ms, about 5 s, idling the main looper each round so the EU
        // task's result is delivered. If no answer arrives, the flag prints null.
        for (int i = 0; i < 100 && ABWar.GetEUIpFlag() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Operator:        " + ABWar.GetOperatorName());
        System.out.println("Country:         " + ABWar.GetCountrylso());
        System.out.println("Language:        " + ABWar.GetLanguage());
        System.out.println("Android ID:      " + ABWar.getAndroidID());
        System.out.println("Package:         " + ABWar.MyPackageName + " " + ABWar.MyAppVersionName);
        System.out.println("Data path:       " + ABWar.MyPackageDataPath);
        System.out.println("Target SDK:      " + ABWar.GetTargetSDKVersion());
        System.out.println("Android version: " + ABWar.getMyAndroidVersion());
        System.out.println("Memory (MB):     " + ABWar.getMyAvailableMemory());
        System.out.println("Store type:      " + ABWar.GetStoreType());
        System.out.println("Push id:         " + ABWar.getMyGcmRegId());
        System.out.println("EU flag:         " + ABWar.GetEUIpFlag());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
            System.out.println("game: " + item.msg);
        }
        // The activity is torn down before the server stops, so nothing of this run keeps calling
        // the server after it.
        controller.pause().stop().destroy();
        gdpr.stop();
    }
}
