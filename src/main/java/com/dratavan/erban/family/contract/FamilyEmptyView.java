package com.dratavan.erban.family.contract;

import com.dratavan.xchat_android_library.base.MvpView;

/**
 * <p> 加入家族卫星界面显示 </p>
 *
 */
public interface FamilyEmptyView extends MvpView {
}
