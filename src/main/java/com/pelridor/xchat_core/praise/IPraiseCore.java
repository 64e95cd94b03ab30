/*
 * Contract for following and unfollowing users, checking follow status, and paging followed users.
 */
package com.pelridor.xchat_core.praise;

import com.pelridor.xchat_framework.coremanager.ICore;

public interface IPraiseCore extends ICore {
    void praise(long uid);

    void cancelPraise(long uid);

    void deleteLike(long uid);

    void isPraised(long uid, long isLikeUid);

    void getAllFans(long uid, int pageSize, int pageNo);
}
