package com.dratavan.erban.family.contract;

import com.dratavan.xchat_android_core.user.bean.AttentionInfo;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * Pages of the users I follow: the first page (or its error) and each further page (or its error).
 */
public interface FamilyAttentionView extends MvpView {
    void showAttentionList(List<AttentionInfo> attentionList);

    void showMoreAttentionList(List<AttentionInfo> attentionList);

    void showError(String error);

    void showMoreError(String error);
}
