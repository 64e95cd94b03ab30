/*
 * Gives typed access to the views of a voice-recording screen and binds no data. The constructor
 * has mapBindings fill twelve slots and casts each slot into a field. It clears the tag only on
 * the root in slot 0, the one view located by tag. The dirty flags hold just a full-refresh bit,
 * and executeBindings only takes and clears that bit. Every change to these views is therefore
 * made by the code that holds this binding.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;

public class VoiceRecordBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 to 11 are id-only. The count of 12 in mapBindings covers these plus the root at
        // 0.
        sViewsWithIds.put(R.id.img_back, 1);
        // The field names differ from the ids. Slot 1 (img_back) is ivRecordCancel, 2 is
        // tvRecordTips, 3 is recordContainer, 4 is stateText, 5 is the Chronometer tvRecordTime
        // and 6 is recordLayout. Slot 7 (iv_record) is ivRecordVoice.
        sViewsWithIds.put(R.id.tv_record_tips_one, 2);
        sViewsWithIds.put(R.id.ll_record, 3);
        sViewsWithIds.put(R.id.tv_state, 4);
        sViewsWithIds.put(R.id.tv_chronometer, 5);
        sViewsWithIds.put(R.id.fl_record, 6);
        sViewsWithIds.put(R.id.iv_record, 7);
        sViewsWithIds.put(R.id.iv_record_save, 8);
        sViewsWithIds.put(R.id.iv_try_listen, 9);
        sViewsWithIds.put(R.id.iv_retry_record, 10);
        sViewsWithIds.put(R.id.iv_replay_voice, 11);
    }

    /**
     * Starts with every bit set, and the constructor's invalidateAll then sets it to 0x1.
     * hasPendingBindings is true until a rebind clears it.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final FrameLayout recordLayout;
    @NonNull
    public final ImageView ivRecordCancel;
    @NonNull
    public final ImageView ivRecordVoice;
    @NonNull
    public final ImageView ivRecordSave;
    @NonNull
    public final ImageView ivRetryRecord;
    @NonNull
    public final ImageView ivTryListen;
    @NonNull
    public final LinearLayout recordContainer;
    @NonNull
    public final ImageView ivReplayVoice;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final Chronometer tvRecordTime;
    @NonNull
    public final TextView tvRecordTips;
    @NonNull
    public final TextView stateText;

    public VoiceRecordBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each index read below must agree with the slot numbers in the static block. A mismatched
        // index puts the wrong view into a field, or throws a ClassCastException when the types
        // differ.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.recordLayout = (FrameLayout) bindings[6];
        this.ivRecordCancel = (ImageView) bindings[1];
        this.ivRecordVoice = (ImageView) bindings[7];
        this.ivRecordSave = (ImageView) bindings[8];
        this.ivRetryRecord = (ImageView) bindings[10];
        this.ivTryListen = (ImageView) bindings[9];
        this.recordContainer = (LinearLayout) bindings[3];
        this.ivReplayVoice = (ImageView) bindings[11];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only the root is found by its binding tag, so only its tag is cleared.
        this.rootLayout.setTag(null);
        this.tvRecordTime = (Chronometer) bindings[5];
        this.tvRecordTips = (TextView) bindings[2];
        this.stateText = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags under the lock makes hasPendingBindings report false. No view is
        // updated here.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
