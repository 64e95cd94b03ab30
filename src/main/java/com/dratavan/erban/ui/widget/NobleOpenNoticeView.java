/*
 * Shows a full-screen translucent overlay announcing that a user opened or renewed a noble rank.
 * showOpenNotice sets the highlighted message text. When the level's effect URL ends in .svga, it
 * also parses that file and plays it once. The overlay hides itself when the animation finishes,
 * when parsing fails, or when the close button is tapped. The setVisibility override links hiding
 * the root to clearing a running effect, and onDetachedFromWindow does the same when the view
 * leaves the window.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class NobleOpenNoticeView extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private TextView contentText;
    private SVGAImageView svgaView;

    private SVGAParser svgaParser;

    public NobleOpenNoticeView(Context context) {
        this(context, null);
    }

    public NobleOpenNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NobleOpenNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.noble_open_notice_layout, this);
        // These match_parent params replace any layout params set earlier.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_99000000));

        contentText = findViewById(R.id.tv_noble_open_content);
        svgaView = findViewById(R.id.noble_savg_view);
        findViewById(R.id.iv_noble_open_close).setOnClickListener(this);

        // One parser is created per view and reused for every notice.
        svgaParser = new SVGAParser(context);
    }

    public void showOpenNotice(NobleInfo nobleInfo, String openUserName, int type) {
        // A missing noble info or user name hides the overlay instead of showing a partial notice.
        if (nobleInfo == null || TextUtils.isEmpty(openUserName)) {
            setVisibility(View.GONE);
            return;
        }

        String url = NobleUtil.getOpenEffectByLevel(nobleInfo.getLevel());
        // With no effect URL the method returns before touching the text or the visibility, so
        // whatever state the overlay had stays.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Only URLs ending in .svga, in any letter case, get an animation. Other URLs skip it, but
        // the text below is still shown.
        if (url.toLowerCase().endsWith(".svga")) {
            try {
                svgaParser.parse(new URL(url), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        // Parsing completes later, in this callback. If the notice has been hidden
                        // in the meantime, for example by the close button, the animation is not
                        // started.
                        if (getVisibility() != VISIBLE) {
                            return;
                        }
                        setVisibility(VISIBLE);
                        svgaView.setVisibility(VISIBLE);

                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        // The animation plays a single loop, and clearsAfterStop removes the last
                        // frame once it stops.
                        svgaView.setLoops(1);
                        svgaView.setImageDrawable(drawable);
                        svgaView.startAnimation();
                        svgaView.setClearsAfterStop(true);
                        svgaView.setCallback(new SVGACallback() {
                            @Override
                            public void onRepeat() {
                            }

                            @Override
                            public void onFinished() {
                                // When the one loop finishes, the whole overlay is hidden,
                                // including the text.
                                setVisibility(GONE);
                            }

                            @Override
                            public void onStep(int i, double v) {
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        // A parse failure hides the whole notice, not just the effect.
                        setVisibility(View.GONE);
                    }
                });
            } catch (MalformedURLException e) {
                // A malformed URL is only logged, and the text notice is still shown below.
                e.printStackTrace();
            }
        }

        // The overlay is shown before parsing completes, which is what lets the visibility check
        // in onComplete pass unless the notice was hidden in between.
        setVisibility(VISIBLE);

        String content = null;
        // Type 1 uses the open message and type 2 the renewal message. Any other type leaves
        // content null, so the text view keeps its previous text.
        if (type == 1) {
            content = context.getString(R.string.noble_open_notice, openUserName, nobleInfo.getName());
        } else if (type == 2) {
            content = context.getString(R.string.noble_reopen_notice, openUserName, nobleInfo.getName());
        }

        if (!TextUtils.isEmpty(content)) {
            Spannable spannable = new SpannableString(content);

            // Each coloured span reaches one character before and one after the name. For example,
            // a name at index 5 with length 3 gives the span 4..9, which covers characters 4
            // through 8. The code relies on each name appearing in the formatted string after at
            // least one character. Because lastIndexOf is used, the last occurrence is the one
            // coloured.
            int startIndex = content.lastIndexOf(openUserName);
            int endIndex = startIndex + openUserName.length() + 1;
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#f3cf77")), startIndex - 1, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            startIndex = content.lastIndexOf(nobleInfo.getName());
            endIndex = startIndex + nobleInfo.getName().length() + 1;
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#f3cf77")), startIndex - 1, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            contentText.setText(spannable);
        }
    }

    /**
     * Hiding the root also hides the effect child, but only while svgaView.isAnimating() is true.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if ((visibility == GONE || visibility == INVISIBLE) && svgaView.isAnimating()) {
            svgaView.clearAnimation();
            svgaView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // The close button hides the overlay, and through the override this also clears a running
        // effect.
        setVisibility(View.GONE);
        if (svgaView.isAnimating()) {
            svgaView.clearAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The effect is cleared before detaching, so it is not left running on a view that is out
        // of the window.
        if (svgaView.isAnimating()) {
            svgaView.clearAnimation();
        }
        super.onDetachedFromWindow();
    }
}
