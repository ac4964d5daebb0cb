/*
 * Runs Google Mobile Ads for activity subclasses: it shows or hides a banner, loads and shows
 * interstitials, and holds rewarded-ad state, all gated by AdsManager.isAdsEnabled. Lifecycle
 * hooks drive the banner view and an AdsManager built in onCreate, which calls back through
 * onAdsStatusChanged and onAdsRefreshed to re-run updateBanner. Callers register Runnables when
 * loading or showing, and the SDK callback objects made at construction read those fields only
 * when events arrive, so the latest registration wins. adsManager stays null until onCreate, and
 * onStart, onResume and onDestroy all use it.
 */
package ads.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import monetization.AdsManager;

import billing.PurchaseMessages;

/**
 * Subclasses supply the banner view, purchase messages and key. getAdView is read only when
 * setContentView(int) runs, so the banner stays inactive before then.
 */
public abstract class BaseAdActivity extends AppCompatActivity implements AdsManager.Listener {

    /**
     * This is static, so the MobileAds.initialize call in onCreate happens once per process rather
     * than once per activity.
     */
    private static boolean mobileAdsInitialized;

    private AdView adView;

    private InterstitialAd interstitialAd;

    /**
     * This and the next field are set by loadInterstitial and run by the shared load callback; if
     * a second load starts before the first finishes, the Runnables from the newer call run for
     * either result.
     */
    private Runnable onInterstitialFailedToLoad;

    private Runnable onInterstitialLoaded;

    private Runnable onInterstitialFailedToShow;

    /**
     * These four are set by showInterstitial and read by the shared content callback at event
     * time; any may be null, and that event then runs nothing.
     */
    private Runnable onInterstitialShown;

    private Runnable onInterstitialDismissed;

    private Runnable onInterstitialImpression;

    /**
     * Set and cleared only by the rewarded load callback in this class.
     */
    private RewardedAd rewardedAd;

    private Runnable onRewardedFailedToLoad;

    private Runnable onRewardedLoaded;

    private Runnable onRewardedFailedToShow;

    private Runnable onRewardedShown;

    private Runnable onRewardedDismissed;

    private Runnable onRewardedImpression;

    private AdsManager adsManager;

    /**
     * True once a banner request has been sent for the current ads state; onAdsStatusChanged
     * clears it so a later updateBanner sends a new request.
     */
    private boolean bannerLoaded = false;

    /**
     * Each callback object is made once per activity and reused for every load or show; it
     * captures the activity and reads its fields only when invoked, so building it during field
     * initialization is enough.
     */
    private final InterstitialAdLoadCallback interstitialLoadCallback = createInterstitialLoadCallback();

    private final FullScreenContentCallback interstitialContentCallback = createInterstitialContentCallback();

    private final RewardedAdLoadCallback rewardedLoadCallback = createRewardedLoadCallback();

    private final FullScreenContentCallback rewardedContentCallback = createRewardedContentCallback();

    @Override
    public void onAdsStatusChanged() {
        // updateBanner runs before the flag is reset, so this call only shows or hides the
        // existing banner; the reset makes the next updateBanner, from onResume or onAdsRefreshed,
        // send a fresh request. Example: ads turn off, the banner is hidden and the flag cleared;
        // when ads turn on again, the next update loads a new banner.
        updateBanner();
        this.bannerLoaded = false;
        // Any loaded interstitial is dropped, so isInterstitialLoaded is false until
        // loadInterstitial succeeds again.
        this.interstitialAd = null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!mobileAdsInitialized) {
            MobileAds.initialize(this);
            mobileAdsInitialized = true;
        }
        this.adsManager = new AdsManager(this, this, getPurchaseMessages(), getAdsKey());
        // adView is assigned only in setContentView(int), so this returns early unless that
        // already ran; otherwise the first banner request comes from onResume.
        updateBanner();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the manager is released and before the superclass runs.
        BaseAdView view = this.adView;
        if (view != null) {
            view.destroy();
        }
        this.adsManager.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The banner is paused after the superclass pause, while onResume resumes it before the
        // superclass resume.
        super.onPause();
        BaseAdView view = this.adView;
        if (view != null) {
            view.pause();
        }
    }

    @Override
    protected void onResume() {
        BaseAdView view = this.adView;
        if (view != null) {
            view.resume();
        }
        // onStart also refreshes the manager, and onStart always precedes onResume, so a normal
        // return to the foreground refreshes it twice.
        updateBanner();
        this.adsManager.refresh();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.adsManager.refresh();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Only this int overload captures the banner view; a subclass using setContentView(View)
        // keeps adView null and gets no banner.
        this.adView = getAdView();
    }

    public void loadInterstitial(int adUnitResId, Runnable onLoaded, Runnable onFailedToLoad) {
        // With ads disabled, onFailedToLoad runs at once on the calling thread and no request is
        // made; a null Runnable is allowed.
        if (!isAdsEnabled()) {
            if (onFailedToLoad != null) {
                onFailedToLoad.run();
            }
            return;
        }
        // The previous ad is dropped first, so isInterstitialLoaded stays false until this load
        // succeeds.
        this.interstitialAd = null;
        this.onInterstitialLoaded = onLoaded;
        this.onInterstitialFailedToLoad = onFailedToLoad;
        // adUnitResId names a string resource holding the ad unit id; the result goes to
        // interstitialLoadCallback, which stores the ad and runs the Runnables stored above.
        InterstitialAd.load(this, getString(adUnitResId), new AdRequest.Builder().build(), this.interstitialLoadCallback);
    }

    public void showInterstitial(Runnable onFailedToShow, Runnable onDismissed, Runnable onShown, Runnable onImpression) {
        // The callbacks are stored even when no ad is loaded, replacing those from any earlier
        // show.
        this.onInterstitialFailedToShow = onFailedToShow;
        this.onInterstitialShown = onShown;
        this.onInterstitialDismissed = onDismissed;
        this.onInterstitialImpression = onImpression;
        // With no loaded ad, nothing is shown and none of the callbacks runs. An ad shows only
        // once, so it is cleared before showing and isInterstitialLoaded is false until a reload.
        InterstitialAd ad = this.interstitialAd;
        if (ad != null) {
            this.interstitialAd = null;
            ad.show(this);
        }
    }

    protected void updateBanner() {
        if (this.adView == null) {
            return;
        }
        if (isAdsEnabled()) {
            // A banner request is sent only once. Later calls just toggle visibility until
            // bannerLoaded is reset.
            if (!this.bannerLoaded) {
                this.adView.loadAd(new AdRequest.Builder().build());
                // Reserves room before the ad arrives. Example: AdSize.BANNER is 50 dp high, so at
                // screen density 2.0 the minimum height is 100 px.
                this.adView.setMinimumHeight(AdSize.BANNER.getHeightInPixels(this));
                this.bannerLoaded = true;
            }
            this.adView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the banner takes no layout space while ads are off;
            // requestLayout then lets the parent re-measure after either change.
            this.adView.setVisibility(View.GONE);
        }
        this.adView.requestLayout();
    }

    private InterstitialAdLoadCallback createInterstitialLoadCallback() {
        return new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                // A failed load also clears any ad stored earlier.
                BaseAdActivity.this.interstitialAd = null;
                if (BaseAdActivity.this.onInterstitialFailedToLoad != null) {
                    BaseAdActivity.this.onInterstitialFailedToLoad.run();
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                super.onAdLoaded(ad);
                BaseAdActivity.this.interstitialAd = ad;
                // The shared content callback is attached to every new ad so its show events reach
                // the Runnables passed to showInterstitial.
                BaseAdActivity.this.interstitialAd.setFullScreenContentCallback(BaseAdActivity.this.interstitialContentCallback);
                if (BaseAdActivity.this.onInterstitialLoaded != null) {
                    BaseAdActivity.this.onInterstitialLoaded.run();
                }
            }
        };
    }

    /**
     * Works like the interstitial content callback but runs the rewarded Runnable fields.
     */
    private FullScreenContentCallback createRewardedContentCallback() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                if (BaseAdActivity.this.onRewardedDismissed != null) {
                    BaseAdActivity.this.onRewardedDismissed.run();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                super.onAdFailedToShowFullScreenContent(error);
                if (BaseAdActivity.this.onRewardedFailedToShow != null) {
                    BaseAdActivity.this.onRewardedFailedToShow.run();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (BaseAdActivity.this.onRewardedImpression != null) {
                    BaseAdActivity.this.onRewardedImpression.run();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                if (BaseAdActivity.this.onRewardedShown != null) {
                    BaseAdActivity.this.onRewardedShown.run();
                }
            }
        };
    }

    /**
     * Works like the interstitial load callback: stores or clears rewardedAd and attaches
     * rewardedContentCallback to each newly loaded ad.
     */
    private RewardedAdLoadCallback createRewardedLoadCallback() {
        return new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                BaseAdActivity.this.rewardedAd = null;
                if (BaseAdActivity.this.onRewardedFailedToLoad != null) {
                    BaseAdActivity.this.onRewardedFailedToLoad.run();
                }
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                super.onAdLoaded(ad);
                BaseAdActivity.this.rewardedAd = ad;
                BaseAdActivity.this.rewardedAd.setFullScreenContentCallback(BaseAdActivity.this.rewardedContentCallback);
                if (BaseAdActivity.this.onRewardedLoaded != null) {
                    BaseAdActivity.this.onRewardedLoaded.run();
                }
            }
        };
    }

    /**
     * Dismissal, show failure, impression and shown events each run the matching Runnable from
     * showInterstitial if it is set; the AdError is not passed on.
     */
    private FullScreenContentCallback createInterstitialContentCallback() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                if (BaseAdActivity.this.onInterstitialDismissed != null) {
                    BaseAdActivity.this.onInterstitialDismissed.run();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                super.onAdFailedToShowFullScreenContent(error);
                if (BaseAdActivity.this.onInterstitialFailedToShow != null) {
                    BaseAdActivity.this.onInterstitialFailedToShow.run();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (BaseAdActivity.this.onInterstitialImpression != null) {
                    BaseAdActivity.this.onInterstitialImpression.run();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                if (BaseAdActivity.this.onInterstitialShown != null) {
                    BaseAdActivity.this.onInterstitialShown.run();
                }
            }
        };
    }

    @Override
    public void onAdsRefreshed() {
        // Unlike onAdsStatusChanged, this keeps bannerLoaded and the stored interstitial, so it
        // only shows or hides the existing banner.
        updateBanner();
    }

    public abstract AdView getAdView();

    public abstract PurchaseMessages.MessageProvider getPurchaseMessages();

    public abstract String getAdsKey();

    public abstract String getAdUnitId();

    public boolean isInterstitialLoaded() {
        // True from a successful load until the next show, status change, failed load or new load.
        return this.interstitialAd != null;
    }

    protected void launchAdsManager() {
        this.adsManager.launch();
    }

    public boolean isAdsEnabled() {
        // Evaluated on every call here, so loadInterstitial and updateBanner follow the current
        // state.
        return AdsManager.isAdsEnabled(this);
    }
}
