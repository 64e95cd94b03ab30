/*
 * Shows entrance tiles as rounded images and turns a tap into navigation chosen by the entry's
 * numeric type and string param. bindEntrance loads the picture and wires the click, then
 * handleEntranceAction does the routing. Types 1 and 3 open a web page, 2 opens a room and 4 opens
 * the decoration store; any other type does nothing.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.home.bean.FindEntranceInfo;

import java.util.List;

public class FindAdapter extends BaseQuickAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindEntrance(helper, (FindEntranceInfo) item);
    }

    public FindAdapter(Context context, @Nullable List<FindEntranceInfo> data) {
        super(R.layout.list_item_find_rv, data);
        this.context = context;
    }

    protected void bindEntrance(BaseViewHolder helper, final FindEntranceInfo item) {
        RoundedImageView rivPic = helper.getView(R.id.riv_pic);
        // Center-cropped with no transition, so the picture appears at once when a recycled row is
        // rebound.
        GlideApp.with(context).load(item.getPic()).transforms(new CenterCrop()).dontAnimate().into(rivPic);
        rivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type and param are read at tap time from the item this row was last bound to.
                handleEntranceAction(item.getType(), item.getParam());
            }
        });
    }

    /**
     * For type 2, param must be a decimal room uid: "10086" opens room 10086. An empty param does
     * nothing, and "abc" throws NumberFormatException, which is caught and printed so the tap is
     * dropped. Type 4 ignores param and opens the store for the signed-in user's uid.
     */
    private void handleEntranceAction(int type, String param) {
        switch (type) {
            // Types 1 and 3 both pass param to the web view unchanged.
            case 1:
                CommonWebViewActivity.start(mContext, param);
                break;
            case 2:
                if (!TextUtils.isEmpty(param)) {
                    try {
                        AVRoomActivity.start(mContext, Long.valueOf(param));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                CommonWebViewActivity.start(mContext, param);
                break;
            case 4:
                long uid = AuthModel.get().getCurrentUid();
                DecorationStoreActivity.start(mContext, uid);
                break;

        }
    }

}
