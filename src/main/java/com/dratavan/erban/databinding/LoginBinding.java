/*
 * Binds a layout under a LinearLayout root, exposing two MaterialEditText fields, a title bar and
 * a text view by id. A Button and another TextView receive one shared click listener.
 * setClickListener records the listener, marks bit 0x1 and requests a rebind, and executeBindings
 * then attaches the listener to both views.
 */
package com.dratavan.erban.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;

public class LoginBinding extends ViewDataBinding {
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 3 to 6 are found by id. Slots 0 to 2 (the root, the register text and the login
        // button) are reached through binding tags, which the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 3);
        sViewsWithIds.put(R.id.textView2, 4);
        sViewsWithIds.put(R.id.et_account, 5);
        sViewsWithIds.put(R.id.et_password, 6);
    }

    @NonNull
    public final android.widget.Button btnLogin;
    @NonNull
    public final com.rengwuxian.materialedittext.MaterialEditText etAccount;
    @NonNull
    public final com.rengwuxian.materialedittext.MaterialEditText etPassword;
    @Nullable
    private android.view.View.OnClickListener mClickListener;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView tvRegister;
    @NonNull
    public final android.widget.TextView tvTextView2;
    /**
     * Bits are 0x1 for the click listener and 0x2 for a full rebind. The starting value -1 keeps
     * bindings pending until the constructor's invalidateAll sets the flags to 0x2.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final com.dratavan.erban.base.TitleBar titleBar;

    public LoginBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.btnLogin = (android.widget.Button) bindings[2];
        this.btnLogin.setTag(null);
        this.etAccount = (com.rengwuxian.materialedittext.MaterialEditText) bindings[5];
        this.etPassword = (com.rengwuxian.materialedittext.MaterialEditText) bindings[6];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvRegister = (android.widget.TextView) bindings[1];
        this.tvRegister.setTag(null);
        this.tvTextView2 = (android.widget.TextView) bindings[4];
        this.titleBar = (com.dratavan.erban.base.TitleBar) bindings[3];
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
        boolean variableSet = true;
        // Only id 2 is accepted, and a value of any other type fails the cast with
        // ClassCastException.
        if (2 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized (this) {
            // Setting the bit under the lock means a bind pass either sees this bit now or leaves
            // it for the next pass.
            mDirtyFlags |= 0x1L;
        }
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
        android.view.View.OnClickListener mActionJavaLangObjectNullMAction = mClickListener;

        // 0x3 matches a listener change or a full rebind. For example, setClickListener(l) sets
        // 0x1, and since 0x1 & 0x3 is nonzero both views get l. Passing null removes their
        // listeners.
        if ((dirtyFlags & 0x3L) != 0) {
            this.btnLogin.setOnClickListener(mActionJavaLangObjectNullMAction);
            this.tvRegister.setOnClickListener(mActionJavaLangObjectNullMAction);
        }
    }
}
