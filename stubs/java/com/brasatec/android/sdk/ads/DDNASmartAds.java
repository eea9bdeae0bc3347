// Stand-in for brasaTec's Smart Ads (not served by any registry): registers the app for ads and
// hands out the shared Ads. No ad network is reached; see Ads.
package com.brasatec.android.sdk.ads;

import android.app.Activity;
import android.util.Log;

import com.brasatec.android.sdk.ads.listeners.AdRegistrationListener;

public final class DDNASmartAds {

    private static DDNASmartAds instance;

    private AdRegistrationListener registrationListener;
    private Ads ads;

    public static synchronized DDNASmartAds instance() {
        if (instance == null) {
            instance = new DDNASmartAds();
        }
        return instance;
    }

    public void setAdRegistrationListener(AdRegistrationListener listener) {
        registrationListener = listener;
    }

    public void registerForAds(Activity activity) {
        Log.i("brasaTec", "Registering " + activity.getClass().getSimpleName() + " for ads");
        ads = new Ads();
        if (registrationListener != null) {
            registrationListener.onRegisteredForInterstitial();
            registrationListener.onRegisteredForRewarded();
        }
    }

    public Ads getAds() {
        return ads;
    }

    public void onPause() {
        if (ads != null) {
            ads.onPause();
        }
    }

    public void onResume() {
        if (ads != null) {
            ads.onResume();
        }
    }

    public void onDestroy() {
        ads = null;
    }
}
