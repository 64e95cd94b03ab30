package com.dratavan.erban.decoration.viewmodel;

import com.dratavan.erban.base.BaseViewModel;
import com.dratavan.xchat_android_core.decoration.car.CarModel;
import com.dratavan.xchat_android_core.decoration.headwear.HeadwearModel;

import io.reactivex.Single;

public class DecorationViewModel extends BaseViewModel {

    private static DecorationViewModel instance = null;

    /**
     * Creates the instance lazily. The second null check, inside the lock on CarModel.class, keeps
     * two threads from both creating one.
     */
    public static DecorationViewModel getInstance() {
        if (instance == null) {
            synchronized (CarModel.class) {
                if (instance == null) {
                    instance = new DecorationViewModel();
                }
            }
        }
        return instance;
    }

    public Single<String> sendHeadWear(String headWearId, String targetUid) {
        return HeadwearModel.get().sendHeadWear(headWearId, targetUid);
    }

    /**
     * Callers pass the car id first and the receiver's uid second; CarModel.sendCar takes the
     * receiver's uid first, so the two are handed over reversed.
     */
    public Single<String> sendCar(String carId, String targetUid) {
        return CarModel.get().sendCar(targetUid, carId);
    }
}
