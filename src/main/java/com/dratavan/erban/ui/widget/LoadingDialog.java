/*
 * Shows a loading dialog that neither the back key nor a touch outside can dismiss. When its
 * content is created, it plays the loading animation on its image.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dratavan.erban.R;

public class LoadingDialog extends AppCompatDialog {

    private ImageView loadingView;
    private Context context;

    public LoadingDialog(Context context) {
        super(context, R.style.ErbanUserInfoDialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before findViewById, which looks up iv_loading in that content.
        this.setContentView(R.layout.dialog_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        loadingView = (ImageView) this.findViewById(R.id.iv_loading);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.comm_loading);
        loadingView.setAnimation(anim);
        anim.start();
    }

}
