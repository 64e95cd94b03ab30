/*
 * Switches a level-up row between two looks driven by one nullable Boolean. executeBindings picks
 * one of two resources for each of six values: the image, the two line backgrounds, the level text
 * background and the two text colors. It treats null as false. All six are chosen together and
 * applied together whenever the upgraded bit 0x1 or the full-refresh bit 0x2 is set. The container
 * is exposed for callers but gets no bound value.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;

public class ItemLevelUpBinding extends ViewDataBinding {
    @Nullable
    
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        // Slot 6 is reached through the container's id because, unlike slots 0 to 5, it carries no
        // binding tag.
        viewIds.put(R.id.container, 6);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final LinearLayout container;
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final View mboundView2;
    @NonNull
    public final TextView levelDesc;
    @NonNull
    private final View mboundView4;
    @NonNull
    public final TextView levelText;
    // variables
    @Nullable
    private Boolean mUpgraded;

    public ItemLevelUpBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots: 0 the relative-layout root, 1 the image, 2 and 4 plain views that receive
        // the left and right line backgrounds, 3 the description, 5 the level text, 6 the
        // container.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewIds);
        this.container = (LinearLayout) bindings[6];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (View) bindings[2];
        this.mboundView2.setTag(null);
        this.levelDesc = (TextView) bindings[3];
        this.levelDesc.setTag(null);
        this.mboundView4 = (View) bindings[4];
        this.mboundView4.setTag(null);
        this.levelText = (TextView) bindings[5];
        this.levelText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting the all-ones starting value with bit 0x2 alone still forces every
                // value to be recomputed, because both blocks in executeBindings test mask 0x3.
                mDirtyFlags = 0x2L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 6 is upgraded; any other id is reported as not handled by returning false.
        if (6 == variableId) {
            // The cast accepts null, which executeBindings later reads as false.
            setUpgraded((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUpgraded(@Nullable Boolean Upgraded) {
        this.mUpgraded = Upgraded;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registered zero observable fields, so nothing is ever observed here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The bits are snapshotted and cleared under the lock; a setUpgraded call made after
            // this point sets bit 0x1 again and causes another pass.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        java.lang.Boolean upgraded = mUpgraded;
        // These defaults are never applied: the apply block below uses the same mask as the
        // compute block, so when nothing is computed nothing is set.
        Drawable levelImage = null;
        Drawable lineLeftBackground = null;
        Drawable levelTextBackground = null;
        Drawable lineRightBackground = null;
        int levelDescColor = 0;
        int levelTextColor = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            // safeUnbox turns null into false, so null and false both pick the charm_ resources
            // and true picks the others. For example, setUpgraded(null) gives the image
            // bg_charm_level_up and views 2 and 4 the charm line drawables.
            levelImage = ViewDataBinding.safeUnbox(upgraded) ? getDrawableFromResource(mboundView1, R.drawable.bg_level_up) : getDrawableFromResource(mboundView1, R.drawable.bg_charm_level_up);
            lineLeftBackground = ViewDataBinding.safeUnbox(upgraded) ? getDrawableFromResource(mboundView2, R.drawable.level_up_line_left) : getDrawableFromResource(mboundView2, R.drawable.charm_level_up_line_left);
            levelTextBackground = ViewDataBinding.safeUnbox(upgraded) ? getDrawableFromResource(levelText, R.drawable.shape_level_up_round_yellow_solid) : getDrawableFromResource(levelText, R.drawable.shape_charm_level_up_round_red_solid);
            lineRightBackground = ViewDataBinding.safeUnbox(upgraded) ? getDrawableFromResource(mboundView4, R.drawable.level_up_line_right) : getDrawableFromResource(mboundView4, R.drawable.charm_level_up_line_right);
            // The two colors are resolved to int values here, and each text view has its own pair.
            // With upgraded false, the description gets color_FF526E and the level text gets
            // color_FFFFFF; with true, both get color_000000.
            levelDescColor = ViewDataBinding.safeUnbox(upgraded) ? getColorFromResource(levelDesc, R.color.color_000000) : getColorFromResource(levelDesc, R.color.color_FF526E);
            levelTextColor = ViewDataBinding.safeUnbox(upgraded) ? getColorFromResource(levelText, R.color.color_000000) : getColorFromResource(levelText, R.color.color_FFFFFF);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Each view receives its value only in a pass where all six were just recomputed, so
            // the null and zero defaults above never reach a view.
            ImageViewBindingAdapter.setImageDrawable(this.mboundView1, levelImage);
            ViewBindingAdapter.setBackground(this.mboundView2, lineLeftBackground);
            ViewBindingAdapter.setBackground(this.mboundView4, lineRightBackground);
            ViewBindingAdapter.setBackground(this.levelText, levelTextBackground);
            this.levelText.setTextColor(levelTextColor);
            this.levelDesc.setTextColor(levelDescColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): upgraded
        flag 1 (0x2L): null
    flag mapping end*/
}
