package monetization;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import ads.base.BaseAdActivity;
import billing.PurchaseMessages.MessageProvider;
import billing.PurchaseMessages.PurchaseMessage;
import billing.store.BillingStore;

/**
 * The remove-ads purchase. Ads stay on until the store hands out a purchase of the activity's
 * product whose signature verifies against the public key.
 */
public class AdsManager {

    /**
     * Told after every refresh, and after a verified purchase.
     */
    public interface Listener {
        void onAdsStatusChanged();

        void onAdsRefreshed();
    }

    // The flag is the boolean "ads_removed" in the SharedPreferences file "monetization.AdsManager".
    private static final String PREFERENCES = "monetization.AdsManager";
    private static final String KEY_ADS_REMOVED = "ads_removed";

    private final BaseAdActivity activity;
    private final Listener listener;
    private final MessageProvider messages;
    private final String publicKey;
    private final BillingStore store = new BillingStore();

    public AdsManager(BaseAdActivity activity, Listener listener, MessageProvider messages, String publicKey) {
        this.activity = activity;
        this.listener = listener;
        this.messages = messages;
        this.publicKey = publicKey;
    }

    /**
     * True until a verified remove-ads purchase has been stored.
     */
    public static boolean isAdsEnabled(Context context) {
        return !preferences(context).getBoolean(KEY_ADS_REMOVED, false);
    }

    /**
     * Asks the store for the owned purchase and stores whether it verifies. When the store cannot
     * answer, the stored flag stays as it was. No dialog is shown.
     */
    public void refresh() {
        boolean wasEnabled = isAdsEnabled(activity);
        store.connect();
        BillingStore.Result result = store.queryOwned(activity.getAdUnitId());
        if (result.response == BillingStore.OK) {
            setAdsRemoved(isVerified(result.purchase));
        }
        if (isAdsEnabled(activity) != wasEnabled) {
            listener.onAdsStatusChanged();
        } else {
            listener.onAdsRefreshed();
        }
    }

    /**
     * Asks the store to buy the product and shows the outcome in a dialog.
     */
    public void launch() {
        store.connect();
        BillingStore.Result result = store.purchase(activity, activity.getAdUnitId());
        switch (result.response) {
            case BillingStore.OK:
                // Bought now or owned already; either way only a verified purchase removes ads.
                if (isVerified(result.purchase)) {
                    setAdsRemoved(true);
                    showDialog(PurchaseMessage.purchase_ok_dialog_title, PurchaseMessage.purchase_ok_dialog_message);
                    listener.onAdsStatusChanged();
                } else {
                    showDialog(PurchaseMessage.verify_pruchase_error_dialog_title, PurchaseMessage.verify_pruchase_error_dialog_message);
                }
                break;
            case BillingStore.NOT_CONNECTED:
                showDialog(PurchaseMessage.not_connected_dialog_tittle, PurchaseMessage.not_connected_dialog_message);
                break;
            case BillingStore.ITEM_UNAVAILABLE:
                showDialog(PurchaseMessage.product_not_available_dialog_title, PurchaseMessage.product_not_available_dialog_message);
                break;
            case BillingStore.USER_CANCELED:
                showDialog(PurchaseMessage.purchase_cancelled_by_user_dialog_title, PurchaseMessage.purchase_cancelled_by_user_dialog_message);
                break;
            default:
                showDialog(PurchaseMessage.purchase_cancelled_by_other_error_dialog_title, PurchaseMessage.purchase_cancelled_by_other_error_dialog_message);
                break;
        }
    }

    /**
     * Ends the store session.
     */
    public void release() {
        store.end();
    }

    private boolean isVerified(BillingStore.Purchase purchase) {
        return purchase != null
                && activity.getAdUnitId().equals(purchase.productId)
                && verifySignature(publicKey, purchase.originalJson, purchase.signature);
    }

    /**
     * SHA1withRSA over the signed data, with the base64 X.509 key. Any failure (bad key, bad
     * base64, bad signature, missing data) means not verified.
     */
    private static boolean verifySignature(String base64Key, String signedData, String base64Signature) {
        if (base64Key == null || signedData == null || base64Signature == null) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64Key, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(signedData.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(base64Signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | RuntimeException e) {
            return false;
        }
    }

    private void setAdsRemoved(boolean removed) {
        preferences(activity).edit().putBoolean(KEY_ADS_REMOVED, removed).apply();
    }

    private void showDialog(PurchaseMessage title, PurchaseMessage message) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(messages.getMessage(title))
                .setMessage(messages.getMessage(message))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
