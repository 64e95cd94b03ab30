/*
 * Shows a gift message in chat as an image, a count and a name. The view fields are looked up once
 * in inflateContentView and read on every bind, so inflation must run before bindContentView.
 * Binding takes the gift info carried in the attachment's receive record and, only when that is
 * null, looks it up by id in the GiftModel registry.
 */
package com.dratavan.erban.ui.im.chat;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;

public class MsgViewHolderGift extends MsgViewHolderBase {

    private ImageView avatar;
    private TextView giftName;
    private TextView number;
    private LinearLayout container;

    public MsgViewHolderGift(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_msg_view_holder_gift;
    }

    @Override
    protected void inflateContentView() {
        avatar = findViewById(R.id.avatar);
        number = findViewById(R.id.gift_number);
        container = findViewById(R.id.layout_container);
        giftName = findViewById(R.id.gift_name);
    }

    @Override
    protected void bindContentView() {
        GiftAttachment attachment = (GiftAttachment) message.getAttachment();
        GiftInfo giftInfo = attachment.getGiftReceiveInfo().getGift();
        // The receive record may carry only the gift id; in that case the id is resolved through
        // GiftModel.
        if (giftInfo == null) {
            giftInfo = GiftModel.get().findGiftInfoById(attachment.getGiftReceiveInfo().getGiftId());
        }

        // If neither source yields gift info, the image, count and name views are left unchanged.
        if (giftInfo != null) {
            ImageLoader.loadImage(avatar.getContext(), giftInfo.getGiftUrl(), avatar);
            // The count gets an "X" prefix, so a gift number of 3 shows as "X3".
            number.setText("X" + attachment.getGiftReceiveInfo().getGiftNum());
            giftName.setText(giftInfo.getGiftName());
        }
    }
}
