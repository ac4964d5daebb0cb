package ads.base;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;

import monetization.AdsManager;

import billing.PurchaseMessages;

import n1.f_2;
import n1.g_2;
import n1.j_2;
import n1.k_2;
import n1.l_2;
import n1.n_2;

/**
 * Subclasses supply the banner view, ads type and key. getAdView is read only when
 * setContentView(int) runs, so the banner stays inactive before then.
 */
public abstract class BaseAdActivity extends androidx.appcompat.app.AppCompatActivity implements AdsManager.Listener {

    /**
     * This is static, so the n_2.a call in onCreate happens once per process rather than once per
     * activity.
     */
    private static boolean mobileAdsInitialized;

    private AdView adView;

    private x1.a_2 interstitialAd;

    private Runnable onInterstitialFailedToLoad;

    private Runnable onInterstitialLoaded;

    private Runnable onInterstitialFailedToShow;

    private Runnable onInterstitialShown;

    private Runnable onInterstitialDismissed;

    private Runnable onInterstitialImpression;

    private e2.a_2 rewardedAd;

    private Runnable onRewardedFailedToLoad;

    private Runnable onRewardedLoaded;

    private Runnable onRewardedFailedToShow;

    private Runnable onRewardedShown;

    private Runnable onRewardedDismissed;

    private Runnable onRewardedImpression;

    private AdsManager adsManager;

    private boolean bannerLoaded = false;

    /**
     * These callbacks read the Runnable fields when they fire, so the Runnables from the latest
     * load or show call are the ones that run.
     */
    private final x1.b_2 interstitialLoadCallback = createInterstitialLoadCallback();

    private final k_2 interstitialContentCallback = createInterstitialContentCallback();

    private final e2.b_2 rewardedLoadCallback = createRewardedLoadCallback();

    private final k_2 rewardedContentCallback = createRewardedContentCallback();

    @Override
    public void onAdsStatusChanged() {
        // The banner is updated before bannerLoaded is cleared, so a new banner request is sent
        // only on the next updateBanner call. Dropping the interstitial makes isInterstitialLoaded
        // false until another load succeeds.
        updateBanner();
        this.bannerLoaded = false;
        this.interstitialAd = null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!mobileAdsInitialized) {
            n_2.a(this);
            mobileAdsInitialized = true;
        }
        this.adsManager = new AdsManager(this, this, getAdsType(), getAdsKey());
        // This returns early while adView is null, that is, before setContentView(int) has run.
        updateBanner();
    }

    @Override
    protected void onDestroy() {
        j_2 view = this.adView;
        if (view != null) {
            view.a();
        }
        this.adsManager.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        j_2 view = this.adView;
        if (view != null) {
            view.c();
        }
    }

    @Override
    protected void onResume() {
        j_2 view = this.adView;
        if (view != null) {
            view.d();
        }
        updateBanner();
        // refresh also runs in onStart, so a start followed by a resume calls it twice.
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
        // Only this overload captures the ad view. The View-based setContentView overloads leave
        // adView as it was.
        super.setContentView(layoutResId);
        this.adView = getAdView();
    }

    public void loadInterstitial(int adUnitResId, Runnable onLoaded, Runnable onFailedToLoad) {
        // With ads disabled, no request is made and onFailedToLoad runs synchronously.
        if (!isAdsEnabled()) {
            if (onFailedToLoad != null) {
                onFailedToLoad.run();
            }
            return;
        }
        // The old ad is cleared first, so isInterstitialLoaded is false while the request is
        // pending. A second call made before the first completes replaces the stored callbacks.
        this.interstitialAd = null;
        this.onInterstitialLoaded = onLoaded;
        this.onInterstitialFailedToLoad = onFailedToLoad;
        x1.a_2.a(this, getString(adUnitResId), new f_2.a_2().c(), this.interstitialLoadCallback);
    }

    public void showInterstitial(Runnable onFailedToShow, Runnable onDismissed, Runnable onShown, Runnable onImpression) {
        this.onInterstitialFailedToShow = onFailedToShow;
        this.onInterstitialShown = onShown;
        this.onInterstitialDismissed = onDismissed;
        this.onInterstitialImpression = onImpression;
        // With no loaded ad, nothing is shown and none of the callbacks runs. An ad shows only
        // once, so it is cleared before showing and isInterstitialLoaded is false until a reload.
        x1.a_2 ad = this.interstitialAd;
        if (ad != null) {
            this.interstitialAd = null;
            ad.d(this);
        }
    }

    protected void updateBanner() {
        if (this.adView == null) {
            return;
        }
        if (isAdsEnabled()) {
            // A banner request is sent only once. Later calls just toggle visibility (0 VISIBLE, 8
            // GONE) until bannerLoaded is reset.
            if (!this.bannerLoaded) {
                this.adView.b(new f_2.a_2().c());
                this.adView.setMinimumHeight(g_2.o.b(this));
                this.bannerLoaded = true;
            }
            this.adView.setVisibility(0);
        } else {
            this.adView.setVisibility(8);
        }
        this.adView.requestLayout();
    }

    private x1.b_2 createInterstitialLoadCallback() {
        return new x1.b_2() {
            @Override
            public void a(l_2 error) {
                super.a(error);
                BaseAdActivity.this.interstitialAd = null;
                if (BaseAdActivity.this.onInterstitialFailedToLoad != null) {
                    BaseAdActivity.this.onInterstitialFailedToLoad.run();
                }
            }

            @Override
            public void b(x1.a_2 ad) {
                super.b(ad);
                BaseAdActivity.this.interstitialAd = ad;
                // The content callback is attached before onLoaded runs, so showing the ad from
                // inside onLoaded still reports its events.
                BaseAdActivity.this.interstitialAd.b(BaseAdActivity.this.interstitialContentCallback);
                if (BaseAdActivity.this.onInterstitialLoaded != null) {
                    BaseAdActivity.this.onInterstitialLoaded.run();
                }
            }
        };
    }

    private k_2 createRewardedContentCallback() {
        return new k_2() {
            @Override
            public void b() {
                super.b();
                if (BaseAdActivity.this.onRewardedDismissed != null) {
                    BaseAdActivity.this.onRewardedDismissed.run();
                }
            }

            @Override
            public void c(n1.a_2 error) {
                super.c(error);
                if (BaseAdActivity.this.onRewardedFailedToShow != null) {
                    BaseAdActivity.this.onRewardedFailedToShow.run();
                }
            }

            @Override
            public void d() {
                super.d();
                if (BaseAdActivity.this.onRewardedImpression != null) {
                    BaseAdActivity.this.onRewardedImpression.run();
                }
            }

            @Override
            public void e() {
                super.e();
                if (BaseAdActivity.this.onRewardedShown != null) {
                    BaseAdActivity.this.onRewardedShown.run();
                }
            }
        };
    }

    private e2.b_2 createRewardedLoadCallback() {
        return new e2.b_2() {
            @Override
            public void a(l_2 error) {
                super.a(error);
                BaseAdActivity.this.rewardedAd = null;
                if (BaseAdActivity.this.onRewardedFailedToLoad != null) {
                    BaseAdActivity.this.onRewardedFailedToLoad.run();
                }
            }

            @Override
            public void b(e2.a_2 ad) {
                super.b(ad);
                BaseAdActivity.this.rewardedAd = ad;
                // As with interstitials, the content callback is attached before onLoaded runs.
                BaseAdActivity.this.rewardedAd.a(BaseAdActivity.this.rewardedContentCallback);
                if (BaseAdActivity.this.onRewardedLoaded != null) {
                    BaseAdActivity.this.onRewardedLoaded.run();
                }
            }
        };
    }

    private k_2 createInterstitialContentCallback() {
        return new k_2() {
            @Override
            public void b() {
                super.b();
                if (BaseAdActivity.this.onInterstitialDismissed != null) {
                    BaseAdActivity.this.onInterstitialDismissed.run();
                }
            }

            @Override
            public void c(n1.a_2 error) {
                super.c(error);
                if (BaseAdActivity.this.onInterstitialFailedToShow != null) {
                    BaseAdActivity.this.onInterstitialFailedToShow.run();
                }
            }

            @Override
            public void d() {
                super.d();
                if (BaseAdActivity.this.onInterstitialImpression != null) {
                    BaseAdActivity.this.onInterstitialImpression.run();
                }
            }

            @Override
            public void e() {
                super.e();
                if (BaseAdActivity.this.onInterstitialShown != null) {
                    BaseAdActivity.this.onInterstitialShown.run();
                }
            }
        };
    }

    @Override
    public void onAdsRefreshed() {
        updateBanner();
    }

    public abstract AdView getAdView();

    public abstract PurchaseMessages.MessageProvider getAdsType();

    public abstract String getAdsKey();

    public abstract String getAdUnitId();

    public boolean isInterstitialLoaded() {
        return this.interstitialAd != null;
    }

    protected void launchAdsManager() {
        this.adsManager.launch();
    }

    public boolean isAdsEnabled() {
        return AdsManager.isAdsEnabled(this);
    }
}
