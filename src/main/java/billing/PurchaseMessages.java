package billing;

/**
 * The texts of the purchase outcome dialogs. AdsManager names a message and the activity's
 * provider supplies the text for it.
 */
public final class PurchaseMessages {

    private PurchaseMessages() {
    }

    /**
     * One title or message of a purchase outcome dialog. The names are spelled as the callers
     * switch on them.
     */
    public enum PurchaseMessage {
        purchase_ok_dialog_title,
        purchase_ok_dialog_message,
        verify_pruchase_error_dialog_title,
        verify_pruchase_error_dialog_message,
        not_connected_dialog_tittle,
        not_connected_dialog_message,
        product_not_available_dialog_title,
        product_not_available_dialog_message,
        purchase_cancelled_by_user_dialog_title,
        purchase_cancelled_by_user_dialog_message,
        purchase_cancelled_by_other_error_dialog_title,
        purchase_cancelled_by_other_error_dialog_message
    }

    /**
     * Supplies the text for a message.
     */
    @FunctionalInterface
    public interface MessageProvider {
        String getMessage(PurchaseMessage message);
    }
}
