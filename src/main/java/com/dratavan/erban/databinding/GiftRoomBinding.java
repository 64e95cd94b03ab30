/*
 * Displays one gift event from an AllServiceGiftProtocol.DataBean as a row showing sender, gift
 * and receiver. It also has a message line and a room line that combines the R.string.click_go
 * text with the bean's room number. The constructor maps sixteen view slots and queues a full
 * pass. setGiftData stores the bean, sets bit 1 of mDirtyFlags and requests a rebind.
 * executeBindings reads and clears the flags under the object's lock, then, if bit 1 or bit 2 was
 * set, derives eight values from the bean and writes them into the avatar, name, image, count,
 * message and room views. The avatar backgrounds, layouts, containers and give image are found by
 * id and never written here.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol;

public class GiftRoomBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final CircleImageView benefactorAvatar;
    @NonNull
    public final CircleImageView benefactorAvatarBackground;
    @NonNull
    public final RelativeLayout benefactorAvatarLayout;
    @NonNull
    public final RelativeLayout benefactorContainer;
    @NonNull
    public final TextView benefactorName;
    @NonNull
    public final ImageView giftImage;
    @NonNull
    public final TextView giftNumText;
    @NonNull
    public final ImageView giveText;
    /**
     * Slot 0 is the root view; only its tag is touched, here in the constructor.
     */
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final CircleImageView receiverAvatar;
    @NonNull
    public final CircleImageView receiverAvatarBackground;
    @NonNull
    public final RelativeLayout receiverAvatarLayout;
    @NonNull
    public final RelativeLayout receiverContainer;
    @NonNull
    public final TextView receiverName;
    /**
     * Every bit reads as dirty until invalidateAll replaces the flags with 2.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private AllServiceGiftProtocol.DataBean giftData;
    /**
     * Slot 8, assigned in the constructor like the other final fields and written from getMsg on
     * each pass.
     */
    @NonNull
    public final TextView giftMessage;
    /**
     * Slot 7; holds the click_go text followed by the room number.
     */
    @NonNull
    public final TextView roomIdText;

    static {
        sViewsWithIds.put(R.id.benefactor_container, 9);
        sViewsWithIds.put(R.id.benefactor_avatar_layout, 10);
        sViewsWithIds.put(R.id.benefactor_avatar_background, 11);
        sViewsWithIds.put(R.id.give_text, 12);
        sViewsWithIds.put(R.id.receiver_container, 13);
        sViewsWithIds.put(R.id.receiver_avatar_layout, 14);
        sViewsWithIds.put(R.id.receiver_avatar_background, 15);
    }

    public GiftRoomBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 16 slots: 0 is the root, 1 to 8 are the views written in executeBindings, and 9 to 15
        // come from sViewsWithIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.benefactorAvatar = (CircleImageView) bindings[1];
        this.benefactorAvatar.setTag(null);
        this.benefactorAvatarBackground = (CircleImageView) bindings[11];
        this.benefactorAvatarLayout = (RelativeLayout) bindings[10];
        this.benefactorContainer = (RelativeLayout) bindings[9];
        this.benefactorName = (TextView) bindings[2];
        this.benefactorName.setTag(null);
        this.giftImage = (ImageView) bindings[5];
        this.giftImage.setTag(null);
        this.giftNumText = (TextView) bindings[6];
        this.giftNumText.setTag(null);
        this.giveText = (ImageView) bindings[12];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.receiverAvatar = (CircleImageView) bindings[3];
        this.receiverAvatar.setTag(null);
        this.receiverAvatarBackground = (CircleImageView) bindings[15];
        this.receiverAvatarLayout = (RelativeLayout) bindings[14];
        this.receiverContainer = (RelativeLayout) bindings[13];
        this.receiverName = (TextView) bindings[4];
        this.receiverName.setTag(null);
        this.giftMessage = (TextView) bindings[8];
        this.giftMessage.setTag(null);
        this.roomIdText = (TextView) bindings[7];
        // Each view written later has its tag cleared once mapBindings has located it. The id-only
        // views keep theirs.
        this.roomIdText.setTag(null);
        this.setRootTag(root);
        // Queues a full pass so the count and room lines show their prefixes with 0 even when no
        // bean is ever set.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2 discards a pending bit 1, which is harmless because bit 2 alone already
            // refreshes every view.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending while any flag is set, that is, from a setter or invalidateAll until the
            // next executeBindings.
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // id 3 maps to the gift bean. Any other id is reported as not set so the caller can route
        // it elsewhere.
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
            // For example, flags of 0 after a pass become 1 here, and the requested rebind then
            // refreshes all views.
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(3);
        // The rebind request follows the flag update, so the scheduled pass sees bit 1.
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        int giftNum = 0;
        String sendUserNickString = null;
        String receiverNameString = null;
        String msgString = null;
        String sendUserAvatarString = null;
        String giftNumString = null;
        String receiverAvatarString = null;
        String giftUrlString = null;
        long roomErbanNoLong = 0L;
        String roomIdString = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Taking the flags and zeroing them in one locked block lets a concurrent setter's bit
            // survive to trigger the next pass.
            this.mDirtyFlags = 0L;
        }
        AllServiceGiftProtocol.DataBean giftData = this.giftData;
        if ((dirtyFlags & 3L) != 0L) {
            // A null bean leaves every string null, giftNum 0 and the room number 0.
            if (giftData != null) {
                giftNum = giftData.getGiftNum();
                giftUrlString = giftData.getGiftUrl();
                msgString = giftData.getMsg();
                receiverNameString = giftData.getRecvUserNick();
                sendUserAvatarString = giftData.getSendUserAvatar();
                sendUserNickString = giftData.getSendUserNick();
                receiverAvatarString = giftData.getRecvUserAvatar();
                // The room number is a long and is appended as a number, not formatted.
                roomErbanNoLong = giftData.getRoomErbanNo();
            }
            // A count of 2 gives the R.string.x text plus "2".
            giftNumString = this.giftNumText.getResources().getString(R.string.x) + giftNum;
            // No suffix follows the number here. Room 808 yields the R.string.click_go text
            // followed by "808".
            roomIdString = this.roomIdText.getResources().getString(R.string.click_go) + roomErbanNoLong;
        }
        if ((dirtyFlags & 3L) != 0L) {
            ViewAdapter.setAvatarUrl(this.benefactorAvatar, sendUserAvatarString);
            TextViewBindingAdapter.setText(this.benefactorName, sendUserNickString);
            ViewAdapter.setNomalUrl(this.giftImage, giftUrlString);
            TextViewBindingAdapter.setText(this.giftNumText, giftNumString);
            ViewAdapter.setAvatarUrl(this.receiverAvatar, receiverAvatarString);
            TextViewBindingAdapter.setText(this.receiverName, receiverNameString);
            // msgString is null when the bean is null or its message is null, and is passed
            // through unchanged.
            TextViewBindingAdapter.setText(this.giftMessage, msgString);
            TextViewBindingAdapter.setText(this.roomIdText, roomIdString);
        }
    }

    /**
     * With no observed fields registered, this always returns false and never triggers a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
