/*
 * Holds the views of the password change screen and passes one click listener to the commit and
 * forget buttons. setClick, or setVariable with the click id, stores the listener, raises dirty
 * bit 0x1 and asks for a rebind. executeBindings then takes and clears the flags under the object
 * lock and sets the listener on both buttons. The password inputs and the divider are only looked
 * up by id and are left to the screen to drive.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.BR;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.SuperEditText;

/**
 * Binds the password screen: the three password inputs and the divider under the old one, and the commit
 * and forget buttons, which take the click listener.
 */
public class ActivityModifyPwdBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The inputs and divider take slots 3 to 6 because the two buttons, located by their
        // binding tags, hold slots 1 and 2.
        sViewsWithIds.put(R.id.old_pwd, 3);
        sViewsWithIds.put(R.id.old_pwd_divider, 4);
        sViewsWithIds.put(R.id.new_pwd, 5);
        sViewsWithIds.put(R.id.confirm_pwd, 6);
    }

    @NonNull
    public final SuperEditText confirmPwd;
    @NonNull
    public final SuperEditText newPwd;
    @NonNull
    public final SuperEditText oldPwd;
    @NonNull
    public final View oldPwdDivider;
    @NonNull
    private final TextView btnCommit;
    @NonNull
    private final TextView btnForget;
    @Nullable
    private View.OnClickListener click;
    /**
     * Bit 0x1 tracks the click listener and bit 0x2 a full invalidate; starting at -1 keeps
     * bindings pending until the first pass.
     */
    private long mDirtyFlags = -1L;

    public ActivityModifyPwdBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.btnCommit = (TextView) bindings[1];
        // The tag only served to locate the button in mapBindings, so it is cleared once the view
        // is held.
        this.btnCommit.setTag(null);
        this.btnForget = (TextView) bindings[2];
        this.btnForget.setTag(null);
        this.oldPwd = (SuperEditText) bindings[3];
        this.oldPwdDivider = (View) bindings[4];
        this.newPwd = (SuperEditText) bindings[5];
        this.confirmPwd = (SuperEditText) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        if (BR.click == variableId) {
            setClick((View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setClick(@Nullable View.OnClickListener click) {
        this.click = click;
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
        View.OnClickListener click = this.click;
        // Example: after setClick alone the flags are 0x1, and 0x1 & 0x3 = 1, so both buttons get
        // the listener; a null listener is passed on as null.
        if ((dirtyFlags & 0x3L) != 0) {
            this.btnCommit.setOnClickListener(click);
            this.btnForget.setOnClickListener(click);
        }
    }
}
