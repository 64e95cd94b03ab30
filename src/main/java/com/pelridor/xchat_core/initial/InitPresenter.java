/*
 * Presenter that requests init data through the shared InitModel. On a usable response it notifies
 * the view only when splash data is present. It also saves a nonzero gold exchange rate to shared
 * preferences.
 */
package com.pelridor.xchat_core.initial;

import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.utils.SharedPreferenceUtils;

import io.reactivex.functions.BiConsumer;

public class InitPresenter extends BaseMvpPresenter<IInitView> {

    private InitModel model = InitModel.get();

    public InitPresenter() {
    }

    public SplashComponent getLocalSplashVo() {
        return model.getSplashData();
    }

    public void init(boolean hasCachedSplashVo) {
        model.init(hasCachedSplashVo).a(new BiConsumer<ServiceResult<InitInfo>, Throwable>() {
            @Override
            public void accept(ServiceResult<InitInfo> result, Throwable throwable) throws Exception {
                // A null result or payload ends the callback, so neither the view nor the stored
                // rate changes; the throwable is never inspected.
                if (result == null || result.getData() == null) {
                    return;
                }

                InitInfo uiState = result.getData();
                // Without splash data or an attached view, onInitSuccess is skipped, but the rate
                // below is still saved.
                if (uiState != null && uiState.getSplashVo() != null && getMvpView() != null) {
                    getMvpView().onInitSuccess(uiState);
                }

                //汇率初始化
                if (uiState != null && uiState.getExchangeGoldRate() != 0) {
                    // Gson leaves a missing double at 0, so the check keeps an absent rate from
                    // overwriting the stored one.
                    SharedPreferenceUtils.setExchangeGoldRate(uiState.getExchangeGoldRate());
                }
            }
        });
    }


}
