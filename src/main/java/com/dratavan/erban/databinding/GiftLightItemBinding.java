/*
 * Binds one gift event from an AllServiceGiftProtocol.DataBean into a compact layout. The bound
 * views show the sender and receiver avatars and nicknames, the gift image, a count label, and a
 * room line built from two string resources around the bean's room number. The constructor
 * resolves twelve view slots and calls invalidateAll. setGiftData stores the bean, sets bit 1 of
 * mDirtyFlags and requests a rebind, and executeBindings copies the bean into seven views whenever
 * bit 1 or bit 2 is set. The containers and the give text are located for callers but never
 * written.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol;

public class GiftLightItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final CircleImageView benefactorAvatar;
    @NonNull
    public final LinearLayout benefactorContainer;
    @NonNull
    public final TextView benefactorName;
    @NonNull
    public final ImageView giftImage;
    @NonNull
    public final FrameLayout giftLightContainer;
    @NonNull
    public final TextView giftNumText;
    /**
     * A TextView in this layout, found by R.id.give_text at slot 9 and left as the layout defines
     * it.
     */
    @NonNull
    public final TextView giveText;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final CircleImageView receiverAvatar;
    @NonNull
    public final LinearLayout receiverContainer;
    @NonNull
    public final TextView receiverName;
    /**
     * Slot 1; its text is rebuilt on every pass from the room number, with a 0 in place of the
     * number when there is no bean.
     */
    @NonNull
    public final TextView roomIdText;
    /**
     * Every bit reads as dirty until the constructor sets the flags to 2.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private AllServiceGiftProtocol.DataBean giftData;

    static {
        sViewsWithIds.put(R.id.benefactor_container, 8);
        sViewsWithIds.put(R.id.give_text, 9);
        sViewsWithIds.put(R.id.receiver_container, 10);
        sViewsWithIds.put(R.id.gift_light_container, 11);
    }

    public GiftLightItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 12 slots: 0 is the root, 1 to 7 are the bound views, and 8 to 11 are the id-only views
        // listed in the static block.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.benefactorAvatar = (CircleImageView) bindings[2];
        this.benefactorAvatar.setTag(null);
        this.benefactorContainer = (LinearLayout) bindings[8];
        this.benefactorName = (TextView) bindings[3];
        this.benefactorName.setTag(null);
        this.giftImage = (ImageView) bindings[7];
        this.giftImage.setTag(null);
        this.giftLightContainer = (FrameLayout) bindings[11];
        this.giftNumText = (TextView) bindings[6];
        this.giftNumText.setTag(null);
        this.giveText = (TextView) bindings[9];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.receiverAvatar = (CircleImageView) bindings[4];
        this.receiverAvatar.setTag(null);
        this.receiverContainer = (LinearLayout) bindings[10];
        this.receiverName = (TextView) bindings[5];
        this.receiverName.setTag(null);
        this.roomIdText = (TextView) bindings[1];
        this.roomIdText.setTag(null);
        this.setRootTag(root);
        // Ensures the first pass runs and fills the room line and count label even before a bean
        // is supplied.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 on its own makes the next executeBindings refresh every bound view.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 3 is taken, and it must hold a DataBean or null. Other ids return false.
        if (3 == variableId) {
            this.setGiftData((AllServiceGiftProtocol.DataBean)variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setGiftData(@Nullable AllServiceGiftProtocol.DataBean giftData) {
        this.giftData = giftData;
        synchronized (this) {
            // ORed so that a pending invalidate bit survives.
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        String giftNumString = null;
        int giftNum = 0;
        String sendUserNickString = null;
        String receiverNameString = null;
        String sendUserAvatarString = null;
        String receiverAvatarString = null;
        String giftUrlString = null;
        long roomErbanNoLong = 0L;
        String roomIdString = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Snapshot and reset happen together under the lock. Changes made during the pass set
            // new bits rather than being cleared by this pass.
            this.mDirtyFlags = 0L;
        }
        AllServiceGiftProtocol.DataBean giftData = this.giftData;
        // Either dirty bit leads to recomputing all seven values from the current bean.
        if ((dirtyFlags & 3L) != 0L) {
            if (giftData != null) {
                giftNum = giftData.getGiftNum();
                giftUrlString = giftData.getGiftUrl();
                receiverNameString = giftData.getRecvUserNick();
                sendUserAvatarString = giftData.getSendUserAvatar();
                sendUserNickString = giftData.getSendUserNick();
                receiverAvatarString = giftData.getRecvUserAvatar();
                // getRoomErbanNo returns a long; with a null bean the value stays 0.
                roomErbanNoLong = giftData.getRoomErbanNo();
            }
            giftNumString = this.giftNumText.getResources().getString(R.string.x) + giftNum;
            // Joins a String and a long. For room number 12345 this gives the R.string.click_go
            // text followed by "12345".
            String clickGoString = this.roomIdText.getResources().getString(R.string.click_go) + roomErbanNoLong;
            // The R.string.circusee text is appended after the number, with no separator added. A
            // null bean puts 0 in the middle.
            roomIdString = clickGoString + this.roomIdText.getResources().getString(R.string.circusee);
        }
        if ((dirtyFlags & 3L) != 0L) {
            ViewAdapter.setAvatarUrl(this.benefactorAvatar, sendUserAvatarString);
            TextViewBindingAdapter.setText(this.benefactorName, sendUserNickString);
            ViewAdapter.setNomalUrl(this.giftImage, giftUrlString);
            TextViewBindingAdapter.setText(this.giftNumText, giftNumString);
            ViewAdapter.setAvatarUrl(this.receiverAvatar, receiverAvatarString);
            TextViewBindingAdapter.setText(this.receiverName, receiverNameString);
            // roomIdText is written in the same pass as the other six views, so all seven reflect
            // the same bean.
            TextViewBindingAdapter.setText(this.roomIdText, roomIdString);
        }
    }

    /**
     * This binding observes no fields, so every update comes through setGiftData or invalidateAll.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
