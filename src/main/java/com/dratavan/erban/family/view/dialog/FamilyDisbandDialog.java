/*
 * Non-cancellable dialog that tells the user to contact customer service in order to disband a
 * family, and opens a chat with that service account. The constructor builds the views. onCreate
 * then reads the cached custom-service info from FamilyModel, picks the type-1 entry, and puts its
 * content into the tip text. The Contact button dismisses the dialog and starts a peer-to-peer
 * session with the chosen service's uid, or shows a toast if none was found.
 */
package com.dratavan.erban.family.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.family.bean.CustomServiceInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyCustomServiceInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;

public class FamilyDisbandDialog extends Dialog {
    private TextView tipView;
    /**
     * Set in onCreate; stays null when the service list has no type-1 entry, and the Contact
     * button then shows the toast.
     */
    private CustomServiceInfo serviceInfo;

    public FamilyDisbandDialog(@NonNull Context context) {
        super(context, R.style.easy_dialog_style);
        // Views are created in the constructor, so tipView already exists when onCreate fills it.
        initViews();
    }

    private void initViews() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_disband_family);

        tipView = (TextView) findViewById(R.id.tv_disband_tip);
        TextView cancelView = (TextView) findViewById(R.id.tv_cancel);
        TextView okView = (TextView) findViewById(R.id.tv_contact_service);

        cancelView.setOnClickListener(v -> dismiss());
        okView.setOnClickListener(v -> {
            dismiss();
            if (serviceInfo != null) {
                NimUIKit.startP2PSession(getContext(), serviceInfo.getUid());
            } else {
                Toast.makeText(getContext(), "没找到客服信息.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FamilyCustomServiceInfo familyCustomServiceInfo = FamilyModel.Instance().getCustomServiceInfo();
        // Without service info, the tip keeps its layout text and serviceInfo stays null.
        if (familyCustomServiceInfo == null) {
            Toast.makeText(getContext(), "没找到客服信息.", Toast.LENGTH_SHORT).show();
        } else {
            // When no entry has type 1, the tip is formatted with this empty string.
            String tip = "";
            // The loop does not stop at a match, so the last type-1 entry wins; for entries of
            // types [1 (A), 2 (B), 1 (C)], C is used.
            for (int i = 0; i < familyCustomServiceInfo.getServices().size(); i++) {
                CustomServiceInfo customServiceInfo = familyCustomServiceInfo.getServices().get(i);
                if (customServiceInfo.getType() == 1) {
                    serviceInfo = customServiceInfo;
                    tip = serviceInfo.getContent();
                }
            }
            tipView.setText(String.format(getContext().getResources().getString(R.string.family_disband_tip1), tip));
        }
    }
}
