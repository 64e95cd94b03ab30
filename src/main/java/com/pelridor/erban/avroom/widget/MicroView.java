/*
 * Lays out the room's mic seats as a four-column RecyclerView grid fed by MicroAdapter and stacks
 * free ImageViews centred over the seats for face animations, while halos are drawn on the seat
 * items themselves. After the first global layout, layoutMicViews measures each child's window
 * position, adds overlay views keyed by child index minus one, and publishes seat centre points to
 * AvRoomDataManager. While attached, the view reads the chat-room event stream and IFaceCoreClient
 * events via CoreManager, turning each user's uid into a mic position through AvRoomDataManager to
 * pick the overlay. Drawables come asynchronously from AnimationDrawableFactory and are applied in
 * its callback.
 */
package com.pelridor.erban.avroom.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelridor.erban.R;
import com.pelridor.erban.avroom.adapter.MicroAdapter;
import com.pelridor.erban.ui.anim.AnimationDrawableFactory;
import com.pelridor.xchat_core.bean.RoomQueueInfo;
import com.pelridor.xchat_core.im.custom.bean.FaceAttachment;
import com.pelridor.xchat_core.manager.AvRoomDataManager;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.manager.RoomEvent;
import com.pelridor.xchat_core.noble.NobleUtil;
import com.pelridor.xchat_core.room.face.FaceReceiveInfo;
import com.pelridor.xchat_core.room.face.IFaceCoreClient;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.b.g;

import java.util.List;

public class MicroView extends RelativeLayout {

    private MicroAdapter adapter;
    private Context context;
    private RecyclerView recyclerView;
    /**
     * micWidth and micHeight size the boxes whose corners go into mMicPointMap; itemWidth and
     * itemHeight size the overlay ImageViews.
     */
    private int micWidth;
    private int micHeight;
    private int itemWidth;
    private int itemHeight;

    /**
     * Two independent overlay sets, one per layoutMicViews call: chat-room face events and
     * clearFaceAt/clearFaceOnMic use primaryMicViews, while onReceiveFace and clearAllFaces use
     * secondaryMicViews.
     */
    private SparseArray<ImageView> primaryMicViews;
    private SparseArray<ImageView> secondaryMicViews;

    public MicroView(Context context) {
        this(context, null);
    }

    public MicroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lets the @CoreEvent method onReceiveFace be called; it is undone in
        // onDetachedFromWindow.
        CoreManager.addClient(this);
        subscribeRoomEvents();

    }

    /**
     * The second lambda, which takes a throwable, calls this method again, so a new subscription
     * replaces the one stored in chatRoomEventDisposable.
     */
    private void subscribeRoomEvents() {
        chatRoomEventDisposable =
                IMNetEaseManager.get().getChatRoomEventObservable()
                        .a((g<RoomEvent>) roomEvent -> {
                            handleRoomEvent(roomEvent);
                        }, throwable -> {
                            subscribeRoomEvents();
                        });

    }

    @Override
    protected void onDetachedFromWindow() {
        CoreManager.removeClient(this);
        // Disposing and nulling the field means a later reattach starts from a fresh subscription.
        if (chatRoomEventDisposable != null) {
            chatRoomEventDisposable.dispose();
            chatRoomEventDisposable = null;
        }
        super.onDetachedFromWindow();
    }

    private io.reactivex.disposables.b chatRoomEventDisposable;

    private void handleRoomEvent(RoomEvent roomEvent) {
        // Null events and event 0 are ignored; 45, 46 and 47 differ only in the flags passed to
        // showFace, and 48 clears the overlay at the mic position of the attachment's uid.
        if (roomEvent != null && roomEvent.getEvent() != 0) {
            switch (roomEvent.getEvent()) {
                case 13:
                    showHalos(roomEvent.getMicPositionList());
                    break;
                case 45:
                    FaceAttachment faceAttachment = (FaceAttachment) roomEvent.getChatRoomMessage().getAttachment();
                    showFace(faceAttachment, true, false, false);
                    break;
                case 48:
                    FaceAttachment faceReceive = (FaceAttachment) roomEvent.getChatRoomMessage().getAttachment();
                    clearFaceOnMic(faceReceive);
                    break;
                case 46:
                    FaceAttachment luckFaceAttachment = (FaceAttachment) roomEvent.getChatRoomMessage().getAttachment();
                    showFace(luckFaceAttachment, false, true, true);
                    break;
                case 47:
                    FaceAttachment bollaFaceAttachment = (FaceAttachment) roomEvent.getChatRoomMessage().getAttachment();
                    showFace(bollaFaceAttachment, true, true, false);
                    break;
                default:
                    break;
            }
        }
    }

    private void clearFaceOnMic(FaceAttachment faceAttachment) {
        int micIndex = AvRoomDataManager.get().getMicPosition(faceAttachment.getUid());

        //这个是判断是否有麦
        if (micIndex >= -1) {
            // Only the primary overlay is cleared here; a face shown through onReceiveFace sits in
            // the secondary set.
            ImageView imageView = primaryMicViews.get(micIndex);
            if (imageView != null) {
                imageView.setImageDrawable(null);
                imageView.clearAnimation();
            }
        }
    }

    /**
     * Forwards with receiveMulFace true, so chat-room faces always land on primary overlays.
     */
    private void showFace(FaceAttachment faceAttachment, boolean isFromMyself, boolean isSendMulFace, boolean isMulFaces) {
        List<FaceReceiveInfo> faceInfoList = faceAttachment.getFaceReceiveInfos();
        if (faceInfoList != null && faceInfoList.size() > 0) {
            showFaces(faceInfoList, true, isFromMyself, isSendMulFace, isMulFaces);
        }
    }


    /**
     * Needs the grid children laid out, so it is called from the global layout listener; each call
     * adds a fresh set of ImageViews to this layout and overwrites the shared point map.
     */
    public SparseArray<ImageView> layoutMicViews() {
        SparseArray<ImageView> imageViews = new SparseArray<>(9);
        SparseArray<Point> pointMap = new SparseArray<>();
        int viewCount = recyclerView.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View view = recyclerView.getChildAt(i);

            int[] location = new int[2];

            // Measures the item's micro_layout child when present, otherwise the whole item view.
            View microLayout = view.findViewById(R.id.micro_layout);
            if (microLayout != null) {
                view = microLayout;
            }
            //获取在当前窗口内的绝对坐标
            view.getLocationInWindow(location);

            // Top-left of a mic-sized box centred on the item in window coordinates: an item at
            // window x 100 with width 200 and micWidth 120 gives 100 + 100 - 60 = 140.
            int x = location[0] + view.getWidth() / 2 - micWidth / 2;
            int y = location[1] + view.getHeight() / 2 - micHeight / 2;

            // 如果该麦位索引值不存在，创建一个麦位视图
            if (imageViews.get(i - 1) == null) {
                LayoutParams layoutParams = new LayoutParams(itemWidth, itemHeight);
                view.getLocationInWindow(location);

                int[] microViewGroupLocation = new int[2];
                getLocationInWindow(microViewGroupLocation);
                // Subtracting this view's own window position turns the item centre into a margin
                // inside this layout: item at window x 300, this view at 20, width 200, itemWidth
                // 100 gives 300 - 20 + 100 - 50 = 330.
                layoutParams.leftMargin = location[0] - microViewGroupLocation[0] + view.getWidth() / 2 - itemWidth / 2;
                layoutParams.topMargin = location[1] - microViewGroupLocation[1] + view.getHeight() / 2 - itemHeight / 2;

                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(layoutParams);
                imageViews.put(i - 1, imageView);
                addView(imageView);
            }

            pointMap.put(i - 1, new Point(x, y));
        }

        // Points share the overlays' keys, so mic position k maps to child k + 1.
        AvRoomDataManager.get().mMicPointMap = pointMap;
        return imageViews;
    }


    public MicroAdapter getAdapter() {
        return adapter;
    }

    private void initView(Context context) {
        this.context = context;
        inflate(this.context, R.layout.layout_micro_view, this);
        recyclerView = (RecyclerView) findViewById(com.pelridor.tutu.R.id.fz);
        GridLayoutManager manager = new GridLayoutManager(this.context, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Runs once after the first layout because the listener removes itself; later layouts
        // therefore add no more overlays.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                primaryMicViews = layoutMicViews();
                secondaryMicViews = layoutMicViews();
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        adapter = new MicroAdapter(this.context);
        recyclerView.setAdapter(adapter);

        micWidth = com.pelridor.erban.ui.widget.magicindicator.buildins.b.a(this.context, 80.0);
        micHeight = com.pelridor.erban.ui.widget.magicindicator.buildins.b.a(this.context, 80.0);
        itemWidth = com.pelridor.erban.ui.widget.magicindicator.buildins.b.a(this.context, 67.0);
        itemHeight = com.pelridor.erban.ui.widget.magicindicator.buildins.b.a(this.context, 67.0);

        // Empty maps make lookups before the first layout return null, which every caller checks.
        secondaryMicViews = new SparseArray<>(9);
        primaryMicViews = new SparseArray<>(9);
    }

    public void showHalos(List<Integer> micPositionList) {

        int viewCount = recyclerView.getChildCount();
        for (int i = 0; i < micPositionList.size(); i++) {
            // 子视图下标 = 麦位 + 1
            int childViewIndex = micPositionList.get(i) + 1;
            // Positions whose child is not currently laid out are skipped.
            if (childViewIndex < viewCount) {
                View adapterView = recyclerView.getChildAt(childViewIndex);
                View targetView = adapterView.findViewById(R.id.iv_halo);
                if (targetView != null) {
                    RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPositionList.get(i));
                    if (roomQueueInfo != null) {
                        // The halo colour comes from the noble resource of the member seated at
                        // that mic position; members with no queue info get no halo.
                        String haloEffectUrl = NobleUtil.getResource("halo", roomQueueInfo.mChatRoomMember);
                        AnimationDrawableFactory.createHaloDrawable(context, targetView.getWidth(), targetView.getHeight(), NobleUtil.getColor(haloEffectUrl), com.pelridor.erban.ui.widget.marqueeview.a.a(context, 55.0F)).a((drawable, throwable) -> {
                            // The factory delivers the drawable later; a null drawable leaves the
                            // item's background unchanged.
                            if (drawable != null) {
                                targetView.setBackground(drawable);
                                drawable.start();
                            }
                        });
                    }
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IFaceCoreClient.class)
    public void onReceiveFace(List<FaceReceiveInfo> faceReceiveInfoList) {
        // Faces from IFaceCoreClient use receiveMulFace false and therefore the secondary
        // overlays, with the other three flags all true.
        if (faceReceiveInfoList != null && faceReceiveInfoList.size() > 0) {
            showFaces(faceReceiveInfoList, false, true, true, true);
        }
    }


    public void clearAllFaces() {
        // Clears faces drawn inside the adapter's MicroViewHolder items, then the secondary
        // overlays.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View item = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(item);
            if (viewHolder instanceof MicroAdapter.MicroViewHolder) {
                ((MicroAdapter.MicroViewHolder) viewHolder).clearFace();
            }
        }

        // Keys start at -1: with 9 overlays (keys -1 to 7) imageViewCount is 8 and the loop visits
        // -1 through 7.
        int imageViewCount = secondaryMicViews.size() - 1;
        for (int i = -1; i < imageViewCount; i++) {
            ImageView imageView = secondaryMicViews.get(i);
            if (imageView != null) {
                imageView.setImageDrawable(null);
                imageView.clearAnimation();
            }
        }
    }

    private void showFaces(List<FaceReceiveInfo> faceInfoList, boolean receiveMulFace, boolean isFromMyself, boolean isSendMulFcae, boolean isMulFaces) {
        for (FaceReceiveInfo faceInfo : faceInfoList) {
            int micIndex = AvRoomDataManager.get().getMicPosition(faceInfo.getUid());
            // getMicPosition gives the seat of the sender's uid, used as the overlay key.
            if (micIndex >= -1) {
                ImageView imageView;
                if (receiveMulFace) {
                    imageView = primaryMicViews.get(micIndex);
                } else {
                    imageView = secondaryMicViews.get(micIndex);
                }

                if (imageView != null) {
                    AnimationDrawableFactory.createFaceDrawable(faceInfo, context, imageView.getWidth(), imageView.getHeight(), isFromMyself, isSendMulFcae, isMulFaces).a((drawable, throwable) -> {
                        if (drawable != null) {
                            // A running previous animation is stopped before replacement so its
                            // frames do not continue on the same view.
                            if (imageView.getDrawable() != null) {
                                Drawable preDrawable = imageView.getDrawable();
                                if (preDrawable != null && preDrawable instanceof AnimationDrawable) {
                                    ((AnimationDrawable) preDrawable).stop();
                                    imageView.clearAnimation();
                                }
                            }
                            imageView.setImageDrawable(drawable);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            // One-shot so the face plays once and stops on its last frame.
                            drawable.setOneShot(true);
                            drawable.start();
                        }
                    });
                }
            }
        }
    }

    /**
     * Clears the primary overlay for the given key only.
     */
    public void clearFaceAt(int micIndex) {
        ImageView imageView = primaryMicViews.get(micIndex);
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.clearAnimation();
        }
    }
}
