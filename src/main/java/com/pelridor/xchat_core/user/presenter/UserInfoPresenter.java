/*
 * Loads a user's garage cars, magic wall and family info for the user info view. The car and magic
 * requests are subscribed here, and their results go to IUserInfoView callbacks. Each request is
 * bound to the DESTROY presenter event so it stops when the presenter is destroyed. Every callback
 * checks getMvpView for null, because the view may have gone before the response arrives.
 * loadFamilyData returns a Single for the caller to subscribe to, and caches the family on success
 * for getFamilyInfo.
 */
package com.pelridor.xchat_core.user.presenter;

import android.annotation.SuppressLint;

import com.pelridor.erban.libcommon.base.PresenterEvent;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.car.CarInfo;
import com.pelridor.xchat_core.car.CarModel;
import com.pelridor.xchat_core.car.ICarModel;
import com.pelridor.xchat_core.family.bean.FamilyInfo;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.magic.MagicInfo;
import com.pelridor.xchat_core.magic.MagicModel;
import com.pelridor.xchat_core.user.view.IUserInfoView;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * <p> 用户信息presenter
 *
 */
public class UserInfoPresenter extends BaseMvpPresenter<IUserInfoView> {

    private final ICarModel carModel = CarModel.get();
    private final MagicModel mMagicModel = MagicModel.get();
    /**
     * Null until a loadFamilyData subscription succeeds. A later failure keeps the last value.
     */
    private FamilyInfo familyInfo;

    /**
     * The Disposable returned by subscribe is dropped, and bindUntilEvent ends the request
     * instead.
     */
    @SuppressLint("CheckResult")
    public void getGarageCars(long uid) {
        carModel.getUserCars(uid)
                .flatMap(new Function<ServiceResult<List<CarInfo>>, SingleSource<List<CarInfo>>>() {
                    @Override
                    public SingleSource<List<CarInfo>> apply(ServiceResult<List<CarInfo>> data) throws Exception {
                        // Unwraps the ServiceResult. A failed result becomes an error with the
                        // server message, so it reaches getGarageCarsFailView instead of the
                        // success callback.
                        if (data.isSuccess()) {
                            return Single.just(data.getData());
                        } else {
                            return Single.error(new Throwable(data.getMessage()));
                        }
                    }
                })
                .compose(this.<List<CarInfo>>bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new Consumer<List<CarInfo>>() {
                    @Override
                    public void accept(List<CarInfo> carInfos) throws Exception {
                        // The view can be detached by the time the response arrives, so a null
                        // view means the result is dropped.
                        IUserInfoView mvpView = getMvpView();
                        if (mvpView != null) {
                            mvpView.getGarageCarsSuccessView(carInfos);
                        }
                    }
                }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                IUserInfoView mvpView = getMvpView();
                                if (mvpView != null) {
                                    mvpView.getGarageCarsFailView(throwable);
                                }
                            }
                        }
                );
    }

    @SuppressLint("CheckResult")
    public void getMyMagicWall(long uid) {
        // getTargetMagicWall already emits the list, so nothing is unwrapped here. Errors go
        // straight to getMagicWallFailView.
        mMagicModel.getTargetMagicWall(uid)
                .compose(this.<List<MagicInfo>>bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new Consumer<List<MagicInfo>>() {
                    @Override
                    public void accept(List<MagicInfo> magicInfos) throws Exception {
                        IUserInfoView mvpView = getMvpView();
                        if (mvpView != null) {
                            mvpView.getMagicWallSuccessView(magicInfos);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        IUserInfoView mvpView = getMvpView();
                        if (mvpView != null) {
                            mvpView.getMagicWallFailView(throwable);
                        }
                    }
                });
    }

    /**
     * Reads the value cached by loadFamilyData. Nothing is fetched here.
     */
    public FamilyInfo getFamilyInfo() {
        return familyInfo;
    }

    /**
     * 获取家族信息
     */
    public Single<FamilyInfo> loadFamilyData(String familyId) {
        // Nothing is requested until the caller subscribes. Binding to DESTROY before flatMap
        // stops the request when the presenter is destroyed.
        return FamilyModel.Instance().loadFamilySimpleInfo(familyId)
                .compose(this.<ServiceResult<FamilyInfo>>bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<FamilyInfo>, SingleSource<FamilyInfo>>() {
                    @Override
                    public SingleSource<FamilyInfo> apply(ServiceResult<FamilyInfo> result) throws Exception {
                        Single<FamilyInfo> familyInfoSingle;
                        if (result.isSuccess()) {
                            // The field is written as the success value passes through, so it is
                            // set before the caller's subscriber sees the same object.
                            familyInfo = result.getData();
                            familyInfoSingle = Single.just(familyInfo);
                        } else {
                            // A failed result becomes an error carrying the server message, and
                            // the cached field keeps its earlier value.
                            familyInfoSingle = Single.error(new Exception(result.getMessage()));
                        }
                        return familyInfoSingle;
                    }
                });
    }
}
