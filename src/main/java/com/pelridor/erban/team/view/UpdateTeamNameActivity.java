/*
 * Edits a team's name. The screen is opened by start with a team id, and the current name is
 * filled in from TeamModel's cached team. A save action added to the title bar sends the new name
 * through TeamRepository. On success it stores the returned team back into TeamModel and closes
 * the screen.
 */
package com.pelridor.erban.team.view;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.pelridor.erban.R;
import com.pelridor.erban.databinding.ActivityUpdateTeamNameBinding;
import com.pelridor.erban.base.BaseBindingActivity;
import com.pelridor.erban.base.TitleBar;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.erban.team.repository.TeamRepository;
import com.pelridor.xchat_core.team.bean.TeamInfo;
import com.pelridor.xchat_core.team.model.TeamModel;

@LayoutId(layoutId = R.layout.activity_update_team_name)
public class UpdateTeamNameActivity extends BaseBindingActivity<ActivityUpdateTeamNameBinding> {
    private String teamId;
    private TeamInfo teamInfo;
    private EditText nameEditText;
    private TeamRepository teamRepository;

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, UpdateTeamNameActivity.class);
        intent.putExtra("EXTRA_TEAM_ID", teamId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        teamId = getIntent().getStringExtra("EXTRA_TEAM_ID");
        // teamInfo supplies both the prefilled name and the id used by the save request.
        teamInfo = TeamModel.get().getTeamInfo(teamId);
        teamRepository = new TeamRepository();

        nameEditText = binding.nameInput;
        nameEditText.setText(teamInfo.getName());
        // Limits the name to 15 characters; the filter is installed after the current name is set.
        nameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        // Called last, because the save action built there uses nameEditText and teamRepository,
        // which must already be set.
        initTitleBar("修改群名称");
    }

    @Override
    public void initTitleBar(String title) {
        // The parent sets up the title bar before it is looked up by id and given the save action.
        super.initTitleBar(title);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setActionTextColor(getResources().getColor(R.color.text_color_primary));
        titleBar.addAction(new TitleBar.TextAction("保存") {
            @Override
            public void performAction(View view) {
                String newName = nameEditText.getText().toString();
                // A name of only whitespace is rejected, but any other name is sent exactly as
                // typed, without trimming.
                if (newName.trim().isEmpty()) {
                    Snackbar.make(binding.contentLayout, "所填内容为空！", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                teamRepository.updateTeamName(teamInfo.getId(), newName)
                        .a(bindToLifecycle())
                        .a((teamInfo1, throwable) -> {
                            if (throwable != null) {
                                throwable.printStackTrace();
                                toast("更新失败");
                            } else {
                                // The cache entry is replaced by the team the server returned,
                                // under its tid. A failure only toasts and leaves the screen open.
                                TeamModel.get().setTeamInfo(teamInfo1.getTid(), teamInfo1);
                                finish();
                            }
                        });
            }
        });
    }
}
