/*
 * Builds and shows LovelyDialog dialogs that share an accent-colored top bar with a white title,
 * and hands the user's choice back through the callback interface matching each dialog. The two
 * amount dialogs check the typed text as an int within a fixed range, then pass the parsed value
 * on. The choice dialogs pass on the picked items, and the confirm and retry dialogs call back
 * from their buttons. Each method creates and shows a new dialog at once and keeps no state
 * between calls, so the callback object supplied must be non-null when a button fires.
 */
package net.dortato.zainmalonga.hrm.helpers;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;

import com.yarolegovich.lovelydialog.LovelyChoiceDialog;
import com.yarolegovich.lovelydialog.LovelyInfoDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.model.entities.POIType;
import net.dortato.zainmalonga.hrm.model.entities.UserSubscription;

/**
 * Helper to manipulate dilaogs from activities
 */
public class DialogUtil {
    /**
     * Implement this interface to handle callback from BidAmount Dialog
     */
    public interface BidAmountDialogCallBack {
        /**
         * Receives the amount parsed from the bid dialog text, or 0 if the text did not parse as
         * an int.
         */
        void onBidAmountDialogOKSelected(int bid);
    }

    /**
     * Implement this interface to handle callback from Confirm Dialog
     */
    public interface ConfirmDialogCallBack {
        void onConfirmDialogOKSelected();
    }

    /**
     * Receives the items left checked in the multi-choice POI type dialog when it is confirmed.
     */
    public interface POITypeSelectDialogCallBack {
        void onPOITypeSelectDialogConfirmed(List<POIType> selectedItems);
    }

    /**
     * Implement this interface to handle callback from Retry Dialog
     */
    public interface RetryDialogCallBack {
        void onRetryDialogOKSelected();

        /**
         * Gets back the flag passed to showRetryDialog unchanged, so the caller decides what
         * cancelling means.
         */
        void onRetryDialogCancelSelected(boolean wantExitOnCancel);
    }

    /**
     * Implement this interface to handle callback from Subscription Type Select Dialog
     */
    public interface SubscriptionTypeSelectDialogCallBack {
        /**
         * Receives the one subscription the user tapped in the list dialog.
         */
        void onSubscriptionTypeSelectDialogConfirmed(UserSubscription selectedUserSubscription);
    }

    /**
     * Implement this interface to handle callback from TopUpAmount Dialog
     */
    public interface TopUpAmountDialogCallBack {
        void onTopUpAmountDialogOKSelected(int topup);
    }

    /**
     * Dialog that allows user to select bid amount
     *
     * @param context
     * @param dialogTitle
     * @param dialogMessage
     * @param bidAmountDialogCallBack
     */
    public static void showBidAmountDialog(Context context, String dialogTitle, String dialogMessage,
                                              final BidAmountDialogCallBack bidAmountDialogCallBack) {
        new LovelyTextInputDialog(context, R.style.LovelyDialogTheme)
                .setTopColorRes(R.color.colorAccent)
                .setTopTitleColor(Color.WHITE)
                .setTopTitle(dialogTitle)
                .setMessage(dialogMessage)
                .setConfirmButtonColor(R.color.colorAccent)
                .setInputFilter("Min 500 FCFA , Max 100.000.000 FCFA", new LovelyTextInputDialog.TextFilter() {
                    @Override
                    public boolean check(String text) {
                        // The filter accepts only whole numbers from 500 to 100000000. For "abc",
                        // or "2147483648" (over the int range), parseInt throws, value stays 0 and
                        // the text is rejected. "500" passes, "100000001" fails. Text written with
                        // dots like the hint, such as "1.000", does not parse and is rejected.
                        boolean result = false;
                        int value = 0;
                        try {
                            value = Integer.parseInt(text);

                        } catch (Exception ex) {

                        }
                        if (value >= 500 && value <= 100000000) {
                            result = true;
                        }
                        return result;
                    }
                })
                .setConfirmButton(android.R.string.ok, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                    @Override
                    public void onTextInputConfirmed(String text) {
                        // Parsed again here because the filter's value is local to the filter; 0
                        // is the result if parsing fails.
                        int bid = 0;
                        try {
                            bid = Integer.parseInt(text);
                        } catch (Exception e) {

                        }

                        // Called without a null check, so a null callback throws on confirm.
                        bidAmountDialogCallBack.onBidAmountDialogOKSelected(bid);
                    }
                })
                .show();

    }

    /**
     * Dialog that asks user for confirmation
     *
     * @param context
     * @param dialogTitle
     * @param dialogMessage
     * @param confirmDialogCallBack
     */
    public static void showConfirmDialog(Context context, String dialogTitle, String dialogMessage,
                                             final ConfirmDialogCallBack confirmDialogCallBack) {

        // Unlike the text input dialogs, no theme style is passed here. The cancel button has a
        // null listener, so cancelling never reaches the callback.
        new LovelyStandardDialog(context)
                .setTopColorRes(R.color.colorAccent)
                .setTopTitleColor(Color.WHITE)
                .setTopTitle(dialogTitle)
                .setButtonsColorRes(R.color.colorAccent)
                .setMessage(dialogMessage)
                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialogCallBack.onConfirmDialogOKSelected();
                    }
                })
                .setNegativeButton(R.string.action_cancel, null)
                .show();
    }

    /**
     * Dialog that shows a one liner info message
     *
     * @param context
     * @param dialogTitle
     * @param dialogMessage
     */
    public static void showMessageDialog(Context context, String dialogTitle, String dialogMessage) {

        // Has no callback; the only button is the confirm button with its accent color.
        new LovelyInfoDialog(context)
                .setTopColorRes(R.color.colorAccent)
                .setTopTitleColor(Color.WHITE)
                .setConfirmButtonColor(R.color.colorAccent)
                .setTopTitle(dialogTitle)
                .setMessage(dialogMessage)
                .show();

    }

    /**
     * Dialog that allows user to select POI Types to filter
     *
     * @param context
     * @param poiTypes
     */
    public static void showPOITypeSelect(Context context, List<POIType> poiTypes, final POITypeSelectDialogCallBack poiTypeSelectDialogCallBack) {

        // The title and button text are literal French strings, not string resources, so they do
        // not follow the device language.
        new LovelyChoiceDialog(context)
                .setTopColorRes(R.color.colorAccent)
                .setTopTitleColor(Color.WHITE)
                .setTopTitle("Filtrer par catégories")
                .setItemsMultiChoice(poiTypes, new LovelyChoiceDialog.OnItemsSelectedListener<POIType>() {
                    @Override
                    public void onItemsSelected(List<Integer> positions, List<POIType> items) {
                        // The positions list is ignored; only the selected POIType objects are
                        // forwarded.
                        poiTypeSelectDialogCallBack.onPOITypeSelectDialogConfirmed(items);
                    }
                })
                .setConfirmButtonText("CONFIMER")
                .show();

    }

    /**
     * Dialog that asks user whether we want to try again
     *
     * @param context
     * @param dialogTitle
     * @param dialogMessage
     * @param retryDialogCallBack
     */
    public static void showRetryDialog(Context context, String dialogTitle, String dialogMessage,
                                           final RetryDialogCallBack retryDialogCallBack, final boolean wantExitOnCancel) {

        // Both buttons report back, unlike the confirm dialog, so the caller learns of a cancel
        // too.
        new LovelyStandardDialog(context)
                .setTopColorRes(R.color.colorAccent)
                .setTopTitleColor(Color.WHITE)
                .setTopTitle(dialogTitle)
                .setButtonsColorRes(R.color.colorAccent)
                .setMessage(dialogMessage)
                .setPositiveButton(R.string.action_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryDialogCallBack.onRetryDialogOKSelected();
                    }
                })
                .setNegativeButton(R.string.action_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The wantExitOnCancel parameter is captured as final so this listener can
                        // return it when clicked.
                        retryDialogCallBack.onRetryDialogCancelSelected(wantExitOnCancel);
                    }
                })
                .show();

    }

    /**
     * Dialog that allows user to select subscriptions types
     *
     * @param context
     * @param subscriptions
     * @param subscriptionTypeSelectDialogCallBack
     */
    public static void showSubscriptionTypeSelect(Context context, List<UserSubscription> subscriptions, final SubscriptionTypeSelectDialogCallBack subscriptionTypeSelectDialogCallBack) {
        // ArrayAdapter with simple_list_item_1 shows each subscription by its toString text.
        ArrayAdapter<UserSubscription> adapter =
                new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, subscriptions);
        new LovelyChoiceDialog(context)
                .setTopColorRes(R.color.colorAccent)
                .setTopTitleColor(Color.WHITE)
                .setTopTitle("Vous devez renouveler votre abonnement pour éffectuer cette opération")
                .setTitle("Choisir un abonnement")
                .setItems(adapter, new LovelyChoiceDialog.OnItemSelectedListener<UserSubscription>() {
                    @Override
                    public void onItemSelected(int position, UserSubscription item) {
                        // The position is dropped; the caller gets only the tapped subscription.
                        subscriptionTypeSelectDialogCallBack.onSubscriptionTypeSelectDialogConfirmed(item);
                    }
                })
                .show();

    }

    /**
     * Dialog that allows user to select top up amount
     *
     * @param context
     * @param dialogTitle
     * @param dialogMessage
     * @param topUpAmountDialogCallBack
     */
    public static void showTopUpAmountDialog(Context context, String dialogTitle, String dialogMessage,
                                              final TopUpAmountDialogCallBack topUpAmountDialogCallBack) {
        // Same flow as showBidAmountDialog, but the accepted range ends at 1000000.
        new LovelyTextInputDialog(context, R.style.LovelyDialogTheme)
                .setTopColorRes(R.color.colorAccent)
                .setTopTitleColor(Color.WHITE)
                .setTopTitle(dialogTitle)
                .setMessage(dialogMessage)
                .setConfirmButtonColor(R.color.colorAccent)
                .setInputFilter("Min 500 FCFA , Max 1.000.000 FCFA", new LovelyTextInputDialog.TextFilter() {
                    @Override
                    public boolean check(String text) {
                        boolean result = false;
                        int value = 0;
                        try {
                            value = Integer.parseInt(text);

                        } catch (Exception ex) {

                        }
                        // For example, "1500000" parses but is above 1000000 and is rejected, and
                        // "499" is below the minimum and is rejected too.
                        if (value >= 500 && value <= 1000000) {
                            result = true;
                        }
                        return result;
                    }
                })
                .setConfirmButton(android.R.string.ok, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                    @Override
                    public void onTextInputConfirmed(String text) {
                        int topup = 0;
                        try {
                            topup = Integer.parseInt(text);
                        } catch (Exception e) {

                        }

                        // topup is 0 if the confirmed text did not parse; the callback is not
                        // null-checked.
                        topUpAmountDialogCallBack.onTopUpAmountDialogOKSelected(topup);
                    }
                })
                .show();

    }
}
