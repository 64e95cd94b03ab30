/*
 * Wraps InputMethodManager with two ways to show the keyboard and two ways to hide it. Showing
 * either forces the keyboard or asks for it on a given view. Hiding either uses a view's window
 * token or toggles. Each method does nothing when the service is missing, or when a view it takes
 * is null.
 */
package com.dratavan.erban.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtil {

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Toggling with SHOW_FORCED flips the current state, so a keyboard that is already up
            // gets hidden.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The view takes focus first because the input method serves only the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Hides the keyboard of the focused view of an activity; otherwise of whatever shows it. */
    public static void hideKeyboard(Context context) {
        // Only an activity has a current focus, so any other context goes to the toggle branch.
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focus != null) {
            hideKeyboard(context, focus);
        } else {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_IMPLICIT_ONLY hides the keyboard only if it was shown implicitly; one shown
            // with SHOW_FORCED stays up.
            if (imm != null && imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            }
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The view only supplies its window's token, so any attached view of that window
            // works.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
