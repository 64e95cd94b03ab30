/*
 * Binds the room detail layout, where only the box-visibility flag drives a view: it hides the
 * room cover while the flag is true. The constructor maps sixteen views, slots 0 and 1 by tag and
 * 2 to 15 by id, wraps the gift view stub and schedules a first pass. setBoxVisible raises a dirty
 * bit and requests a rebind. executeBindings takes and clears the bits under the lock, sets the
 * cover's visibility, then runs the stub's binding if the stub has been inflated.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;

public class RoomDetailBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    // Each number is the view's slot in the bindings array and must agree with the cast in the
    // constructor; slot 14 must be a ViewStub.
    sViewsWithIds.put(R.id.room_back, 2);
    sViewsWithIds.put(R.id.ll_title, 3);
    sViewsWithIds.put(R.id.room_title, 4);
    sViewsWithIds.put(R.id.iv_high_audio, 5);
    sViewsWithIds.put(R.id.layout_id, 6);
    sViewsWithIds.put(R.id.iv_good_number, 7);
    sViewsWithIds.put(R.id.room_id, 8);
    sViewsWithIds.put(R.id.room_more, 9);
    sViewsWithIds.put(R.id.iv_room_share, 10);
    sViewsWithIds.put(R.id.viewpager, 11);
    sViewsWithIds.put(R.id.iv_ktv_treasure_box, 12);
    sViewsWithIds.put(R.id.room_car_svga, 13);
    sViewsWithIds.put(R.id.vs_gift_view, 14);
    sViewsWithIds.put(R.id.fl_box_notify, 15);
  }
  @NonNull
  public final FrameLayout flBoxNotify;
  @NonNull
  public final ImageView ivRoomCover;
  @NonNull
  public final AppCompatImageView ivGoodNumber;
  @NonNull
  public final ImageView ivHighAudio;
  @NonNull
  public final ImageView ivKtvTreasureBox;
  @NonNull
  public final ImageView ivRoomShare;
  @NonNull
  public final LinearLayout layoutId;
  @NonNull
  public final LinearLayout llTitle;
  @NonNull
    private final RelativeLayout rootLayout;
  @NonNull
  public final ImageView ivRoomBack;
  @NonNull
  public final com.opensource.svgaplayer.SVGAImageView roomCarSvga;
  @NonNull
  public final TextView tvRoomId;
  @NonNull
  public final ImageView ivRoomMore;
  @NonNull
  public final TextView tvRoomTitle;
  @NonNull
  public final ViewPager viewpager;
  @NonNull
  public final ViewStubProxy vsGiftView;
    @Nullable
    private RoomInfo mRoomInfo;
    @Nullable
    private Boolean mShowBoxFlag;
    /**
     * Dirty bits are 0x2 for the box flag and 0x4 for a full rebind; both fall inside the 0x6 mask
     * that executeBindings tests.
     */
    private long mDirtyFlags = -1L;

    public RoomDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // There are 16 slots: 0 is the root, 1 is the cover found by tag, and 2 to 15 come from
    // sViewsWithIds.
    final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
    this.flBoxNotify = (FrameLayout) bindings[15];
    this.ivRoomCover = (ImageView) bindings[1];
    this.ivRoomCover.setTag(null);
    this.ivGoodNumber = (AppCompatImageView) bindings[7];
    this.ivHighAudio = (ImageView) bindings[5];
    this.ivKtvTreasureBox = (ImageView) bindings[12];
    this.ivRoomShare = (ImageView) bindings[10];
    this.layoutId = (LinearLayout) bindings[6];
    this.llTitle = (LinearLayout) bindings[3];
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.ivRoomBack = (ImageView) bindings[2];
    this.roomCarSvga = (com.opensource.svgaplayer.SVGAImageView) bindings[13];
    this.tvRoomId = (TextView) bindings[8];
    this.ivRoomMore = (ImageView) bindings[9];
    this.tvRoomTitle = (TextView) bindings[4];
    this.viewpager = (ViewPager) bindings[11];
    this.vsGiftView = new ViewStubProxy((ViewStub) bindings[14]);
    this.vsGiftView.setContainingBinding(this);
    setRootTag(root);
    invalidateAll();
  }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 17 and 4 select the two setters; any other id returns false, so the caller knows
        // this layout lacks that variable.
        if (17 == variableId) {
            setRoomInfo((RoomInfo) variable);
        }
        else if (4 == variableId) {
            setBoxVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRoomInfo(@Nullable RoomInfo RoomInfo) {
        this.mRoomInfo = RoomInfo;
    }
    public void setBoxVisible(@Nullable Boolean BoxVisible) {
        // The value is stored before the bit is raised, so the next pass reads it.
        this.mShowBoxFlag = BoxVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        int roomCoverVisibility = 0;
        long dirtyFlags = 0;
        // The flags are read and zeroed under one lock, so a setter called mid-pass schedules a
        // new pass rather than being dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean boxVisibleValue = mShowBoxFlag;

        if ((dirtyFlags & 0x6L) != 0) {
            // A null flag unboxes to false. roomCoverVisibility then stays 0 and the cover shows;
            // a true flag gives 8 (GONE).
            boolean boxVisible = ViewDataBinding.safeUnbox(boxVisibleValue);
            if((dirtyFlags & 0x6L) != 0) {
                if(boxVisible) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if (boxVisible) {
                roomCoverVisibility = 8;
            }
        }
        // This is reached on the first pass through bit 0x4, even if setBoxVisible was never
        // called.
        if ((dirtyFlags & 0x6L) != 0) {
            this.ivRoomCover.setVisibility(roomCoverVisibility);
        }
        // The gift stub's binding exists only once the stub has been inflated.
        if (vsGiftView.getBinding() != null) {
            executeBindingsOn(vsGiftView.getBinding());
        }
    }
}
