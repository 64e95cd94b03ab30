// Stand-in for SystemBarTint (com.readystatesoftware.systembartint), not served by Maven: puts a tint view the height
// of the status bar at the top of the activity's window (and one the height of the navigation bar at its bottom),
// shown when enabled, in the tint colour or drawable.
package com.readystatesoftware.systembartint;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SystemBarTintManager {

    private final View statusBarTintView;
    private final View navBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        statusBarTintView = addTintView(activity, decorView, "status_bar_height", Gravity.TOP);
        navBarTintView = addTintView(activity, decorView, "navigation_bar_height", Gravity.BOTTOM);
    }

    private static View addTintView(Activity activity, ViewGroup decorView, String heightName, int gravity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(heightName, "dimen", "android");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                id > 0 ? res.getDimensionPixelSize(id) : 0, gravity);
        View view = new View(activity);
        view.setVisibility(View.GONE);
        decorView.addView(view, params);
        return view;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTintColor(int color) {
        statusBarTintView.setBackgroundColor(color);
        navBarTintView.setBackgroundColor(color);
    }

    public void setTintResource(int res) {
        statusBarTintView.setBackgroundResource(res);
        navBarTintView.setBackgroundResource(res);
    }
}
