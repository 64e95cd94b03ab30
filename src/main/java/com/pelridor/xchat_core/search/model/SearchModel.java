/*
 * Passes search text to IRoomCore's roomSearch and returns nothing; the core is looked up through
 * CoreManager on every call.
 */
package com.pelridor.xchat_core.search.model;

import com.pelridor.xchat_core.room.IRoomCore;
import com.pelridor.xchat_framework.coremanager.CoreManager;

public class SearchModel {

    public void searchRoom(String searchContent){
        CoreManager.getCore(IRoomCore.class).roomSearch(searchContent);
    }
}
