/*
 * Singleton dialog action listener for the KTV close prompt: confirming calls
 * KtvView.notifyKtvClose, and cancelling passes this listener to DialogHelper.onCancel.
 */
package com.dratavan.erban.avroom.ktv;

import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.common.widget.dialog.DialogManager;

/**
 * Shared stateless listener. Confirming calls KtvView.notifyKtvClose, and dismissing is passed to
 * DialogHelper.onDismiss.
 */
final class KtvDialogActionListener implements DialogManager.DialogActionListener {
    /**
     * The private constructor makes this the only instance, and since it holds no fields it can be
     * shared by every dialog that uses it.
     */
    final static DialogManager.DialogActionListener INSTANCE = new KtvDialogActionListener();

    private KtvDialogActionListener() {

    }

    @Override
    public void onCancel() {
        DialogHelper.onCancel(this);
    }

    @Override
    public void onOk() {
        KtvView.notifyKtvClose();
    }
}
