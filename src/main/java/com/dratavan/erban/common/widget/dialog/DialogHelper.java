package com.dratavan.erban.common.widget.dialog;

/**
 * The default behaviour of DialogManager.DialogActionListener, for listeners that override a
 * callback but still want the default.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * Default cancel: the dialog has already been closed by DialogManager and the screen keeps
     * its state, so there is nothing further to undo.
     */
    public static void onCancel(DialogManager.DialogActionListener listener) {
    }
}
