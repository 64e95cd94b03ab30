/*
 * Displays the room's mic seats in a RecyclerView through a swappable AbstractMicAdapter, the
 * BossMicAdapter by default or the KtvMicAdapter in KTV mode, and layers absolutely positioned
 * ImageViews over each seat to play face animations. While attached it listens to EventBus face
 * events and to the chat-room event stream, dispatching halos, face animations and face clearing
 * to the seats. Overlays are keyed by room mic position, which is a seat's mapped display index
 * minus one, so the first seat is key -1. Each adapter change rebuilds the overlays 500 ms later
 * from the laid-out children and publishes the seat centers to AvRoomDataManager.mMicPointMap.
 */
package com.dratavan.erban.avroom.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.AbstractMicAdapter;
import com.dratavan.erban.avroom.adapter.BossMicAdapter;
import com.dratavan.erban.avroom.adapter.KtvMicAdapter;
import com.dratavan.erban.avroom.adapter.MicClickListener;
import com.dratavan.erban.avroom.ktv.KtvView;
import com.dratavan.erban.ui.face.FaceAnimationLoader;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.im.custom.bean.FaceAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.manager.RtcEngineManager;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.event.ReceiveFaceEvent;
import com.dratavan.xchat_android_core.room.face.FaceReceiveInfo;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 麦序控件
 */
public class MicroView extends RelativeLayout {

    private Context context;
    private RecyclerView recyclerView;
    /**
     * Both 80 dp; used to turn a seat center into the top-left corner of an 80 dp box for the
     * published points.
     */
    private int micWidth, micHeight;
    /**
     * Overlays used by EventBus face events; ktvFaceViews is a second set built the same way and
     * used by room events, clearMicFace and clearFaceAt.
     */
    private SparseArray<ImageView> micFaceViews;
    private KtvView ktvView;
    private SparseArray<ImageView> ktvFaceViews;
    /**
     * Set before the adapter swap so mapMicIndex, unmapMicIndex and getMicSize follow the new
     * layout.
     */
    private boolean ktvMode;
    private Disposable roomSubscription;
    private MicClickListener micClickListener;
    //k歌模式时麦序与界面麦序映射
    private int[] ktvPositionMap = new int[]{
            1, 5,
            2, 6,
            0, 3,
            7, 4,
            8
    };

    public MicroView(Context context) {
        this(context, null);
    }

    public MicroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Stored so that setMicAdapter applies it to later adapters, and pushed to the current adapter
     * now.
     */
    public void setOnMicroItemClickListener(MicClickListener listener) {
        this.micClickListener = listener;
        if (recyclerView != null && recyclerView.getAdapter() instanceof AbstractMicAdapter) {
            AbstractMicAdapter adapter = (AbstractMicAdapter) recyclerView.getAdapter();
            adapter.setClickListener(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        subscribeRoomEvents();
    }

    private void subscribeRoomEvents() {
        // On error the method calls itself, replacing roomSubscription with a fresh subscription
        // so events keep arriving; the stream is only subscribed while attached.
        roomSubscription = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(roomEvent -> handleRoomEvent(roomEvent), throwable -> subscribeRoomEvents());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both the EventBus registration and the room subscription are released here, pairing with
        // onAttachedToWindow.
        EventBus.getDefault().unregister(this);
        if (roomSubscription != null) {
            roomSubscription.dispose();
            roomSubscription = null;
        }
        super.onDetachedFromWindow();
    }

    private void handleRoomEvent(RoomEvent roomEvent) {
        // Code 13 draws halos, 45 to 47 play face attachments with different immediate and
        // input-ahead flag combinations, 48 clears one sender's face; other codes are ignored.
        if (roomEvent == null || roomEvent.getEvent() == 0) {
            return;
        }
        switch (roomEvent.getEvent()) {
            case 13:
                showMicHalo(roomEvent.getMicPositionList());
                break;
            case 45:
                showFaceAttachment((FaceAttachment) (roomEvent.getChatRoomMessage().getAttachment()), true, false, false);
                break;
            case 46:
                showFaceAttachment((FaceAttachment) (roomEvent.getChatRoomMessage().getAttachment()), false, true, true);
                break;
            case 47:
                showFaceAttachment((FaceAttachment) (roomEvent.getChatRoomMessage().getAttachment()), true, true, false);
                break;
            case 48:
                clearMicFace((FaceAttachment) (roomEvent.getChatRoomMessage().getAttachment()));
                break;
            default:
                break;
        }
    }

    /**
     * 清除某个麦位表情
     */
    private void clearMicFace(FaceAttachment attachment) {
        // Positions below -1 are skipped; -1 is the key of the first seat's overlay.
        int position = AvRoomDataManager.get().getMicPosition(attachment.getUid());
        if (position >= -1) {
            ImageView imageView = ktvFaceViews.get(position);
            if (imageView != null) {
                imageView.setImageDrawable(null);
                imageView.clearAnimation();
            }
        }
    }

    /**
     * 显示表情面板动图
     */
    private void showFaceAttachment(FaceAttachment attachment, boolean immediate, boolean isInputAhead, boolean isFinalBlockInputAhead) {
        // Room face events always target ktvFaceViews; a null or empty receive list does nothing.
        List<FaceReceiveInfo> list = attachment.getFaceReceiveInfos();
        if (list != null && list.size() > 0) {
            showFaces(list, true, immediate, isInputAhead, isFinalBlockInputAhead);
        }
    }

    /**
     * 获取麦序item大小
     */
    private int getMicSize(int index) {
        // Sizes are 4/3 of a base dp value with integer division: normal mode gives child 0 65 →
        // 86 dp and the others 55 → 73 dp; KTV mode gives child 4 55 → 73 dp and the others 45 →
        // 60 dp.
        int iconSize;
        if (ktvMode) {
            iconSize = index == 4 ? 55 : 45;
        } else {
            iconSize = index == 0 ? 65 : 55;
        }
        return UIUtil.dip2px(context, 4 * iconSize / 3);
    }

    /**
     * 创建麦序面板
     */
    public SparseArray<ImageView> createMicViews() {
        // Needs the RecyclerView laid out; with no children the result is empty and mMicPointMap
        // is replaced by an empty map.
        SparseArray<ImageView> micViews = new SparseArray<>(9);
        SparseArray<Point> pointSparseArray = new SparseArray<>();
        int length = recyclerView.getChildCount();
        for (int i = 0; i < length; i++) {
            //麦序view，需要对应麦序间映射，映射后的i对应房间麦序为i - 1
            View parent = recyclerView.getChildAt(i);
            // Child index to display index; e.g. in KTV mode child 0 maps to 1 and becomes key 0,
            // while child 4 maps to 0 and becomes key -1.
            int realPosition = mapMicIndex(i);
            int[] point = new int[2];
            // Measures from the micro_layout subview when the item has one, otherwise from the
            // whole item.
            View v = parent.findViewById(R.id.micro_layout);
            if (v == null) {
                v = parent;
            }
            v.getLocationInWindow(point);
            // Window coordinates of the top-left of an 80 dp box centered on the seat, which is
            // what the point map stores.
            int centerX = point[0] + (v.getWidth() / 2) - (micWidth / 2);
            int centerY = point[1] + (v.getHeight() / 2) - (micHeight / 2);
            int size = getMicSize(i);

            // A key seen before keeps its first overlay; its point is still overwritten below.
            if (micViews.get((realPosition - 1)) == null) {
                LayoutParams layoutParams = new LayoutParams(size, size);
                v.getLocationInWindow(point);
                int[] ownPoint = new int[2];
                getLocationInWindow(ownPoint);
                // Margins are relative to this layout: the seat's window position minus this
                // view's window position, plus half the seat size minus half the overlay size,
                // which centers the overlay on the seat.
                layoutParams.leftMargin = (point[0] - ownPoint[0]) + (v.getWidth() / 2) - (size / 2);
                layoutParams.topMargin = (point[1] - ownPoint[1]) + (v.getHeight() / 2) - (size / 2);
                ImageView iv = new ImageView(context);
                iv.setLayoutParams(layoutParams);
                micViews.put(realPosition - 1, iv);
                addView(iv);
            }
            pointSparseArray.put(realPosition - 1, new Point(centerX, centerY));
        }
        // Shared with other code through the data manager and replaced each time overlays are
        // rebuilt.
        AvRoomDataManager.get().mMicPointMap = pointSparseArray;
        return micViews;
    }

    public AbstractMicAdapter getAdapter() {
        return ((AbstractMicAdapter) recyclerView.getAdapter());
    }

    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_micro_view, this);
        recyclerView = findViewById(R.id.recycler_view);

        // The default adapter is set before ktvView and the face maps exist; its overlay rebuild
        // is posted 500 ms later, after initViews has created them.
        setMicAdapter(new BossMicAdapter(context));
        ktvView = findViewById(R.id.view_ktv);
        // The KTV panel height keeps a 352:198 ratio to the screen width less 24 dp, e.g. 1056 px
        // wide gives 594 px high.
        int width = UIUtil.getScreenWidth(context) - UIUtil.dip2px(context, 24);
        int height = width * 198 / 352;
        ktvView.getLayoutParams().height = height;
        micWidth = UIUtil.dip2px(context, 80);
        micHeight = UIUtil.dip2px(context, 80);
        micFaceViews = new SparseArray<>(9);
        ktvFaceViews = new SparseArray<>(9);
    }

    /**
     * 显示麦序halo
     */
    public void showMicHalo(List<Integer> list) {
        int childCount = recyclerView.getChildCount();
        // Entries are room mic positions; adding one gives the display index, which is skipped
        // unless it is below the child count and otherwise converted back to a child index.
        for (int i = 0; i < list.size(); i++) {
            int position = list.get(i) + 1;
            if (position >= childCount) {
                continue;
            }
            View rootView = recyclerView.getChildAt(unmapMicIndex(position));
            View v = rootView.findViewById(R.id.iv_halo);
            if (null != v) {
                RoomQueueInfo roomQueueInfo = AvRoomDataManager.get()
                        .getRoomQueueMemberInfoByMicPosition(list.get(i));
                if (null != roomQueueInfo) {
                    String haloColor = NobleUtil.getResource("halo", roomQueueInfo.mChatRoomMember);
                    int color = NobleUtil.getColor(haloColor);

                    // Builds a glow sized to the halo view with a radius of three quarters of its
                    // width, coloured from the seat member's noble halo resource.
                    FaceAnimationLoader.createGlowAnimation(context, v.getWidth(), v.getHeight(), color, v.getWidth() * 3 / 4)
                            .subscribe((drawable, throwable) -> {
                                boolean complete = true;
                                if (v.getBackground() != null && v.getBackground() instanceof AnimationDrawable) {
                                    AnimationDrawable ani = (AnimationDrawable) v.getBackground();
                                    // A running halo is only replaced once its current frame is
                                    // the last frame, so repeated speaking events do not restart
                                    // it mid-cycle.
                                    complete = ani.getCurrent() == ani.getFrame(ani.getNumberOfFrames() - 1);
                                }

                                if (complete && drawable != null) {
                                    v.setBackground(drawable);
                                    drawable.start();
                                }
                            });
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFace(ReceiveFaceEvent event) {
        List<FaceReceiveInfo> list = event.getFaceReceiveInfos();
        if (list != null && list.size() > 0) {
            showFaces(list, false, true, true, true);
        }
    }

    /**
     * 清空所有麦位表情
     */
    public void clearAllFaces() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View v = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(v);
            // Only MicViewHolder items are reset; other view holders are left as they are.
            if (viewHolder instanceof AbstractMicAdapter.MicViewHolder) {
                AbstractMicAdapter.MicViewHolder holder = (AbstractMicAdapter.MicViewHolder) viewHolder;
                holder.reset();
            }
        }

        // Walks keys from -1 up to size minus two, matching keys that start at -1 and run
        // consecutively; absent keys give null and are skipped.
        for (int i = -1; i < micFaceViews.size() - 1; i++) {
            ImageView face = micFaceViews.get(i);
            if (face != null) {
                face.setImageDrawable(null);
                face.clearAnimation();
            }
        }

        for (int i = -1; i < ktvFaceViews.size() - 1; i++) {
            ImageView face = ktvFaceViews.get(i);
            if (face != null) {
                face.setImageDrawable(null);
                face.clearAnimation();
            }
        }
    }

    private void showFaces(List<FaceReceiveInfo> list, boolean useKtvFaceViews, boolean immediate, boolean isInputAhead, boolean isFinalBlockInputAhead) {
        for (FaceReceiveInfo info : list) {
            int position = AvRoomDataManager.get().getMicPosition(info.getUid());
            // Members whose position is below -1 have no overlay.
            if (position < -1) {
                continue;
            }
            ImageView imageView;
            if (useKtvFaceViews) {
                imageView = ktvFaceViews.get(position);
            } else {
                imageView = micFaceViews.get(position);
            }
            if (imageView != null) {
                ImageView v = imageView;
                FaceAnimationLoader.createFaceAnimation(info, context, imageView.getWidth(), imageView.getHeight(), immediate, isInputAhead, isFinalBlockInputAhead)
                        .subscribe((facePlayEntry, throwable) -> {
                            if (facePlayEntry != null) {
                                Drawable drawable = v.getDrawable();
                                // A face still playing on the same overlay is stopped before the
                                // new one replaces it.
                                if (drawable != null && drawable instanceof AnimationDrawable) {
                                    ((AnimationDrawable) drawable).stop();
                                    v.clearAnimation();
                                }

                                v.setImageDrawable(facePlayEntry);
                                v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                // Plays once and stays on its last frame until cleared.
                                facePlayEntry.setOneShot(true);
                                facePlayEntry.start();
                            }
                        });
            }
        }
    }

    public void openKtv() {
        ktvMode = true;
        ktvView.setVisibility(VISIBLE);
        setMicAdapter(new KtvMicAdapter(context));
        // Opens the KTV engine mode only when isOpenKtv reports it closed.
        if (!RtcEngineManager.get().isOpenKtv()) {
            RtcEngineManager.get().openKtvModel();
        }
    }

    private void removeFaceViews(SparseArray<ImageView> faceViews) {
        if (faceViews != null) {
            for (int i = 0; i < faceViews.size(); i++) {
                // Goes through keyAt because keys can be negative; each overlay is emptied and
                // detached only if this view is still its parent.
                ImageView iv = faceViews.get(faceViews.keyAt(i));
                if (iv != null) {
                    iv.setImageDrawable(null);
                    iv.clearAnimation();
                    if (this == iv.getParent()) {
                        removeView(iv);
                    }
                }
            }
        }
    }

    private void setMicAdapter(AbstractMicAdapter adapter) {
        // The adapter wires itself into the RecyclerView and receives the stored click listener,
        // which may be null.
        adapter.setupRecyclerView(recyclerView);
        adapter.setClickListener(micClickListener);

        //删除旧麦序和表情层
        recyclerView.postDelayed(() -> {
            // The 500 ms delay lets the new adapter's items lay out before overlays are measured
            // from them; both sets are rebuilt from the same children, giving two overlays per
            // seat.
            removeFaceViews(micFaceViews);
            removeFaceViews(ktvFaceViews);

            micFaceViews = createMicViews();
            ktvFaceViews = createMicViews();
        }, 500);
    }

    public void closeKtv() {
        ktvMode = false;
        ktvView.setVisibility(GONE);
        setMicAdapter(new BossMicAdapter(context));

        // Unlike openKtv, closing calls the engine without checking its state.
        RtcEngineManager.get().closeKtvModel();
    }

    /**
     * 清除某个麦位上的表情
     */
    public void clearFaceAt(int index) {
        // The index is a room mic position key; only the ktvFaceViews overlay is cleared.
        ImageView imageView = ktvFaceViews.get(index);
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.clearAnimation();
        }
    }

    /**
     * k歌模式时麦位与界面麦位映射
     */
    private int mapMicIndex(int index) {
        // Outside KTV mode the child index is used as is; in KTV mode the index must be below the
        // table's 9 entries.
        return ktvMode ? ktvPositionMap[index] : index;
    }

    /**
     * 由界面麦位反算出原麦序
     */
    private int unmapMicIndex(int index) {
        // Linear search of the table; an index not found, or any index outside KTV mode, comes
        // back unchanged, e.g. display index 3 returns child 5.
        if (ktvMode) {
            for (int i = 0; i < ktvPositionMap.length; i++) {
                if (index == ktvPositionMap[i]) {
                    return i;
                }
            }
        }
        return index;
    }
}
