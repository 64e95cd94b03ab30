/*
 * Shows at most one dialog at a time for the context it was created with. Every show method builds
 * an AlertDialog, ProgressDialog or ActionDialog and passes it to show, which first dismisses the
 * current dialog. The new one is only shown while the activity is not finishing. The cancelable
 * flags are defaults for overloads that take none. A DialogActionListener gets onOk from the
 * positive button, and onCancel through the builder's cancel listener.
 */
package com.dratavan.erban.common.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.DialogButton;

import java.util.List;

/**
 * Shows one dialog at a time for a screen: progress, OK, OK/cancel, button lists and a few
 * confirmations with their own content. Showing a dialog closes the one before it.
 */
public class DialogManager {

    private final Context context;
    private Dialog dialog;
    /**
     * Read when a dialog is built, so a change only affects dialogs shown afterwards.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public DialogManager(Context context) {
        this.context = context;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnClickOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * dismiss is skipped once the activity is destroyed, but the reference is always dropped, so
     * the next show starts from an empty state.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()
                && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Any context that is not an activity always counts as valid.
     */
    private static boolean isValid(Context context) {
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    /**
     * The previous dialog is closed even if the new one cannot be shown, and the field then stays
     * null.
     */
    private void show(Dialog newDialog) {
        dismissDialog();
        if (isValid(context)) {
            dialog = newDialog;
            dialog.show();
        }
    }

    /* ---------------- progress ---------------- */

    public void showProgressDialog(Context context) {
        showProgressDialog(context, "请稍后...");
    }

    public void showProgressDialog(Context context, String message) {
        // Progress dialogs from this overload cannot be cancelled by back or by a touch outside.
        showProgressDialog(context, message, false);
    }

    public void showProgressDialog(Context context, String message, boolean cancelable) {
        // The single flag is passed as both canceledOnTouchOutside and cancelable.
        showProgressDialog(context, message, cancelable, cancelable, null);
    }

    /**
     * The order is canceledOnTouchOutside first, then cancelable, unlike the usual order of these
     * two flags.
     */
    public void showProgressDialog(Context context, String message, boolean canceledOnTouchOutside, boolean cancelable,
                                   DialogInterface.OnDismissListener dismissListener) {
        showProgressDialog(context, message, canceledOnTouchOutside, cancelable, dismissListener, null);
    }

    /** A dialog can only sit on an activity, so a non-activity context falls back to this manager's. */
    public void showProgressDialog(Context context, String message, boolean canceledOnTouchOutside, boolean cancelable,
                                   DialogInterface.OnDismissListener dismissListener,
                                   DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog progress = new ProgressDialog(context instanceof Activity ? context : this.context);
        progress.setMessage(message);
        progress.setCancelable(cancelable);
        progress.setCanceledOnTouchOutside(canceledOnTouchOutside);
        progress.setOnDismissListener(dismissListener);
        progress.setOnCancelListener(cancelListener);
        show(progress);
    }

    /* ---------------- OK / cancel ---------------- */

    public void showOkCancelDialog(CharSequence message, DialogActionListener listener) {
        // These overloads take their cancelable value from the manager's field unless one is
        // passed in.
        showOkCancelDialog(null, message, "确定", "取消", cancelable, listener);
    }

    public void showOkCancelDialog(CharSequence message, boolean cancelable, DialogActionListener listener) {
        showOkCancelDialog(null, message, "确定", "取消", cancelable, listener);
    }

    /**
     * The message is given in parts; the odd parts (a nick, a team name, ...) are shown in bold.
     */
    public void showOkCancelDialog(String[] messageParts, DialogActionListener listener) {
        // The bold parts go by index: 1, 3, 5 and so on. ["Invite ", "nick", " to ", "team", "?"]
        // makes "nick" and "team" bold. A null part adds nothing but still takes up its index.
        SpannableStringBuilder message = new SpannableStringBuilder();
        for (int i = 0; i < messageParts.length; i++) {
            int start = message.length();
            message.append(messageParts[i] == null ? "" : messageParts[i]);
            if (i % 2 == 1) {
                // With SPAN_EXCLUSIVE_EXCLUSIVE, text appended right after a bold part is not
                // bold.
                message.setSpan(new StyleSpan(Typeface.BOLD), start, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        showOkCancelDialog(null, message, "确定", "取消", cancelable, listener);
    }

    public void showOkCancelDialog(CharSequence message, CharSequence okText, CharSequence cancelText,
                                   DialogActionListener listener) {
        showOkCancelDialog(null, message, okText, cancelText, cancelable, listener);
    }

    public void showOkCancelDialog(CharSequence title, CharSequence message, CharSequence okText,
                                   CharSequence cancelText, DialogActionListener listener) {
        showOkCancelDialog(title, message, okText, cancelText, cancelable, listener);
    }

    /**
     * OK calls onOk, and AlertDialog closes the dialog after a button click. Cancel calls
     * d.cancel(), so it reaches onCancel through the builder's cancel listener, the same path as
     * back or a touch outside.
     */
    private void showOkCancelDialog(CharSequence title, CharSequence message, CharSequence okText,
                                    CharSequence cancelText, boolean cancelable, DialogActionListener listener) {
        show(builder(title, message, cancelable, listener)
                .setPositiveButton(okText, (d, which) -> {
                    if (listener != null) {
                        listener.onOk();
                    }
                })
                .setNegativeButton(cancelText, (d, which) -> d.cancel())
                .create());
    }

    /** The cancel listener runs on the cancel button, back and a touch outside alike. */
    private AlertDialog.Builder builder(CharSequence title, CharSequence message, boolean cancelable,
                                        DialogActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setOnCancelListener(d -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                });
        // A null or empty title leaves the dialog without a title area.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder;
    }

    /* ---------------- OK only ---------------- */

    public void showOkDialog(CharSequence message) {
        // Uses both of the manager's flags and a null listener, so no callback runs.
        showOkDialog(message, null, false, true, cancelable, canceledOnTouchOutside, null, "确定");
    }

    public void showOkDialog(CharSequence message, CharSequence okText) {
        showOkDialog(message, null, false, true, cancelable, canceledOnTouchOutside, null, okText);
    }

    public void showOkDialog(CharSequence message, boolean cancelable, DialogActionListener listener) {
        showOkDialog(message, null, false, true, cancelable, cancelable, listener, "确定");
    }

    public void showOkDialog(CharSequence title, CharSequence message, boolean cancelable, DialogActionListener listener) {
        // The public overload takes the title first; the private one expects the message first,
        // hence the swap.
        showOkDialog(message, title, true, true, cancelable, cancelable, listener, "确定");
    }

    public void showOkDialog(CharSequence message, CharSequence title, boolean titleVisible, boolean okVisible,
                             boolean cancelable, boolean canceledOnTouchOutside, DialogActionListener listener) {
        showOkDialog(message, title, titleVisible, okVisible, cancelable, canceledOnTouchOutside, listener, "确定");
    }

    private void showOkDialog(CharSequence message, CharSequence title, boolean titleVisible, boolean okVisible,
                              boolean cancelable, boolean canceledOnTouchOutside, DialogActionListener listener,
                              CharSequence okText) {
        // When titleVisible is false the title is dropped even if given. When okVisible is false
        // there is no button, so only back or a touch outside, if allowed, or dismissDialog can
        // close it.
        AlertDialog.Builder builder = builder(titleVisible ? title : null, message, cancelable, listener);
        if (okVisible) {
            builder.setPositiveButton(okText, (d, which) -> {
                if (listener != null) {
                    listener.onOk();
                }
            });
        }
        AlertDialog alert = builder.create();
        // The builder has no touch-outside setter, so that flag is set on the created dialog.
        alert.setCanceledOnTouchOutside(canceledOnTouchOutside);
        show(alert);
    }

    /* ---------------- buttons ---------------- */

    public void showCommonPopupDialog(List<DialogButton> buttons, String cancelText) {
        showCommonPopupDialog(buttons, cancelText, true);
    }

    public void showCommonPopupDialog(List<DialogButton> buttons, String cancelText, boolean cancelable) {
        // ActionDialog is built without a title and uses the manager's context.
        show(new ActionDialog(context, null, buttons, cancelText, cancelable));
    }

    /* ---------------- confirmations with content ---------------- */

    /** Asks to confirm a user (avatar, nick and a line of text), e.g. as the target of a share. */
    public void showUserConfirmDialog(String avatar, String nick, String content, DialogActionListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16dp serves as the padding and sets the avatar size, which is four times as large: at
        // density 2.0 that is 32px of padding and a 128px square avatar.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        ImageView avatarView = new ImageView(context);
        layout.addView(avatarView, new LinearLayout.LayoutParams(padding * 4, padding * 4));
        ImageLoader.loadAvatar(context, avatar, avatarView, true);
        TextView nickView = new TextView(context);
        nickView.setText(nick);
        layout.addView(nickView);
        if (!TextUtils.isEmpty(content)) {
            TextView contentView = new TextView(context);
            contentView.setText(content);
            layout.addView(contentView);
        }
        // The dialog has no title or message, only the custom view; cancel goes through the
        // builder's cancel listener to onCancel.
        show(builder(null, null, cancelable, listener)
                .setView(layout)
                .setPositiveButton("确定", (d, which) -> listener.onOk())
                .setNegativeButton("取消", (d, which) -> d.cancel())
                .create());
    }

    /** Confirms sending a lucky money packet of the amount, with the fee, in the family's money. */
    public void showLuckyMoneyConfirmDialog(String amount, String fee, String moneyName, View.OnClickListener listener) {
        // Amount and fee are each followed by moneyName on two lines; the null listener means
        // cancelling runs no callback.
        AlertDialog alert = builder(null, "红包金额：" + amount + moneyName + "\n手续费：" + fee + moneyName,
                cancelable, null)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", (d, which) -> d.cancel())
                .create();
        // The buttons exist only once the dialog is shown, so the OK listener is replaced here.
        // The replacement closes the dialog itself and passes the button view to the caller's
        // listener.
        alert.setOnShowListener(d -> alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            alert.dismiss();
            listener.onClick(v);
        }));
        show(alert);
    }

    /**
     * OK/cancel listener. Cancel does nothing by default (DialogHelper holds the default);
     * OK is what the dialog was shown for.
     */
    public interface DialogActionListener {
        /**
         * Default cancel action: it only hands off to DialogHelper, so listeners that need no
         * cancel handling implement just onOk.
         */
        default void onCancel() {
            DialogHelper.onCancel(this);
        }

        void onOk();
    }
}
