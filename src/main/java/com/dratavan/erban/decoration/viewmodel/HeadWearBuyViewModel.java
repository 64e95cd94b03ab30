/*
 * Buys headwear by id through HeadwearModel, always passing "1" as the second argument, and
 * returns the model's Single as is.
 */
package com.dratavan.erban.decoration.viewmodel;

import com.dratavan.erban.base.BaseViewModel;
import com.dratavan.xchat_android_core.decoration.headwear.HeadwearModel;

import io.reactivex.Single;

public class HeadWearBuyViewModel extends BaseViewModel {

    public Single<String> buyHeadWear(long headWearId) {
        return HeadwearModel.get().buyHeadWear(headWearId, "1");
    }
}
