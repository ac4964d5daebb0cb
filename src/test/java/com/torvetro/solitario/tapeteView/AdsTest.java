/*
 * Tests MainActivity's ad behaviour under Robolectric, steering it through the static answer on
 * BillingStore and the static InterstitialAd.fill. With ads on, it checks the banner, the
 * remove-ads icon on the rotate button and the options entry. It checks that a deal runs at once
 * when no interstitial loaded, and waits for the activity's return when one did. It also checks
 * the dialogs that show the store's answers, and that the banner and icon follow the stored flag.
 */
package com.torvetro.solitario.tapeteView;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.torvetro.solitario.R;
import com.torvetro.solitario.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import billing.store.BillingStore;
import monetization.AdsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    // A game in progress; the stock keeps auto-finish away.
    private static final byte[] GAME_IN_PROGRESS = Table.position("", "#1t #2t",
            new String[]{"13c", "", "", "", "", "", ""}, new String[]{"", "", "", ""});

    @After
    public void resetStore() {
        // Both hooks are static, so without this reset a value set by one test would carry into
        // the next.
        BillingStore.reset();
        InterstitialAd.fill = null;
    }

    @Test
    public void adsOnShowBannerAndRemoveAdsButtonsAndDealAtOnceWithNoInterstitial() throws Exception {
        MainActivity activity = Table.startWith(GAME_IN_PROGRESS).get();
        TapeteView tapete = Table.tapete(activity);

        // Nothing has been stored yet, so ads count as on and the banner shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());
        assertEquals(R.drawable.ic_remove_ads, rotateIcon(activity));
        AlertDialog options = clickForDialog(activity, R.id.boton_opciones);
        assertEquals(View.VISIBLE, options.findViewById(R.id.opciones_boton_remove_ads).getVisibility());
        options.dismiss();
        // The interstitial requested at start got "no fill".
        assertFalse(activity.isInterstitialLoaded());

        // The game is in progress, so the deal button asks first, and the positive answer deals at
        // once because no interstitial is loaded.
        answerAndSeeDealAtOnce(tapete, clickForDialog(activity, R.id.boton_repartir), AlertDialog.BUTTON_POSITIVE);

        // The win dialog is opened directly rather than by winning; its positive button leads to
        // the rating prompt.
        activity.showWinDialog();
        Table.idle();
        Table.latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Table.idle();
        // The rating prompt comes first; "remind me later" deals.
        answerAndSeeDealAtOnce(tapete, Table.latest(), AlertDialog.BUTTON_NEUTRAL);
    }

    @Test
    public void aLoadedInterstitialShowsOnceAndTheDealWaitsForTheReturn() throws Exception {
        Interstitial ad = new Interstitial();
        // Set before start, so the interstitial load that the activity requests on start hands
        // back this counting ad.
        InterstitialAd.fill = ad;
        ActivityController<MainActivity> c = Table.startWith(GAME_IN_PROGRESS);
        MainActivity activity = c.get();
        TapeteView tapete = Table.tapete(activity);
        assertTrue(activity.isInterstitialLoaded());

        clickForDialog(activity, R.id.boton_repartir).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Table.idle();
        assertEquals(1, ad.shows);
        // Column 6 starts empty, and it is still empty after the ad shows, because the deal is
        // waiting.
        assertEquals(0, tapete.board.getColumnSize(6));
        // Pausing and resuming, as on the return from a full-screen ad, lets the deal go on; the
        // last column then holds its 7 cards.
        c.pause().resume();
        Table.settle(tapete);
        assertEquals(7, tapete.board.getColumnSize(6));

        // Shown once, an ad is used up until the next load.
        assertTrue(activity.isInterstitialLoaded());
        // Called directly with null arguments; the same ad object counts a second show.
        activity.showInterstitial(null, null, null, null);
        assertEquals(2, ad.shows);
        assertFalse(activity.isInterstitialLoaded());
    }

    @Test
    public void removeAdsShowsTheStoreAnswer() {
        MainActivity activity = Table.start().get();

        // With no answer set, the store reports not connected; while ads are on, the rotate button
        // acts as remove-ads, so that answer's dialog shows.
        AlertDialog answer = clickForDialog(activity, R.id.boton_rotar);

        assertTexts(answer, activity.getString(R.string.in_app_not_connected_dialog_tittle),
                activity.getString(R.string.in_app_not_connected_dialog_message));
    }

    @Test
    public void unverifiedPurchaseShowsVerifyErrorAndKeepsAds() {
        String product = "com.torvetro.solitario.ads_removal";
        // The purchase names the right product but its signature does not verify against the app's
        // key, so the verify error shows and the flag stays unset.
        BillingStore.setAnswer(BillingStore.OK, new BillingStore.Purchase(product,
                "{\"productId\":\"" + product + "\",\"purchaseState\":0}", "c2lnbmVkIGJ5IHNvbWVvbmUgZWxzZQ=="));
        MainActivity activity = Table.start().get();

        AlertDialog options = clickForDialog(activity, R.id.boton_opciones);
        // The options entry takes the same purchase path as the rotate button.
        options.findViewById(R.id.opciones_boton_remove_ads).performClick();
        Table.idle();

        assertTexts(Table.latest(), activity.getString(R.string.in_app_verify_pruchase_error_dialog_title),
                activity.getString(R.string.in_app_verify_pruchase_error_dialog_message));
        assertTrue(AdsManager.isAdsEnabled(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());
    }

    @Test
    public void bannerAndRotateButtonFollowAdsStatus() {
        MainActivity activity = Table.start().get();
        // The test writes the flag straight into AdsManager's preferences and calls the listener
        // methods by hand, so only the activity's reaction to the flag is checked.
        SharedPreferences flag = activity.getSharedPreferences("monetization.AdsManager", Context.MODE_PRIVATE);

        // commit writes at once, so the callback that follows already sees the new value.
        flag.edit().putBoolean("ads_removed", true).commit();
        activity.onAdsStatusChanged();
        assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());
        // Rotation is on by default.
        assertEquals(R.drawable.icono_rotar_on, rotateIcon(activity));

        flag.edit().putBoolean("ads_removed", false).commit();
        // onAdsRefreshed reads the flag again, so clearing it brings back both the banner and the
        // remove-ads icon.
        activity.onAdsRefreshed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());
        assertEquals(R.drawable.ic_remove_ads, rotateIcon(activity));
    }

    /** An interstitial that counts its shows and reports each one as shown. */
    private static class Interstitial extends InterstitialAd {
        int shows;
        private FullScreenContentCallback events;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            // Keeps the callback the activity registers, so that show can report the ad as shown.
            events = callback;
        }

        @Override
        public void show(Activity activity) {
            shows++;
            // Only the shown event is sent and no dismissal, so the activity learns of the return
            // only through its own resume.
            events.onAdShowedFullScreenContent();
        }
    }

    /**
     * Clicks, runs pending main-looper work and returns the newest dialog; if the click opened
     * none, that is an older dialog.
     */
    private static AlertDialog clickForDialog(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        Table.idle();
        return Table.latest();
    }

    private static int rotateIcon(MainActivity activity) {
        // Robolectric's shadow reports which resource id the button's drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(R.id.boton_rotar)).getDrawable()).getCreatedFromResId();
    }

    /** Answers the dialog and sees a new deal start at once and lay 28 cards in the columns. */
    private static void answerAndSeeDealAtOnce(TapeteView tapete, AlertDialog dialog, int button) throws InterruptedException {
        // The current game counts as dealt before the click; just after it a new deal has begun
        // and is not complete.
        assertTrue(tapete.board.isDealComplete());
        dialog.getButton(button).performClick();
        Table.idle();
        assertFalse(tapete.board.isDealComplete());
        Table.settle(tapete);
        int cards = 0;
        // A fresh deal puts 1 to 7 cards in the seven columns: 1+2+3+4+5+6+7 = 28.
        for (int column = 0; column < 7; column++) cards += tapete.board.getColumnSize(column);
        assertEquals(28, cards);
    }

    private static void assertTexts(AlertDialog dialog, String title, String message) {
        assertTrue(dialog.isShowing());
        // The appcompat dialog keeps its title in androidx.appcompat's alertTitle view and its
        // message in android.R.id.message.
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
