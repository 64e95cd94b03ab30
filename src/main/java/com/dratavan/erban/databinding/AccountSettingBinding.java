/*
 * Holds typed references to the views of the account settings screen and gives one shared click
 * listener to thirteen of them. The constructor gets every view from the inflated tree through
 * mapBindings. It then calls invalidateAll, which marks the binding dirty and schedules a rebind.
 * setClick, or setVariable with id 2, stores the listener and sets a dirty bit. executeBindings
 * later reads and clears the bits under the object's lock and, if either bit was set, gives the
 * listener to each clickable row. dirtyFlags is the only state the setters and the rebind pass
 * share.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;

public class AccountSettingBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIdIndexes = new SparseIntArray();

    @NonNull
    public final ImageView accountRight;

    @NonNull
    public final ImageView binderRight;

    @NonNull
    public final TextView accountText;

    @NonNull
    public final ImageView alipayRight;

    @NonNull
    public final ImageView labRight;

    @NonNull
    public final TextView labelAlipayBinder;
    /**
     * Starts with every bit set, and the constructor's invalidateAll then replaces it with 0x2;
     * any nonzero value means a rebind is pending.
     */
    private long dirtyFlags = -1;

    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final RelativeLayout rowAccount;

    @NonNull
    public final RelativeLayout rowBinder;

    @NonNull
    public final RelativeLayout rowPhone;

    @NonNull
    public final RelativeLayout rowAlipay;

    @NonNull
    public final RelativeLayout rowModify;

    @NonNull
    public final RelativeLayout rowPayModify;

    @NonNull
    public final RelativeLayout rowSetting1;

    @NonNull
    public final RelativeLayout rlyLab;

    @NonNull
    public final RelativeLayout layoutThirdBind;

    @NonNull
    public final RelativeLayout rowWx;

    @NonNull
    public final RelativeLayout rowVersions;

    @NonNull
    public final ImageView settingRightIcon;

    @NonNull
    public final ImageView settingRight1Icon;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView tvAlipay;

    @NonNull
    public final TextView modifyRowText;

    @NonNull
    public final TextView tvLoginPwd;

    @NonNull
    public final TextView tvPayPwd;

    @NonNull
    public final TextView tvPhone;

    @NonNull
    public final TextView tvBindType;

    @NonNull
    public final TextView tvBindStatus;

    @NonNull
    public final TextView tvVersion;

    /**
     * Stays null until setClick runs, and a null value is handed to each row's setOnClickListener
     * unchanged, removing whatever listener the row had.
     */
    @Nullable
    private View.OnClickListener clickListener;

    static {
        // Slots 14 to 28 hold views found by id. Slots 0 to 13 come from the views' binding tags,
        // which is why the constructor clears the tag only on those.
        viewIdIndexes.put(R.id.title_bar, 14);
        viewIdIndexes.put(R.id.tv_third, 15);
        viewIdIndexes.put(R.id.tv_wx, 16);
        viewIdIndexes.put(R.id.account_right, 17);
        viewIdIndexes.put(R.id.binder_right, 18);
        viewIdIndexes.put(R.id.tv_phone, 19);
        viewIdIndexes.put(R.id.label_alipay_binder, 20);
        viewIdIndexes.put(R.id.iv_alipay_right, 21);
        viewIdIndexes.put(R.id.tv_alipay, 22);
        viewIdIndexes.put(R.id.tv_modify, 23);
        viewIdIndexes.put(R.id.tv_pay_modify, 24);
        viewIdIndexes.put(R.id.setting_right1, 25);
        viewIdIndexes.put(R.id.setting_right, 26);
        viewIdIndexes.put(R.id.versions, 27);
        viewIdIndexes.put(R.id.lab_right, 28);
    }

    public AccountSettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 29 is the array size, one slot for each index from 0 to 28. A view missing from the
        // inflated layout leaves its slot null, and a setTag call on such a slot throws
        // NullPointerException.
        final Object[] bindings = mapBindings(bindingComponent, root, 29, includedLayouts, viewIdIndexes);
        this.accountRight = (ImageView) bindings[17];
        this.binderRight = (ImageView) bindings[18];
        this.accountText = (TextView) bindings[13];
        this.accountText.setTag(null);
        this.alipayRight = (ImageView) bindings[21];
        this.labRight = (ImageView) bindings[28];
        this.labelAlipayBinder = (TextView) bindings[20];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rowAccount = (RelativeLayout) bindings[1];
        this.rowAccount.setTag(null);
        this.rowBinder = (RelativeLayout) bindings[3];
        this.rowBinder.setTag(null);
        this.rowPhone = (RelativeLayout) bindings[2];
        this.rowPhone.setTag(null);
        this.rowAlipay = (RelativeLayout) bindings[11];
        this.rowAlipay.setTag(null);
        this.rowModify = (RelativeLayout) bindings[8];
        this.rowModify.setTag(null);
        this.rowPayModify = (RelativeLayout) bindings[6];
        this.rowPayModify.setTag(null);
        this.rowSetting1 = (RelativeLayout) bindings[9];
        this.rowSetting1.setTag(null);
        this.rlyLab = (RelativeLayout) bindings[12];
        this.rlyLab.setTag(null);
        this.layoutThirdBind = (RelativeLayout) bindings[4];
        this.layoutThirdBind.setTag(null);
        this.rowWx = (RelativeLayout) bindings[5];
        this.rowWx.setTag(null);
        this.rowVersions = (RelativeLayout) bindings[10];
        this.rowVersions.setTag(null);
        this.settingRightIcon = (ImageView) bindings[26];
        this.settingRight1Icon = (ImageView) bindings[25];
        this.titleBar = (TitleBar) bindings[14];
        this.tvAlipay = (TextView) bindings[22];
        this.modifyRowText = (TextView) bindings[7];
        this.modifyRowText.setTag(null);
        this.tvLoginPwd = (TextView) bindings[23];
        this.tvPayPwd = (TextView) bindings[24];
        this.tvPhone = (TextView) bindings[19];
        this.tvBindType = (TextView) bindings[15];
        this.tvBindStatus = (TextView) bindings[16];
        this.tvVersion = (TextView) bindings[27];
        // Tags the root with this binding so the library can find the binding again from the view.
        setRootTag(root);
        // Ends construction with a pending rebind, so the first executeBindings pass attaches
        // whatever listener has been set by then.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-rebind bit, and together with the listener bit 0x1 it forms the 0x3
            // mask in executeBindings. For example, setClick alone leaves 0x1 and
            // invalidateAll leaves 0x2, and both pass 0x3.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the setters use, so a bit set on another thread is seen here.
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
        // Id 2 is the same id setClick passes to notifyPropertyChanged. Any other id
        // returns false so the caller knows nothing was set.
        if (2 == variableId) {
            // The cast throws ClassCastException for a value that is not a View.OnClickListener;
            // null passes through.
            setClick((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClick(@Nullable View.OnClickListener clickListener) {
        // The field is written before the bit is set under the lock, so a pass that sees 0x1 also
        // sees the new listener.
        this.clickListener = clickListener;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Tells observers of this binding about the change, then schedules executeBindings.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, because the constructor passes 0 to super, so there
        // is never a field change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copy and clear in one locked step, so a bit set after this point stays for the next
            // pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The listener is read once, outside the lock, and the same value goes to every row below.
        android.view.View.OnClickListener clickListener = this.clickListener;
        if ((dirtyFlags & 0x3L) != 0) {
            this.accountText.setOnClickListener(clickListener);
            this.rowAccount.setOnClickListener(clickListener);
            this.rowBinder.setOnClickListener(clickListener);
            this.rowPhone.setOnClickListener(clickListener);
            this.rowAlipay.setOnClickListener(clickListener);
            this.rowModify.setOnClickListener(clickListener);
            this.rowPayModify.setOnClickListener(clickListener);
            this.rowSetting1.setOnClickListener(clickListener);
            this.rlyLab.setOnClickListener(clickListener);
            this.layoutThirdBind.setOnClickListener(clickListener);
            this.rowWx.setOnClickListener(clickListener);
            this.rowVersions.setOnClickListener(clickListener);
            this.modifyRowText.setOnClickListener(clickListener);
        }
    }
}
