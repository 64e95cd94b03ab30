/*
 * Gives typed access to the views of a gift-sending dialog layout without binding any values to
 * them. Only the root layout carries a binding tag; the other twenty views are located through the
 * id table into fixed slots of the array that mapBindings fills. invalidateAll sets bit 0x1 and
 * requests a rebind, hasPendingBindings reports whether any bit is set, and executeBindings only
 * clears the flags, so a rebind pass changes nothing on screen.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.gift.dialog.PageIndicatorView;
import com.dratavan.erban.ui.widget.magicindicator.GiftIndicator;

public class GiftSendDialogBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each entry places the view with that id at the given index of the bindings array; index
        // 0 is left for the tagged root and the indices run 1 to 20, which is why the array below
        // has 21 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.desc_layout, 1);
        sViewsWithIds.put(R.id.avatar, 2);
        sViewsWithIds.put(R.id.nick, 3);
        sViewsWithIds.put(R.id.desc_list_layout, 4);
        sViewsWithIds.put(R.id.avatar_list, 5);
        sViewsWithIds.put(R.id.ll_tabs, 6);
        sViewsWithIds.put(R.id.gift_indicator, 7);
        sViewsWithIds.put(R.id.iv_open_noble, 8);
        sViewsWithIds.put(R.id.gridView, 9);
        sViewsWithIds.put(R.id.layout_empty, 10);
        sViewsWithIds.put(R.id.indicator, 11);
        sViewsWithIds.put(R.id.et_gift_message, 12);
        sViewsWithIds.put(R.id.layout_recharge, 13);
        sViewsWithIds.put(R.id.tv_recharge, 14);
        sViewsWithIds.put(R.id.text_gold, 15);
        sViewsWithIds.put(R.id.send_container, 16);
        sViewsWithIds.put(R.id.gift_number_layout, 17);
        sViewsWithIds.put(R.id.gift_number_text, 18);
        sViewsWithIds.put(R.id.btn_send, 19);
        sViewsWithIds.put(R.id.btn_sendMagic, 20);
    }
    @NonNull
    public final CircleImageView avatar;
    @NonNull
    public final RecyclerView avatarList;
    @NonNull
    public final Button sendButton;
    @NonNull
    public final Button sendMagicButton;
    @NonNull
    public final LinearLayout descLayout;
    @NonNull
    public final LinearLayout descListLayout;
    @NonNull
    public final EditText giftMessageEdit;
    @NonNull
    public final GiftIndicator giftIndicator;
    @NonNull
    public final RelativeLayout giftNumberLayout;
    @NonNull
    public final TextView giftNumberText;
    @NonNull
    public final ViewPager gridView;
    @NonNull
    public final PageIndicatorView indicator;
    @NonNull
    public final ImageView openNobleIcon;
    @NonNull
    public final LinearLayout emptyLayout;
    @NonNull
    public final RelativeLayout rechargeLayout;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final LinearLayout tabsLayout;
    @NonNull
    public final TextView nick;
    @NonNull
    public final LinearLayout sendContainer;
    @NonNull
    public final TextView goldText;
    @NonNull
    public final TextView rechargeText;
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces that with 0x1.
     */
    private long dirtyFlags = -1L;

    public GiftSendDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Twenty-one slots: the root at 0 plus the twenty id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.avatar = (CircleImageView) bindings[2];
        this.avatarList = (RecyclerView) bindings[5];
        this.sendButton = (Button) bindings[19];
        this.sendMagicButton = (Button) bindings[20];
        this.descLayout = (LinearLayout) bindings[1];
        this.descListLayout = (LinearLayout) bindings[4];
        this.giftMessageEdit = (EditText) bindings[12];
        this.giftIndicator = (GiftIndicator) bindings[7];
        this.giftNumberLayout = (RelativeLayout) bindings[17];
        this.giftNumberText = (TextView) bindings[18];
        this.gridView = (ViewPager) bindings[9];
        this.indicator = (PageIndicatorView) bindings[11];
        this.openNobleIcon = (ImageView) bindings[8];
        this.emptyLayout = (LinearLayout) bindings[10];
        this.rechargeLayout = (RelativeLayout) bindings[13];
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root had a binding tag, so it is the only view whose tag is cleared; the
        // id-mapped views keep their tags.
        this.rootLayout.setTag(null);
        this.tabsLayout = (LinearLayout) bindings[6];
        this.nick = (TextView) bindings[3];
        this.sendContainer = (LinearLayout) bindings[16];
        this.goldText = (TextView) bindings[15];
        this.rechargeText = (TextView) bindings[14];
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because no variables exist that need separate marks.
            dirtyFlags = 0x1L;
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change ever calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the lock; with nothing bound, clearing them is the
        // whole pass and makes hasPendingBindings return false.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
