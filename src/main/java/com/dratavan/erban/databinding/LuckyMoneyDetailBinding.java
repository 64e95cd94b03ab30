/*
 * Holds references to the views of a lucky money detail screen so callers can fill them directly.
 * The layout declares no variables and no observables, so executeBindings has nothing to push. The
 * usual dirty-flag protocol is still kept: invalidateAll sets the single bit 0x1 and
 * executeBindings only clears it.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;

public class LuckyMoneyDetailBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Every view except the root is listed here by id, so slots 1 to 14 come from these entries
     * and only the root in slot 0 is found by binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.tv_lucky_money_greeting, 2);
        sViewsWithIds.put(R.id.ll_amount, 3);
        sViewsWithIds.put(R.id.tv_lucky_money_amount, 4);
        sViewsWithIds.put(R.id.tv_coin_name, 5);
        sViewsWithIds.put(R.id.tv_lucky_money_tips, 6);
        sViewsWithIds.put(R.id.iv_avatar, 7);
        sViewsWithIds.put(R.id.noble_head_wear, 8);
        sViewsWithIds.put(R.id.iv_user_office_position, 9);
        sViewsWithIds.put(R.id.tv_name, 10);
        sViewsWithIds.put(R.id.iv_user_badge, 11);
        sViewsWithIds.put(R.id.iv_noble_level, 12);
        sViewsWithIds.put(R.id.tv_sub_title_lucky_money_detail, 13);
        sViewsWithIds.put(R.id.recycler_view, 14);
    }
    // views
    @NonNull
    public final HeadImageView avatarImage;
    @NonNull
    public final AppCompatImageView badgeImage;
    @NonNull
    public final AppCompatImageView levelImage;
    @NonNull
    public final AppCompatImageView officePositionImage;
    @NonNull
    public final LinearLayout amountLayout;
    @NonNull
    private final ScrollView rootLayout;
    @NonNull
    public final AppCompatImageView headWearImage;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView coinName;
    @NonNull
    public final TextView luckyMoneyAmount;
    @NonNull
    public final TextView luckyMoneyGreeting;
    @NonNull
    public final TextView luckyMoneyTips;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView subTitleLuckyMoneyDetail;

    public LuckyMoneyDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots, since nothing is ever registered for change callbacks.
        super(bindingComponent, root, 0);
        // 15 slots: the root at 0 plus the fourteen ids above. Slot numbers do not follow field
        // order, so each cast below must keep its own index.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.avatarImage = (HeadImageView) bindings[7];
        this.levelImage = (AppCompatImageView) bindings[12];
        this.badgeImage = (AppCompatImageView) bindings[11];
        this.officePositionImage = (AppCompatImageView) bindings[9];
        this.amountLayout = (LinearLayout) bindings[3];
        this.rootLayout = (ScrollView) bindings[0];
        // Only the root carries a binding tag, so only its tag is cleared.
        this.rootLayout.setTag(null);
        this.headWearImage = (AppCompatImageView) bindings[8];
        this.recyclerView = (RecyclerView) bindings[14];
        this.titleBar = (TitleBar) bindings[1];
        this.coinName = (TextView) bindings[5];
        this.luckyMoneyAmount = (TextView) bindings[4];
        this.luckyMoneyGreeting = (TextView) bindings[2];
        this.luckyMoneyTips = (TextView) bindings[6];
        this.name = (TextView) bindings[10];
        this.subTitleLuckyMoneyDetail = (TextView) bindings[13];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts every variable id and returns true although nothing is stored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            return true;
    }

    /**
     * Always false because no observable is registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the bit makes hasPendingBindings return false; no view is touched.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
