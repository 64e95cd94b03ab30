/*
 * Declares the headwear requests: store and owned lists, one item's detail, the owned headwear
 * bill, and using, buying or sending an item. The list and detail queries answer the whole
 * ServiceResult, while the three actions answer a plain String.
 */
package com.dratavan.xchat_android_core.decoration.headwear;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;

import io.reactivex.Single;

import java.util.List;

/**
 * Headwear store and the user's headwear.
 */
public interface IHeadwearModel extends IModel {

    /**
     * Here uid is a long and the page arguments are Strings; getMyHeadWearBill takes uid as a
     * String.
     */
    Single<ServiceResult<List<HeadWearInfo>>> getStoreHeadWearList(long uid, String page, String pageSize);

    Single<ServiceResult<HeadWearInfo>> getHeadWearDetail(String headwearId);

    Single<ServiceResult<List<HeadWearInfo>>> getHeadWearList(long uid);

    Single<ServiceResult<List<HeadWearInfo>>> getMyHeadWearBill(String uid, String page, String pageSize);

    Single<String> userMyHeadWear(String headwearId);

    Single<String> buyHeadWear(long headwearId, String type);

    Single<String> sendHeadWear(String headwearId, String targetUids);
}
