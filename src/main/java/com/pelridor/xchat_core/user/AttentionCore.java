/*
 * Declares paged lookups by uid, page number and page size for a user's attention list and fans
 * list, each returning its result wrapped in y.
 */
package com.pelridor.xchat_core.user;

import com.pelridor.xchat_core.user.bean.AttentionInfo;
import com.pelridor.xchat_core.user.bean.FansListInfo;
import com.pelridor.xchat_framework.coremanager.ICore;

import io.reactivex.y;

import java.util.List;

public interface AttentionCore extends ICore {

    y<List<AttentionInfo>> getAttentionList(long uid, int pageNum, int pageSize);

    y<FansListInfo> getFansList(long uid, int pageNum, int pageSize);

}
