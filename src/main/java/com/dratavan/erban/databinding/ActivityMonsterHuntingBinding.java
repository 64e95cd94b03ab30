/*
 * Holds the seventeen views of the monster hunting screen, all looked up by id, for the screen to
 * drive directly. No data is bound, so the binding only tracks one dirty flag. The gift area is a
 * ViewStub wrapped in a ViewStubProxy, which lets the screen inflate it later. invalidateAll sets
 * the flag and executeBindings just clears it.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.monsterhunting.ImpactValueLayout;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * Binds the monster hunting screen: the monster animation and its layers, the blood bar and texts, the
 * count-down, the magic list, the gold and action texts, and the gift view stub. The screen sets them all.
 */
public class ActivityMonsterHuntingBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each id maps to its slot in the array that mapBindings returns. Slot 0 is the root, so
        // the numbers run from 1 to 17 with no gaps and must match the casts in the constructor.
        sViewsWithIds.put(R.id.svga_monster, 1);
        sViewsWithIds.put(R.id.layout_monster, 2);
        sViewsWithIds.put(R.id.layout_monster_appear, 3);
        sViewsWithIds.put(R.id.impact_value_layout, 4);
        sViewsWithIds.put(R.id.tv_monster_name, 5);
        sViewsWithIds.put(R.id.pb_monster_blood, 6);
        sViewsWithIds.put(R.id.tv_monster_remain_blood, 7);
        sViewsWithIds.put(R.id.tv_monster_total_blood, 8);
        sViewsWithIds.put(R.id.layout_count_down, 9);
        sViewsWithIds.put(R.id.tv_count_down, 10);
        sViewsWithIds.put(R.id.iv_monster_hunting_exit, 11);
        sViewsWithIds.put(R.id.iv_monster_hunting_introduction, 12);
        sViewsWithIds.put(R.id.rv_magic, 13);
        sViewsWithIds.put(R.id.tv_gold_num, 14);
        sViewsWithIds.put(R.id.tv_charge, 15);
        sViewsWithIds.put(R.id.tv_send, 16);
        sViewsWithIds.put(R.id.vs_gift, 17);
    }

    @NonNull
    public final ImpactValueLayout impactValueLayout;
    @NonNull
    public final ImageView ivMonsterHuntingExit;
    @NonNull
    public final ImageView ivMonsterHuntingIntroduction;
    @NonNull
    public final FrameLayout layoutCountDown;
    @NonNull
    public final FrameLayout layoutMonster;
    @NonNull
    public final FrameLayout layoutMonsterAppear;
    @NonNull
    public final ProgressBar pbMonsterBlood;
    @NonNull
    public final RecyclerView rvMagic;
    @NonNull
    public final SVGAImageView svgaMonster;
    @NonNull
    public final TextView tvCharge;
    @NonNull
    public final TextView tvCountDown;
    @NonNull
    public final TextView tvGoldNum;
    @NonNull
    public final TextView tvMonsterName;
    @NonNull
    public final TextView tvMonsterRemainBlood;
    @NonNull
    public final TextView tvMonsterTotalBlood;
    @NonNull
    public final TextView tvSend;
    @NonNull
    public final ViewStubProxy vsGift;
    /**
     * Starts at -1 so hasPendingBindings is true before the first rebind; afterwards only
     * invalidateAll sets it again, to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ActivityMonsterHuntingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Asks for 18 slots, one more than the highest slot 17, so every id above has a place in
        // the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.svgaMonster = (SVGAImageView) bindings[1];
        this.layoutMonster = (FrameLayout) bindings[2];
        this.layoutMonsterAppear = (FrameLayout) bindings[3];
        this.impactValueLayout = (ImpactValueLayout) bindings[4];
        this.tvMonsterName = (TextView) bindings[5];
        this.pbMonsterBlood = (ProgressBar) bindings[6];
        this.tvMonsterRemainBlood = (TextView) bindings[7];
        this.tvMonsterTotalBlood = (TextView) bindings[8];
        this.layoutCountDown = (FrameLayout) bindings[9];
        this.tvCountDown = (TextView) bindings[10];
        this.ivMonsterHuntingExit = (ImageView) bindings[11];
        this.ivMonsterHuntingIntroduction = (ImageView) bindings[12];
        this.rvMagic = (RecyclerView) bindings[13];
        this.tvGoldNum = (TextView) bindings[14];
        this.tvCharge = (TextView) bindings[15];
        this.tvSend = (TextView) bindings[16];
        // The stub is wrapped rather than cast to a view type because it is replaced by its layout
        // once inflated; the proxy keeps track of the stub and of that replacement.
        this.vsGift = new ViewStubProxy((ViewStub) bindings[17]);
        // Gives the proxy this binding, whose binding component it uses to bind the stub's layout
        // when that layout is inflated.
        this.vsGift.setContainingBinding(this);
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
        // Reports any variable as handled and keeps nothing, since no view here depends on a
        // variable.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is all a rebind does here; hasPendingBindings turns false afterwards.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
