package com.dratavan.erban.family.contract;

import com.dratavan.xchat_android_library.base.MvpView;

/**
 * <p> 家族标签的View层 </p>
 *
 */
public interface FamilyMarkerView extends MvpView {
}
