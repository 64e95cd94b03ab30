package com.dratavan.erban.avroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavan.erban.TestServer;
import com.dratavan.erban.application.XChatApplication;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

/** Room tests' support: a logged-in account with a complete profile, its room opened as MainFragment's open-room does. */
final class AvRoomTestSupport {

    /** Signs a fresh account up and completes its profile (nick, avatar, gender) through UserModel; returns its uid. */
    static long user(String nick) {
        TestServer.newLoggedInAccount();
        long uid = AuthModel.get().getCurrentUid();
        UserInfo info = new UserInfo();
        info.setUid(uid);
        info.setNick(nick);
        info.setAvatar(System.getProperty(XChatApplication.SERVER_URL_SETTING) + "/res/avatar/" + uid + ".png");
        info.setGender(1);
        TestServer.await(UserModel.get().requestCompleteUserInfo(info, null, null, null, null));
        return uid;
    }

    /** A fresh owner opens his room (type 3, as MainFragment's open-room button does); returns his uid. */
    static long openRoom(String nick) {
        long uid = user(nick);
        RoomResult opened = TestServer.await(AvRoomModel.get().openRoom(uid, 3, null, null, null, null));
        assertTrue(opened.getMessage(), opened.isSuccess());
        return uid;
    }

    /** AVRoomActivity for the room of roomUid, as AVRoomActivity.start opens it. */
    static AVRoomActivity enter(long roomUid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AVRoomActivity.class).putExtra("ROOM_UID", roomUid);
        ActivityController<AVRoomActivity> room = Robolectric.buildActivity(AVRoomActivity.class, intent).setup();
        entered.add(room);
        return room.get();
    }

    /** The rooms entered in this test, closed when it leaves, so that none hears the next test's room. */
    private static final List<ActivityController<AVRoomActivity>> entered = new ArrayList<>();

    /** Enters the room of roomUid and waits until the app is in it (its RTC channel joined and the IM room entered). */
    static AVRoomActivity enterAndWait(long roomUid) {
        List<Integer> events = new ArrayList<>();
        Disposable d = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(e -> events.add(e.getEvent()));
        AVRoomActivity room = enter(roomUid);
        until(() -> events.contains(1));
        d.dispose();
        assertEquals(roomUid, AvRoomDataManager.get().mCurrentRoomInfo.getUid());
        return room;
    }

    /** The first shown view under root whose text is the given one, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * The item view at index of a list, laid out on its own: the stand-in layouts stack the room's
     * views on one another, so the mic list gets no height of its own on the screen.
     */
    static View item(RecyclerView list, int index) {
        list.scrollToPosition(index);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(index);
        assertTrue("no item " + index, holder != null);
        return holder.itemView;
    }

    /** Whether a shown text view under root contains the text. */
    static boolean shows(View root, String part) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(part)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (shows(((ViewGroup) root).getChildAt(i), part)) return true;
        }
        return false;
    }

    /** The non-empty texts of the visible text views under root. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** A model callback that records its answer. */
    static final class Result<T> implements CallBack<T> {
        T value;
        String error;

        @Override
        public void onSuccess(T data) {
            value = data;
        }

        @Override
        public void onFail(int code, String error) {
            this.error = error;
        }

        boolean done() {
            return value != null || error != null;
        }
    }

    /** The window of the dialog shown last. */
    static View dialog() {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", d != null && d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** An IM stand-in call as a Single. */
    static <T> Single<T> call(InvocationFuture<T> future) {
        return Single.create(emitter -> future.setCallback(new RequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                emitter.onSuccess(result);
            }

            @Override
            public void onFailed(int code) {
                emitter.onError(new Throwable(String.valueOf(code)));
            }

            @Override
            public void onException(Throwable e) {
                emitter.onError(e);
            }
        }));
    }

    /** Leaves the room the app is in, if any, as the room's exit does. */
    static void leave() {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            AvRoomModel.get().exitRoom(null);
            TestServer.idle();
        }
        for (ActivityController<AVRoomActivity> room : entered) {
            if (!room.get().isDestroyed()) room.pause().stop().destroy();
        }
        entered.clear();
        TestServer.idle();
    }

    static void until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) TestServer.idle();
        assertTrue("not reached in time", done.getAsBoolean());
    }

    private AvRoomTestSupport() {
    }
}
