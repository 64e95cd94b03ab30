/*
 * Shows one gift event from an AllServiceGiftProtocol.DataBean in a layout that also has a close
 * image. The bound views hold the sender avatar and nickname, the gift image, a count label, a
 * message text, and the receiver avatar and nickname. setGiftData or setVariable store the bean
 * and set bit 1 of mDirtyFlags, invalidateAll sets bit 2, and each of them requests a rebind.
 * executeBindings then reads and clears the flags and, if either bit was set, writes all seven
 * bound views together. The close image and the room-id image are only looked up, never written,
 * so any behaviour on them is left to the caller through the public fields.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol;

public class GiftCloseBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final CircleImageView benefactorAvatar;
    @NonNull
    public final CircleImageView benefactorAvatarBackground;
    @NonNull
    public final RelativeLayout benefactorContainer;
    @NonNull
    public final TextView benefactorName;
    /**
     * Found by id at slot 8 and never written by executeBindings; its content and clicks are left
     * to the layout and the caller.
     */
    @NonNull
    public final ImageView giftClose;
    @NonNull
    public final ImageView giftImage;
    @NonNull
    public final TextView giftMessage;
    @NonNull
    public final TextView giftNumText;
    @NonNull
    public final ImageView giveText;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final CircleImageView receiverAvatar;
    @NonNull
    public final CircleImageView receiverAvatarBackground;
    @NonNull
    public final RelativeLayout receiverContainer;
    @NonNull
    public final TextView receiverName;
    /**
     * Looked up from R.id.tv_room_id at slot 14 and never bound here.
     */
    @NonNull
    public final ImageView roomIdView;
    /**
     * Every bit reads as dirty until the constructor's invalidateAll sets the flags to exactly 2.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private AllServiceGiftProtocol.DataBean giftData;

    static {
        sViewsWithIds.put(R.id.gift_close, 8);
        sViewsWithIds.put(R.id.benefactor_container, 9);
        sViewsWithIds.put(R.id.benefactor_avatar_background, 10);
        sViewsWithIds.put(R.id.give_text, 11);
        sViewsWithIds.put(R.id.receiver_container, 12);
        sViewsWithIds.put(R.id.receiver_avatar_background, 13);
        sViewsWithIds.put(R.id.tv_room_id, 14);
    }

    public GiftCloseBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 15 slots: 0 is the root, 1 to 7 are the views written in executeBindings, and 8 to 14
        // come from sViewsWithIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.benefactorAvatar = (CircleImageView) bindings[1];
        this.benefactorAvatar.setTag(null);
        this.benefactorAvatarBackground = (CircleImageView) bindings[10];
        this.benefactorContainer = (RelativeLayout) bindings[9];
        this.benefactorName = (TextView) bindings[2];
        this.benefactorName.setTag(null);
        this.giftClose = (ImageView) bindings[8];
        this.giftImage = (ImageView) bindings[5];
        this.giftImage.setTag(null);
        this.giftMessage = (TextView) bindings[7];
        this.giftMessage.setTag(null);
        this.giftNumText = (TextView) bindings[6];
        this.giftNumText.setTag(null);
        this.giveText = (ImageView) bindings[11];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's tag is cleared like those of the bound views. setRootTag below then attaches
        // this binding to the root view so the binding can be looked up from it.
        this.rootLayout.setTag(null);
        this.receiverAvatar = (CircleImageView) bindings[3];
        this.receiverAvatar.setTag(null);
        this.receiverAvatarBackground = (CircleImageView) bindings[13];
        this.receiverContainer = (RelativeLayout) bindings[12];
        this.receiverName = (TextView) bindings[4];
        this.receiverName.setTag(null);
        this.roomIdView = (ImageView) bindings[14];
        this.setRootTag(root);
        // Queues the first full pass; until it runs, the views show their layout defaults.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with 2, since bit 2 already forces a full refresh and a pending
            // bit 1 would be redundant.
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
        // Accepts only variable id 3. Other ids return false, signalling that the value was not
        // taken.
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
            // Bit 1 is set under the lock that executeBindings uses to read and clear the flags,
            // so the change cannot slip between its read and its reset.
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(3);
        // Asks the base class for a rebind, which later runs executeBindings on the stored bean.
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        int giftNum = 0;
        String sendUserNickString = null;
        String receiverNameString = null;
        String msgString = null;
        String sendUserAvatarString = null;
        String receiverAvatarString = null;
        String giftNumString = null;
        String giftUrlString = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // The flags are cleared before any view is touched. A setter that runs during this
            // pass therefore leaves a nonzero flag and its own rebind request.
            this.mDirtyFlags = 0L;
        }
        AllServiceGiftProtocol.DataBean giftData = this.giftData;
        if ((dirtyFlags & 3L) != 0L) {
            // With a null bean every string stays null and giftNum stays 0, so the text views
            // receive null and the URL helpers receive null.
            if (giftData != null) {
                giftNum = giftData.getGiftNum();
                giftUrlString = giftData.getGiftUrl();
                msgString = giftData.getMsg();
                receiverNameString = giftData.getRecvUserNick();
                sendUserAvatarString = giftData.getSendUserAvatar();
                sendUserNickString = giftData.getSendUserNick();
                receiverAvatarString = giftData.getRecvUserAvatar();
            }
            // For giftNum 3 the label is the R.string.x text plus "3", read from the count view's
            // own Resources.
            giftNumString = this.giftNumText.getResources().getString(R.string.x) + giftNum;
        }
        if ((dirtyFlags & 3L) != 0L) {
            ViewAdapter.setAvatarUrl(this.benefactorAvatar, sendUserAvatarString);
            TextViewBindingAdapter.setText(this.benefactorName, sendUserNickString);
            ViewAdapter.setNomalUrl(this.giftImage, giftUrlString);
            // The message goes in exactly as getMsg returns it; a null message sets null text.
            TextViewBindingAdapter.setText(this.giftMessage, msgString);
            TextViewBindingAdapter.setText(this.giftNumText, giftNumString);
            ViewAdapter.setAvatarUrl(this.receiverAvatar, receiverAvatarString);
            TextViewBindingAdapter.setText(this.receiverName, receiverNameString);
        }
    }

    /**
     * No observable fields are registered (the base constructor got 0), so a field change never
     * asks for a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
