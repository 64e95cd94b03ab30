/*
 * Hosts a page's content and, once inflated, appends a hidden load-more footer pinned to the
 * bottom. showRetry and showLoading switch that footer between a tappable message and a spinner,
 * and hideHandler hides it again. An optional styled dimension adds bottom padding and, when
 * present, swaps the background as children are added or removed. The footer views only exist
 * after onFinishInflate, so both show methods depend on inflation having finished first.
 */
package com.dratavan.erban.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_library.utils.log.LogHelper;

public class StatusLayout extends RelativeLayout {

    private View loadMoreView;
    private View loadingProgress;
    private TextView loadingText;
    private int bottomPadding;

    /**
     * This code-only constructor skips initAttributes, so bottomPadding stays 0 and no padding or
     * hierarchy listener is set up.
     */
    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StatusLayout);
        // Reads the first StatusLayout styleable entry as a pixel offset; when the attribute is
        // absent the default 0 disables the padding branch in initLayout.
        bottomPadding = ta.getDimensionPixelOffset(0, 0);
        ta.recycle();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initLoadMoreView();
        initLayout();
    }

    /**
     * 初始化加载更多控件
     */
    private void initLoadMoreView() {
        // Inflated with a null root, so the XML root's layout params are dropped and replaced by
        // the params built next.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_more, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.setVisibility(GONE);
        // Added at index getChildCount so the footer is the last child and draws above the
        // inflated content.
        addView(view, getChildCount(), params);
        // These lookups must follow addView, because findViewById only searches views already
        // attached to this layout.
        loadingText = findViewById(R.id.loading_text);
        loadMoreView = findViewById(R.id.loading_more);
        loadingProgress = findViewById(R.id.loading_progress);
    }

    /**
     * 初始化核心控件，把自身当做成容器
     */
    private void initLayout() {
        setId(R.id.status_layout);
        if (bottomPadding > 0) {
            setPadding(0, 0, 0, bottomPadding);
            // Every add sets the common background and every remove sets it transparent, even when
            // other children remain.
            setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    setBackgroundResource(R.color.common_bg_color);
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                    setBackgroundResource(R.color.transparent);
                }
            });
        }
        // Replaces any params from the parent XML with match-parent in both directions.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // Hides the load-more view whenever a message is delivered
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message hides the footer, whatever its what or payload.
            loadMoreView.setVisibility(GONE);
            LogHelper.e(this, "hideLoadMore in handler");
        }
    };

    public void showRetry(int msg, final OnClickListener listener) {
        // Guards calls made before onFinishInflate; showLoading has no such check and must only be
        // called after inflation.
        if (loadingText != null) {
            // Zero or a negative id falls back to the default refresh prompt.
            if (msg <= 0) {
                msg = R.string.click_or_pull_refresh;
            }
            String txt = getContext().getString(msg);
            loadingText.setText(txt);
            loadMoreView.setOnClickListener(listener);
            // Hides the spinner so only the text shows; tapping anywhere on the footer calls the
            // listener.
            loadingProgress.setVisibility(GONE);
            loadMoreView.setVisibility(VISIBLE);
        }
    }

    public void showLoading() {
        loadingText.setText(getContext().getString(R.string.loading));
        loadingProgress.setVisibility(VISIBLE);
        // Clears the retry listener so taps while loading do nothing.
        loadMoreView.setOnClickListener(null);
        loadMoreView.setVisibility(VISIBLE);
    }

}
