/*
 * Stand-in for the cocos2d-x utility activity with its Play Games sign-in helper. Sign-in is not
 * rebuilt: no service is reached, and an account is signed in only by a test's own call to
 * GameHelper.signIn.
 */
package com.carlospinan.utils;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class UtilActivity extends Cocos2dxActivity {
    public static String MyPackageName;
    public static String MyPackageDataPath;
    public static String MyAppVersionName;
    public static String MyPackageSourcePath;

    public GameHelper mGameHelper = new GameHelper(this);

    public static Activity getMyActivity() {
        return (Activity) getContext();
    }

    public void setMyPackageName() {
        MyPackageName = getPackageName();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The silent sign-in at start: it succeeds only when an account is still signed in.
        if (mGameHelper.getAccountName() != null) {
            onLoadSignInSucceeded();
        } else {
            onLoadSignInFailed();
        }
    }

    public abstract void onLoadSignInFailed();

    public abstract void onLoadSignInSucceeded();

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();

    public abstract void onSignOutSucceeded();

    /** The sign-in helper: it remembers the account signed in, across starts. */
    public static class GameHelper {
        private static String sAccountName;
        private final UtilActivity mActivity;

        GameHelper(UtilActivity activity) {
            mActivity = activity;
        }

        public String getAccountName() {
            return sAccountName;
        }

        /** Signs the account in; a null account is a failed sign-in. */
        public void signIn(String accountName) {
            sAccountName = accountName;
            if (accountName != null) {
                mActivity.onSignInSucceeded();
            } else {
                mActivity.onSignInFailed();
            }
        }

        public void signOut() {
            sAccountName = null;
            mActivity.onSignOutSucceeded();
        }
    }
}
