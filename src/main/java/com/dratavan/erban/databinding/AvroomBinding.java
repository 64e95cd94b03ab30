/*
 * Binds the room screen layout to two variables, a click listener and a visibility flag, and
 * pushes them onto the views. The constructor maps twenty views once, tagged ones in slots 0 to 10
 * and id-only ones in slots 11 to 19, wraps two view stubs and schedules a first pass. Each setter
 * stores its value, raises a dirty bit and requests a rebind. executeBindings later takes and
 * clears the bits under the lock, updates only the views whose inputs changed, then runs the
 * bindings of any inflated stub.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratavan.erban.R;

public class AvroomBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    // Views without a binding tag are found by id. Each number is the view's slot in the bindings
    // array, so it must agree with the cast in the constructor; for example, slot 13 is read back
    // as BottomView.
    sViewsWithIds.put(R.id.micro_view, 11);
    sViewsWithIds.put(R.id.vs_avroom_noble_welcome, 12);
    sViewsWithIds.put(R.id.bottom_view, 13);
    sViewsWithIds.put(R.id.message_view, 14);
    sViewsWithIds.put(R.id.layout_dragon, 15);
    sViewsWithIds.put(R.id.input_layout, 16);
    sViewsWithIds.put(R.id.input_edit, 17);
    sViewsWithIds.put(R.id.input_send, 18);
    sViewsWithIds.put(R.id.vs_music_player, 19);
  }
  @NonNull
  public final ImageView ivBack;
  @NonNull
  public final com.dratavan.erban.avroom.widget.BottomView bottomView;
  @NonNull
  public final ImageView ivSend;
  @NonNull
  public final ImageView ivMessageIcon;
  @NonNull
  public final EditText inputEdit;
  @NonNull
  public final RelativeLayout inputLayout;
  @NonNull
  public final ImageView inputSend;
  @NonNull
  public final ImageView ivMic;
  @NonNull
  public final ImageView ivShare;
  @NonNull
  public final ImageView ivMore;
  @NonNull
  public final RelativeLayout layoutDragon;
  @NonNull
  public final FrameLayout flBoxNotify;
  @NonNull
    private final RelativeLayout rootLayout;
  @NonNull
  public final com.dratavan.erban.avroom.widget.MessageView messageView;
  @NonNull
  public final com.dratavan.erban.avroom.widget.MicroView microView;
  @NonNull
  public final ImageView ivGift;
  @NonNull
  public final ImageView ivClose;
  @NonNull
  public final com.coorchice.library.SuperTextView stvText;
  @NonNull
  public final ViewStubProxy vsNobleWelcome;
  @NonNull
  public final ViewStubProxy vsMusicPlayer;
    @Nullable
    private View.OnClickListener mClickListener;
    @Nullable
    private Boolean mVisibilityFlag;
    /**
     * Dirty bits are 0x1 for the click listener, 0x2 for the visibility flag and 0x4 for a full
     * rebind. executeBindings tests 0x5 for listeners and 0x6 for visibility, so 0x4 alone
     * refreshes both.
     */
    private long mDirtyFlags = -1L;

    public AvroomBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // 20 is the slot count, so every index read below lies in 0 to 19: 11 tagged views plus the 9
    // listed in sViewsWithIds.
    final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
    this.ivBack = (ImageView) bindings[3];
    // Views found through their binding tag get that tag cleared after lookup; id-only views such
    // as bottomView are left as they are.
    this.ivBack.setTag(null);
    this.bottomView = (com.dratavan.erban.avroom.widget.BottomView) bindings[13];
    this.ivSend = (ImageView) bindings[8];
    this.ivSend.setTag(null);
    this.ivMessageIcon = (ImageView) bindings[4];
    this.ivMessageIcon.setTag(null);
    this.inputEdit = (EditText) bindings[17];
    this.inputLayout = (RelativeLayout) bindings[16];
    this.inputSend = (ImageView) bindings[18];
    this.ivMic = (ImageView) bindings[9];
    this.ivMic.setTag(null);
    this.ivShare = (ImageView) bindings[2];
    this.ivShare.setTag(null);
    this.ivMore = (ImageView) bindings[5];
    this.ivMore.setTag(null);
    this.layoutDragon = (RelativeLayout) bindings[15];
    this.flBoxNotify = (FrameLayout) bindings[1];
    this.flBoxNotify.setTag(null);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.messageView = (com.dratavan.erban.avroom.widget.MessageView) bindings[14];
    this.microView = (com.dratavan.erban.avroom.widget.MicroView) bindings[11];
    this.ivGift = (ImageView) bindings[7];
    this.ivGift.setTag(null);
    this.ivClose = (ImageView) bindings[6];
    this.ivClose.setTag(null);
    this.stvText = (com.coorchice.library.SuperTextView) bindings[10];
    this.stvText.setTag(null);
    this.vsNobleWelcome = new ViewStubProxy((ViewStub) bindings[12]);
    // Linking the proxy to this binding lets a layout inflated from the stub later be driven by
    // this binding's passes; see the end of executeBindings.
    this.vsNobleWelcome.setContainingBinding(this);
    this.vsMusicPlayer = new ViewStubProxy((ViewStub) bindings[19]);
    this.vsMusicPlayer.setContainingBinding(this);
    // Tagging the root ties it to this binding. invalidateAll then schedules the first pass, so
    // listeners and visibility are applied even if no variable is ever set.
    setRootTag(root);
    invalidateAll();
  }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // The flags are replaced with the full-rebind bit rather than ORed with it, and
                // that bit alone satisfies both masks in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the initial -1 before the constructor's
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 2 and 9 match the ids passed to notifyPropertyChanged in the setters. Any other id
        // returns false, so the caller can tell this layout has no such variable.
        if (2 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else if (9 == variableId) {
            setVisibilityFlag((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        // The field is written before the bit is raised, so the pass that sees bit 0x1 reads this
        // value or a later one.
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setVisibilityFlag(@Nullable Boolean VisibilityFlag) {
        this.mVisibilityFlag = VisibilityFlag;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed in one locked step. A setter called during the pass
        // therefore raises a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListenerValue = mClickListener;
        int boxVisibility = 0;
        Boolean visibilityFlagValue = mVisibilityFlag;
        int messageIconVisibility = 0;

        if ((dirtyFlags & 0x6L) != 0) {
            // safeUnbox turns a null flag into false. With the flag null or false, boxVisibility
            // is 8 (GONE) and messageIconVisibility is 0 (VISIBLE); true gives the reverse. The
            // message icon and the box area therefore never show together.
            boolean visibilityFlagUnboxed = ViewDataBinding.safeUnbox(visibilityFlagValue);
            if((dirtyFlags & 0x6L) != 0) {
                if(visibilityFlagUnboxed) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }
            boxVisibility = ((visibilityFlagUnboxed) ? (0) : (8));
            messageIconVisibility = ((visibilityFlagUnboxed) ? (8) : (0));
        }
        // A null listener is applied as well, which clears click handling on all nine views.
        if ((dirtyFlags & 0x5L) != 0) {
            this.ivBack.setOnClickListener(clickListenerValue);
            this.ivGift.setOnClickListener(clickListenerValue);
            this.ivClose.setOnClickListener(clickListenerValue);
            this.ivMic.setOnClickListener(clickListenerValue);
            this.ivMore.setOnClickListener(clickListenerValue);
            this.ivSend.setOnClickListener(clickListenerValue);
            this.ivMessageIcon.setOnClickListener(clickListenerValue);
            this.ivShare.setOnClickListener(clickListenerValue);
            this.stvText.setOnClickListener(clickListenerValue);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.ivMessageIcon.setVisibility(messageIconVisibility);
            this.flBoxNotify.setVisibility(boxVisibility);
            this.stvText.setVisibility(boxVisibility);
        }
        // A stub has a binding only after it is inflated; until then this check skips it.
        if (vsNobleWelcome.getBinding() != null) {
            executeBindingsOn(vsNobleWelcome.getBinding());
        }
        if (vsMusicPlayer.getBinding() != null) {
            executeBindingsOn(vsMusicPlayer.getBinding());
        }
    }
}
