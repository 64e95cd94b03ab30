package com.dratavan.erban.ui.im;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.ui.im.recent.RecentContactsFragment;
import com.netease.nimlib.impl.NimServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TfDebugTest {
    static erbanserver.ErbanServer server;
    @org.junit.BeforeClass
    public static void s() { server = TestServer.start(); }
    @Test
    public void debug() {
        long me = ImTestSupport.login("收信人");
        long other = server.addUser("小明");
        MainActivity main = ImTestSupport.main();
        server.follow(other, me);
        TestServer.await(com.dratavan.xchat_android_core.praise.PraiseModel.get().praise(other, true));
        NimServer.sendMessage(MessageBuilder.createTextMessage(String.valueOf(me), SessionTypeEnum.P2P, "在吗"), String.valueOf(other));
        main.findViewById(R.id.main_msg_tab).performClick();
        View recent = ImTestSupport.fragment(main, com.dratavan.erban.ui.im.friend.FriendListFragment.class).getView();
        for (int i = 0; i < 50; i++) TestServer.idle();
        RecyclerView rv = recent.findViewById(R.id.recycler_view);
        System.out.println("DBG count=" + rv.getAdapter().getItemCount() + " children=" + rv.getChildCount() + " h=" + rv.getHeight() + " w=" + rv.getWidth() + " shown=" + rv.isShown() + " vis=" + rv.getVisibility());
        View v = rv;
        while (v != null) { System.out.println("DBG " + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " h=" + v.getHeight()); v = v.getParent() instanceof View ? (View) v.getParent() : null; }
        if (rv.getChildCount() > 0) System.out.println("DBG child texts " + com.dratavan.erban.Start.texts(rv.getChildAt(0)) + " childh=" + rv.getChildAt(0).getHeight());
    }
}
