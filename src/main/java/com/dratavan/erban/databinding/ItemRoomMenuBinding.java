/*
 * Drives a menu row of LinearLayouts from a click listener and a RoomOperationViewModel. The view
 * model's four MutableLiveData fields, isOwner, screenText, isManager and effectText, are observed
 * through local field ids 0 to 3. A LiveData change comes in through onFieldChange, which sets
 * that field's dirty bit. The two setters set bits 0x10 and 0x20, and invalidateAll sets 0x40.
 * executeBindings re-reads and re-registers only the LiveData whose own bit, the view model bit or
 * the full bit is set. It then applies the listener, the two flags as VISIBLE or GONE, and the two
 * strings.
 */
package com.dratavan.erban.databinding;

import android.arch.lifecycle.MutableLiveData;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.avroom.operation.RoomOperationViewModel;

public class ItemRoomMenuBinding extends ViewDataBinding {
    @Nullable
    
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * No views are matched by id; all seven slots come from binding tags.
     */
    @Nullable
    private static final SparseIntArray viewIds = null;
    // views
    @NonNull
    public final TextView countText;
    @NonNull
    public final LinearLayout llFifth;
    @NonNull
    public final LinearLayout llFirst;
    @NonNull
    public final LinearLayout llFourth;
    @NonNull
    public final LinearLayout llSecond;
    @NonNull
    public final LinearLayout llThird;
    @NonNull
    private final TextView mboundView4;
    // variables
    @Nullable
    private android.view.View.OnClickListener mClickListener;
    @Nullable
    private RoomOperationViewModel mViewModel;

    public ItemRoomMenuBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 asks the base class for four observable-field slots, ids 0 to 3, which
        // updateLiveDataRegistration fills below.
        super(bindingComponent, root, 4);
        // Seven slots: 0 llFirst, 1 llSecond, 2 countText, 3 llThird, 4 an unnamed text view, 5
        // llFifth, 6 llFourth.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewIds);
        this.countText = (TextView) bindings[2];
        this.countText.setTag(null);
        this.llFifth = (LinearLayout) bindings[5];
        this.llFifth.setTag(null);
        this.llFirst = (LinearLayout) bindings[0];
        this.llFirst.setTag(null);
        this.llFourth = (LinearLayout) bindings[6];
        this.llFourth.setTag(null);
        this.llSecond = (LinearLayout) bindings[1];
        this.llSecond.setTag(null);
        this.llThird = (LinearLayout) bindings[3];
        this.llThird.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 alone is enough, because every mask in executeBindings (0x6f, 0x61,
                // 0x62, 0x64, 0x68, 0x50) includes it, so one pass refreshes every binding.
                mDirtyFlags = 0x40L;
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
        // Id 2 is the click listener and id 12 the view model; other ids are declined with false.
        if (2 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (12 == variableId) {
            setViewModel((RoomOperationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Bit 0x10 appears only in mask 0x50, so a new listener is applied without re-reading
            // any LiveData.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setViewModel(@Nullable RoomOperationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 is in all four 0x6x masks, so a new view model makes every LiveData be
            // re-read and re-registered, moving observation to the new model's objects.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 isOwner, 1 screenText, 2
        // isManager, 3 effectText. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onFirstFlagChanged((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onFirstTextChanged((MutableLiveData<String>) object, fieldId);
            case 2 :
                return onSecondFlagChanged((MutableLiveData<Boolean>) object, fieldId);
            case 3 :
                return onSecondTextChanged((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onFirstFlagChanged(MutableLiveData<Boolean> FirstFlag, int fieldId) {
        // fieldId 0 means the whole LiveData value changed; only then is bit 0x1 set and true
        // returned, which lets the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onFirstTextChanged(MutableLiveData<String> FirstText, int fieldId) {
        // Same pattern as above with bit 0x2 for screenText; 0x4 and 0x8 below serve isManager and
        // effectText.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onSecondFlagChanged(MutableLiveData<Boolean> SecondFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onSecondTextChanged(MutableLiveData<String> SecondText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so LiveData changes that arrive while views are
            // being updated set fresh bits for the next pass.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        android.view.View.OnClickListener clickListener = mClickListener;
        RoomOperationViewModel viewModel = mViewModel;
        MutableLiveData<Boolean> firstFlag = null;
        MutableLiveData<String> firstText = null;
        MutableLiveData<Boolean> secondFlag = null;
        MutableLiveData<String> secondText = null;
        int firstFlagVisibility = 0;
        int secondFlagVisibility = 0;
        java.lang.String firstTextValue = null;
        java.lang.String secondTextValue = null;

        // 0x6f joins the four LiveData bits, the view model bit and the full bit; it leaves out
        // 0x10, so a listener-only change skips every read.
        if ((dirtyFlags & 0x6fL) != 0) {
            // Example: if only isOwner changes, dirtyFlags is 0x1. 0x1 & 0x61 is nonzero, but 0x1
            // & 0x62, 0x64 and 0x68 are all zero, so only isOwner is re-read and only llFourth's
            // visibility is reapplied.
            if ((dirtyFlags & 0x61L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isOwner
                        firstFlag = viewModel.isOwner;
                    }
                    // Re-registering on each pass keeps slot 0 observing whichever isOwner object
                    // the current model holds; a null model passes null and stops observation for
                    // that slot.
                    updateLiveDataRegistration(0, firstFlag);
                    // safeUnbox maps a missing model, a null LiveData or a null value all to
                    // false, which gives GONE below.
                    boolean firstFlagValue = ViewDataBinding.safeUnbox(firstFlag != null ? firstFlag.getValue() : null);
                if((dirtyFlags & 0x61L) != 0) {
                    if(firstFlagValue) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                    firstFlagVisibility = firstFlagValue ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x62L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.screenText
                        firstText = viewModel.screenText;
                    }
                    // Slot 1 follows screenText; a null model or LiveData leaves the text null,
                    // and the unnamed text view is then cleared.
                    updateLiveDataRegistration(1, firstText);
                    if (firstText != null) {
                        // read viewModel.screenText.getValue()
                        firstTextValue = firstText.getValue();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isManager
                        secondFlag = viewModel.isManager;
                    }
                    updateLiveDataRegistration(2, secondFlag);
                    // isManager is read the same way as isOwner, so any missing piece again means
                    // false and GONE.
                    boolean secondFlagValue = ViewDataBinding.safeUnbox(secondFlag != null ? secondFlag.getValue() : null);
                if((dirtyFlags & 0x64L) != 0) {
                    if(secondFlagValue) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                    secondFlagVisibility = secondFlagValue ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x68L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.effectText
                        secondText = viewModel.effectText;
                    }
                    // Slot 3 follows effectText, whose value ends up in countText.
                    updateLiveDataRegistration(3, secondText);
                    if (secondText != null) {
                        // read viewModel.effectText.getValue()
                        secondTextValue = secondText.getValue();
                    }
            }
        }
        // 0x50 is the listener bit plus the full bit; the same listener goes to four layouts, and
        // llFirst gets none.
        if ((dirtyFlags & 0x50L) != 0) {
            this.llSecond.setOnClickListener(clickListener);
            this.llThird.setOnClickListener(clickListener);
            this.llFourth.setOnClickListener(clickListener);
            this.llFifth.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // isOwner shows or hides llFourth only.
            this.llFourth.setVisibility(firstFlagVisibility);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // isManager controls two views at once: llFifth and the text view that shows
            // screenText.
            this.llFifth.setVisibility(secondFlagVisibility);
            this.mboundView4.setVisibility(secondFlagVisibility);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // screenText is shown in the unnamed text view, while effectText goes to countText
            // below.
            TextViewBindingAdapter.setText(this.mboundView4, firstTextValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            TextViewBindingAdapter.setText(this.countText, secondTextValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): firstFlag
        flag 1 (0x2L): firstText
        flag 2 (0x4L): secondFlag
        flag 3 (0x8L): secondText
        flag 4 (0x10L): clickListener
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
