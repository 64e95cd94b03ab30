/*
 * Binds a profile screen: an app bar, an avatar area, name, id and level rows, follow and fan
 * counts, a toolbar, a tab indicator, a pager, a stub for a bottom layout and an SVGA view. It
 * declares no variables, and every view except the root is found by id into a 36-slot array.
 * invalidateAll sets the single flag and schedules a pass. executeBindings clears the flag and,
 * once the bottom stub has been inflated with a binding, runs that binding's pending work too.
 * hasPendingBindings reports whether the flag is still set.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;

public class UserInfoBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The finals are assigned in this static block. A null sIncludes means no included layouts
        // are mapped.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id fixes its slot. Because only the root at slot 0 is tagged, slots 1 to 35 all
        // come from this table.
        sViewsWithIds.put(R.id.abl_user_info, 1);
        sViewsWithIds.put(R.id.avatar_bg, 2);
        sViewsWithIds.put(R.id.rl_avatar, 3);
        sViewsWithIds.put(R.id.tv_duration, 4);
        // The view with id imageView lands in slot 5, which the constructor exposes as ivAvatar.
        sViewsWithIds.put(R.id.imageView, 5);
        sViewsWithIds.put(R.id.iv_avatar_head_wear, 6);
        sViewsWithIds.put(R.id.tv_nick, 7);
        sViewsWithIds.put(R.id.ll_id, 8);
        sViewsWithIds.put(R.id.iv_good_number, 9);
        sViewsWithIds.put(R.id.tv_erban_id, 10);
        sViewsWithIds.put(R.id.ll_level, 11);
        sViewsWithIds.put(R.id.iv_user_noble_level, 12);
        sViewsWithIds.put(R.id.iv_user_level, 13);
        sViewsWithIds.put(R.id.iv_user_charm, 14);
        sViewsWithIds.put(R.id.tv_constellation, 15);
        sViewsWithIds.put(R.id.ll_fans_attention, 16);
        sViewsWithIds.put(R.id.tv_attention_count, 17);
        sViewsWithIds.put(R.id.tv_user_attention_text, 18);
        sViewsWithIds.put(R.id.view_line_fan, 19);
        sViewsWithIds.put(R.id.tv_fans_count, 20);
        sViewsWithIds.put(R.id.tv_user_fan_text, 21);
        sViewsWithIds.put(R.id.view_line_two, 22);
        sViewsWithIds.put(R.id.ll_where, 23);
        sViewsWithIds.put(R.id.view_line_three, 24);
        sViewsWithIds.put(R.id.ll_user_room, 25);
        sViewsWithIds.put(R.id.v_bottom_divider, 26);
        sViewsWithIds.put(R.id.tb_user_info, 27);
        sViewsWithIds.put(R.id.iv_user_back, 28);
        sViewsWithIds.put(R.id.tv_user_info_title, 29);
        sViewsWithIds.put(R.id.iv_edit, 30);
        sViewsWithIds.put(R.id.scroll_view, 31);
        sViewsWithIds.put(R.id.mi_user_info, 32);
        sViewsWithIds.put(R.id.vp_user_info, 33);
        sViewsWithIds.put(R.id.vs_bottom_layout, 34);
        // The view with id user_info_svga_car goes to slot 35 and is exposed as svgaCar.
        sViewsWithIds.put(R.id.user_info_svga_car, 35);
    }

    @NonNull
    public final AppBarLayout ablUserInfo;
    @NonNull
    public final ImageView avatarBg;
    @NonNull
    public final CircleImageView ivAvatar;
    @NonNull
    public final ImageView ivAvatarHeadWear;
    @NonNull
    public final ImageView ivEdit;
    @NonNull
    public final AppCompatImageView ivGoodNumber;
    @NonNull
    public final ImageView ivUserBack;
    @NonNull
    public final AppCompatImageView ivUserCharm;
    @NonNull
    public final AppCompatImageView ivUserLevel;
    @NonNull
    public final ImageView ivUserNobleLevel;
    @NonNull
    public final LinearLayout llFansAttention;
    @NonNull
    public final LinearLayout llId;
    @NonNull
    public final LinearLayout llLevel;
    @NonNull
    public final LinearLayout llUserRoom;
    @NonNull
    public final LinearLayout llWhere;
    @NonNull
    public final MagicIndicator miUserInfo;
    @NonNull
    public final RelativeLayout rlAvatar;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final Toolbar tbUserInfo;
    @NonNull
    public final TextView tvAttentionCount;
    @NonNull
    public final TextView tvConstellation;
    @NonNull
    public final TextView tvDuration;
    @NonNull
    public final TextView tvErbanId;
    @NonNull
    public final TextView tvFansCount;
    @NonNull
    public final TextView tvNick;
    @NonNull
    public final TextView tvUserAttentionText;
    @NonNull
    public final TextView tvUserFanText;
    @NonNull
    public final TextView tvUserInfoTitle;
    @NonNull
    private final CoordinatorLayout rootLayout;
    @NonNull
    public final SVGAImageView svgaCar;
    @NonNull
    public final View vBottomDivider;
    @NonNull
    public final View viewLineFan;
    @NonNull
    public final View viewLineThree;
    @NonNull
    public final View viewLineTwo;
    @NonNull
    public final ViewPager vpUserInfo;
    @NonNull
    public final ViewStubProxy vsBottomLayout;
    /**
     * Assigned in the constructor rather than at declaration; it stays all ones only until
     * invalidateAll lowers it to 1L.
     */
    private long mDirtyFlags;

    public UserInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        mDirtyFlags = -1;
        // 36 slots cover indices 0 to 35, which matches the highest slot in sViewsWithIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds);
        ablUserInfo = (AppBarLayout) bindings[1];
        avatarBg = (ImageView) bindings[2];
        ivAvatar = (CircleImageView) bindings[5];
        ivAvatarHeadWear = (ImageView) bindings[6];
        ivEdit = (ImageView) bindings[30];
        ivGoodNumber = (AppCompatImageView) bindings[9];
        ivUserBack = (ImageView) bindings[28];
        ivUserCharm = (AppCompatImageView) bindings[14];
        ivUserLevel = (AppCompatImageView) bindings[13];
        ivUserNobleLevel = (ImageView) bindings[12];
        llFansAttention = (LinearLayout) bindings[16];
        llId = (LinearLayout) bindings[8];
        llLevel = (LinearLayout) bindings[11];
        llUserRoom = (LinearLayout) bindings[25];
        llWhere = (LinearLayout) bindings[23];
        rootLayout = (CoordinatorLayout) bindings[0];
        rootLayout.setTag(null);
        miUserInfo = (MagicIndicator) bindings[32];
        rlAvatar = (RelativeLayout) bindings[3];
        scrollView = (NestedScrollView) bindings[31];
        tbUserInfo = (Toolbar) bindings[27];
        tvAttentionCount = (TextView) bindings[17];
        tvConstellation = (TextView) bindings[15];
        tvDuration = (TextView) bindings[4];
        tvErbanId = (TextView) bindings[10];
        tvFansCount = (TextView) bindings[20];
        tvNick = (TextView) bindings[7];
        tvUserAttentionText = (TextView) bindings[18];
        tvUserFanText = (TextView) bindings[21];
        tvUserInfoTitle = (TextView) bindings[29];
        svgaCar = (SVGAImageView) bindings[35];
        vBottomDivider = (View) bindings[26];
        viewLineFan = (View) bindings[19];
        viewLineThree = (View) bindings[24];
        viewLineTwo = (View) bindings[22];
        vpUserInfo = (ViewPager) bindings[33];
        // Slot 34 holds a ViewStub, not a bound view. The proxy tracks the stub, the view it
        // inflates into, and any binding created for that view.
        vsBottomLayout = new ViewStubProxy((ViewStub) bindings[34]);
        // Linking the proxy to this binding lets the layout inflated from the stub be bound in
        // this binding's context, which getBinding below relies on.
        vsBottomLayout.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1L is the only flag, since there are no variables that would need bits of their own.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The result is true while any bit is set, from construction until the first pass.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable ids are checked and none is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has only a default branch, so no observed field is handled and the method
        // always returns false.
        switch (localFieldId) {
            default:
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and resetting under the lock ends the pending state. dirtyFlags is not tested
            // afterwards.
            mDirtyFlags = 0;
        }
        // the inflated bottom stub, if any, is rebound together with this layout
        if (vsBottomLayout.getBinding() != null) {
            executeBindingsOn(vsBottomLayout.getBinding());
        }
    }
}
