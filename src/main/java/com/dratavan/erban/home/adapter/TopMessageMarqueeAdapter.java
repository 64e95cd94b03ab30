/*
 * Feeds a marquee of headline entries, where each marquee item shows up to two messages with
 * optional tag icons and one picture. onCreateViewHolder inflates the item layout and caches its
 * five views in TopMessageHolder. onBindViewHolder first clears both titles and hides both tags,
 * then fills them from the entry's message list. It shows the first non-empty image found among
 * those messages.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.marqueeview.BetterMarqueeView;
import com.dratavan.xchat_android_core.home.bean.TopMessage;
import com.dratavan.xchat_android_core.home.bean.VMTopMessage;

import java.util.List;

/**
 * Description : 主页头条跑马灯适配器
 */
public class TopMessageMarqueeAdapter extends BetterMarqueeView.Adapter<TopMessageMarqueeAdapter.TopMessageHolder> {

    /**
     * getItemCount reads messages.size() with no null check, so this list must be non-null
     * whenever the marquee asks for items.
     */
    private List<VMTopMessage> messages;
    private Context context;

    public TopMessageMarqueeAdapter(Context context, List<VMTopMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public TopMessageHolder onCreateViewHolder(ViewGroup container) {
        return new TopMessageHolder(LayoutInflater.from(context).inflate(R.layout.item_erban_top_message, container, false));
    }


    @Override
    public void onBindViewHolder(TopMessageHolder holder, int position) {
        VMTopMessage msg = messages.get(position);
        // Slots are reset before filling, so a reused holder never shows text or tags from an
        // earlier entry that had more messages.
        TextView[] titles = {holder.title1, holder.title2};
        for (TextView title : titles) {
            title.setText("");
        }
        ImageView[] tags = {holder.tagImage1, holder.tagImage2};
        for (ImageView tag : tags) {
            tag.setVisibility(View.GONE);
        }

        String pic = null;
        for (int i = 0; i < msg.getTopMessageList().size(); i++) {
            // Only the first two messages are used; an entry with five messages fills slots 0 and
            // 1 and ignores the rest.
            if (i >= titles.length) {
                break;
            }
            TopMessage info = msg.getTopMessageList().get(i);
            // pic keeps the first non-empty image among the used messages. For example, if message
            // 0 has no image and message 1 has one, message 1's image is shown.
            if (!TextUtils.isEmpty(info.getImg()) && pic == null) {
                pic = info.getImg();
            }
            // A message with an empty title leaves its slot blank and its tag hidden, even if it
            // has a tip type.
            if (!TextUtils.isEmpty(info.getTitle())) {
                titles[i].setText(info.getTitle());

                // Tip types 1, 2 and 3 each pick a different tag drawable; any other value leaves
                // the tag hidden.
                if (info.getTipType() == 1) {
                    tags[i].setVisibility(View.VISIBLE);
                    tags[i].setImageResource(R.drawable.erban_toutiao_tag_about_me);
                } else if (info.getTipType() == 2) {
                    tags[i].setVisibility(View.VISIBLE);
                    tags[i].setImageResource(R.drawable.erban_toutiao_tag_new);
                } else if (info.getTipType() == 3) {
                    tags[i].setVisibility(View.VISIBLE);
                    tags[i].setImageResource(R.drawable.erban_toutiao_tag_monster);
                }
            }
        }

        // When no used message has an image, the picture view is hidden; otherwise the image is
        // loaded with default_cover passed to the loader.
        if (pic != null) {
            holder.picView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, pic, holder.picView, R.drawable.default_cover);
        } else {
            holder.picView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    class TopMessageHolder extends BetterMarqueeView.ViewHolder {
        private TextView title1;
        private TextView title2;
        private ImageView picView;
        private ImageView tagImage1;
        private ImageView tagImage2;

        public TopMessageHolder(View view) {
            super(view);
            tagImage1 = view.findViewById(R.id.iv_msg1);
            tagImage2 = view.findViewById(R.id.iv_msg2);
            title1 = view.findViewById(R.id.tv_msg1);
            title2 = view.findViewById(R.id.tv_msg2);
            picView = view.findViewById(R.id.iv_pic);
        }
    }
}
