/*
 * Picks and drives ad SDKs from the ad provider string in ConfigManager's config: AdMob
 * interstitials and a banner, Vungle video, or both. initBanners loads the providers, and the show
 * methods do nothing until it has. If no provider is cached yet, loading waits for the config
 * listener callback. The lifecycle methods forward pause, resume and destroy to the loaded SDKs,
 * and the exit ads finish the Activity when they end or close.
 */
package de.melbeza.tamago;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.vungle.sdk.VunglePub;

import de.melbeza.lovetamago.R;
import de.melbeza.lovetamago.model.AdMobPlacement;
import de.melbeza.lovetamago.utils.ABTester;
import de.melbeza.service.ConfigManager;
import de.melbeza.service.ConfigResult;
import de.melbeza.service.ConfigResultListener;

/**
 * Provides a Facade for actually used Ads
 */
public class AdManager {
    private InterstitialAd exitFullscreenAdmob;
    private InterstitialAd unlockFullscreenAdmob;
    private AdView bannerAdmob;

    /**
     * True once loadVungle has run; every VunglePub call except init is gated on it.
     */
    private boolean vungle = false;
    /**
     * Set by the exit interstitial's onAdLoaded callback.
     */
    private boolean exitScreenReady = false;

    private static AdManager sInstance;

    private Activity mContext;

    private AdManager(Activity context) {
        mContext = context;
    }

    public static AdManager getInstance(Activity context)
    {
        if(sInstance == null) {
            sInstance = new AdManager(context);
        }

        return sInstance;
    }

    public void initBanners() {

        ConfigManager cfgMgr = ConfigManager.getInstance(mContext);
        ConfigResult config = cfgMgr.getConfig();
        String provider = config.getAdProvider();

        // "unknown" is the default provider when no valid config is cached. Providers then load
        // only if ConfigManager later delivers a valid fetched config while this listener is still
        // registered.
        if(provider.equals("unknown")) {
            cfgMgr.setResultListener(new ConfigResultListener() {
                @Override
                public void onUpdate(ConfigResult newResult) {
                    loadProvider(newResult.getAdProvider());

                    if(bannerAdmob != null) {
                        bannerAdmob.resume();
                    }
                }
            });
        }
        else {
            loadProvider(provider);
        }

        // While waiting for the config, bannerAdmob is still null here, so the resume happens in
        // the callback instead.
        if(bannerAdmob != null) {
            bannerAdmob.resume();
        }
    }

    private void loadProvider(String provider) {
        // The checks are independent, so combined values such as "vungle-admob" load both SDKs,
        // and a value matching no case loads nothing.
        if(provider.equals("admob") || provider.equals("vungle-admob")) {
            Log.i("AdProvider", "Using AdMob");
            loadAdmob();
        }

        if(provider.equals("vungle") || provider.equals("vungle-admob") || provider.equals("vungle-revmob")) {
            loadVungle();
        }

        // RevMob is only logged here, so "vungle-revmob" loads just Vungle.
        if(provider.equals("revmob") || provider.equals("vungle-revmob")) {
            Log.i("AdProvider", "Using RevMob");
        }

        if(provider.equals("abtest")) {
            Log.i("AdProvider", "Using AbTest");

            // The variant is stored under "adProvider-3", so a device keeps its group: A uses
            // AdMob, B loads nothing, and C uses Vungle.
            ABTester.Result abResult = ABTester.getInstance(mContext).getResult("adProvider", 3);

            switch(abResult) {
                case A:
                    loadAdmob();
                    break;
                case B:
                    break;
                case C:
                    loadVungle();
                    break;
            }
        }

        if(provider.equals("random")) {
            Log.i("AdProvider", "Using random");

            loadAdmob();
        }
    }

    public void activityPause() {
        if(bannerAdmob != null) {
            bannerAdmob.pause();
        }
    }

    public void activityDestroy() {
        if(bannerAdmob != null) {
            bannerAdmob.destroy();
        }

        // Detaching the listener keeps a late config response from loading ads into this Activity.
        // Clearing the instance lets the next Activity get a fresh manager.
        ConfigManager.getInstance(mContext).removeResultListener();
        sInstance = null;
    }

    public void anyActivityResume() {
        if(vungle) {
            VunglePub.onResume();
        }
    }

    public void anyActivityPause() {
        if(vungle) {
            VunglePub.onPause();
        }
    }

    /**
     * Returns true only when an ad was actually shown; the Activity is then finished by that ad's
     * end or close callback. Vungle is preferred whenever a video is available.
     */
    public boolean showExitScreen() {
        boolean result = false;

        if(vungle && VunglePub.isVideoAvailable()) {
            VunglePub.setEventListener(new VunglePub.EventListener() {
                @Override
                public void onVungleView(double v, double v2) {

                }

                @Override
                public void onVungleAdStart() {

                }

                @Override
                public void onVungleAdEnd() {
                    mContext.finish();
                }
            });
            VunglePub.displayAdvert();
            result = true;
        }
        else {
            if(exitScreenReady && exitFullscreenAdmob != null) {
                exitFullscreenAdmob.show();
                result = true;
            }
        }

        return result;
    }

    public void showUnlockInterstitial() {
        // AdMob is used only when Vungle has no video and the AdMob ad has finished loading.
        if(vungle && VunglePub.isVideoAvailable()) {
            VunglePub.displayAdvert();
        }
        else if(unlockFullscreenAdmob != null && unlockFullscreenAdmob.isLoaded()) {
            unlockFullscreenAdmob.show();
        }
    }

    private void loadAdmob() {
        exitFullscreenAdmob = new InterstitialAd(mContext);
        exitFullscreenAdmob.setAdUnitId(AdMobPlacement.FullscreenExit.toString());
        exitFullscreenAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                exitScreenReady = true;

                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                mContext.finish();
            }
        });
        exitFullscreenAdmob.loadAd(AdMobPlacement.getAdRequest());

        // Admob unlock interstitial
        unlockFullscreenAdmob = new InterstitialAd(mContext);
        unlockFullscreenAdmob.setAdUnitId(AdMobPlacement.FullscreenAfterUnlock.toString());
        unlockFullscreenAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // Reloads after each close so the next unlock has an ad ready.
                unlockFullscreenAdmob.loadAd(AdMobPlacement.getAdRequest());
            }
        });
        unlockFullscreenAdmob.loadAd(AdMobPlacement.getAdRequest());

        // The banner is added to the LinearLayout with id banner in the current Activity's layout,
        // which must exist there.
        bannerAdmob = new AdView(mContext);
        bannerAdmob.setAdUnitId(AdMobPlacement.BannerMain.toString());
        bannerAdmob.setAdSize(AdSize.SMART_BANNER);

        ((LinearLayout)mContext.findViewById(R.id.banner)).addView(bannerAdmob);

        bannerAdmob.loadAd(AdMobPlacement.getAdRequest());
    }

    private void loadVungle() {
        String appId = mContext.getPackageName();

        Log.i("AdManager", "Loading Vungle. AppID: " + appId);

        VunglePub.init(mContext, appId);
        // After init, later lifecycle calls reach the SDK through anyActivityResume and
        // anyActivityPause because vungle is now true.
        VunglePub.onResume();

        vungle = true;
    }
}
