package com.pelridor.xchat_core.car;

import com.pelridor.xchat_core.bean.response.ServiceResult;

import io.reactivex.y;

import java.util.List;

/**
 * Ids for sendCar are strings, and targetUid comes before carId.
 */
public interface ICarModel {

    y<ServiceResult<List<CarInfo>>> getMyCars();

    y<ServiceResult<List<CarInfo>>> getUserCars(long uid);

    y<ServiceResult<List<CarInfo>>> getStoreCars(String page, String pageSize);

    y<ServiceResult<CarInfo>> buyThisCar(int carId);

    y<ServiceResult<Void>> driveThisCar(int carId);

    y<ServiceResult<String>> sendCar(String targetUid, String carId);
}
