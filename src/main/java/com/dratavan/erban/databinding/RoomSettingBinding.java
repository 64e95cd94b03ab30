/*
 * Binds a room settings screen, where one click listener is fanned out to five tappable views and
 * a lazily inflated labels stub is kept in step with this binding. The constructor maps twenty-one
 * slots, wraps the stub in a ViewStubProxy linked to this binding, and invalidates so the first
 * pass applies the listener. setClickListener marks bit 0x1 and requests a rebind. executeBindings
 * clears the mask, applies the listener if it changed or a full refresh is pending, then runs the
 * stub's binding once it has been inflated. The other views are exposed as fields for callers to
 * fill and read.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;

public class RoomSettingBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS;
    @NonNull
    public final RelativeLayout audioLayout;
    @NonNull
    public final RelativeLayout blackLayout;
    @NonNull
    public final LinearLayout layoutPwdResult;
    @NonNull
    public final RelativeLayout giftLayout;
    @NonNull
    public final ImageView ivAvatar;
    @NonNull
    public final LinearLayout labelLayout;
    @NonNull
    public final RelativeLayout roomNameLayout;
    @NonNull
    public final RelativeLayout pwdLayout;
    @Nullable
    private static final SparseIntArray VIEW_ID_MAP;
    @NonNull
    public final EditText pwdEdit;
    @NonNull
    public final RelativeLayout managerLayout;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView pwdText;
    @NonNull
    public final RelativeLayout roomBgLayout;
    @NonNull
    public final Switch switchAudio;
    @NonNull
    public final ImageView ivRoomBg;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView tvRoomSetting;
    @NonNull
    public final TextView tvRoomLabel;
    @NonNull
    public final TextView tvRoomName;
    @NonNull
    public final ViewStubProxy vsLabels;
    @Nullable
    private View.OnClickListener clickListener;

    static {
        INCLUDED_LAYOUTS = null;
        // Views listed by ID take slots 6 to 20. Slots 1 to 5 are the tagged clickable views, and
        // slot 0 is the root.
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.title_bar, 6);
        VIEW_ID_MAP.put(R.id.name_text, 7);
        VIEW_ID_MAP.put(R.id.tv_room_name, 8);
        VIEW_ID_MAP.put(R.id.pwd_text, 9);
        VIEW_ID_MAP.put(R.id.pwd_edit, 10);
        VIEW_ID_MAP.put(R.id.layout_pwd_result, 11);
        VIEW_ID_MAP.put(R.id.tv_room_label, 12);
        VIEW_ID_MAP.put(R.id.label_layout, 13);
        VIEW_ID_MAP.put(R.id.manager_layout, 14);
        VIEW_ID_MAP.put(R.id.black_layout, 15);
        VIEW_ID_MAP.put(R.id.room_bg_layout, 16);
        VIEW_ID_MAP.put(R.id.audio_layout, 17);
        VIEW_ID_MAP.put(R.id.switch_audio, 18);
        VIEW_ID_MAP.put(R.id.gift_layout, 19);
        VIEW_ID_MAP.put(R.id.vs_labels, 20);
    }

    /**
     * Bit 0x1 marks the listener as changed and 0x2 a full refresh. The starting value -1 holds
     * every bit until invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;

    public RoomSettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        final Object[] bindings = mapBindings(bindingComponent, view, 21, INCLUDED_LAYOUTS, VIEW_ID_MAP);
        this.audioLayout = (RelativeLayout) bindings[17];
        this.blackLayout = (RelativeLayout) bindings[15];
        this.giftLayout = (RelativeLayout) bindings[19];
        // Views that receive the listener have their binding tags cleared after being mapped;
        // views found by ID need no such step.
        this.ivAvatar = (ImageView) bindings[2];
        this.ivAvatar.setTag(null);
        this.labelLayout = (LinearLayout) bindings[13];
        this.roomNameLayout = (RelativeLayout) bindings[4];
        this.roomNameLayout.setTag(null);
        this.layoutPwdResult = (LinearLayout) bindings[11];
        this.pwdLayout = (RelativeLayout) bindings[1];
        this.pwdLayout.setTag(null);
        this.managerLayout = (RelativeLayout) bindings[14];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText = (TextView) bindings[7];
        this.pwdEdit = (EditText) bindings[10];
        this.pwdText = (TextView) bindings[9];
        this.roomBgLayout = (RelativeLayout) bindings[16];
        this.switchAudio = (Switch) bindings[18];
        this.ivRoomBg = (ImageView) bindings[5];
        this.ivRoomBg.setTag(null);
        this.titleBar = (TitleBar) bindings[6];
        this.tvRoomSetting = (TextView) bindings[3];
        this.tvRoomSetting.setTag(null);
        this.tvRoomLabel = (TextView) bindings[12];
        this.tvRoomName = (TextView) bindings[8];
        // The proxy waits for the stub to inflate. setContainingBinding ties the inflated layout's
        // binding to this one, so executeBindings can run it.
        this.vsLabels = new ViewStubProxy((ViewStub) bindings[20]);
        this.vsLabels.setContainingBinding(this);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed, because 0x2 on its own satisfies the 0x3 mask, so a
            // pending listener bit is still covered.
            mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Only variable id 2 is accepted; other ids return false and change nothing.
        if (2 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged(2) alerts registered property callbacks before the rebind is
        // requested.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        // Mask 0x3 means the listener changed or a full refresh is pending. A null listener is
        // applied too, which removes click handling from all five views.
        if ((dirtyFlags & 0x3L) != 0) {
            this.ivAvatar.setOnClickListener(clickListener);
            this.roomNameLayout.setOnClickListener(clickListener);
            this.pwdLayout.setOnClickListener(clickListener);
            this.ivRoomBg.setOnClickListener(clickListener);
            this.tvRoomSetting.setOnClickListener(clickListener);
        }
        // Before the stub inflates, getBinding returns null and this step is skipped. Afterward
        // the nested binding runs on each parent pass.
        if (vsLabels.getBinding() != null) {
            executeBindingsOn(vsLabels.getBinding());
        }
    }
}
