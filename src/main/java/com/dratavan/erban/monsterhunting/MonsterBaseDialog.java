package com.dratavan.erban.monsterhunting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavan.erban.R;

/**
 * The monster screen's message dialogs (dialog_monster_message): a title, a message and up to two
 * buttons; a button the dialog does not use stays hidden.
 */
abstract class MonsterBaseDialog extends DialogFragment {

    protected TextView titleText;
    protected TextView messageText;
    protected TextView cancelButton;
    protected TextView okButton;

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_monster_message, container, false);
        titleText = rootView.findViewById(R.id.tv_title);
        messageText = rootView.findViewById(R.id.tv_message);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        okButton = rootView.findViewById(R.id.btn_ok);
        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Closes the monster screen behind the dialog.
     */
    protected void finishHunting() {
        dismissAllowingStateLoss();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
