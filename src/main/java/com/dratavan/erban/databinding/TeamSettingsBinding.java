/*
 * Binds the team settings screen. It turns a TeamInfo into the texts, avatar and switch states
 * shown, and attaches one click listener to the rows, the action button and both switches.
 * setTeamInfo sets bit 0x1 of dirtyFlags, setClickListener sets 0x2 and invalidateAll sets 0x4,
 * and executeBindings reads and clears them under the object's lock. Listener work runs when the
 * mask 0x6 matches and value work when 0x5 matches, so changing only the listener leaves the texts
 * alone, and the reverse. When the amount text is built, it also reads the current user's family
 * from FamilyModel.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;
import com.dratavan.xchat_android_core.team.bean.TeamMemberInfo;
import com.dratavan.xchat_android_library.utils.NumberFormatUtils;
import com.dratavan.xchat_android_library.widget.IOSSwitchView;

public class TeamSettingsBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIdIndexes = new SparseIntArray();

    @NonNull
    public final Button actionButton;

    @NonNull
    public final ImageView moreIcon;

    @NonNull
    public final ImageView setManagersMoreIcon;

    @NonNull
    public final ImageView groupStatisticsMoreIcon;

    @NonNull
    public final RoundedImageView teamAvatar;

    @NonNull
    public final ImageView teamIconMoreIcon;

    @NonNull
    public final ImageView muteMemberMoreIcon;

    @NonNull
    public final ImageView teamNameMoreIcon;

    @NonNull
    public final LinearLayout teamManageContainer;

    @NonNull
    public final TextView teamManageLabel;
    /**
     * Bits: 0x1 is team info, 0x2 the click listener and 0x4 a full rebind. All bits start set
     * until the constructor's invalidateAll sets 0x4.
     */
    private long dirtyFlags = -1;

    @NonNull
    private final LinearLayout rootLayout;

    /**
     * These private views are written only by executeBindings, from teamInfo.
     */
    @NonNull
    private final TextView teamNameText;

    @NonNull
    private final TextView managerCountText;

    @NonNull
    private final TextView muteCountText;

    @NonNull
    private final TextView amountText;

    @NonNull
    private final TextView roleText;

    @NonNull
    public final RelativeLayout row7;

    @NonNull
    public final RelativeLayout row18;

    @NonNull
    public final RelativeLayout row4;

    @NonNull
    public final RelativeLayout row12;

    @NonNull
    public final RelativeLayout teamAuthRow;

    @NonNull
    public final RelativeLayout row8;

    @NonNull
    public final RelativeLayout row16;

    @NonNull
    public final RelativeLayout row1;

    @NonNull
    public final RelativeLayout row14;

    @NonNull
    public final RelativeLayout row10;

    @NonNull
    public final RelativeLayout officePositionRow;

    @NonNull
    public final IOSSwitchView joinVerifySwitch;

    @NonNull
    public final IOSSwitchView promptSwitch;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView setManagersText;

    @NonNull
    public final TextView joinAuthText;

    @NonNull
    public final TextView groupStatisticsText;

    @NonNull
    public final TextView teamIconText;

    @NonNull
    public final TextView teamJoinAuthText;

    @NonNull
    public final TextView memberCountText;

    @NonNull
    public final TextView muteMemberText;

    @NonNull
    public final TextView teamNameLabel;

    @NonNull
    public final View divider1;

    @NonNull
    public final View divider2;

    @NonNull
    public final View divider3;

    @NonNull
    public final View divider4;

    @NonNull
    public final View divider5;

    /**
     * When this is null, executeBindings shows null texts, zero counts and both switches off.
     */
    @Nullable
    private TeamInfo teamInfo;

    @Nullable
    private View.OnClickListener clickListener;

    static {
        // Slots 21 to 42 are found by id. Slots 0 to 20 come from binding tags, and the
        // constructor clears the tag on each of them.
        viewIdIndexes.put(R.id.title_bar, 21);
        viewIdIndexes.put(R.id.iv_more, 22);
        viewIdIndexes.put(R.id.rl_team_office_position, 23);
        viewIdIndexes.put(R.id.rl_team_authentication, 24);
        viewIdIndexes.put(R.id.ll_team_manage_label, 25);
        viewIdIndexes.put(R.id.ll_team_manage_container, 26);
        viewIdIndexes.put(R.id.tv_team_icon, 27);
        viewIdIndexes.put(R.id.iv_team_icon_more, 28);
        viewIdIndexes.put(R.id.v_div_1, 29);
        viewIdIndexes.put(R.id.tv_team_name, 30);
        viewIdIndexes.put(R.id.iv_team_name_more, 31);
        viewIdIndexes.put(R.id.v_div_2, 32);
        viewIdIndexes.put(R.id.tv_set_team_managers, 33);
        viewIdIndexes.put(R.id.iv_set_team_managers_more, 34);
        viewIdIndexes.put(R.id.v_div_3, 35);
        viewIdIndexes.put(R.id.tv_team_mute_member, 36);
        viewIdIndexes.put(R.id.iv_team_mute_member_more, 37);
        viewIdIndexes.put(R.id.v_div_4, 38);
        viewIdIndexes.put(R.id.tv_team_join_auth, 39);
        viewIdIndexes.put(R.id.v_div_5, 40);
        viewIdIndexes.put(R.id.tv_team_group_statistics, 41);
        viewIdIndexes.put(R.id.iv_team_group_statistics_more, 42);
    }

    public TeamSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 43 slots cover indexes 0 to 42.
        final Object[] bindings = mapBindings(bindingComponent, root, 43, includedLayouts, viewIdIndexes);
        this.actionButton = (Button) bindings[20];
        this.actionButton.setTag(null);
        this.moreIcon = (ImageView) bindings[22];
        this.setManagersMoreIcon = (ImageView) bindings[34];
        this.groupStatisticsMoreIcon = (ImageView) bindings[42];
        this.teamAvatar = (RoundedImageView) bindings[9];
        this.teamAvatar.setTag(null);
        this.teamIconMoreIcon = (ImageView) bindings[28];
        this.muteMemberMoreIcon = (ImageView) bindings[37];
        this.teamNameMoreIcon = (ImageView) bindings[31];
        this.teamManageContainer = (LinearLayout) bindings[26];
        this.teamManageLabel = (TextView) bindings[25];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.teamNameText = (TextView) bindings[11];
        this.teamNameText.setTag(null);
        this.managerCountText = (TextView) bindings[13];
        this.managerCountText.setTag(null);
        this.muteCountText = (TextView) bindings[15];
        this.muteCountText.setTag(null);
        this.amountText = (TextView) bindings[19];
        this.amountText.setTag(null);
        this.roleText = (TextView) bindings[3];
        this.roleText.setTag(null);
        this.row7 = (RelativeLayout) bindings[7];
        this.row7.setTag(null);
        this.row18 = (RelativeLayout) bindings[18];
        this.row18.setTag(null);
        this.row4 = (RelativeLayout) bindings[4];
        this.row4.setTag(null);
        this.row12 = (RelativeLayout) bindings[12];
        this.row12.setTag(null);
        this.teamAuthRow = (RelativeLayout) bindings[24];
        this.row8 = (RelativeLayout) bindings[8];
        this.row8.setTag(null);
        this.row16 = (RelativeLayout) bindings[16];
        this.row16.setTag(null);
        this.row1 = (RelativeLayout) bindings[1];
        this.row1.setTag(null);
        this.row14 = (RelativeLayout) bindings[14];
        this.row14.setTag(null);
        this.row10 = (RelativeLayout) bindings[10];
        this.row10.setTag(null);
        this.officePositionRow = (RelativeLayout) bindings[23];
        this.joinVerifySwitch = (IOSSwitchView) bindings[17];
        this.joinVerifySwitch.setTag(null);
        this.promptSwitch = (IOSSwitchView) bindings[5];
        this.promptSwitch.setTag(null);
        this.titleBar = (TitleBar) bindings[21];
        this.setManagersText = (TextView) bindings[33];
        this.joinAuthText = (TextView) bindings[6];
        this.joinAuthText.setTag(null);
        this.groupStatisticsText = (TextView) bindings[41];
        this.teamIconText = (TextView) bindings[27];
        this.teamJoinAuthText = (TextView) bindings[39];
        this.memberCountText = (TextView) bindings[2];
        this.memberCountText.setTag(null);
        this.muteMemberText = (TextView) bindings[36];
        this.teamNameLabel = (TextView) bindings[30];
        this.divider1 = (View) bindings[29];
        this.divider2 = (View) bindings[32];
        this.divider3 = (View) bindings[35];
        this.divider4 = (View) bindings[38];
        this.divider5 = (View) bindings[40];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 passes both the 0x5 value mask and the 0x6 listener mask, so a full rebind
            // redoes everything.
            dirtyFlags = 0x4L;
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
        // Id 18 matches the id setTeamInfo notifies and id 2 the id setClickListener notifies. A
        // value of the wrong type makes the cast throw ClassCastException.
        if (18 == variableId) {
            setTeamInfo((TeamInfo) variable);
        } else if (2 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTeamInfo(@Nullable TeamInfo teamInfo) {
        // Written before the bit is set under the lock, so a pass that sees 0x1 also sees this
        // value.
        this.teamInfo = teamInfo;
        synchronized (this) {
            // Only the value bit is set, and 0x1 & 0x6 is 0, so the next pass rebuilds the texts
            // but leaves the listeners as they are.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Nullable
    public TeamInfo getTeamInfo() {
        return this.teamInfo;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            // Example: 0x2 & 0x5 is 0, so a listener change alone leaves the texts, avatar and
            // switches as they are.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Copy and clear under the lock, so bits set during this pass wait for the next one.
            this.dirtyFlags = 0;
        }
        TeamInfo teamInfo = this.teamInfo;
        // These defaults are what the views get when teamInfo is null.
        String roleName = null;
        double totalAmount = 0.0;
        boolean verifyOn = false;
        View.OnClickListener clickListener = this.clickListener;
        String memberCountLabel = null;
        String defaultMoneyName = "";
        String amountLabel = null;
        String teamIcon = null;
        String muteCountLabel = null;
        String managerCountLabel = null;
        String teamName = null;
        boolean promptOn = false;
        String joinAuthLabel = null;

        if ((dirtyFlags & 0x5L) != 0) {
            // Read each time the values are rebuilt. A change in the family alone sets no bit, so
            // it shows only after the next setTeamInfo or invalidateAll.
            FamilyInfo myFamily = FamilyModel.Instance().getMyFamily();
            int managerCount;
            int role;
            int memberCount;
            int disabledCount;
            if (teamInfo != null) {
                totalAmount = teamInfo.getTotalAmount();
                managerCount = teamInfo.getManagerCount();
                verifyOn = teamInfo.isVerify();
                teamIcon = teamInfo.getIcon();
                teamName = teamInfo.getName();
                promptOn = teamInfo.isPromt();
                role = teamInfo.getRole();
                disabledCount = teamInfo.getDisabledCount();
                memberCount = teamInfo.getMemberCount();
            } else {
                // With no team info the counts and the role fall back to 0, while teamIcon and
                // teamName stay null.
                memberCount = 0;
                disabledCount = 0;
                role = 0;
                managerCount = 0;
            }

            if ((dirtyFlags & 0x5L) != 0) {
                if (verifyOn) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }

            // the money unit comes from the user's family, if any
            String moneyName = myFamily != null ? myFamily.getMoneyName() : defaultMoneyName;
            // totalAmount is 0.0 when teamInfo is null, so the amount text is still built, from
            // 0.0 and the money name, rather than left null.
            String formattedAmount = NumberFormatUtils.formatRoundDown(totalAmount);
            // getString places the count into the resource's format; with managerCount 3, the
            // manager count resource is formatted with 3. Each view's own Resources supply the
            // string.
            managerCountLabel = managerCountText.getResources().getString(R.string.text_team_manager_count,
                    managerCount);
            // One of two fixed strings, picked by verifyOn, which is false when there is no team
            // info.
            joinAuthLabel = verifyOn ? joinAuthText.getResources().getString(R.string.text_team_join_auth_on)
                    : joinAuthText.getResources().getString(R.string.text_team_join_auth_off);
            // Role 0 is passed here when teamInfo is null.
            roleName = TeamMemberInfo.getTeamMemberRoleName(role);
            muteCountLabel = muteCountText.getResources().getString(R.string.text_team_mute_member_count, disabledCount);
            memberCountLabel = memberCountText.getResources().getString(R.string.text_team_member_count, memberCount);
            // Plain concatenation, with the money name right after the formatted number and no
            // separator.
            amountLabel = formattedAmount + moneyName;
        } else {
            promptOn = false;
        }

        if ((dirtyFlags & 0x6L) != 0) {
            // Listeners are set before values. The rows, the action button and both switches share
            // one listener, which may be null.
            this.actionButton.setOnClickListener(clickListener);
            this.row7.setOnClickListener(clickListener);
            this.row18.setOnClickListener(clickListener);
            this.row4.setOnClickListener(clickListener);
            this.row12.setOnClickListener(clickListener);
            this.row8.setOnClickListener(clickListener);
            this.row16.setOnClickListener(clickListener);
            this.row1.setOnClickListener(clickListener);
            this.row14.setOnClickListener(clickListener);
            this.row10.setOnClickListener(clickListener);
            this.joinVerifySwitch.setOnClickListener(clickListener);
            this.promptSwitch.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Every bound view in this block is written on each value pass, so setting teamInfo to
            // null resets them all from the defaults above.
            ViewAdapter.setAvatarUrl(this.teamAvatar, teamIcon);
            TextViewBindingAdapter.setText(this.teamNameText, teamName);
            TextViewBindingAdapter.setText(this.managerCountText, managerCountLabel);
            TextViewBindingAdapter.setText(this.muteCountText, muteCountLabel);
            TextViewBindingAdapter.setText(this.amountText, amountLabel);
            TextViewBindingAdapter.setText(this.roleText, roleName);
            // The switch states come from verifyOn and promptOn, and both are false when teamInfo
            // is null.
            ViewAdapter.setIsOn(this.joinVerifySwitch, verifyOn);
            ViewAdapter.setIsOn(this.promptSwitch, promptOn);
            TextViewBindingAdapter.setText(this.joinAuthText, joinAuthLabel);
            TextViewBindingAdapter.setText(this.memberCountText, memberCountLabel);
        }
    }
}
