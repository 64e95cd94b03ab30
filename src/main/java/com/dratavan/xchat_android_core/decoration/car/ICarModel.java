/*
 * Declares the car garage, store, purchase, use and gift requests, each returning an RxJava
 * Single; CarModel implements it.
 */
package com.dratavan.xchat_android_core.decoration.car;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;

import io.reactivex.Single;

import java.util.List;

/**
 * Ids for sendCar are strings, and targetUid comes before carId.
 */
public interface ICarModel {

    Single<ServiceResult<List<CarInfo>>> getMyCars();

    Single<ServiceResult<List<CarInfo>>> getUserCars(long uid);

    Single<ServiceResult<List<CarInfo>>> getStoreCars(long uid, String page, String pageSize);

    Single<ServiceResult<CarInfo>> buyThisCar(int carId);

    Single<ServiceResult<Void>> driveThisCar(int carId);

    /**
     * In CarModel, success yields a message string, and failure is an error,
     * BalanceNotEnoughExeption for code 2103.
     */
    Single<String> sendCar(String targetUid, String carId);
}
