// Stand-in for the Play billing client, so that AdsManager builds and runs without it. It answers
// unpaid (NOT_CONNECTED, no purchase) unless a test sets its answer; it verifies and grants nothing.
package billing.store;

import android.app.Activity;

/**
 * A billing session: connect, ask for an owned purchase, ask to buy, end. Every call answers the
 * one response set with setAnswer, read at the time of the call.
 */
public final class BillingStore {

    public static final int OK = 0;
    public static final int NOT_CONNECTED = 1;
    public static final int ITEM_UNAVAILABLE = 2;
    public static final int USER_CANCELED = 3;
    public static final int ERROR = 4;

    /** A purchase record as the store hands it out; the signature is base64. */
    public static final class Purchase {
        public final String productId;
        public final String originalJson;
        public final String signature;

        public Purchase(String productId, String originalJson, String signature) {
            this.productId = productId;
            this.originalJson = originalJson;
            this.signature = signature;
        }
    }

    /** A response code and, when it is OK, the purchase (null if there is none). */
    public static final class Result {
        public final int response;
        public final Purchase purchase;

        Result(int response, Purchase purchase) {
            this.response = response;
            this.purchase = purchase;
        }
    }

    private static int answer = NOT_CONNECTED;
    private static Purchase answerPurchase;

    private boolean connected;

    /**
     * For tests only: what every store answers from now on. With OK, a query hands out the
     * purchase if it is for the asked product, and a purchase request hands it out too (an owned
     * product is answered like a new purchase); with no such purchase a request answers
     * ITEM_UNAVAILABLE.
     */
    public static void setAnswer(int response, Purchase purchase) {
        answer = response;
        answerPurchase = purchase;
    }

    /** For tests only: back to the default answer, NOT_CONNECTED with no purchase. */
    public static void reset() {
        setAnswer(NOT_CONNECTED, null);
    }

    /** Starts the session if it is not started; answers OK or NOT_CONNECTED. */
    public int connect() {
        connected = answer != NOT_CONNECTED;
        return connected ? OK : NOT_CONNECTED;
    }

    public void end() {
        connected = false;
    }

    /** The owned purchase of productId, if any. */
    public Result queryOwned(String productId) {
        if (!connected) {
            return new Result(NOT_CONNECTED, null);
        }
        return answer == OK ? new Result(OK, purchaseOf(productId)) : new Result(answer, null);
    }

    /** Asks to buy productId. */
    public Result purchase(Activity activity, String productId) {
        if (!connected) {
            return new Result(NOT_CONNECTED, null);
        }
        if (answer != OK) {
            return new Result(answer, null);
        }
        Purchase purchase = purchaseOf(productId);
        return purchase != null ? new Result(OK, purchase) : new Result(ITEM_UNAVAILABLE, null);
    }

    private static Purchase purchaseOf(String productId) {
        Purchase purchase = answerPurchase;
        return purchase != null && purchase.productId.equals(productId) ? purchase : null;
    }
}
