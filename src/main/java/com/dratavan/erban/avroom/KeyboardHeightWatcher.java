/*
 * Reports soft-keyboard show and hide events for an activity by watching the height of the
 * window's visible frame on each global layout pass. attach builds a watcher and keeps the
 * listener only as a weak reference, so once the listener is collected the callbacks stop
 * silently. The first pass records a baseline height, and later passes compare against it.
 */
package com.dratavan.erban.avroom;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class KeyboardHeightWatcher {

    private View decorView;
    private int lastHeight;
    private WeakReference<KeyboardListener> listenerRef;

    public KeyboardHeightWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                KeyboardListener listener = listenerRef.get();
                if (listener == null) {
                    return;
                }

                Rect visiableFrameRect = new Rect();
                decorView.getWindowVisibleDisplayFrame(visiableFrameRect);
                int height = visiableFrameRect.height();
                // A zero baseline means no layout has been measured yet, so the first pass only
                // records the height and reports nothing.
                if (lastHeight == 0) {
                    lastHeight = height;
                } else {
                    if (lastHeight == height) {
                        return;
                    }
                    // 可见高度变化超过 200 像素才视为软键盘弹出或收起
                    if (lastHeight - height > 200) {
                        listener.onKeyboardShown(lastHeight - height);
                        lastHeight = height;
                    } else if (height - lastHeight > 200) {
                        listener.onKeyboardHidden(height - lastHeight);
                        lastHeight = height;
                    }
                }
            }
        });
    }

    private void setListener(KeyboardListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public static void attach(final Activity activity, KeyboardListener listener) {
        new KeyboardHeightWatcher(activity).setListener(listener);
    }

    public interface KeyboardListener {

        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
