/*
 * Fills a notice card from one MonsterProtocol.DataBean. The bean's background image URL and clock
 * image URL go through ViewAdapter.setNomalUrl, and its message goes to a text view. setData
 * raises dirty bit 0x1 and requests a rebind. executeBindings calls the three getters only when
 * the bean is non-null; otherwise it passes null to all three targets. The close button, time row
 * and four small text views are exposed to callers but receive no bound values.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterProtocol;

public class ItemMonsterNoticeBinding extends ViewDataBinding {
    @Nullable
    
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        // Six untagged views are found by id into slots 4 to 9; slots 0 to 3 are the tagged views
        // that get bound values.
        viewIds.put(R.id.ll_time, 4);
        viewIds.put(R.id.tv1, 5);
        viewIds.put(R.id.tv2, 6);
        viewIds.put(R.id.tv3, 7);
        viewIds.put(R.id.tv4, 8);
        viewIds.put(R.id.iv_close, 9);
    }
    // views
    @NonNull
    public final FrameLayout root;
    @NonNull
    public final ImageView bgImage;
    @NonNull
    public final ImageView clockImage;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final LinearLayout llTime;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final TextView tvFirst;
    @NonNull
    public final TextView tvFourth;
    @NonNull
    public final TextView tvSecond;
    @NonNull
    public final TextView tvThird;
    // variables
    @Nullable
    private MonsterProtocol.DataBean mData;

    public ItemMonsterNoticeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Ten slots in total; ivClose, llTime and the four text views were matched by id, so their
        // tags are left untouched while the tagged ones are cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, includes, viewIds);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.bgImage = (ImageView) bindings[1];
        this.bgImage.setTag(null);
        this.clockImage = (ImageView) bindings[2];
        this.clockImage.setTag(null);
        this.ivClose = (ImageView) bindings[9];
        this.llTime = (LinearLayout) bindings[4];
        this.messageText = (TextView) bindings[3];
        this.messageText.setTag(null);
        this.tvFirst = (TextView) bindings[5];
        this.tvFourth = (TextView) bindings[8];
        this.tvSecond = (TextView) bindings[6];
        this.tvThird = (TextView) bindings[7];
        // Here root is the constructor parameter, which shadows the public field of the same name.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 replaces the all-ones starting value and makes the first pass push all
                // three values into the views, nulls included.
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
        // Id 13 is the data variable; any other id is declined with false.
        if (13 == variableId) {
            setData((MonsterProtocol.DataBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable MonsterProtocol.DataBean Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so changing a property inside the bean after
        // setData does not refresh the views until setData or invalidateAll is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock; a setData arriving after this point sets bit 0x1
            // again for a later pass.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        MonsterProtocol.DataBean data = mData;
        String dataRoomNotifyClockImg = null;
        java.lang.String dataRoomNotifyBg = null;
        java.lang.String dataNotifyMessage = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null bean the three locals stay null and are still applied below: the
                // adapter gets null URLs and the message text is cleared.
                if (data != null) {
                    // read data.roomNotifyClockImg
                    dataRoomNotifyClockImg = data.getRoomNotifyClockImg();
                    // read data.roomNotifyBg
                    dataRoomNotifyBg = data.getRoomNotifyBg();
                    // read data.notifyMessage
                    dataNotifyMessage = data.getNotifyMessage();
                }
        }
        // Same 0x3 mask as the read block, so the views are touched only on passes where the
        // values were just read.
        if ((dirtyFlags & 0x3L) != 0) {
            ViewAdapter.setNomalUrl(this.bgImage, dataRoomNotifyBg);
            ViewAdapter.setNomalUrl(this.clockImage, dataRoomNotifyClockImg);
            // TextViewBindingAdapter.setText compares against the current text and skips the
            // update when it is unchanged.
            TextViewBindingAdapter.setText(this.messageText, dataNotifyMessage);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
