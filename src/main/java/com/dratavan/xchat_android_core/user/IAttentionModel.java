/*
 * Paged reads of a user's follow list and fan list, each returned as a Single. Follows arrive as a
 * plain list, while fans come wrapped in FansListInfo.
 */
package com.dratavan.xchat_android_core.user;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.user.bean.AttentionInfo;
import com.dratavan.xchat_android_core.user.bean.FansListInfo;

import io.reactivex.Single;

import java.util.List;

/**
 * Users the user follows, and fans.
 */
public interface IAttentionModel extends IModel {

    Single<List<AttentionInfo>> getAttentionList(long uid, int pageNo, int pagerSize);

    Single<FansListInfo> getFansList(long userId, int pageIndex, int pageSize);
}
