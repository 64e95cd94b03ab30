/*
 * Fills the user profile layout from a UserInfo object and a shared click listener. The
 * constructor maps thirty-three views, tagged ones in slots 0 to 23 and id-only ones in 24 to 32,
 * and schedules a first pass. setUserInfo and setClickListener each store a value, raise a dirty
 * bit and request a rebind. executeBindings takes and clears the bits under the lock and derives
 * display strings, a gender icon and a visibility from the user data. It then applies the listener
 * to fourteen views and the derived values to the text and image views; the introduce hint is set
 * only on a full rebind.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

public class UserInfoBinding2 extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    // Each number is a slot in the bindings array and must agree with the cast in the constructor;
    // for example, slot 26 is read as an AppCompatImageView.
    sViewsWithIds.put(R.id.tv_center_title, 24);
    sViewsWithIds.put(R.id.ll_id, 25);
    sViewsWithIds.put(R.id.iv_user_noble_level, 26);
    sViewsWithIds.put(R.id.tv_constellation, 27);
    sViewsWithIds.put(R.id.fl_avatar_head_wear_layout, 28);
    sViewsWithIds.put(R.id.iv_avatar_head_wear, 29);
    sViewsWithIds.put(R.id.tv_user_attention_text, 30);
    sViewsWithIds.put(R.id.tv_user_fan_text, 31);
    sViewsWithIds.put(R.id.tv_noble_remain_time, 32);
  }
  @NonNull
  public final FrameLayout flAvatarHeadWearLayout;
  @NonNull
  public final LinearLayout llFollowRow;
  @NonNull
  public final LinearLayout llFanRow;
  @NonNull
  public final AppCompatImageView ivAvatarHeadWear;
  @NonNull
  public final ImageView ivCharmBadge;
  @NonNull
  public final AppCompatImageView ivExperBadge;
  @NonNull
  public final ImageView ivGender;
  @NonNull
  public final com.dratavan.erban.common.widget.CircleImageView civAvatar;
  @NonNull
  public final TextView tvCharmLevel;
  @NonNull
  public final TextView tvExperLevel;
  @NonNull
  public final AppCompatImageView ivNobleLevel;
  @NonNull
  public final LinearLayout llIdRow;
  @NonNull
  public final LinearLayout llUserInfoRoot;
  @NonNull
  private final ScrollView rootScrollView;
  @NonNull
  private final TextView tvFollowNum;
  @NonNull
  private final TextView tvFansNum;
  @NonNull
  private final TextView tvIntroduce;
  @NonNull
  public final LinearLayout llPrettyErbanRow;
  @NonNull
  public final LinearLayout llCharmRow;
  @NonNull
  public final LinearLayout llExperRow;
  @NonNull
  public final LinearLayout llPrettyIdRow;
  @NonNull
  public final LinearLayout llGiftRow;
  @NonNull
  public final LinearLayout llVisitorRow;
  @NonNull
  public final RelativeLayout rlNoble;
  @NonNull
  public final TextView tvCenterTitle;
  @NonNull
  public final TextView tvConstellation;
  @NonNull
  public final TextView tvNobleRemainTime;
  @NonNull
  public final TextView tvUserAttentionText;
  @NonNull
  public final LinearLayout llNobleRow;
  @NonNull
  public final TextView tvUserFanText;
  @NonNull
  public final LinearLayout llAgeRow;
  @NonNull
  public final TextView tvErbanNo;
  @NonNull
  public final TextView tvNick;
    @Nullable
    private View.OnClickListener mClickListener;
    @Nullable
    private UserInfo mUserInfo;
    /**
     * Dirty bits are 0x1 for the click listener, 0x2 for the user info and 0x4 for a full rebind.
     * Masks 0x5 and 0x6 each include 0x4, and the hint tests 0x4 alone.
     */
    private long mDirtyFlags = -1L;

    public UserInfoBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // There are 33 slots: 0 to 23 are tagged views and 24 to 32 are the id-only views listed in
    // sViewsWithIds.
    final Object[] bindings = mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds);
    this.flAvatarHeadWearLayout = (FrameLayout) bindings[28];
    this.llFollowRow = (LinearLayout) bindings[16];
    // Views found through their binding tag have that tag cleared after lookup; id-only views such
    // as flAvatarHeadWearLayout keep theirs.
    this.llFollowRow.setTag(null);
    this.llFanRow = (LinearLayout) bindings[14];
    this.llFanRow.setTag(null);
    this.ivAvatarHeadWear = (AppCompatImageView) bindings[29];
    this.ivCharmBadge = (ImageView) bindings[5];
    this.ivCharmBadge.setTag(null);
    this.ivExperBadge = (AppCompatImageView) bindings[6];
    this.ivExperBadge.setTag(null);
    this.ivGender = (ImageView) bindings[4];
    this.ivGender.setTag(null);
    this.civAvatar = (com.dratavan.erban.common.widget.CircleImageView) bindings[9];
    this.civAvatar.setTag(null);
    this.tvCharmLevel = (TextView) bindings[17];
    this.tvCharmLevel.setTag(null);
    this.tvExperLevel = (TextView) bindings[15];
    this.tvExperLevel.setTag(null);
    this.ivNobleLevel = (AppCompatImageView) bindings[26];
    this.llIdRow = (LinearLayout) bindings[25];
    this.llUserInfoRoot = (LinearLayout) bindings[2];
    this.llUserInfoRoot.setTag(null);
    this.rootScrollView = (ScrollView) bindings[0];
    this.rootScrollView.setTag(null);
    this.tvFollowNum = (TextView) bindings[11];
    this.tvFollowNum.setTag(null);
    this.tvFansNum = (TextView) bindings[13];
    this.tvFansNum.setTag(null);
    this.tvIntroduce = (TextView) bindings[8];
    this.tvIntroduce.setTag(null);
    this.llPrettyErbanRow = (LinearLayout) bindings[21];
    this.llPrettyErbanRow.setTag(null);
    this.llCharmRow = (LinearLayout) bindings[20];
    this.llCharmRow.setTag(null);
    this.llExperRow = (LinearLayout) bindings[18];
    this.llExperRow.setTag(null);
    this.llPrettyIdRow = (LinearLayout) bindings[22];
    this.llPrettyIdRow.setTag(null);
    this.llGiftRow = (LinearLayout) bindings[23];
    this.llGiftRow.setTag(null);
    this.llVisitorRow = (LinearLayout) bindings[19];
    this.llVisitorRow.setTag(null);
    this.rlNoble = (RelativeLayout) bindings[1];
    this.rlNoble.setTag(null);
    this.tvCenterTitle = (TextView) bindings[24];
    this.tvConstellation = (TextView) bindings[27];
    this.tvNobleRemainTime = (TextView) bindings[32];
    this.tvUserAttentionText = (TextView) bindings[30];
    this.llNobleRow = (LinearLayout) bindings[10];
    this.llNobleRow.setTag(null);
    this.tvUserFanText = (TextView) bindings[31];
    this.llAgeRow = (LinearLayout) bindings[12];
    this.llAgeRow.setTag(null);
    this.tvErbanNo = (TextView) bindings[7];
    this.tvErbanNo.setTag(null);
    this.tvNick = (TextView) bindings[3];
    this.tvNick.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 2 and 20 pick the setters and match the ids passed to notifyPropertyChanged; any
        // other id returns false.
        if (2 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else if (20 == variableId) {
            setUserInfo((UserInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setUserInfo(@Nullable UserInfo UserInfo) {
        // Null is accepted here; the next pass then shows zero counts and the female icon instead
        // of user data.
        this.mUserInfo = UserInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed together, so a setter called during the pass raises a new
        // bit and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        long userInfoFansNum = 0L;
        String userInfoErbanNoString = null;
        String experLevelText = null;
        long userInfoErbanNo = 0L;
        UserLevelVo userInfoUserLevelVo = null;
        Drawable genderDrawable = null;
        String charmLevelText = null;
        View.OnClickListener clickListenerValue = mClickListener;
        int prettyErbanNoVisibility = 0;
        UserInfo userInfoValue = mUserInfo;
        String userInfoAvatar = null;
        String userInfoFansNumString = null;
        String userInfoNick = null;
        String userInfoUserDesc = null;
        // This has no initial value, so both branches below must assign it before the text views
        // use it.
        String userInfoFollowNumString;

        if ((dirtyFlags & 0x6L) != 0) {
            long userInfoFollowNum;
            boolean userInfoIsHasPrettyErbanNo;
            int userInfoGender;
            // A null user falls back to zero counts, gender 0 and no pretty number. Avatar, nick
            // and user level stay null from their initial values.
            if (userInfoValue != null) {
                userInfoFansNum = userInfoValue.getFansNum();
                userInfoErbanNo = userInfoValue.getErbanNo();
                userInfoGender = userInfoValue.getGender();
                userInfoUserLevelVo = userInfoValue.getUserLevelVo();
                userInfoFollowNum = userInfoValue.getFollowNum();
                userInfoAvatar = userInfoValue.getAvatar();
                userInfoNick = userInfoValue.getNick();
                userInfoIsHasPrettyErbanNo = userInfoValue.isHasPrettyErbanNo();
                userInfoUserDesc = userInfoValue.getUserDesc();
            } else {
                userInfoUserDesc = null;
                userInfoIsHasPrettyErbanNo = false;
                userInfoFollowNum = 0L;
                userInfoGender = 0;
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(userInfoIsHasPrettyErbanNo) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // Counts become plain decimal strings; for example, a fans count of 1200 shows as
            // 1200, with no grouping.
            userInfoFansNumString = String.valueOf(userInfoFansNum);
            userInfoErbanNoString = String.valueOf(userInfoErbanNo);
            // Only gender 1 picks the male icon; 0, 2 or any other value gives the female icon.
            boolean isUserInfoGender1 = userInfoGender == 1;
            userInfoFollowNumString = String.valueOf(userInfoFollowNum);
            // Visibility is 0 (VISIBLE) when the user has a pretty number and 8 (GONE) otherwise.
            prettyErbanNoVisibility = userInfoIsHasPrettyErbanNo ? 0 : 8;
            if((dirtyFlags & 0x6L) != 0) {
                if(isUserInfoGender1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            int experLevelSeq;
            int charmLevelSeq;
            // Missing level data counts as level 0 for both charm and experience.
            if (userInfoUserLevelVo != null) {
                experLevelSeq = userInfoUserLevelVo.getExperLevelSeq();
                charmLevelSeq = userInfoUserLevelVo.getCharmLevelSeq();
            } else {
                charmLevelSeq = 0;
                experLevelSeq = 0;
            }
            genderDrawable = isUserInfoGender1 ? getDrawableFromResource(ivGender, R.drawable.ic_male)
                    : getDrawableFromResource(ivGender, R.drawable.ic_female);
            String experLevelSeqString = String.valueOf(experLevelSeq);
            charmLevelText = String.valueOf(charmLevelSeq);
            // The experience text is the R.string.lv resource with the level appended, so level 5
            // yields that text followed by 5. The charm level is shown as the bare number.
            experLevelText = tvExperLevel.getResources().getString(R.string.lv) + experLevelSeqString;
        } else {
            userInfoFollowNumString = null;
        }
        // A null listener is applied too, clearing click handling on all fourteen views.
        if ((dirtyFlags & 0x5L) != 0) {
            this.llCharmRow.setOnClickListener(clickListenerValue);
            this.llExperRow.setOnClickListener(clickListenerValue);
            this.llFanRow.setOnClickListener(clickListenerValue);
            this.llFollowRow.setOnClickListener(clickListenerValue);
            this.rlNoble.setOnClickListener(clickListenerValue);
            this.civAvatar.setOnClickListener(clickListenerValue);
            this.ivCharmBadge.setOnClickListener(clickListenerValue);
            this.llAgeRow.setOnClickListener(clickListenerValue);
            this.llGiftRow.setOnClickListener(clickListenerValue);
            this.llNobleRow.setOnClickListener(clickListenerValue);
            this.llPrettyErbanRow.setOnClickListener(clickListenerValue);
            this.llPrettyIdRow.setOnClickListener(clickListenerValue);
            this.llUserInfoRoot.setOnClickListener(clickListenerValue);
            this.llVisitorRow.setOnClickListener(clickListenerValue);
        }
        // This runs on the first pass through bit 0x4 even when no user is set, so the views show
        // the null-user defaults.
        if ((dirtyFlags & 0x6L) != 0) {
            this.ivExperBadge.setVisibility(prettyErbanNoVisibility);
            ImageViewBindingAdapter.setImageDrawable(this.ivGender, genderDrawable);
            ViewAdapter.setAvatarUrl(this.civAvatar, userInfoAvatar);
            TextViewBindingAdapter.setText(this.tvCharmLevel, charmLevelText);
            TextViewBindingAdapter.setText(this.tvExperLevel, experLevelText);
            TextViewBindingAdapter.setText(this.tvFollowNum, userInfoFollowNumString);
            TextViewBindingAdapter.setText(this.tvFansNum, userInfoFansNumString);
            TextViewBindingAdapter.setText(this.tvIntroduce, userInfoUserDesc);
            TextViewBindingAdapter.setText(this.tvErbanNo, userInfoErbanNoString);
            TextViewBindingAdapter.setText(this.tvNick, userInfoNick);
        }
        // The hint depends on no variable, so it is set only when a full rebind was requested,
        // such as the constructor's first pass.
        if ((dirtyFlags & 0x4L) != 0) {
            this.tvIntroduce.setHint(tvIntroduce.getResources().getString(R.string.introduce_tip));
        }
    }
}
