/*
 * Keeps an ad banner in step with the activity lifecycle and shows or hides it according to the
 * ads policy. onCreate finds the banner and calls refreshBanner, which loads the banner once when
 * ads are allowed. The pause, resume and destroy callbacks pass on to the banner and are skipped
 * when no banner view was found.
 */
package com.torvetro.solitario.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torvetro.solitario.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.e;

import support.ads.banner.BannerLoader;
import support.ads.billing.AdsPolicy;

public class AdMobBannerActivity extends AppCompatActivity {
    private AdView bannerView;
    /**
     * Set after the first load, so later refreshBanner calls only change visibility and never load
     * again.
     */
    private boolean bannerSizeApplied = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerView = (AdView) findViewById(R.id.banner);
        refreshBanner();
    }

    @Override
    protected void onDestroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    /** Whether ads should be shown to the user. */
    public boolean canShowAds() {
        return AdsPolicy.shouldShowAds(this);
    }

    /**
     * Shows the banner when ads are allowed, setting it up only once; hides it otherwise.
     */
    protected void refreshBanner() {
        // With no banner view in the layout there is nothing to show or hide.
        if (bannerView == null) {
            return;
        }
        if (canShowAds()) {
            if (!bannerSizeApplied) {
                BannerLoader.load(bannerView, R.string.test_device_id);
                bannerView.setMinimumHeight(e.k.a(this));
                bannerSizeApplied = true;
            }
            bannerView.setVisibility(View.VISIBLE);
        } else {
            // GONE frees the banner's layout space. The flag stays set, so if ads are allowed
            // again, the banner that was already loaded is shown.
            bannerView.setVisibility(View.GONE);
        }
    }
}
