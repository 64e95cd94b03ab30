/*
 * Contract for the box feature that BoxModel implements: rule config, box opening, key buying and
 * key counts come back as unwrapped beans, while the prize pool and paged prize record keep their
 * ServiceResult wrapper.
 */
package com.dratavan.xchat_android_core.room.box;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.bean.ConfigImgUrl;
import com.dratavan.xchat_android_core.room.bean.KeyInfo;
import com.dratavan.xchat_android_core.room.bean.OpenBoxResult;
import com.dratavan.xchat_android_core.room.bean.PrizeInfo;

import io.reactivex.Single;

import java.util.List;

public interface IBoxModel extends IModel {
    Single<ConfigImgUrl> getRule();

    Single<OpenBoxResult> openBox(int keyNum, boolean isSendMessage);

    Single<ServiceResult<List<PrizeInfo>>> getPrizeRecord(int page, int pageSize, String sortType, long uid);

    Single<KeyInfo> buyKey(int keyNum);

    Single<KeyInfo> getKeyInfo();

    Single<ServiceResult<List<PrizeInfo>>> getPrizes();
}
