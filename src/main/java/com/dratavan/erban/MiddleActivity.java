package com.dratavan.erban;

import android.net.Uri;
import android.os.Bundle;

import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.linked.LinkedModel;
import com.dratavan.xchat_android_core.linked.bean.LinkedInfo;

/**
 * Where a deep link into the app lands: the link's type (2 a room, 4 a family), room uid, family
 * id and channel are handed to LinkedModel, which passes them on once the user is logged in;
 * then the main screen opens.
 */
public class MiddleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data != null && data.isHierarchical()) {
            LinkedInfo info = new LinkedInfo();
            info.setType(data.getQueryParameter("type"));
            info.setRoomUid(data.getQueryParameter("roomUid"));
            info.setFamilyId(data.getQueryParameter("familyId"));
            info.setChannel(data.getQueryParameter("channel"));
            LinkedModel.get().setLinkedInfo(info);
        }
        MainActivity.start(this);
        finish();
    }
}
