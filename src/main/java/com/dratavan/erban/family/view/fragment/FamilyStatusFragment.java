package com.dratavan.erban.family.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratavan.erban.R;

/**
 * The family home's page for a user without a family. It is shifted by the given top margin (the
 * home passes minus its title bar height, so the page covers the bar too), and its button hands
 * over to the close listener.
 */
public class FamilyStatusFragment extends Fragment {
    private static final String KEY_TOP_MARGIN = "KEY_TOP_MARGIN";

    private View.OnClickListener onCloseListener;

    public static FamilyStatusFragment newInstance(int topMargin) {
        FamilyStatusFragment fragment = new FamilyStatusFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TOP_MARGIN, topMargin);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnCloseListener(View.OnClickListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_status, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int topMargin = getArguments() == null ? 0 : getArguments().getInt(KEY_TOP_MARGIN, 0);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = topMargin;
            view.setLayoutParams(lp);
        }
        view.findViewById(R.id.tv_go_plaza).setOnClickListener(v -> {
            if (onCloseListener != null) onCloseListener.onClick(v);
        });
    }
}
