/*
 * Collects a new team's name, icon, switchAuthMethod state and starting members, then asks
 * TeamRepository to create the team in the user's family. The name watcher enables the create
 * button only for 1 to 15 characters. Members are picked in AddMemberActivity and come back
 * through onActivityResult, which stores the list and redraws the avatar preview. A photo upload
 * reports its URL through onUploaded, replacing avatarUrl. Create sends the member uids, the
 * current uid, avatarUrl, the name and the switch state; on success it refreshes the family and
 * closes the screen.
 */
package com.pelridor.erban.team.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.support.glide.GlideApp;
import com.pelridor.erban.R;
import com.pelridor.erban.databinding.ActivityCreateTeamMessageBinding;
import com.pelridor.erban.base.BaseBindingTakePhotoActivity;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.erban.team.model.TeamRepository;
import com.pelridor.erban.utils.KeyboardUtils;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.family.bean.FamilyMemberInfo;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import java.util.ArrayList;
import java.util.Objects;

@LayoutId(R.layout.activity_create_team_message)
public class CreateTeamMessageActivity extends BaseBindingTakePhotoActivity<ActivityCreateTeamMessageBinding>
        implements BaseBindingTakePhotoActivity.UploadCallback {

    private TeamRepository teamModel;
    /**
     * Shown at start and sent on create until onUploaded replaces it, so a team created without an
     * upload uses this default icon.
     */
    private String avatarUrl = "https://img.media.example/default_group_avatar.png";
    /**
     * Replaced as a whole by the picker's result; its uids become the member ids sent on create.
     */
    private ArrayList<FamilyMemberInfo> selectedMembers = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, CreateTeamMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        initTitleBar(getString(R.string.title_create_team));

        teamModel = new TeamRepository();

        binding.etTeamName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: empty text disables the button, 15 characters enable it, and 16 disable
                // it and show a toast again on each further change. The text is not trimmed here,
                // so spaces alone enable the button; the click handler rejects that case.
                if (!Objects.equals(s.toString(), "")) {
                    if (s.toString().length() <= 15) {
                        binding.btnCreateTeam.setEnabled(true);
                    } else {
                        binding.btnCreateTeam.setEnabled(false);
                        toast("最多15字");
                    }
                } else {
                    binding.btnCreateTeam.setEnabled(false);
                }
            }
        });
        binding.setClick(this);
        // Starts checked, so auth is true unless the user turns it off.
        binding.switchAuthMethod.setChecked(true, false);

        setUploadCallback(this);

        GlideApp.with(this)
                .load(avatarUrl)
                .dontAnimate()
                .into(binding.ivTeamIcon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 100 is the request code AddMemberActivity.startForSelected uses.
                case 100:
                    ArrayList<FamilyMemberInfo> selectedMembers =
                            (ArrayList<FamilyMemberInfo>) data.getSerializableExtra("EXTRA_SELECTED_MEMBER");
                    // A null list leaves the earlier selection and preview unchanged.
                    if (selectedMembers != null) {
                        Log.e("CreateTeamMessageActivi", "onActivityResult: " + selectedMembers);
                        this.selectedMembers = selectedMembers;
                        showSelectedAvatars(this.selectedMembers);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Example: with 5 members, three avatars show, two spaces are added to the hint and the count
     * text reads 5 after them. With 2 members, two avatars and the count show. With 0, everything
     * is hidden.
     */
    private void showSelectedAvatars(ArrayList<FamilyMemberInfo> infos) {
        ImageView[] avatars = new ImageView[]{
                binding.ivMember1,
                binding.ivMember2,
                binding.ivMember3,
        };
        // Everything is hidden first so a shorter new list leaves no stale avatars.
        for (int i = 0; i < avatars.length; i++) {
            avatars[i].setVisibility(View.GONE);
        }
        binding.tvMemberCount.setVisibility(View.GONE);
        StringBuilder hint = new StringBuilder();
        for (int i = 0; i < infos.size(); i++) {
            // Stops at the first member past the third, so the padding is added only once.
            if (i >= avatars.length) {
                hint.append("  ");
                break;
            }
            avatars[i].setVisibility(View.VISIBLE);
            GlideApp.with(this)
                    .load(infos.get(i).getIcon())
                    .dontAnimate()
                    .into(avatars[i]);
        }
        if (infos.size() > 0) {
            binding.tvMemberCount.setVisibility(View.VISIBLE);
            hint.append("共").append(infos.size()).append("人");
            binding.tvMemberCount.setText(hint.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_create_team:
                // Disabled before the request so that a second tap cannot send a second create. It
                // is re-enabled in the callback, or at once when the name is blank.
                binding.btnCreateTeam.setEnabled(false);
                KeyboardUtils.hideSoftInput(this, binding.etTeamName);
                // The trim catches names of only spaces that the watcher allowed; the untrimmed
                // text is what gets sent.
                if (!Objects.equals(binding.etTeamName.getText().toString().trim(), "")) {
                    // Uids are turned into strings in selection order; the array is empty when no
                    // one was picked.
                    String[] memberIds = new String[selectedMembers.size()];
                    for (int i = 0; i < selectedMembers.size(); i++) {
                        memberIds[i] = String.valueOf(selectedMembers.get(i).getUid());
                    }
                    boolean auth = binding.switchAuthMethod.isChecked();
                    teamModel.createTeam(FamilyModel.Instance().getMyFamily().getFamilyId(),
                            String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()),
                            avatarUrl,
                            binding.etTeamName.getText().toString(),
                            auth,
                            memberIds)
                            .a(bindToLifecycle())
                            .a((result, throwable) -> {
                                // Re-enabled on both outcomes; on failure the error message is
                                // shown and the screen stays open.
                                binding.btnCreateTeam.setEnabled(true);
                                if (throwable != null) {
                                    throwable.printStackTrace();
                                    toast(throwable.getMessage());
                                    return;
                                }
                                FamilyModel.Instance().updateMyFamily();
                                finish();
                            });
                } else {
                    binding.btnCreateTeam.setEnabled(true);
                    toast("请输入内容");
                }
                break;

            case R.id.rl_select_member:
                AddMemberActivity.startForSelected(this, selectedMembers);
                break;

            case R.id.rl_upload_team_icon:
                showPhotoChooser();
                break;

            case R.id.rl_switch_auth_method:
                // A tap on the row goes through the switch's own click.
                binding.switchAuthMethod.performClick();
                break;

            case R.id.switch_auth_method:
                // Flips the switch; its state is read only when create is tapped.
                binding.switchAuthMethod.setChecked(!binding.switchAuthMethod.isChecked(), true);
                break;
        }
    }

    @Override
    public void onUploaded(String url) {
        // Each upload overwrites the last one, so create sends the most recent URL.
        avatarUrl = url;
        GlideApp.with(this)
                .load(url)
                .dontAnimate()
                .into(binding.ivTeamIcon);
    }
}
