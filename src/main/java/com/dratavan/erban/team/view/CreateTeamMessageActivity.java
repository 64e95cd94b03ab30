/*
 * A form that creates a team in the user's family from a name, an avatar, a verification switch
 * and a set of picked members. Members are picked by starting AddMemberActivity with request code
 * 100. The returned list replaces selectedMembers and refreshes the icon row. Creating sends the
 * family id, the current uid, avatarUrl, the name, the switch state and the members' uids as
 * strings to TeamRepository.createTeam. On success it starts a family sync, then closes.
 */
package com.dratavan.erban.team.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.TeamSettingBinding;
import com.dratavan.erban.base.BaseBindingTakePhotoActivity;
import com.dratavan.erban.team.model.TeamRepository;
import com.dratavan.erban.utils.KeyboardUtil;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.family.bean.FamilyMemberInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_library.annotation.ContentView;

import java.util.ArrayList;
import java.util.Objects;

@ContentView(value = R.layout.activity_create_team_message)
public class CreateTeamMessageActivity extends BaseBindingTakePhotoActivity<TeamSettingBinding> implements BaseBindingTakePhotoActivity.OnUploadListener {

    private TeamRepository teamModel;
    /**
     * Used as the team avatar unless an upload succeeds, in which case onUploadSuccess replaces it
     * with the uploaded URL.
     */
    private String avatarUrl = "https://img.example/default_group_avatar.png";

    private ArrayList<FamilyMemberInfo> selectedMembers = new ArrayList<>();

    public static void launch(Context context) {
        Intent intent = new Intent(context, CreateTeamMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        initTitleBar(getString(R.string.title_create_team));

        teamModel = new TeamRepository();
        mBinding.teamNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text disables save, and up to 15 characters enables it. Longer text disables
                // it and shows a toast.
                if (!Objects.equals(s.toString(), "")) {
                    if (s.toString().length() <= 15) {
                        mBinding.saveButton.setEnabled(true);
                    } else {
                        mBinding.saveButton.setEnabled(false);
                        toast("最多15字");
                    }
                } else {
                    mBinding.saveButton.setEnabled(false);
                }
            }
        });
        mBinding.setClickListener(this);
        // The verification switch starts on, so verify is true unless the user turns it off.
        mBinding.switchView.setOn(true, false, false);
        setOnUploadListener(this);
        GlideApp.with(this).load(avatarUrl).dontAnimate().into(mBinding.teamIcon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    ArrayList<FamilyMemberInfo> selectedMembers = (ArrayList<FamilyMemberInfo>) data.getSerializableExtra("EXTRA_SELECTED_MEMBER");
                    if (selectedMembers != null) {
                        Log.e("CreateTeamMessageActivi", "onActivityResult: " + selectedMembers);
                        // The returned list is the full selection, since AddMemberActivity was
                        // started with the current list, so it replaces rather than merges.
                        this.selectedMembers = selectedMembers;
                        showSelectedMemberIcons(this.selectedMembers);
                    }
                    break;
            }
        }
    }

    private void showSelectedMemberIcons(ArrayList<FamilyMemberInfo> selectedMembers) {
        // Up to six picked members get an icon. All six are hidden first, so a smaller selection
        // does not leave old icons showing.
        ImageView[] iconViews = {mBinding.memberImage1, mBinding.memberImage2, mBinding.memberImage3, mBinding.memberImage4, mBinding.memberImage5, mBinding.memberImage6};
        for (int i = 0; i < iconViews.length; i++) {
            iconViews[i].setVisibility(View.GONE);
        }
        mBinding.selectMemberText.setVisibility(View.GONE);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedMembers.size(); i++) {
            // Past the sixth member, two spaces are added to the label and the loop stops. With 8
            // members, icons 1 to 6 show and the label begins with the spaces, then holds the
            // count 8. With 3 members there are 3 icons and no spaces.
            if (i >= iconViews.length) {
                builder.append("  ");
                break;
            }
            iconViews[i].setVisibility(View.VISIBLE);
            GlideApp.with(this).load(selectedMembers.get(i).getIcon()).dontAnimate().into(iconViews[i]);
        }
        // With no members the label stays hidden.
        if (selectedMembers.size() > 0) {
            mBinding.selectMemberText.setVisibility(View.VISIBLE);
            mBinding.selectMemberText.setText(builder.append("共").append(selectedMembers.size()).append("人").toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_upload_team_icon:
                showTakePhotoOperationDialog();
                break;
            case R.id.rl_switch_auth_method:
                // The row forwards its tap to the switch's own click handling.
                mBinding.switchView.performClick();
                break;
            case R.id.switch_auth_method:
                mBinding.switchView.setOn(!mBinding.switchView.isOn(), true, false);
                break;
            case R.id.rl_select_member:
                AddMemberActivity.launchWithSelectedMembers(this, selectedMembers);
                break;
            case R.id.btn_create_team:
                // The button is disabled while the request runs. It is enabled again on success,
                // on failure, and when the name is blank.
                mBinding.saveButton.setEnabled(false);
                KeyboardUtil.hideKeyboard(this, mBinding.teamNameEdit);
                // The blank check trims the name, but the untrimmed text is what gets sent.
                if (!Objects.equals(mBinding.teamNameEdit.getText().toString().trim(), "")) {
                    // Holds uid strings in selection order, and is empty when no members are
                    // picked.
                    String[] members = new String[selectedMembers.size()];
                    for (int i = 0; i < selectedMembers.size(); i++) {
                        members[i] = String.valueOf(selectedMembers.get(i).getUid());
                    }
                    boolean verify = mBinding.switchView.isOn();
                    teamModel.createTeam(FamilyModel.Instance().getMyFamily().getFamilyId(),
                            String.valueOf(AuthModel.get().getCurrentUid()),
                            avatarUrl,
                            mBinding.teamNameEdit.getText().toString(),
                            verify, members).compose(bindToLifecycle()).subscribe((result, error) -> {
                        mBinding.saveButton.setEnabled(true);
                        if (error != null) {
                            error.printStackTrace();
                            toast(error.getMessage());
                            return;
                        }
                        // The sync result is not awaited. The toast and finish follow at once.
                        FamilyModel.Instance().syncMyFamilyFromServer().subscribe();
                        toast("创建成功");
                        finish();
                    });
                } else {
                    mBinding.saveButton.setEnabled(true);
                    toast("请输入内容");
                }
                break;
        }
    }

    @Override
    public void onUploadSuccess(String result) {
        // Later create requests use the uploaded URL instead of the default.
        avatarUrl = result;
        GlideApp.with(this).load(result).dontAnimate().into(mBinding.teamIcon);
    }
}
