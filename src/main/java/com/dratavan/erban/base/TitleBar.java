/*
 * Builds a title bar in code: a left back text, a centred single-line title and a horizontal row
 * of actions on the right, all aligned to the bottom. onMeasure forces the height to getmHeight,
 * so the parent's height spec is ignored. Immersive mode adds the status bar height as top
 * padding, which keeps the children in the lower 48dp. Actions become text views or image views,
 * carry themselves as tag and are called on click.
 */
package com.dratavan.erban.base;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: a back button on the left, the title in the middle and a row of text or image
 * actions on the right. When immersive, it also covers the status bar.
 */
public class TitleBar extends RelativeLayout {

    /**
     * The bar height without the status bar, turned into pixels by dp().
     */
    private static final int BAR_HEIGHT_DP = 48;

    private TextView leftText;
    private TextView titleText;
    private LinearLayout rightLayout;
    private boolean immersive;
    private int statusBarHeight;
    /**
     * Applied to text actions added later; setActionTextColor also recolours the ones already
     * there.
     */
    private int actionTextColor = 0xFF333333;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Looks up the platform's status bar height dimen and falls back to 0 if it is missing.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;

        leftText = new TextView(context);
        leftText.setGravity(Gravity.CENTER_VERTICAL);
        leftText.setPadding(dp(12), 0, dp(12), 0);
        // MATCH_PARENT height fills the area inside the padding, so in immersive mode the back
        // area stays below the status bar.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(leftText, leftParams);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(BAR_HEIGHT_DP));
        titleParams.addRule(CENTER_HORIZONTAL);
        // Bottom alignment keeps the title in the last 48dp when the top padding is added.
        titleParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(titleText, titleParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(BAR_HEIGHT_DP));
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(rightLayout, rightParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2.0: dp(48) is 96 px, and with a 48 px status bar an immersive bar
        // measures 144 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getmHeight(), MeasureSpec.EXACTLY));
    }

    /**
     * Immersive: the bar grows by the status bar height and keeps its content below it.
     */
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
        // The padding moves the content down, and requestLayout is needed because getmHeight
        // changes.
        setPadding(0, immersive ? statusBarHeight : 0, 0, 0);
        requestLayout();
    }

    /** Height in pixels, the status bar included when immersive. */
    public int getmHeight() {
        // Used by onMeasure, so this value is the bar's actual height.
        return dp(BAR_HEIGHT_DP) + (immersive ? statusBarHeight : 0);
    }

    public void setCommonBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setLeftImageResource(int resId) {
        // A resId of 0 leaves the left side with no drawable.
        leftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }

    public void setActionTextColor(int color) {
        actionTextColor = color;
        // Only TextView children are recoloured; image actions keep their look.
        for (int i = 0; i < rightLayout.getChildCount(); i++) {
            View child = rightLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }

    /**
     * An action with text shows that text; otherwise it shows its drawable.
     */
    public View addAction(final Action action) {
        View view;
        // Null or empty text selects the image branch, so an ImageAction, whose text is null,
        // always becomes an ImageView, and a TextAction with "" becomes an image of drawable 0.
        if (!TextUtils.isEmpty(action.getText())) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(action.getText());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(actionTextColor);
            view = text;
        } else {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(action.getDrawable());
            view = image;
        }
        view.setPadding(dp(12), 0, dp(12), 0);
        // The action is stored as the tag so a caller can tell the view's action from the view.
        view.setTag(action);
        // performAction receives the clicked view.
        view.setOnClickListener(action::performAction);
        rightLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void removeAllActions() {
        rightLayout.removeAllViews();
    }

    private int dp(int value) {
        // Uses the system display density, not the context's. Example at density 1.5: 12 becomes
        // 18.0 + 0.5, truncated to 18.
        return (int) (value * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);
    }

    public static abstract class TextAction implements Action {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public int getDrawable() {
            // The drawable is read only when the text is empty, since addAction shows text first.
            return 0;
        }
    }

    public static abstract class ImageAction implements Action {
        private final int drawable;

        public ImageAction(int drawable) {
            this.drawable = drawable;
        }

        @Override
        public String getText() {
            // Null text makes addAction build an ImageView.
            return null;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }
    }
}
