/*
 * Binds one gift event, held as an AllServiceGiftProtocol.DataBean, onto a row showing sender,
 * gift and receiver. The constructor locates every view and queues a full pass. setGiftData stores
 * the bean and marks it dirty, and executeBindings copies the sender and receiver avatars and
 * nicknames, the gift image and a count label into the views. The methods share mDirtyFlags: bit 1
 * means the bean changed and bit 2 means everything must be redrawn, and either bit triggers the
 * same full refresh. Views are written only inside executeBindings, so callers set the bean and
 * let the requested rebind apply it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol;

public class GiftAvatarBinding extends ViewDataBinding {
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
    @NonNull
    private final FrameLayout rootLayout;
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
     * Starts with every bit set, so everything reads as dirty until the constructor's
     * invalidateAll narrows it to 2.
     */
    private long mDirtyFlags = -1L;
    /**
     * May be null; executeBindings then passes null texts and URLs and a gift count of 0.
     */
    @Nullable
    private AllServiceGiftProtocol.DataBean giftData;

    static {
        sViewsWithIds.put(R.id.benefactor_container, 7);
        sViewsWithIds.put(R.id.benefactor_avatar_layout, 8);
        sViewsWithIds.put(R.id.benefactor_avatar_background, 9);
        sViewsWithIds.put(R.id.give_text, 10);
        sViewsWithIds.put(R.id.receiver_container, 11);
        sViewsWithIds.put(R.id.receiver_avatar_layout, 12);
        sViewsWithIds.put(R.id.receiver_avatar_background, 13);
    }

    public GiftAvatarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 14 is the slot count, one for each index 0 through 13 used below. Each cast must match
        // the view type at that slot in the layout, or the constructor throws ClassCastException.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.benefactorAvatar = (CircleImageView) bindings[1];
        // The tag on each bound view is cleared after mapBindings has used it to find the view, so
        // the view's tag holds nothing from this lookup.
        this.benefactorAvatar.setTag(null);
        this.benefactorAvatarBackground = (CircleImageView) bindings[9];
        this.benefactorAvatarLayout = (RelativeLayout) bindings[8];
        this.benefactorContainer = (RelativeLayout) bindings[7];
        this.benefactorName = (TextView) bindings[2];
        this.benefactorName.setTag(null);
        this.giftImage = (ImageView) bindings[5];
        this.giftImage.setTag(null);
        this.giftNumText = (TextView) bindings[6];
        this.giftNumText.setTag(null);
        this.giveText = (ImageView) bindings[10];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.receiverAvatar = (CircleImageView) bindings[3];
        this.receiverAvatar.setTag(null);
        this.receiverAvatarBackground = (CircleImageView) bindings[13];
        this.receiverAvatarLayout = (RelativeLayout) bindings[12];
        this.receiverContainer = (RelativeLayout) bindings[11];
        this.receiverName = (TextView) bindings[4];
        this.receiverName.setTag(null);
        this.setRootTag(root);
        // Sets bit 2 and requests a rebind, so the first pass fills every view even if setGiftData
        // is never called.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because bit 2 alone already forces the full refresh and a
            // pending bit 1 would add nothing.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction until executeBindings clears the flags, and true
            // again after each setter call or invalidateAll.
            return mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 3 is the only variable id this binding accepts, for the gift bean. Any other id returns
        // false so the caller knows the value was not taken. A value that is not a DataBean fails
        // the cast.
        if (3 == variableId) {
            setGiftData((AllServiceGiftProtocol.DataBean)variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setGiftData(@Nullable AllServiceGiftProtocol.DataBean giftData) {
        this.giftData = giftData;
        synchronized (this) {
            // The OR keeps a pending bit 2. For example, the flags are 2 after construction and
            // become 3 here.
            mDirtyFlags |= 1L;
        }
        // Notifies observers under the same id 3 that setVariable accepts, before the rebind is
        // queued.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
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
        synchronized (this) {
            // The flags are read and zeroed under the same lock the setters use. A setGiftData
            // during the pass therefore sets a fresh bit and schedules another pass instead of
            // being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        AllServiceGiftProtocol.DataBean giftData = this.giftData;
        // Mask 3 covers bit 1 (bean changed) and bit 2 (invalidate all); either one takes this
        // path.
        if ((dirtyFlags & 3L) != 0L) {
            if (giftData != null) {
                giftNum = giftData.getGiftNum();
                giftUrlString = giftData.getGiftUrl();
                receiverNameString = giftData.getRecvUserNick();
                sendUserAvatarString = giftData.getSendUserAvatar();
                sendUserNickString = giftData.getSendUserNick();
                receiverAvatarString = giftData.getRecvUserAvatar();
            }
            // Built even when giftData is null. A count of 5 gives the R.string.x text followed by
            // "5", and a null bean gives the same prefix followed by "0".
            giftNumString = this.giftNumText.getResources().getString(R.string.x) + giftNum;
        }
        if ((dirtyFlags & 3L) != 0L) {
            // Image URLs go through the app's ViewAdapter helpers and texts through the standard
            // TextViewBindingAdapter. Null values from a missing bean reach them unchanged.
            ViewAdapter.setAvatarUrl(this.benefactorAvatar, sendUserAvatarString);
            TextViewBindingAdapter.setText(this.benefactorName, sendUserNickString);
            ViewAdapter.setNomalUrl(this.giftImage, giftUrlString);
            TextViewBindingAdapter.setText(this.giftNumText, giftNumString);
            ViewAdapter.setAvatarUrl(this.receiverAvatar, receiverAvatarString);
            TextViewBindingAdapter.setText(this.receiverName, receiverNameString);
        }
    }
}
