/*
 * Android activity that hosts the Cocos2d-x game and links its native library, loaded as "game",
 * to Android services and to two board engines. onCreate fills static fields with device, locale
 * and package details, and native code reads them back through the static getters. In-app billing
 * runs as one chain: requestPayment stores the SKU and payload, IabHelperBuy2 starts the purchase
 * flow, onActivityResult passes the result to mHelper, and the purchase and consume listeners post
 * codes to mUiHandler, which calls the native result methods on the main thread. Sign-in callbacks
 * and static intent launchers form a second, simpler path from native code to the platform. The
 * engine wrappers at the end call ProEngine or UBEngine06 to fill member arrays, and matching
 * getters read those arrays back by index, so each fill call must come before its reads.
 */
package com.obdevio.baduk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.carlospinan.utils.UtilActivity;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalvinix.EasyBaduk.ProEngine;
import com.dalvinix.UBEngine06;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

/**
 * Members such as mGameHelper, getContext, getMyActivity, setMyPackageName and the MyPackage*
 * fields are not declared here, so they come from UtilActivity or its supertypes.
 */
public class ABWar extends UtilActivity {

    /**
     * Native code reads this value through GetStoreType; nothing else here reads it.
     */
    static final int StoreType = 2;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Native methods resolved from the library loaded in the static block; each one hands a result
     * from Java to the game's native side.
     */
    private native void LoadSignInSucceededResult(String msg);

    private native void LoadSignInFailedResult();

    private native void SignInSucceededResult(String msg);

    private native void SignInFailedResult();

    private native void SignOutSucceededResult();

    private native void PlayStoreBuyResult(int amount, String productId, String purchaseToken, String developerPayload);

    /**
     * Called only from mUiHandler on code 10100, with the SKU, token, payload, original JSON and
     * signature cached during the purchase.
     */
    private native void PlayStoreBuyResult2(int amount, String productId, String purchaseToken,
                                            String developerPayload, String purchaseData, String dataSignature);

    private native void TStoreBuyResult(int amount, String productId, String purchaseToken);

    private native int GetGoogleLoginFlag();

    private native void SetGoogleLoginFlag(int flag);

    /**
     * Receives every negative code posted to mUiHandler, with the message string as errmsg.
     */
    private native void JniErrorOccur(int iErrorNo, String errmsg);

    /**
     * Static so the static getters can read it without an activity instance; it is set in onCreate
     * and used by GoogleAnalyticsTrackSend and the start and stop hooks.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    /**
     * Device details cached by onCreate for the static getters; any of them can be null, or 0,
     * until onCreate has run, and several stay null if their lookup fails.
     */
    public static long MyAvailableMemory;
    /**
     * Set only when registGCM finds an id that is already stored; it is not set in the branch that
     * starts a new registration.
     */
    public static String MyGcmRegId;
    public static String MyMacAddress;
    public static String MyAndroidID;
    public static String MyDeviceSerialNo;
    public static String MyOperatorName;
    public static String MyCountryIso;
    public static String MyLanguage;
    /**
     * Set by onLoadSignInSucceeded and onSignInSucceeded; it stays null until one of them runs.
     */
    public static String MyAccountName;
    public static int MyTargetSDKVersion;

    static final String TAG = "ABWar";

    /**
     * Created in InitPlayStoreHelper and set to null in onDestroy; every billing listener returns
     * early when it is null, so callbacks that arrive after destruction do nothing.
     */
    IabHelper mHelper;
    /**
     * Billing service binder, set and cleared by mServiceConn; it stays null until the bind from
     * InitPlayStoreHelper2 connects.
     */
    IInAppBillingService mService;
    /**
     * Sends billing results back to the main thread; listeners post codes here rather than calling
     * the native methods themselves.
     */
    private Handler mUiHandler;

    /**
     * Purchase state shared across the chain: requestPayment sets SKU and payload, the purchase
     * listener sets token, signature and JSON, and the handler reads all five on code 10100.
     */
    String mPlayStoreSku;
    String mPlayStoreToken;
    String mPlayStorePayload;
    String mPlayStoreSignature;
    String mPlayStoreOrgJson;

    /**
     * Request code passed to launchPurchaseFlow; onActivityResult gives every result to mHelper,
     * which uses this code to recognise its own.
     */
    static final int RC_REQUEST = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = GoogleAnalytics.getInstance(this);
        // 30 minutes until dispatch;
        analytics.setLocalDispatchPeriod(1800);
        // The tracker is static so that GoogleAnalyticsTrackSend, which is static, can reach it.
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        // Configure the tracker to report any uncaught exceptions
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        // Enable auto activity tracking (automatically tracks "Activity" by
        // default)
        tracker.enableAutoActivityTracking(true);
        // Operator, country and language come from CommonUtil; an empty country code is replaced
        // by "us" so later readers never get an empty string.
        MyOperatorName = CommonUtil.getOperatorName(this);
        MyCountryIso = CommonUtil.getCountryIso(this);
        Log.d("onCreate", "MyCountryIso : " + MyCountryIso);
        if (MyCountryIso.isEmpty()) {
            MyCountryIso = "us";
        }
        MyLanguage = CommonUtil.getLanguage(this);
        // Read in this order before the log lines below; each may come back null, because
        // LoadMyAndroidID and getDeviceSerialNumber return null on failure.
        MyMacAddress = LoadMacAddress();
        MyDeviceSerialNo = getDeviceSerialNumber();
        MyAndroidID = LoadMyAndroidID();
        super.setMyPackageName();
        Log.d("onCreate", "ANDROID_ID : " + MyAndroidID);
        Log.d("onCreate", "DeviceSerial : " + MyDeviceSerialNo);
        Log.d("onCreate", "MacAddress : " + MyMacAddress);
        Log.d("onCreate", "MyCountryIso : " + MyCountryIso);

        PackageManager packageManager = getPackageManager();
        String packageName = getPackageName();
        MyPackageName = packageName;
        Log.d("onCreate", "getPackageName : " + packageName);

        // On NameNotFoundException the data path, version name and source path keep their previous
        // values, and startup goes on.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            MyPackageDataPath = packageInfo.applicationInfo.dataDir;
            MyAppVersionName = packageInfo.versionName;
            Log.d("onCreate", "MyPackageDataPath : " + MyPackageDataPath);
            MyPackageSourcePath = packageInfo.applicationInfo.sourceDir;
            Log.d("onCreate", "MyPackageSourcePath : " + MyPackageSourcePath);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("onCreate", "Error Package name not found ", e);
        }
        // Caches free memory in MiB once at startup; the value is not refreshed later.
        LoadMemoryInfo();
        // If the package lookup fails, the target SDK falls back to Build.VERSION_CODES.M so
        // callers still get a usable level.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            MyTargetSDKVersion = packageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            MyTargetSDKVersion = Build.VERSION_CODES.M;
            Log.e(TAG, e.getMessage());
        }
        Log.d("onCreate", "MyTargetSDKVersion : " + MyTargetSDKVersion);

        // GCM registration and the region check are started last; GetEUIpFlag later returns
        // whatever HttpTaskEUCheck.MyEUIpFlag holds when it is asked.
        registGCM();
        new HttpTaskEUCheck().execute();
        // A Handler built without a Looper binds to the calling thread's looper, and onCreate runs
        // on the main thread, so the native callbacks below run there. Codes below -20000 and
        // codes from -20000 to -1 both reach JniErrorOccur and differ only in logging; for example
        // -10810 becomes JniErrorOccur(-10810, message). Codes 10001 and 10002 are ignored, and
        // 10100 reports a finished purchase.
        mUiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.d(TAG, "handleMessage msg.what: " + msg.what);
                if (msg.what < -20000) {
                    JniErrorOccur(msg.what, (String) msg.obj);
                    Log.d(TAG, "error04 handleMessage msg.what: " + msg.what);
                } else if (msg.what < 0) {
                    Log.d(TAG, "error handleMessage msg.what: " + msg.what + " " + msg.obj);
                    JniErrorOccur(msg.what, (String) msg.obj);
                    Log.d(TAG, "error02 handleMessage msg.what: " + msg.what);
                } else if (msg.what == 10001) {

                } else if (msg.what == 10002) {
                } else if (msg.what == 10100) {
                    PlayStoreBuyResult2(msg.what, mPlayStoreSku, mPlayStoreToken, mPlayStorePayload,
                            mPlayStoreOrgJson, mPlayStoreSignature);
                }
            }
        };
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Arguments are red, green, blue, alpha, depth and stencil bits: an RGB565 surface with no
        // alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    /**
     * Binder callbacks for the bind made in InitPlayStoreHelper2; they convert the raw binder into
     * the billing interface, or clear it when the service goes away.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Destroying Service.");
        // Unbinds only while a connection is live, and sets mHelper to null so that any pending
        // billing listener stops at its null check.
        if (mService != null) {
            unbindService(mServiceConn);
        }
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart().");
        // reportActivityStart and reportActivityStop are called as a pair from onStart and onStop
        // to mark the activity's visible period.
        analytics.reportActivityStart(this);
        Log.d(TAG, "onStart() end.");
    }

    @Override
    protected void onStop() {
        super.onStop();
        analytics.reportActivityStop(this);
    }

    /**
     * checkDevice and checkManifest throw when the device or manifest cannot support GCM; that
     * exception, like any other here, is caught and logged, and startup continues. An empty stored
     * id means there is no registration yet, so an asynchronous register is started.
     */
    private void registGCM() {
        try {
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);
            String regId = GCMRegistrar.getRegistrationId(this);
            if ("".equals(regId)) {
                GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
            } else {
                MyGcmRegId = regId;
                Log.d("==============", regId);
            }
        } catch (Exception e) {
            Log.d("registGCM exception", e.getMessage());
        }
    }

    /**
     * The static getters below let native code read values cached in onCreate; only
     * getMyAndroidVersion reads a live value.
     */
    public static int GetStoreType() {
        return StoreType;
    }

    public static String getMyGcmRegId() {
        Log.d("getMyGcmRegId", "MyGcmRegId : " + MyGcmRegId);
        return MyGcmRegId;
    }

    public static int getMyAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static long getMyAvailableMemory() {
        return MyAvailableMemory;
    }

    public static String getMyMacAddress() {
        Log.d("getMyMacAddress", "MyMacAddress : " + MyMacAddress);
        return MyMacAddress;
    }

    public static String getAndroidID() {
        return MyAndroidID;
    }

    public static String getAccountName() {
        return MyAccountName;
    }

    public static String getDeviceSerialNo() {
        return MyDeviceSerialNo;
    }

    public static String GetOperatorName() {
        return MyOperatorName;
    }

    public static int GetTargetSDKVersion() {
        return MyTargetSDKVersion;
    }

    public static String GetCountrylso() {
        return MyCountryIso;
    }

    /**
     * Reads the static flag kept by HttpTaskEUCheck, whose task onCreate starts; before the task
     * sets it, the flag holds its initial value.
     */
    public static String GetEUIpFlag() {
        Log.d("GetEUIpFlag", "MyEUIpFlag : " + HttpTaskEUCheck.MyEUIpFlag);
        return HttpTaskEUCheck.MyEUIpFlag;
    }

    public static String GetLanguage() {
        return MyLanguage;
    }

    /**
     * Binds the raw billing service for mService and then sets up IabHelper; buying needs both.
     * The bind completes asynchronously, so if setup finishes first, AlreadyPurchaseItems finds
     * mService null and skips its work.
     */
    public void InitPlayStoreHelper2(String basecode) {
        try {
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            // Setting the package makes the service intent explicit, which bindService requires
            // for service intents from Android 5.0 on.
            serviceIntent.setPackage("com.android.vending");
            bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
            InitPlayStoreHelper(basecode);
        } catch (Exception e) {
            Log.d("InitPlayStoreHelper2 exception", e.getMessage());
        }
    }

    /**
     * Resolves an implicit service intent to one component; it returns null when there are zero or
     * several matches, and otherwise returns a copy of the intent, with its action and extras,
     * pinned to that component.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        Intent explicitIntent = null;
        // Make sure only one match was found
        if (resolveInfo != null && resolveInfo.size() == 1) {
            // Get component info and create ComponentName
            ResolveInfo serviceInfo = resolveInfo.get(0);
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);
            // Create a new intent. Use the old one for extras and such reuse
            explicitIntent = new Intent(implicitIntent);
            // Set the component to be explicit
            explicitIntent.setComponent(component);

        }
        return explicitIntent;
    }

    public void InitPlayStoreHelper(String basecode) {
        // The basecode string is passed to IabHelper at construction; setup completes
        // asynchronously in the listener below.
        mHelper = new IabHelper(this, basecode);
        mHelper.enableDebugLogging(false);
        Log.d(TAG, "IabHelper Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "IabHelper Setup finished.");
                // A failed setup posts -10001, and disposal during setup posts -10002; both reach
                // JniErrorOccur with the result text appended to the message.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d(TAG, "Problem setting up in-app billing: " + result);
                    String msg = "빌링시스템 에러: " + result;
                    mUiHandler.obtainMessage(-10001, msg).sendToTarget();
                    return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) {
                    String msg = "빌링시스템 에러: " + result;
                    mUiHandler.obtainMessage(-10002, msg).sendToTarget();
                } else {
                    // IAB is fully set up. Now, let's get an inventory of stuff we
                    // own.
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    try {
                        // Starts the asynchronous inventory query and then consumes owned
                        // purchases at once on this thread; an exception from either is printed
                        // and setup ends there.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                        AlreadyPurchaseItems();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Asks the billing service, using API version 3 and the "inapp" type, for details of two fixed
     * SKUs; RESPONSE_CODE 0 means the details list is present. Any exception is printed and
     * swallowed.
     */
    public void RequestPurchaseItems() {
        try {
            ArrayList<String> skuList = new ArrayList<String>();
            skuList.add("premiumUpgrade");
            skuList.add("gas");
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
            Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);
                    String sku = object.getString("productId");
                    String price = object.getString("price");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes every owned in-app purchase that the service reports, so those items can be bought
     * again. It makes blocking service calls on the calling thread and does nothing while mService
     * is null.
     */
    public void AlreadyPurchaseItems() {
        try {
            Log.d(TAG, "AlreadyPurchaseItems start.");
            if (mService != null) {
                // Get purchased items.
                Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
                int response = ownedItems.getInt("RESPONSE_CODE");
                // Only proceed on a successful response.
                if (response == 0) {
                    ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                    // Convert to string array to get purchase token.
                    String[] tokens = new String[purchaseDataList.size()];
                    Log.d(TAG, "AlreadyPurchaseItems purchaseDataList.size() = " + purchaseDataList.size());
                    // Each purchase JSON gives its purchaseToken, which is consumed at once. With
                    // two owned items, tokens gets length 2 and both are consumed in order; an
                    // exception in between stops the rest, and the catch below prints it.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        JSONObject object = new JSONObject(purchaseData);
                        tokens[i] = object.getString("purchaseToken");
                        // Consume the item.
                        mService.consumePurchase(3, getPackageName(), tokens[i]);
                    }
                }
                Log.d(TAG, "AlreadyPurchaseItems end.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the inventory query started during setup; it only logs whether the query succeeded.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)
                return;
            // Is it a failure?
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
            } else {
                Log.d(TAG, "Query inventory was successful.");
            }
        }
    };

    /**
     * Entry point for a purchase: the SKU and payload are stored before the flow starts, because
     * verifyDeveloperPayload and the handler read them later.
     */
    public void requestPayment(String payload, String pid) {
        Log.i("#@#", "IabHelperBuy  : pid " + pid + " payload : " + payload);
        mPlayStoreSku = pid;
        mPlayStorePayload = payload;
        IabHelperBuy2(pid, payload);
    }

    public void IabHelperBuy2(String id_item, String payload) {
        try {
            Log.d("#@#", "IabHelperBuy2 start id_item " + id_item + " payload " + payload);

            // The PendingIntent obtained here is only checked for null; the purchase flow itself
            // is started through mHelper, and its outcome returns through onActivityResult. A null
            // intent posts -10010, and an exception is only logged, so native code gets no error
            // message in that case.
            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), id_item,
                    "inapp", payload);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            if (pendingIntent != null) {
                mHelper.launchPurchaseFlow(this, id_item, RC_REQUEST, mPurchaseFinishedListener, payload);
                Log.d("#@#", "IabHelperBuy2 end");
            } else {
                Log.d("#@#", "IabHelperBuy2 pendingIntent is null");
                String msg = "No play store account.";
                mUiHandler.obtainMessage(-10010, msg).sendToTarget();
            }
            return;
        } catch (Exception e) {
            Log.e("#@#", "IabHelperBuy2 : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reads the owned-purchase lists. INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST and
     * INAPP_DATA_SIGNATURE are parallel, so index i in each describes the same purchase; a
     * continuation token means more purchases are on later pages.
     */
    public void IabHelperBuyInfo(String id_item) {
        try {
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
                String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String appItemInfo = purchaseDataList.get(i);
                    String appItemSig = signatureList.get(i);
                    String sku = ownedSkus.get(i);
                }
            }
        } catch (Exception e) {
            Log.e("#@#", "IabHelperBuyInfo : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order: a null purchase posts -10810, a failed result posts -10708, and
     * a payload mismatch posts -10710. Only a purchase that passes all three is cached and
     * consumed. The consume step then decides between success, code 10100, and error, code -10800.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
                return;

            if (purchase == null) {
                Log.d(TAG, "Error purchasing: " + result);

                mUiHandler.obtainMessage(-10810, "결제가 취소되었습니다.").sendToTarget();
            } else {
                Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
                if (result.isFailure()) {
                    Log.d(TAG, "Error purchasing: " + result);
                    mUiHandler.obtainMessage(-10708, "결제 에러 : " + result).sendToTarget();
                    return;
                } else if (!verifyDeveloperPayload(purchase)) {
                    Log.d(TAG, "Error purchasing. Authenticity verification failed.");
                    mUiHandler.obtainMessage(-10710, "결제 에러 : 인증 실패했습니다.").sendToTarget();
                    return;
                } else {
                    String orgJson = purchase.getOriginalJson();
                    String sig = purchase.getSignature();
                    String token = purchase.getToken();
                    // These three fields must be set before consumeAsync, because the consume
                    // listener's code 10100 makes the handler send them to PlayStoreBuyResult2.
                    mPlayStoreToken = token;
                    mPlayStoreSignature = sig;
                    mPlayStoreOrgJson = orgJson;
                    String orgJSon = purchase.getOriginalJson();
                    String signature = purchase.getSignature();
                    Log.d(TAG, "Purchase successful.");
                    Log.d(TAG, "OriginalJson=" + orgJSon);
                    Log.d(TAG, "Signature=" + signature);
                    try {
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        Log.d(TAG, "Error consuming gas. Another async operation in progress.");
                    }
                }
            }
        }

    };

    /**
     * Final step of a purchase: success posts 10100, and the handler then calls
     * PlayStoreBuyResult2 with the cached fields; failure posts -10800 with the result text.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
                return;

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                mUiHandler.obtainMessage(10100, "Success purchase a item").sendToTarget();
            } else {
                Log.d(TAG, "Error while consuming: " + result);
                mUiHandler.obtainMessage(-10800, "결제에러: " + result).sendToTarget();
            }
            Log.d(TAG, "End consumption flow.");
        }
    };

    /** Verifies the developer payload of a purchase. */
    boolean verifyDeveloperPayload(Purchase p) {
        // Compares the payload returned with the purchase against the one requestPayment stored,
        // as an exact string comparison; any difference counts as failure.
        String payload = p.getDeveloperPayload();
        Log.i("#@#", "Billing  : verifyDeveloperPayload1 [" + payload + "]");
        Log.i("#@#", "Billing  : verifyDeveloperPayload2 [" + mPlayStorePayload + "]");
        return mPlayStorePayload.equals(payload);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("#@#", "onActivityResult");
        Log.d("#@#", "requestCode : " + requestCode);
        Log.d("#@#", "resultCode : " + resultCode);
        // Pass on the activity result to the helper for handling
        if (mHelper == null)
            return;

        // handleActivityResult returns true when it recognises RC_REQUEST and has handled the
        // result; only other results reach super, and then the RESPONSE_CODE extra is logged,
        // defaulting to 0.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
            if (data != null) {
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                Log.d("#@#", "responseCode = " + responseCode);
            }
        }
    }

    /**
     * Reads Settings.Secure.ANDROID_ID; any exception is logged and the result is null.
     */
    public String LoadMyAndroidID() {
        String androidId;
        try {
            androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            androidId = null;
            Log.d("LoadMyAndroidID", "load error : " + ex.getMessage());
        }
        return androidId;
    }

    private static String getDeviceSerialNumber() {

        String serialNumber;
        try {
            // Reads Build.SERIAL by reflection; if the field is missing or cannot be read, the
            // exception is caught and null is returned.
            serialNumber = (String) Build.class.getField("SERIAL").get(null);
        } catch (Exception ignored) {
            serialNumber = null;
        }
        return serialNumber;
    }

    /**
     * The tracker keeps the screen name, so it also applies to later hits until another call
     * changes it; each call then sends one event with the given category, action, label and value.
     */
    public static void GoogleAnalyticsTrackSend(String screenName, String category, String action, String label, long value) {
        // Set screen name.
        tracker.setScreenName(screenName);

        // Send an event.
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value)
                .build());
    }

    /**
     * Check if we are online.
     */
    public boolean isOnline() {
        // Returns true only when an active network exists and is connected or connecting; with no
        // active network it returns false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public String LoadMacAddress() {
        // Returns the MAC address reported by the current Wi-Fi connection info.
        WifiManager mngr = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifi = mngr.getConnectionInfo();
        return wifi.getMacAddress();
    }

    public void setOrientationDevice(int t) {
        // 0 selects portrait and any other value selects landscape; for example t = 1 gives
        // SCREEN_ORIENTATION_LANDSCAPE.
        int fixedOrientation = (t == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Cocos2dxActivity activity = (Cocos2dxActivity) getContext();
        activity.setRequestedOrientation(fixedOrientation);
    }

    public void LoadMemoryInfo() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes, and dividing by 1048576 gives whole MiB: 3,221,225,472 bytes gives
        // 3072, and any remainder is dropped.
        MyAvailableMemory = mi.availMem / 1048576L;
    }

    /**
     * Builds a mail body with a nickname line and, when the Android ID is non-null, a Phone line
     * holding that ID; each value is wrapped in a URLSpan. The text is then sent through
     * ACTION_SENDTO with a mailto URI so that only mail apps handle it.
     */
    public static void PostEmail(String nick, String title) {
        String phonenumber = MyAndroidID;

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("Nick :");
        // start and end bracket exactly the appended value: after "Nick :" start is 6, and for
        // nick "abc" end is 9, so the span covers offsets 6 to 9 and not the label.
        int start = builder.length();

        builder.append(nick);
        int end = builder.length();

        builder.append("\n");
        builder.setSpan(new URLSpan(nick), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (phonenumber != null) {
            builder.append("Phone :");
            start = builder.length();

            builder.append(phonenumber);
            end = builder.length();

            builder.setSpan(new URLSpan(phonenumber), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\n");
        }
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(Intent.EXTRA_TEXT, builder);

        getContext().startActivity(emailIntent);
    }

    /**
     * ACCELEROMETER_ROTATION is 1 when auto-rotate is on; if the setting is missing, the exception
     * is printed and the result is false.
     */
    public static boolean getRotationScreenFromSettingsIsEnabled() {
        int accelerationIsEnable = 0;
        try {
            accelerationIsEnable = Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return accelerationIsEnable == 1;
    }

    /**
     * Same layout as PostEmail, with Shop, Star and Money lines added; here the Phone line is
     * always added, even when the ID is null.
     */
    public static void PostEmailBuyError(String nick, String title, String shop, String star, String money) {
        String phonenumber = MyAndroidID;

        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append("Nick :");
        int start = builder.length();

        builder.append(nick);
        int end = builder.length();

        builder.append("\n");
        builder.setSpan(new URLSpan(nick), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append("Phone :");
        start = builder.length();

        builder.append(phonenumber);
        end = builder.length();

        builder.setSpan(new URLSpan(phonenumber), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\n");

        builder.append("Shop :");
        start = builder.length();

        builder.append(shop);
        end = builder.length();

        builder.setSpan(new URLSpan(phonenumber), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\n");

        builder.append("Star :");
        start = builder.length();

        builder.append(star);
        end = builder.length();

        builder.setSpan(new URLSpan(phonenumber), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\n");

        builder.append("Money :");
        start = builder.length();

        builder.append(money);
        end = builder.length();

        builder.setSpan(new URLSpan(phonenumber), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\n");

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(Intent.EXTRA_TEXT, builder);

        getContext().startActivity(emailIntent);
    }

    public static void GotoFaceBookPage() {

        // Static launchers below open fixed web or store pages through the inherited static
        // getContext.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampledev"));
        getContext().startActivity(intent);
    }

    public static void GotoDongaKistv() {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://kids.partner.example/kidstv/baduk"));
        getContext().startActivity(intent);
    }

    public static void GotoShareAppPage() {

        try {
            // Shares a plain-text store link through a chooser whose subject and title come from
            // string resources; any exception is swallowed.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, getContext().getResources().getString(R.string.app_name));
            String sAux = "https://play.google.com/store/apps/details?id=com.obdevio.baduk\n\n";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            getContext().startActivity(
                    Intent.createChooser(i, getContext().getResources().getString(R.string.share_choose_on)));
        } catch (Exception e) {
        }
    }

    public static void MoveToStore() {
        // Tries the market: scheme first; if no app handles it, ActivityNotFoundException makes it
        // fall back to the equivalent web page.
        String appPackageName = getContext().getPackageName();

        Log.d("MovesStore", "PackageName : " + appPackageName);

        try {
            getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                            + appPackageName)));
        }

    }

    /**
     * Each launcher from here on swallows ActivityNotFoundException, so with no matching app the
     * call does nothing.
     */
    public static void MoveToMobirix() {
        try {
            getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:exampledev ")));
        } catch (android.content.ActivityNotFoundException anfe) {
            ;
        }
    }

    public static void MoveToMobirix2() {
        try {
            getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
        } catch (android.content.ActivityNotFoundException anfe) {
            ;
        }
    }

    public static void MoveToMobirixCallHome() {
        try {
            // Uses the intent built by shopDeveloperSiteGoogle for the current activity, so the
            // developer page opens in the store app when it is installed.
            getContext().startActivity(shopDeveloperSiteGoogle(getMyActivity()));
        } catch (android.content.ActivityNotFoundException anfe) {
            ;
        }
    }

    public static void MoveToEUGDPRCallHome() {
        String appPackageName = getContext().getPackageName();

        Log.d("MoveToEUGDPRCallHome", "PackageName : " + appPackageName);
        try {
            getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://gdprinfo.example:33364/GdprServer/aosdesc.html")));
        } catch (android.content.ActivityNotFoundException anfe) {
            ;
        }
    }

    /**
     * When the com.android.vending package is installed, its launch intent is changed into a VIEW
     * of the developer page, with the browsable category, so the store app opens it. Otherwise, or
     * when the package is not found, a plain VIEW intent for the same page is returned.
     */
    public static final Intent shopDeveloperSiteGoogle(Activity act) {
        Intent it;
        try {
            ApplicationInfo info = act.getPackageManager().getApplicationInfo("com.android.vending", 0);
            if (info.packageName.equals("com.android.vending")) {
                it = act.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                it.setAction(Intent.ACTION_VIEW);
                it.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
                it.setData(uri);
            } else {
                Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
                it = new Intent(Intent.ACTION_VIEW, uri);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
            it = new Intent(Intent.ACTION_VIEW, uri);
        }
        return it;
    }

    public static void GotoUpgradePage() {
        String appPackageName = getContext().getPackageName();

        Log.d("MovesStore", "PackageName : " + appPackageName);

        try {
            getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.obdevio.baduk")));
        } catch (android.content.ActivityNotFoundException anfe) {
            ;
        }

    }

    public static void GotoCafePage() {
        try {
            getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://cafe.naver.com/examplecafe")));
        } catch (android.content.ActivityNotFoundException anfe) {
            ;
        }

    }

    public static void GotoBlogPage() {
        try {
            getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://blog.naver.com/exampleblog")));
        } catch (android.content.ActivityNotFoundException anfe) {
            ;
        }

    }

    @Override
    public void onLoadSignInFailed() {
        // Overrides of the base activity's sign-in callbacks; each one forwards the outcome to its
        // native counterpart.
        LoadSignInFailedResult();
        Log.d("onLoadSignInFailed", "onSignInFailed");
    }

    @Override
    public void onLoadSignInSucceeded() {
        // The account name is cached first, so getAccountName returns it once native code hears of
        // the success.
        MyAccountName = mGameHelper.getAccountName();
        LoadSignInSucceededResult(mGameHelper.getAccountName());
        Log.d(TAG, "onLoadSignInSucceeded : " + mGameHelper.getAccountName());

    }

    @Override
    public void onSignInFailed() {
        SignInFailedResult();
        Log.d("onSignInFailed", "onSignInFailed");
    }

    @Override
    public void onSignInSucceeded() {
        MyAccountName = mGameHelper.getAccountName();
        SignInSucceededResult(mGameHelper.getAccountName());
        Log.d(TAG, "onSignInSucceeded : " + mGameHelper.getAccountName());
    }

    @Override
    public void onSignOutSucceeded() {
        SignOutSucceededResult();
        Log.d(TAG, "onSignOutSucceeded : " + mGameHelper.getAccountName());
    }

    // ---------------------------------------------------------------------------------------------------
    static {
        // Runs when the class is initialised, before any instance exists, so the native methods
        // above are resolved before onCreate calls them.
        System.loadLibrary("game");
    }

    /**
     * Two engines share this activity: the SS_ methods use m_engine, and the PB_ methods use the
     * ProEngine instance from getInstance.
     */
    UBEngine06 m_engine = new UBEngine06();
    ProEngine m_proengine = ProEngine.getInstance();

    /**
     * Receives the x and y of the last SS_GetMove; SS_GetMove2X and SS_GetMove2Y read it back.
     */
    int[] UBMove = new int[2];
    /**
     * Each board holds 361 cells, 19 by 19, indexed row * 19 + col; engine calls fill them, and
     * the PB_Get*Vaue getters read single cells.
     */
    byte[] m_byBoard = new byte[361];
    byte[] m_byTBoard = new byte[361];
    byte[] m_byRBoard = new byte[361];
    byte[] m_byGuideBoard = new byte[361];

    byte[] m_byBEyeBoard = new byte[361];
    byte[] m_byWEyeBoard = new byte[361];

    byte[] m_byBTargetBoard = new byte[361];
    byte[] m_byWTargetBoard = new byte[361];

    /**
     * Arrays of length 1 act as output parameters for the engine calls; the fixed sizes 4, 20 and
     * 9 below limit the indexes that their getters accept.
     */
    short[] m_pRet = new short[1];
    short[] m_pBlackTs = new short[1];
    short[] m_pWhiteTs = new short[1];
    short[] m_pPBResult = new short[4];
    short[] m_pAIEnginePos = new short[1];
    short[] m_pCandiPoss = new short[20];
    short[] m_pWorth = new short[9];

    /**
     * The board is zeroed before the engine initialises it, so cells the engine leaves alone read
     * as 0.
     */
    public boolean PB_InitGame(short boardsize, short compensation) {
        for (int nn = 0; nn < 361; nn++)
            m_byBoard[nn] = 0;
        return m_proengine.PB_InitGame(boardsize, compensation, m_byBoard);
    }

    public boolean PB_SetEngineOption(short enginetype) {
        return m_proengine.PB_SetEngineOption(enginetype);
    }

    public short PB_GetRet() {
        return m_pRet[0];
    }

    public boolean PB_PutStone(short pos, short color) {
        Log.d("m_proengine", "m_proengine : pos = " + pos + " color = " + color);
        // The engine writes its return code into m_pRet, and PB_GetRet reads it afterwards.
        return m_proengine.PB_PutStone(pos, color, m_pRet);
    }

    /**
     * Position and color staged by PB_PutStone2 for the worker threads, which read them when they
     * run.
     */
    short PB_Position, PB_Color;

    /**
     * Only stages the move and always returns true; the stone is placed when PB_GetLastWorthThread
     * or PB_GetLastWorthThread2 runs, so this call must come first.
     */
    public boolean PB_PutStone2(short pos, short color) {
        Log.d("m_proengine", "m_proengine2 : pos = " + pos + " color = " + color);
        PB_Position = pos;
        PB_Color = color;
        return true;
    }

    public boolean PB_RetractStone() {
        return m_proengine.PB_RetractStone();
    }

    public byte PB_GetBoardVaue(short col, short row) {
        // For example, col 3 and row 2 give index 41; both must lie in 0 to 18 to stay inside the
        // 361 cells.
        int idx = row * 19 + col;
        return m_byBoard[idx];
    }

    public byte PB_GetTBoardVaue(short col, short row) {
        int idx = row * 19 + col;
        return m_byTBoard[idx];
    }

    public byte PB_GetRBoardVaue(short col, short row) {
        int idx = row * 19 + col;
        return m_byRBoard[idx];
    }

    public boolean PB_GetTerritoryBoard() {
        return m_proengine.PB_GetTerritoryBoard(m_byTBoard);
    }


    public boolean PB_GetGegaBoard() {

        return m_proengine.PB_GetGegaBoard(m_byRBoard);
    }

    public void PB_EnumTerritory() {

        m_proengine.PB_EnumTerritory(m_pBlackTs, m_pWhiteTs);
    }

    public short PB_EnumTerritoryColor(short nColor) {

        // A color of 1 returns the black count from the last PB_EnumTerritory; any other value
        // returns the white count.
        return (nColor == 1 ? m_pBlackTs[0] : m_pWhiteTs[0]);
    }


    public boolean PB_GetGameResult() {
        return m_proengine.PB_GetGameResult(m_pPBResult);
    }

    public short PB_GetGameResult2(short idx) {
        // idx must be 0 to 3, and the value comes from the last PB_GetGameResult.
        return m_pPBResult[idx];
    }


    public void PB_ChangePT(byte add, byte del) {
        m_proengine.PB_ChangePT(add, del);
    }


    public boolean PB_GetAIEnginePos(short color) {
        return m_proengine.PB_GetAIEnginePos(color, m_pAIEnginePos);
    }

    public short PB_GetAIEnginePos2() {
        // Reads the position stored by the last PB_GetAIEnginePos or PB_GetEnginePosOnCT call.
        return m_pAIEnginePos[0];
    }

    public int PB_GetCandidates(short color, short count) {
        // Candidates go into m_pCandiPoss, which has 20 slots, and PB_GetCandidates2 reads them by
        // index.
        return m_proengine.PB_GetCandidates(color, count, m_pCandiPoss);
    }

    public short PB_GetCandidates2(short idx) {
        return m_pCandiPoss[idx];
    }

    public boolean PB_GetEngineBoard() {
        return m_proengine.PB_GetEngineBoard(m_byBoard);
    }

    public void PB_GetLastWorth() {
        m_proengine.PB_GetLastWorth(m_pWorth);
    }

    public short PB_GetLastWorth2(short idx) {
        // idx must be 0 to 8; it reads m_pWorth as filled by PB_GetLastWorth or by
        // LastWorthThread.
        return m_pWorth[idx];
    }

    // ---- 멀티 쓰레드 적용한PB_GetLastWorth -------
    volatile int LastWorthFlag = 0;

    /**
     * Places the staged stone and reads the worth values on a background thread. LastWorthFlag is
     * volatile, so the main thread's poll sees the reset to 0, which happens even when the engine
     * throws.
     */
    class LastWorthThread extends Thread {
        public void run() {
            try {
                Log.d("m_proengine", "LastWorthThread : pos = " + PB_Position + " color = " + PB_Color);
                m_proengine.PB_PutStone(PB_Position, PB_Color, m_pRet);
                m_proengine.PB_GetLastWorth(m_pWorth);
                Log.d("m_proengine", "LastWorthThread : m_pWorth[0] = " + m_pWorth[0] + " m_pWorth[1] = " + m_pWorth[1]);
            } catch (Exception e) {
                Log.w("LastWorthThread", "LastWorthThread PB_GetLastWorth Error", e);
            }
            LastWorthFlag = 0;
        }
    }

    public void PB_GetLastWorthThread() {
        Log.d("m_proengine", "LastWorthThread().start()");
        // The flag is raised before start, so a poll made right after this call cannot see 0
        // before the thread has finished.
        LastWorthFlag = 1;
        new LastWorthThread().start();
    }

    public int PB_GetLastWorthFlag() {
        return LastWorthFlag;
    }


    /**
     * Places the staged stone only; the m_pWorth values it logs are whatever an earlier call left
     * there.
     */
    class LastWorthThread2 extends Thread {
        public void run() {
            try {
                Log.d("m_proengine", "LastWorthThread2 : pos = " + PB_Position + " color = " + PB_Color);
                m_proengine.PB_PutStone(PB_Position, PB_Color, m_pRet);
                Log.d("m_proengine", "LastWorthThread : m_pWorth[0] = " + m_pWorth[0] + " m_pWorth[1] = " + m_pWorth[1]);
            } catch (Exception e) {
                Log.w("LastWorthThread2", "LastWorthThread PB_GetLastWorth Error", e);
            }
            LastWorthFlag = 0;
        }
    }

    public void PB_GetLastWorthThread2() {
        Log.d("m_proengine", "LastWorthThread().start()");
        LastWorthFlag = 1;
        new LastWorthThread2().start();
    }

    //---------------------------------------------

    public boolean PB_GetEyeBoard(short color) {
        // Writes into m_byGuideBoard, the same buffer the guide-board methods fill, so
        // PB_GetEyeBoardVaue shows whichever of them ran last.
        return m_proengine.PB_GetEyeBoard(color, m_byGuideBoard);
    }

    public boolean PB_GetGuideBoardOnBB(short color) {
        // A color of 1 fills the black eye board and any other value fills the white one;
        // PB_GetGuideBoardVaue reads them with the same color rule.
        return (color == 1 ? m_proengine.PB_GetGuideBoardOnBB(m_byBEyeBoard) : m_proengine.PB_GetGuideBoardOnBB(m_byWEyeBoard));
    }


    public byte PB_GetEyeBoardVaue(short col, short row) {
        int idx = row * 19 + col;
        return m_byGuideBoard[idx];
    }

    public byte PB_GetGuideBoardVaue(short color, short col, short row) {
        int idx = row * 19 + col;
        return (color == 1 ? m_byBEyeBoard[idx] : m_byWEyeBoard[idx]);
    }

    public boolean PB_InitGameOnCS(short nBoardSize, short nCatchCount, short nPutCount) {
        return m_proengine.PB_InitGameOnCS(nBoardSize, nCatchCount, nPutCount, m_byBoard);
    }

    public boolean PB_GetEnginePosOnCS(short nColor) {
        // The output slot is cleared first, so if the engine leaves it untouched,
        // PB_GetAIEnginePos2 returns 0.
        m_pAIEnginePos[0] = 0;
        boolean ret = m_proengine.PB_GetEnginePosOnCS(nColor, m_pAIEnginePos);
        Log.d("PB_GetEnginePosOnCS", "PB_GetEnginePosOnCS : ret = " + ret + " m_pAIEnginePos = " + m_pAIEnginePos[0]);
        return ret;
    }

    public boolean PB_GetTargetBoardOnCS(short nColor) {
        boolean ret;
        if (nColor == 1) ret = m_proengine.PB_GetTargetBoardOnCS(nColor, m_byBTargetBoard);
        else ret = m_proengine.PB_GetTargetBoardOnCS(nColor, m_byWTargetBoard);
        return ret;
    }

    public boolean PB_GetGuideBoardOnCS() {
        return m_proengine.PB_GetGuideBoardOnCS(m_byGuideBoard);
    }

    public int PB_CheckEndStateOnCS() {
        return m_proengine.PB_CheckEndStateOnCS();
    }

    public boolean PB_InitGameOnCT(short BoardSize, short color) {
        return m_proengine.PB_InitGameOnCT(BoardSize, color, m_byBoard);
    }

    public boolean PB_GetGuideBoardOnCT() {
        return m_proengine.PB_GetGuideBoardOnCT(m_byGuideBoard);
    }

    public boolean PB_GetEyeBoardOnCT(short color) {
        // Writes into the target boards and not the eye boards, so results are read with
        // PB_GetTargetBoardVaue.
        return (color == 1 ? m_proengine.PB_GetEyeBoardOnCT(m_byBTargetBoard) : m_proengine.PB_GetEyeBoardOnCT(m_byWTargetBoard));
    }

    public boolean PB_GetEnginePosOnCT() {
        return m_proengine.PB_GetEnginePosOnCT(m_pAIEnginePos);
    }

    public int PB_CheckEndStateOnCT() {
        return m_proengine.PB_CheckEndStateOnCT();
    }

    public int PB_GetTargetBoardVaue(short color, short col, short row) {
        int idx = row * 19 + col;
        return (color == 1 ? m_byBTargetBoard[idx] : m_byWTargetBoard[idx]);
    }

    /**
     * Runs SS_StartThink off the calling thread; callers start it through SS_ComThink, poll
     * SS_IsThinking, and then fetch the move with SS_GetMove2.
     */
    class EngineThread extends Thread {
        public void run() {
            m_engine.SS_StartThink();
        }
    }

    public int SS_CreateEngine() {
        return m_engine.SS_CreateEngine();
    }


    public void SS_DeleteEngine() {
        m_engine.SS_DeleteEngine();
    }

    public void SS_SetPlayInfo(int nBoardSize, int nComLevel, int nComColor, int nDom, int nHandicap, int nComTime) {
        m_engine.SS_SetPlayInfo(nBoardSize, nComLevel, nComColor, nDom, nHandicap, nComTime);
    }

    public int SS_GetMove2() {
        // Stores the move in UBMove and returns the engine's code; SS_GetMove2X and SS_GetMove2Y
        // then read x and y.
        return m_engine.SS_GetMove(UBMove);
    }

    public int SS_GetMove2X() {
        return UBMove[0];
    }

    public int SS_GetMove2Y() {
        return UBMove[1];
    }


    public int SS_GetMove(int[] move) {
        // Copies x and y into the caller's array, which needs at least two elements.
        int ret = m_engine.SS_GetMove(UBMove);
        move[0] = UBMove[0];
        move[1] = UBMove[1];
        return ret;
    }

    public int SS_PutStone(int x, int y, int nColor) {
        return m_engine.SS_PutStone(x, y, nColor);
    }

    public void SS_GetTerritory(byte[] byDBoard) {
        m_engine.SS_GetTerritory(byDBoard);

    }

    public void SS_ComThink() {
        // Returns at once; a new thread is started on every call.
        new EngineThread().start();
    }

    public int SS_StartThink() {
        // Synchronous form of SS_ComThink: it blocks the caller until the engine returns.
        return m_engine.SS_StartThink();
    }

    public int SS_IsThinking() {
        return m_engine.SS_IsThinking();
    }

    public void SS_StopThink() {
        m_engine.SS_StopThink();

    }

    public void SS_Retract() {
        m_engine.SS_Retract();
    }

    public void SS_GetBoard(byte[] byDBoard) {
        m_engine.SS_GetBoard(byDBoard);
    }

    public int SS_GetStatus() {
        return m_engine.SS_GetStatus();
    }


    public void SS_SetStatus(int nStatus) {
        m_engine.SS_SetStatus(nStatus);
    }

    public int SS_GetTurn() {
        return m_engine.SS_GetTurn();
    }

    public void SS_NextTurn() {
        m_engine.SS_NextTurn();
    }

    public void SS_SetTurn(int nTurn) {
        m_engine.SS_SetTurn(nTurn);
    }

    public int SS_Replay_Add(int nAddNumber) {
        return m_engine.SS_Replay_Add(nAddNumber);
    }

    public int SS_Replay(int nNumber) {
        return m_engine.SS_Replay(nNumber);
    }
    // ---------------------------------------------------------------------------------------------------
}
