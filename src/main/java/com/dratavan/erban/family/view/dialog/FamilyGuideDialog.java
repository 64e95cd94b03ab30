/*
 * Full-screen dialog that shows three guide images one after another. Each tap on the image moves
 * to the next one, and the tap after the last image closes the dialog. The window is stretched to
 * fill the screen in onCreate, and the image list and its iterator are built there as well. The
 * iterator is shared by the first load and the click listener.
 */
package com.dratavan.erban.family.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FamilyGuideDialog extends Dialog {
    private ImageView guideImage;
    private List<Integer> guideImageIds = new ArrayList<>();
    /**
     * Its position tracks which guide page is on screen; only onCreate and the click listener
     * advance it.
     */
    private Iterator<Integer> guideIterator;

    public FamilyGuideDialog(@NonNull Context context) {
        super(context, R.style.common_dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Zero decor padding combined with MATCH_PARENT width and height removes the dialog
            // frame's inset, so the layout covers the whole window.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }

        setContentView(R.layout.dialog_family_guide);

        guideImageIds.add(R.mipmap.bg_family_guide_1);
        guideImageIds.add(R.mipmap.bg_family_guide_2);
        guideImageIds.add(R.mipmap.bg_family_guide_3);
        guideIterator = guideImageIds.iterator();
        guideImage = (ImageView) findViewById(R.id.iv_guide_1);
        // Loading the first id already advances the iterator, so taps one and two show pages 2 and
        // 3, and tap three dismisses. dontAnimate makes each page swap instantly.
        GlideApp.with(getContext()).load(guideIterator.next())
                .dontAnimate().into(guideImage);

        // each tap shows the next guide page, the last tap closes the dialog
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideIterator.hasNext()) {
                    GlideApp.with(getContext()).load(guideIterator.next())
                            .dontAnimate().into(guideImage);
                } else {
                    dismiss();
                }
            }
        });
    }
}
