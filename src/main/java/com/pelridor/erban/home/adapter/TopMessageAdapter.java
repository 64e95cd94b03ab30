/*
 * Multi-type adapter for TopMessage items with no initial data. convert passes each item to
 * bindMessage, whose body here is empty, so binding depends on what a subclass puts in
 * bindMessage.
 */
package com.pelridor.erban.home.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.xchat_android_core.home.bean.TopMessage;

public class TopMessageAdapter extends BaseMultiItemQuickAdapter<TopMessage,BaseViewHolder> {


    @Override
    protected void convert(BaseViewHolder helper, TopMessage item) {
        bindMessage(helper, item);
    }

    protected void bindMessage(BaseViewHolder helper,TopMessage topMessage){

    }

    /**
     * Protected, so only subclasses or this package create it. BaseQuickAdapter replaces the null
     * list with an empty one.
     */
    protected TopMessageAdapter() {
        super(null);
    }
}
