/*
 * Status fragment for an empty list. The factories store the layout, icon and text in the
 * arguments through withArguments, which subclasses also call with their own instance.
 * onCreateView inflates the layout, which must contain no_data_icon and no_data_text. It fills or
 * hides both, taking the fallback text from getDefaultText, which subclasses override. A tap on
 * the root is forwarded to the load listener.
 */
package com.dratavan.erban.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;

/**
 * Status view shown in a status_layout when a list has nothing to show: an icon and a text from
 * the given layout (fragment_no_data unless another one is passed). A tap calls the load listener.
 */
public class NoDataFragment extends Fragment {

    private static final String KEY_LAYOUT = "KEY_LAYOUT";
    private static final String KEY_IMG = "KEY_IMG";
    private static final String KEY_TEXT = "KEY_TEXT";

    /**
     * Held only in a field and not in the arguments, so it has to be set again on a fragment the
     * system recreates.
     */
    private View.OnClickListener loadListener;

    public static NoDataFragment newInstance(int imgRes, CharSequence text) {
        return newInstance(R.layout.fragment_no_data, imgRes, text);
    }

    public static NoDataFragment newInstance(int layoutId, int imgRes, CharSequence text) {
        return withArguments(new NoDataFragment(), layoutId, imgRes, text);
    }

    /**
     * Generic so that subclass factories get their own type back; it replaces any arguments the
     * fragment already had.
     */
    static <T extends NoDataFragment> T withArguments(T fragment, int layoutId, int imgRes, CharSequence text) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LAYOUT, layoutId);
        bundle.putInt(KEY_IMG, imgRes);
        bundle.putCharSequence(KEY_TEXT, text);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setLoadListener(View.OnClickListener loadListener) {
        this.loadListener = loadListener;
    }

    /** Text shown when none was given. */
    protected CharSequence getDefaultText() {
        return "暂无数据";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // When the layout key is absent, fragment_no_data is inflated.
        View view = inflater.inflate(args.getInt(KEY_LAYOUT, R.layout.fragment_no_data), container, false);
        ImageView icon = view.findViewById(R.id.no_data_icon);
        int imgRes = args.getInt(KEY_IMG);
        // An icon id of 0 or less hides the icon instead of showing an empty image.
        if (imgRes > 0) {
            icon.setImageResource(imgRes);
        } else {
            icon.setVisibility(View.GONE);
        }
        // A null or empty text falls back to getDefaultText, which runs here while the fragment is
        // attached, so overrides can call getString.
        CharSequence text = args.getCharSequence(KEY_TEXT);
        ((TextView) view.findViewById(R.id.no_data_text)).setText(TextUtils.isEmpty(text) ? getDefaultText() : text);
        // The listener is read at tap time, so one set after the view was created still receives
        // the click; if none is set, the tap does nothing.
        view.setOnClickListener(v -> {
            if (loadListener != null) {
                loadListener.onClick(v);
            }
        });
        return view;
    }
}
