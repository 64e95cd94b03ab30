/*
 * Binds one variable, a click listener, to five tagged views: the upload-icon row, the auth-method
 * row, the switch, the member row and the save button. Nine more views are found by id and exposed
 * for the screen to fill in code: the icon, the name input, the member text and six member images.
 * setClickListener stores the listener, sets dirty bit 0x1 and requests a rebind. executeBindings
 * then reads and clears the flags under the lock and installs the same listener on all five views.
 * Because one listener serves all five, it has to tell them apart by the View passed to onClick.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.BR;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_library.widget.IOSSwitchView;

/**
 * Binds the create-team screen: the icon, name and member rows and the create button take the click listener;
 * the icon, name input, member count and the six member avatars are found by id.
 */
public class TeamSettingBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 6 to 14 come from these ids; slots 1 to 5 are the tagged views that take the
        // listener.
        sViewsWithIds.put(R.id.team_icon, 6);
        sViewsWithIds.put(R.id.team_name_edit, 7);
        sViewsWithIds.put(R.id.select_member_text, 8);
        sViewsWithIds.put(R.id.member_image1, 9);
        sViewsWithIds.put(R.id.member_image2, 10);
        sViewsWithIds.put(R.id.member_image3, 11);
        sViewsWithIds.put(R.id.member_image4, 12);
        sViewsWithIds.put(R.id.member_image5, 13);
        sViewsWithIds.put(R.id.member_image6, 14);
    }

    @NonNull
    public final ImageView memberImage1;
    @NonNull
    public final ImageView memberImage2;
    @NonNull
    public final ImageView memberImage3;
    @NonNull
    public final ImageView memberImage4;
    @NonNull
    public final ImageView memberImage5;
    @NonNull
    public final ImageView memberImage6;
    @NonNull
    public final TextView saveButton;
    @NonNull
    public final TextView selectMemberText;
    @NonNull
    public final IOSSwitchView switchView;
    @NonNull
    public final ImageView teamIcon;
    @NonNull
    public final EditText teamNameEdit;
    /**
     * These three rows are private, so outside code affects them only through setClickListener.
     */
    @NonNull
    private final RelativeLayout rlSelectMember;
    @NonNull
    private final RelativeLayout rlSwitchAuthMethod;
    @NonNull
    private final RelativeLayout rlUploadTeamIcon;
    @Nullable
    private View.OnClickListener clickListener;
    private long mDirtyFlags = -1L;

    public TeamSettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fifteen slots: the root at 0, five tagged views at 1 to 5, and nine id lookups at 6 to
        // 14. Only the tagged views' tags are cleared below.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.rlUploadTeamIcon = (RelativeLayout) bindings[1];
        this.rlUploadTeamIcon.setTag(null);
        this.rlSwitchAuthMethod = (RelativeLayout) bindings[2];
        this.rlSwitchAuthMethod.setTag(null);
        this.switchView = (IOSSwitchView) bindings[3];
        this.switchView.setTag(null);
        this.rlSelectMember = (RelativeLayout) bindings[4];
        this.rlSelectMember.setTag(null);
        this.saveButton = (TextView) bindings[5];
        this.saveButton.setTag(null);
        this.teamIcon = (ImageView) bindings[6];
        this.teamNameEdit = (EditText) bindings[7];
        this.selectMemberText = (TextView) bindings[8];
        this.memberImage1 = (ImageView) bindings[9];
        this.memberImage2 = (ImageView) bindings[10];
        this.memberImage3 = (ImageView) bindings[11];
        this.memberImage4 = (ImageView) bindings[12];
        this.memberImage5 = (ImageView) bindings[13];
        this.memberImage6 = (ImageView) bindings[14];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks a full refresh and bit 0x1 a new listener; executeBindings reacts to
            // either.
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
        // Only BR.click is bound; other ids return false and leave the binding unchanged.
        if (BR.click == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        // Mask 0x3. If setClickListener runs on a fresh binding before the first pass, the flags
        // are 0x2 | 0x1 = 0x3. One pass then clears them and sets the listener once on each of the
        // five views.
        if ((dirtyFlags & 0x3L) != 0) {
            this.rlUploadTeamIcon.setOnClickListener(clickListener);
            this.rlSwitchAuthMethod.setOnClickListener(clickListener);
            this.switchView.setOnClickListener(clickListener);
            this.rlSelectMember.setOnClickListener(clickListener);
            this.saveButton.setOnClickListener(clickListener);
        }
    }
}
