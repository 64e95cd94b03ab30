/*
 * Callbacks a family home screen implements so its presenter can pass a loaded FamilyInfo, ask to
 * reload a family by uid, show an error message, or close the page.
 */
package com.pelridor.xchat_core.home.view;

import com.pelridor.erban.libcommon.base.BaseActivityView;
import com.pelridor.xchat_core.family.bean.FamilyInfo;

public interface IFamilyHomeActivityView extends BaseActivityView {

    /**
     * 数据加载
     *
     * @param info
     */
    void onLoadData(FamilyInfo info);

    /**
     * 重新加载我的家族信息
     * @param uid
     */
    void reloadMyFamilyInfo(String uid);

    /**
     * 显示错误页
     */
    void showErrorView(String errorMsg);

    /**
     * 关闭页面
     */
    void close();
}
