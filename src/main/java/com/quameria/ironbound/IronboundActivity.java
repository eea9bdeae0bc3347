/*
 * Connects native game code, through its public methods and its native callback declarations, to
 * purchasing, DDNA analytics and Smart Ads rewarded ads, AppsFlyer attribution, Crashlytics and
 * Google Play Games achievements. onCreate picks the purchase provider from the installer package
 * and starts Play Games silent sign-in only on the non-Amazon path; the DDNA SDK starts later,
 * when native code calls ddnaInit. m_ddnaInitialized decides whether onResume, onPause and
 * onDestroy pass events on to Smart Ads. A null m_iapProvider makes every purchase request return
 * false or do nothing. Asynchronous outcomes go back to native code through the native methods.
 */
package com.quameria.ironbound;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.brasatec.android.sdk.DDNA;
import com.brasatec.android.sdk.Engagement;
import com.brasatec.android.sdk.Params;
import com.brasatec.android.sdk.ads.DDNASmartAds;
import com.brasatec.android.sdk.ads.RewardedAd;
import com.brasatec.android.sdk.ads.listeners.AdRegistrationListener;
import com.brasatec.android.sdk.ads.listeners.RewardedAdsListener;
import com.brasatec.android.sdk.helpers.Settings;
import com.brasatec.android.sdk.listeners.EngageListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.quameria.marvin.MarvinActivity;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Bridges native game code to in-app purchasing (Amazon or Google), brasaTec analytics and Smart
 * Ads, AppsFlyer, Crashlytics and Google Play Games achievements. Methods declared native are
 * callbacks into native code.
 */
public class IronboundActivity extends MarvinActivity {
    /**
     * Set true only at the end of ddnaInit and false in onCreate and ddnaShutdown, so the
     * lifecycle methods leave Smart Ads alone until ddnaInit has finished its setup.
     */
    private boolean m_ddnaInitialized;
    /**
     * Null when no provider was chosen or its init failed; each purchase entry point checks for
     * null before delegating.
     */
    private IAPProvider m_iapProvider;

    /**
     * Non-null only from a successful availability check until that ad closes or fails to open.
     */
    private RewardedAd m_availableRewardedAd;

    public long getStorePtr() {
        return m_storePtr;
    }

    /**
     * Native store pointer, overwritten by each purchase request, so getStorePtr returns the value
     * from the latest request.
     */
    public  long    m_storePtr;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started before provider setup so crashes during the rest of onCreate can be reported.
        Fabric.with(this, new Crashlytics());

        String installerPackageName = getPackageManager().getInstallerPackageName(getPackageName());
        // getInstallerPackageName gives null for sideloaded installs, so null and any installer
        // outside com.amazon fall through to Google billing.
        if (installerPackageName != null && installerPackageName.startsWith("com.amazon")) {
            m_iapProvider = new AmazonIAP(this);
        }
        else {
            m_iapProvider = new GoogleIAP(this);
            // Play Games sign-in runs only on this path, so on Amazon installs the achievements
            // client stays null and achievement calls only log.
            googleGameInit();
        }

        // A provider whose init fails is dropped, so later calls report no purchasing instead of
        // using a half-set-up provider.
        if (m_iapProvider != null && !m_iapProvider.init()) {
            m_iapProvider = null;
        }

        if (m_iapProvider != null) {
            Log.i("marvin", "Initialized IAP provider: " + m_iapProvider.getName() + ".");
        }
        else {
            Log.i("marvin", "Could not initialize IAP provider, continuing without purchasing support.");
        }

        m_ddnaInitialized = false;
        // The listener only logs attribution data; nothing from it reaches native code.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, getApplicationContext());
        // Tracking starts here; the AppsFlyer customer user id is attached later, in ddnaInit.
        AppsFlyerLib.getInstance().startTracking(getApplication());
    }

    @Override
    public void onDestroy()
    {
        // Smart Ads is torn down before super.onDestroy, and the purchase provider is released
        // after it.
        if (m_ddnaInitialized) {
            DDNASmartAds.instance().onDestroy();
        }
        super.onDestroy();

        if (m_iapProvider != null) {
            m_iapProvider.destroy();
            m_iapProvider = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (m_iapProvider != null) {
            m_iapProvider.onAppResumed();
        }
        if (m_ddnaInitialized) {
            DDNASmartAds.instance().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (m_ddnaInitialized) {
            DDNASmartAds.instance().onPause();
        }
    }

    //
    //  CRASHLYTICS
    //
    public void crashLyticsInit(String uuid, String name) {
        Crashlytics.setUserIdentifier(uuid);
        Crashlytics.setUserName(name);
    }

    public void crashLyticsSetKey(String id, String text) {
        Crashlytics.setString(id, text);
    }

    public void crashLyticsWriteToLog(String logText) {
        Crashlytics.log(logText);
    }

    //
    // Brasatec SDK
    //
    public String ddnaInit(String userId, String environmentKey, String collectUrl, String engageUrl) {
        // A repeat call returns the current session id without reconfiguring; after ddnaShutdown
        // clears the flag, the next call builds a fresh configuration.
        String  result;

        if (m_ddnaInitialized) {
            result = DDNA.instance().getSessionId();
        }
        else {
            DDNA.Configuration configuration = new DDNA.Configuration(
                    getApplication(),
                    environmentKey,
                    collectUrl,
                    engageUrl
                )
                .userId(userId)
                .withSettings(new DDNA.SettingsModifier() {
                    @Override
                    public void modify(final Settings settings) {
                        // Switches off the SDK's automatic new-player, game-started and
                        // client-device events.
                        settings.setOnFirstRunSendNewPlayerEvent(false);
                        settings.setOnInitSendGameStartedEvent(false);
                        settings.setOnInitSendClientDeviceEvent(false);
                    }
                });

            // getIAPProvider returns "NONE" when there is no provider, so equals never runs on
            // null; the platform is only set when the provider's name is exactly "android_amazon".
            if (getIAPProvider().equals("android_amazon")) {
                configuration.platform("AMAZON");
            }

            DDNA.initialise(configuration);

            DDNA.instance().startSdk();
            // The listener is set before registerForAds so the registration outcome for
            // interstitial and rewarded ads is logged.
            DDNASmartAds.instance().setAdRegistrationListener(new AdRegistrationListener() {

                @Override
                public void onRegisteredForInterstitial() {
                    Log.i("marvin", "[SMARTADS] Registered for interstitial ads.");
                }

                @Override
                public void onFailedToRegisterForInterstitial(String error) {
                    Log.i("marvin", "[SMARTADS] Failed to register for interstitial ads: '" + error + "'.");
                }

                @Override
                public void onRegisteredForRewarded() {
                    Log.i("marvin", "[SMARTADS] Registered for rewarded ads.");
                }

                @Override
                public void onFailedToRegisterForRewarded(String error) {
                    Log.i("marvin", "[SMARTADS] Failed to register for rewarded ads: '" + error + "'.");
                }
            });
            DDNASmartAds.instance().registerForAds(this);

            // Gives AppsFlyer the same user id the DDNA SDK uses, so both services identify the
            // player alike.
            AppsFlyerLib.getInstance().setCustomerUserId(DDNA.instance().getUserId());
            // The flag is set only after every setup call above has returned.
            m_ddnaInitialized = true;
            result = DDNA.instance().getSessionId();
        }
        return  result;
    }

    public void ddnaShutdown() {
        // Calls Smart Ads onDestroy without checking the flag; clearing the flag afterwards makes
        // the lifecycle methods skip Smart Ads until ddnaInit runs again.
        DDNASmartAds.instance().onDestroy();
        DDNA.instance().stopSdk();
        m_ddnaInitialized = false;
    }

    /**
     * Result codes: -1 when the ad failed to open, 0 when it closed without a reward, 1 when it
     * closed with one.
     */
    public native void rewardedAdEnded(int result);

    public void ddnaStartRewardedAdAvailableCheck(String decisionPoint, Map<String, String> params) {
        // Cleared before the asynchronous request, so ddnaIsRewardedAdAvailable reports false
        // while the check runs and stays false if it errors.
        m_availableRewardedAd = null;
        Params   engageParams = new Params();
        // With null params the engagement is sent with an empty Params.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                engageParams.put(entry.getKey(), entry.getValue());
            }
        }
        Log.i("marvin", "[SMARTADS] Checking if a rewarded ad is available...");
        DDNA.instance().requestEngagement(new Engagement(decisionPoint, null, engageParams), new EngageListener<Engagement>() {
            @Override
            public void onCompleted(Engagement engagement) {
                // The created ad may be null, which the check below reports as no ad available.
                m_availableRewardedAd = RewardedAd.create(engagement, new RewardedAdsListener() {
                    @Override
                    public void onOpened() {
                        Log.i("marvin", "[SMARTADS] Rewarded ad opened.");
                    }

                    @Override
                    public void onFailedToOpen(String reason) {
                        Log.i("marvin", "[SMARTADS] Rewarded ad failed to open: " + reason);
                        // Clearing the field stops the same ad from being shown again; native code
                        // receives -1.
                        m_availableRewardedAd = null;
                        rewardedAdEnded(-1);
                    }

                    @Override
                    public void onClosed(boolean giveReward) {
                        Log.i("marvin", "[SMARTADS] Rewarded ad closed, give reward: " + giveReward);
                        m_availableRewardedAd = null;
                        // An ad closed with giveReward true gives rewardedAdEnded(1); closed early
                        // with false gives rewardedAdEnded(0).
                        rewardedAdEnded(giveReward ? 1 : 0);
                    }
                });

                if (m_availableRewardedAd != null) {
                    Log.i("marvin", "[SMARTADS] Rewarded ad available.");
                }
                else {
                    Log.i("marvin", "[SMARTADS] Rewarded ad not available.");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The field stays null from the start of the check, so no ad is reported
                // available.
                Log.i("marvin", "[SMARTADS] Error checking for a rewarded ad: '" + throwable.toString() + "'.");
            }
        });
    }

    public boolean ddnaIsRewardedAdAvailable() {
        return m_availableRewardedAd != null;
    }

    /**
     * True only means show was requested; the outcome arrives later through rewardedAdEnded.
     */
    public boolean ddnaShowRewardedAd() {
        boolean result = false;
        if (m_availableRewardedAd != null) {
            Log.i("marvin", "[SMARTADS] Showing rewarded ad.");
            m_availableRewardedAd.show();
            result = true;
        }
        return result;
    }

    //
    // APPSFLYER SDK
    //
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    //
    // IN APP PURCHASE
    //
    public String getIAPProvider() {
        return (m_iapProvider != null) ? m_iapProvider.getName() : "NONE";
    }

    public boolean startResolveStoreItems(long storePtr, ArrayList<String> itemIDs) {
        // The pointer is recorded even when there is no provider and false is returned.
        m_storePtr = storePtr;
        return (m_iapProvider != null) ? m_iapProvider.startResolveStoreItems(itemIDs) : false;
    }

    public boolean startPurchaseItem(long storePtr, String itemID) {
        m_storePtr = storePtr;
        return (m_iapProvider != null) ? m_iapProvider.startPurchaseItem(itemID) : false;
    }

    public boolean startGetPurchases(long storePtr) {
        m_storePtr = storePtr;
        return (m_iapProvider != null) ? m_iapProvider.startGetPurchases() : false;
    }

    public void consumePurchase(String purchaseID) {
        if (m_iapProvider != null) {
            m_iapProvider.consumePurchase(purchaseID);
        }
    }

    /**
     * Callbacks into native code; the Google and Amazon success and purchase-list variants take
     * different arguments.
     */
    public native void resolveStoreItemsFinished(ArrayList<IAPItemDetails> result);
    public native void purchaseItemSucceededGoogle(String itemID, String purchaseToken);
    public native void purchaseItemSucceededAmazon(String itemID, String purchaseToken);
    public native void purchaseItemFailed(boolean cancelled);
    public native void getPurchasesFinishedGoogle(ArrayList<String> purchases);
    public native void getPurchasesFinishedAmazon(String itemID, ArrayList<String> purchaseID);

    //
    // ACTIVITY CALLBACKS
    //
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The provider gets the result first; if it returns true the sign-in check is skipped, and
        // with no provider every result reaches the sign-in check.
        if (m_iapProvider == null || !m_iapProvider.processActivityResult(requestCode, resultCode, data)) {
            if (requestCode == REQUEST_CODE_GOOGLE_GAME_SIGNIN) {
                Log.i("marvin", "Google Game: got activity result from sign in UI.");
                // The signed in account is stored in the task's result.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // getResult with ApiException.class throws that exception on a failed sign-in
                    // instead of returning a result.
                    GoogleSignInAccount signedInAccount = task.getResult(ApiException.class);
                    googleGameOnConnected(signedInAccount);
                } catch (ApiException apiException) {
                    // Failed to connect, print error info.
                    Log.i("marvin", "Google Game: sign in dialog failed: ", apiException);
                    // Only the status changes; the achievements client keeps whatever value it
                    // had.
                    m_ggSignInStatus = GGSignInStatus_Failed;
                }
            }
        }
    }

    /**
     * 6901 marks the sign-in UI in onActivityResult; REQUEST_CODE_UNUSED launches the achievements
     * screen, whose result gets no handling here.
     */
    static final private int REQUEST_CODE_UNUSED = 6900;
    static final private int REQUEST_CODE_GOOGLE_GAME_SIGNIN = 6901;

    /**
     * Values for m_ggSignInStatus: NotStarted until a sign-in begins, Running while silent or
     * interactive sign-in is pending, Success after googleGameOnConnected, Failed after an error.
     */
    static final private int GGSignInStatus_NotStarted = 0;
    static final private int GGSignInStatus_Running = 1;
    static final private int GGSignInStatus_Success = 2;
    static final private int GGSignInStatus_UIRequired = 3;
    static final private int GGSignInStatus_Failed = 4;

    private GoogleSignInClient  m_ggSignInClient = null;
    private AchievementsClient  m_ggAchievementsClient = null;
    private int m_ggSignInStatus = GGSignInStatus_NotStarted;

    private void googleGameOnConnected(GoogleSignInAccount googleSignInAccount) {
        Log.i("marvin", "Google Game: sign in successful as '" + googleSignInAccount.getDisplayName() + "'.");
        // The achievements client is created only here, so achievementsIsSignedIn turns true only
        // after a sign-in succeeds.
        m_ggAchievementsClient = Games.getAchievementsClient(this, googleSignInAccount);
        m_ggSignInStatus = GGSignInStatus_Success;

        GamesClient gamesClient = Games.getGamesClient(this, googleSignInAccount);
        if(gamesClient != null) {
            // Play Games popups are drawn over this activity's content view.
            gamesClient.setViewForPopups(findViewById(android.R.id.content));
        }

        // Native code is told only after the client is ready, so it can unlock achievements
        // straight away.
        achievementsOnSignedIn();
    }

    private void googleGameInit() {
        m_ggSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        if (m_ggSignInClient == null) {
            Log.i("marvin", "Google Game: ERROR: cannot get sign in client.");
        }
        else {
            Log.i("marvin", "Google Game: starting silent sign in...");
            m_ggSignInStatus = GGSignInStatus_Running;
            // Binding the listener to the activity lets the Tasks API drop it when the activity
            // stops.
            m_ggSignInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        googleGameOnConnected(task.getResult());
                    } else {
                        Log.i("marvin", "Google Game: silent sign in failed: ", task.getException());
                        m_ggSignInStatus = GGSignInStatus_Failed;
                    }
                }
            });
        }
    }

    private void minimiseApp() {
        Log.i("marvin", "Minimise App");
        // Passing true sends the whole task to the background even when this activity is not its
        // root.
        moveTaskToBack(true);
    }

    public boolean achievementsIsSignedIn() {
        return (m_ggAchievementsClient != null);
    }

    public native void achievementsOnSignedIn();

    private void achievementsShowSignInUI() {
        if (m_ggSignInClient == null) {
            Log.i("marvin", "Google Game: error: achievementsShowSignInUI() called with NULL sign in client.");
        }
        else {
            Log.i("marvin", "Google Game: showing sign in UI.");
            Intent signInIntent = m_ggSignInClient.getSignInIntent();
            // The result comes back through onActivityResult under the sign-in request code.
            m_ggSignInStatus = GGSignInStatus_Running;
            startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_GAME_SIGNIN);
        }
    }

    public void achievementsShowUI() {
        if (m_ggAchievementsClient == null) {
            Log.i("marvin", "Google Game: error: achievementsShowUI() called with NULL achievements client.");
        }
        else {
            // The intent is fetched asynchronously; the screen opens only on success, and a
            // failure is just logged.
            m_ggAchievementsClient.getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, REQUEST_CODE_UNUSED);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.i("marvin", "Google Game: cannot show achievements UI: " + e.getLocalizedMessage());
                    }
                });
        }
    }

    /**
     * Turns a name such as "ach_first_win" into the string resource "achievement_first_win" and
     * returns its value; returns an empty string on a wrong prefix or a missing resource.
     */
    private String getAchievementID(String achievementName) {
        final String  achPrefix = "ach_";
        String  resultID = "";
        if (!achievementName.startsWith(achPrefix)) {
            Log.i("marvin", "Google Game: error: achievement name '" + achievementName + "' doesn't start with '" + achPrefix + "'.");
        }
        else {
            String  resourceName = "achievement_" + achievementName.substring(achPrefix.length());
            try {
                // getIdentifier returns 0 for a missing resource, and getString(0) then throws,
                // which the catch turns into an empty result.
                int  resourceID = getResources().getIdentifier(resourceName, "string", getPackageName());
                resultID = getString(resourceID);
            }
            catch (Exception exc) {
                Log.i("marvin", "Google Game: error: cannot find numeric ID for achievement '" + achievementName + "' (resource '" + resourceName + "').");
            }
        }
        return resultID;
    }

    public void achievementsUnlock(String achievementName) {
        if (m_ggAchievementsClient == null) {
            Log.i("marvin", "Google Game: error: achievementsUnlock() called with NULL achievements client.");
        }
        else {
            String  achID = getAchievementID(achievementName);
            // An empty id means the lookup failed and has already been logged, so nothing is sent.
            if (!achID.isEmpty()) {
                m_ggAchievementsClient.unlock(achID);
            }
        }
    }

    public void achievementsAddProgress(String achievementName, int progress) {
        if (m_ggAchievementsClient == null) {
            Log.i("marvin", "Google Game: error: achievementsAddProgress() called with NULL achievements client.");
        }
        else {
            String  achID = getAchievementID(achievementName);
            if (!achID.isEmpty()) {
                // increment adds progress steps to the achievement's current count rather than
                // setting it.
                m_ggAchievementsClient.increment(achID, progress);
            }
        }
    }

    public void achievementsReset() {
    }

    /**
     * Reports the purchase as an "af_purchase" event carrying revenue, content type, content id
     * and currency; the price is stored as a boxed Float.
     */
    public void appsFlyerTrackPurchase(String currency,
                                       String itemId,
                                       String itemType,
                                       float itemPrice)
    {
        Log.i("[AppsFlyer]", "Tracking purchase : " + itemPrice + " "
                + currency + " id=" + itemId + " type=" + itemType);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", itemPrice);
        eventValue.put("af_content_type", itemType);
        eventValue.put("af_content_id", itemId);
        eventValue.put("af_currency", currency);
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", eventValue);
    }
}
