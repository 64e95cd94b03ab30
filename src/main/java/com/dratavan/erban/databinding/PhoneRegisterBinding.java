/*
 * Holds typed references to the views of a phone registration screen, including a country area
 * that is inflated later from a ViewStub. Only the root layout is found by binding tag; the other
 * ten views, the stub among them, come from the id table. A click listener can be stored through
 * setClickListener or through setVariable with id 2. executeBindings clears the dirty flags and,
 * once the stub has been inflated with a binding of its own, runs that nested binding's pending
 * work within the same pass.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;

public class PhoneRegisterBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS;
    @Nullable
    private static final SparseIntArray VIEW_ID_MAP;

    static {
        INCLUDED_LAYOUTS = null;
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.title_bar, 1);
        VIEW_ID_MAP.put(R.id.vs_phone_country, 2);
        VIEW_ID_MAP.put(R.id.v_divider_one, 3);
        VIEW_ID_MAP.put(R.id.tv_code_country, 4);
        VIEW_ID_MAP.put(R.id.et_phone, 5);
        VIEW_ID_MAP.put(R.id.btn_get_code, 6);
        VIEW_ID_MAP.put(R.id.et_code, 7);
        VIEW_ID_MAP.put(R.id.iv_code_delete, 8);
        VIEW_ID_MAP.put(R.id.btn_regist, 9);
        VIEW_ID_MAP.put(R.id.text, 10);
    }

    @NonNull
    public final Button btnGetCode;
    @NonNull
    public final Button btnRegist;
    @NonNull
    public final EditText etCode;
    @NonNull
    public final EditText etPhone;
    @NonNull
    public final ImageView ivCodeDelete;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView textView;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView tvCodeCountry;
    @NonNull
    public final View vDividerOne;
    @NonNull
    public final ViewStubProxy vsPhoneCountry;
    @Nullable
    private View.OnClickListener clickListener;
    private long dirtyFlags = -1L;

    public PhoneRegisterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eleven slots: the tagged root at 0 and the id-mapped views at 1 to 10.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, INCLUDED_LAYOUTS, VIEW_ID_MAP);
        this.btnGetCode = (Button) bindings[6];
        this.btnRegist = (Button) bindings[9];
        this.etCode = (EditText) bindings[7];
        this.etPhone = (EditText) bindings[5];
        this.ivCodeDelete = (ImageView) bindings[8];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textView = (TextView) bindings[10];
        this.titleBar = (TitleBar) bindings[1];
        this.tvCodeCountry = (TextView) bindings[4];
        this.vDividerOne = (View) bindings[3];
        // The proxy wraps the stub so the inflated view, and any binding created for it, can still
        // be reached after inflation replaces the stub in the tree.
        this.vsPhoneCountry = new ViewStubProxy((ViewStub) bindings[2]);
        // Registering this binding as the container ties the stub's binding to this one once the
        // stub inflates.
        this.vsPhoneCountry.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks a full rebind; the initial -1 is replaced by it here.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 2 is the variable id of the click listener
        if (2 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            // Any other id returns false, telling the caller this binding has no such variable.
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Taking and clearing the flags under the lock keeps a concurrent invalidateAll from
            // being lost.
            this.dirtyFlags = 0;
        }

        // getBinding stays null until the stub has been inflated into a layout that has a binding,
        // so the nested pass runs only from then on.
        if (vsPhoneCountry.getBinding() != null) {
            // executeBindingsOn runs the child binding's pending work inside this pass rather than
            // waiting for its own scheduled rebind.
            executeBindingsOn(vsPhoneCountry.getBinding());
        }
    }
}
