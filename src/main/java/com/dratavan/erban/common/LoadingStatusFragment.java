/*
 * Builds a status view in code. newInstance stores both resource ids in the fragment arguments, so
 * they survive recreation, and onCreateView reads them back to choose between an image and a
 * spinner and between the given text and the default loading string.
 */
package com.dratavan.erban.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratavan.erban.R;

/**
 * Status view shown while a screen loads: the given image (or a spinner) over the given text
 * (or "loading...").
 */
public class LoadingStatusFragment extends Fragment {

    private static final String KEY_IMG = "KEY_IMG";
    private static final String KEY_STR = "KEY_STR";

    public static LoadingStatusFragment newInstance(int imgRes, int strRes) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_IMG, imgRes);
        bundle.putInt(KEY_STR, strRes);
        LoadingStatusFragment fragment = new LoadingStatusFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no arguments an empty bundle is read instead; getInt then returns 0 for both keys,
        // so the spinner and the default text are used.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // A clickable root consumes touches, so taps on the status view do not reach the views
        // underneath.
        layout.setClickable(true);
        int imgRes = args.getInt(KEY_IMG);
        // Any id of 0 or less counts as "no image" and shows an indeterminate ProgressBar.
        if (imgRes > 0) {
            ImageView image = new ImageView(inflater.getContext());
            image.setImageResource(imgRes);
            layout.addView(image);
        } else {
            layout.addView(new ProgressBar(inflater.getContext()));
        }
        TextView text = new TextView(inflater.getContext());
        int strRes = args.getInt(KEY_STR);
        // The text follows the same rule: an id of 0 or less falls back to R.string.loading.
        text.setText(strRes > 0 ? strRes : R.string.loading);
        layout.addView(text);
        return layout;
    }
}
