// Stand-in for EasyPopup 1.x (com.zyyoona7.lib), not served by Maven: a PopupWindow built from a layout, shown next to
// an anchor view (vertical gravity 0 centre, 1 above, 2 below, 3 align top, 4 align bottom; horizontal gravity 0 centre,
// 1 left, 2 right, 3 align left, 4 align right) and, if asked, dimming a view behind it while it shows.
package com.zyyoona7.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {

    private final Context context;
    private final PopupWindow popupWindow = new PopupWindow();
    private int layoutId;
    private View contentView;
    private boolean focusAndOutsideEnable;
    private boolean backgroundDimEnable;
    private ViewGroup dimView;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final ColorDrawable dimDrawable = new ColorDrawable(Color.BLACK);

    public EasyPopup(Context context) {
        this.context = context;
    }

    public EasyPopup setContentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        focusAndOutsideEnable = enable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean enable) {
        backgroundDimEnable = enable;
        return this;
    }

    public EasyPopup setDimView(ViewGroup dimView) {
        this.dimView = dimView;
        return this;
    }

    public EasyPopup setWidth(int width) {
        this.width = width;
        return this;
    }

    public EasyPopup setHeight(int height) {
        this.height = height;
        return this;
    }

    public EasyPopup createPopup() {
        contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setFocusable(focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(() -> {
            if (dimView != null) {
                dimView.getOverlay().remove(dimDrawable);
            }
        });
        return this;
    }

    public <T extends View> T getView(int viewId) {
        return contentView.findViewById(viewId);
    }

    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = width > 0 ? width : contentView.getMeasuredWidth();
        int popupHeight = height > 0 ? height : contentView.getMeasuredHeight();
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        int[] offsetY = {-(anchorHeight + popupHeight) / 2, -(anchorHeight + popupHeight), 0, -anchorHeight, -popupHeight};
        int[] offsetX = {(anchorWidth - popupWidth) / 2, -popupWidth, anchorWidth, 0, anchorWidth - popupWidth};
        if (backgroundDimEnable && dimView != null) {
            dimDrawable.setBounds(0, 0, dimView.getWidth(), dimView.getHeight());
            // The dim is always black at alpha 102 (0.4 of 255); this stub lacks the library's
            // setDimValue and setDimColor, which change both.
            dimDrawable.setAlpha((int) (0.4f * 255));
            dimView.getOverlay().add(dimDrawable);
        }
        popupWindow.showAsDropDown(anchor, offsetX[horizGravity] + x, offsetY[vertGravity] + y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
