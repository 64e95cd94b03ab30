/*
 * Shows room users in a horizontal RecyclerView backed by UserListAdapter, created with the
 * current room's type or 1 when no room is set. While attached it listens to the chat-room event
 * stream: events 2, 4, 6, 8 and 9 refresh the adapter when they carry a mic position other than
 * -1, and event 13 draws halo animations on the views for the listed mic positions. The
 * subscription is disposed on detach.
 */
package com.pelridor.erban.avroom.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.pelridor.erban.avroom.adapter.UserListAdapter;
import com.pelridor.erban.ui.anim.AnimationDrawableFactory;
import com.pelridor.xchat_core.bean.RoomQueueInfo;
import com.pelridor.xchat_core.manager.AvRoomDataManager;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.manager.RoomEvent;
import com.pelridor.xchat_core.noble.NobleUtil;
import com.pelridor.xchat_core.room.bean.RoomInfo;

import io.reactivex.b.g;

import java.util.List;

public class UserListView extends RecyclerView {
    private UserListAdapter userAdapter;
    private io.reactivex.disposables.b roomEventDisposable;

    public UserListView(Context context) {
        super(context);
        init();
    }

    public UserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The adapter is created during construction, so this may be called any time after the view
     * exists.
     */
    public void setListViewItemClickListener(UserListAdapter.OnItemClickListener listener) {
        userAdapter.setOnItemClickListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The returned handle is kept so onDetachedFromWindow can dispose it; each attach creates
        // a new one.
        roomEventDisposable =
                IMNetEaseManager.get().getChatRoomEventObservable()
                        .b(
                                new g<RoomEvent>() {
                                    @Override
                                    public void accept(RoomEvent roomEvent) throws Exception {
                                        if (roomEvent != null) {
                                            switch (roomEvent.getEvent()) {
                                                case 2:
                                                case 4:
                                                case 6:
                                                case 8:
                                                case 9:
                                                    // An event at mic position -1 causes no refresh.
                                                    if (-1 != roomEvent.getMicPosition() && userAdapter != null) {
                                                        userAdapter.refresh();
                                                    }
                                                    break;
                                                case 13:
                                                    showHalos(roomEvent.getMicPositionList());
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                });
    }

    private void showHalos(List<Integer> micPositionList) {
        for (int i = 0; i < micPositionList.size(); i++) {
            // Entries of -1 are skipped, so only real mic positions are looked up.
            if (micPositionList.get(i) == -1) {
                continue;
            }
            int childViewIndex = micPositionList.get(i);
            // The adapter maps a mic position to its item view; null means no visible item for
            // that position and no halo is drawn.
            View targetView = userAdapter.findViewByMicPosition(this, childViewIndex);
            if (targetView != null) {
                RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(childViewIndex);
                if (roomQueueInfo != null) {
                    String haloEffectUrl = NobleUtil.getResource("halo", roomQueueInfo.mChatRoomMember);
                    // The halo colour comes from the seated member's noble resource, and the
                    // drawable arrives asynchronously; only a non-null one replaces the item
                    // background.
                    AnimationDrawableFactory.createHaloDrawable(getContext(), targetView.getWidth(), targetView.getHeight(), NobleUtil.getColor(haloEffectUrl), com.pelridor.erban.ui.widget.marqueeview.a.a(getContext(), 33.0F)).a((drawable, throwable) -> {
                        if (drawable != null) {
                            targetView.setBackground(drawable);
                            drawable.start();
                        }
                    });
                }
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // Nulling after dispose lets a later attach subscribe again cleanly.
        if (roomEventDisposable != null) {
            roomEventDisposable.dispose();
            roomEventDisposable = null;
        }
        super.onDetachedFromWindow();

    }

    private void init() {
        setupAdapter();
    }

    private void setupAdapter() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter's type is read once at construction; a room changed later does not change
        // it.
        RoomInfo currentRoom = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoom != null) {
            userAdapter = new UserListAdapter(currentRoom.getType());
        } else {
            userAdapter = new UserListAdapter(1);
        }
        setAdapter(userAdapter);
        // Fills the list right away instead of waiting for the first mic event.
        userAdapter.refresh();
    }
}
