/*
 * Edits the name of a cached team. The field is prefilled from the team cache, and the title bar's
 * save action sends the new name through the team repository, stores the returned team in the
 * cache and closes the screen.
 */
package com.dratavan.erban.team.view;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.databinding.TeamNameBinding;
import com.dratavan.erban.team.model.TeamRepository;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;
import com.dratavan.xchat_android_core.team.model.TeamModel;
import com.dratavan.xchat_android_library.annotation.ContentView;

@ContentView(value = R.layout.activity_update_team_name)
public class UpdateTeamNameActivity extends BaseBindingActivity<TeamNameBinding> {

    private EditText nameEdit;
    private TeamRepository teamRepo;
    private String teamId;
    private TeamInfo teamInfo;

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, UpdateTeamNameActivity.class);
        intent.putExtra("EXTRA_TEAM_ID", teamId);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        teamId = getIntent().getStringExtra("EXTRA_TEAM_ID");
        // The team must already be in the cache, because its name prefills the field and its id is
        // used when saving.
        teamInfo = TeamModel.get().getTeamInfoCache(teamId);
        teamRepo = new TeamRepository();
        nameEdit = mBinding.etContentTeamName;
        nameEdit.setText(teamInfo.getName());
        // Caps typed or pasted input at 15 characters, replacing any filters set on the field
        // earlier.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        initTitleBar("修改群名称");
    }

    @Override
    public void initTitleBar(String title) {
        super.initTitleBar(title);
        TitleBar bar = findViewById(R.id.title_bar);
        bar.setActionTextColor(getResources().getColor(R.color.text_color_primary));
        bar.addAction(new TitleBar.TextAction("保存") {
            @Override
            public void performAction(View view) {
                final String content = nameEdit.getText().toString();
                // A name of only whitespace is rejected with a snackbar, but a valid name is sent
                // untrimmed.
                if (!content.trim().isEmpty()) {
                    teamRepo.updateTeamName(teamInfo.getId(), content)
                            .compose(bindToLifecycle())
                            .subscribe((team, throwable) -> {
                                if (null != throwable) {
                                    throwable.printStackTrace();
                                    toast("更新失败");
                                } else {
                                    // On success the cache entry is replaced with the returned
                                    // team, keyed by its tid, before closing; on failure the
                                    // screen stays open with the text intact.
                                    TeamModel.get().setTeamInfoCache(team.getTid(), team);
                                    finish();
                                }
                            });
                } else {
                    Snackbar.make(mBinding.rootLayout, "所填内容为空！", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

}
