/*
 * Stand-in for the game side of ABWar's natives in the "game" library (the cocos2d-x C++ game,
 * which is not rebuilt here): each native that ABWar calls writes one log line under the tag
 * "game", as Name(arg1, arg2, ...).
 */
package com.obdevio.stubs;

import android.util.Log;

import com.obdevio.baduk.ABWar;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(ABWar.class)
public class ShadowABWar extends ShadowActivity {
    private static void game(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? "" : ", ").append(args[i]);
        }
        Log.i("game", line.append(')').toString());
    }

    @Implementation
    protected void LoadSignInSucceededResult(String msg) {
        game("LoadSignInSucceededResult", msg);
    }

    @Implementation
    protected void LoadSignInFailedResult() {
        game("LoadSignInFailedResult");
    }

    @Implementation
    protected void SignInSucceededResult(String msg) {
        game("SignInSucceededResult", msg);
    }

    @Implementation
    protected void SignInFailedResult() {
        game("SignInFailedResult");
    }

    @Implementation
    protected void SignOutSucceededResult() {
        game("SignOutSucceededResult");
    }

    @Implementation
    protected void PlayStoreBuyResult2(int amount, String productId, String purchaseToken, String developerPayload,
                                       String purchaseData, String dataSignature) {
        game("PlayStoreBuyResult2", amount, productId, purchaseToken, developerPayload, purchaseData, dataSignature);
    }

    @Implementation
    protected void JniErrorOccur(int iErrorNo, String errmsg) {
        game("JniErrorOccur", iErrorNo, errmsg);
    }
}
