/*
 * Shows the members that can be added to a team, pages through them, and keeps a list of picked
 * members that goes back to the caller on confirm. Data flows from TeamMemberModel.fetchMembers
 * through loadMembers into the adapter, with the current user removed and picked rows flagged.
 * Pull-to-refresh and onResume restart at page 1, and load-more asks for the next page.
 * selectedMembers is the single record of picks: the adapter callbacks and results from
 * AddMemberSearchActivity change it, and each row's select flag mirrors it by uid.
 */
package com.dratavan.erban.team.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.MemberListBinding;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.team.adapter.AddTeamMemberAdapter;
import com.dratavan.erban.team.model.TeamMemberModel;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.family.bean.FamilyMemberInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@ContentView(value = R.layout.activity_add_team_member)
public class AddMemberActivity extends BaseBindingActivity<MemberListBinding> implements AddTeamMemberAdapter.MemberSelectListener {

    /**
     * Starts at 1 and rises by one after each successful response, so it always names the next
     * page to request.
     */
    private TeamMemberModel memberModel;
    private AddTeamMemberAdapter adapter;
    private String teamId;
    private int page = 1;
    // bumped by every reload, so responses to requests made before it are dropped
    private int loadGeneration;

    /**
     * Replaced by the launching intent's list when one is passed. It is never set to null in this
     * class.
     */
    private ArrayList<FamilyMemberInfo> selectedMembers = new ArrayList<>();

    /**
     * Passes only a team id, so selectedMembers stays empty. Request code 100 is the one callers
     * such as CreateTeamMessageActivity match in onActivityResult.
     */
    public static void launchWithTeamId(Activity activity, String teamId) {
        Intent intent = new Intent(activity, AddMemberActivity.class);
        intent.putExtra("EXTRA_TEAM_ID", teamId);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Passes no team id, so teamId is null here and fetchMembers receives null for it.
     */
    public static void launchWithSelectedMembers(Activity activity, ArrayList<FamilyMemberInfo> selectedMembers) {
        Intent intent = new Intent(activity, AddMemberActivity.class);
        intent.putExtra("EXTRA_SELECTED_MEMBER", selectedMembers);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void init() {
        initTitleBar(getString(R.string.family_member_list));
        if (getIntent() != null) {
            this.teamId = getIntent().getStringExtra("EXTRA_TEAM_ID");
            ArrayList<FamilyMemberInfo> selectedMembers = (ArrayList<FamilyMemberInfo>) getIntent().getSerializableExtra("EXTRA_SELECTED_MEMBER");
            if (selectedMembers != null) {
                this.selectedMembers = selectedMembers;
            }
        }
        memberModel = new TeamMemberModel();
        adapter = new AddTeamMemberAdapter(this);
        mBinding.memberList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mBinding.memberList.setAdapter(adapter);
        adapter.setOnMemberSelectListener(this);
        mBinding.setClickListener(this);

        // Nothing is fetched here: the first request comes from onResume, which calls
        // reloadFirstPage.
        showLoading();
        mBinding.refreshLayout.setEnableLoadMore(true);
        mBinding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // loads the next page
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (!NetworkUtil.isNetAvailable(AddMemberActivity.this)) {
                    mBinding.refreshLayout.finishLoadMore();
                    return;
                }
                // Load-more only runs once a page is on screen. With an empty list it ends the
                // spinner, since an empty list means a page-1 load is still pending or returned
                // nothing.
                if (CollectionUtils.isEmpty(adapter.getData())) {
                    mBinding.refreshLayout.finishLoadMore();
                } else {
                    loadMembers();
                }
            }

            // reloads from the first page
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (!NetworkUtil.isNetAvailable(AddMemberActivity.this)) {
                    mBinding.refreshLayout.finishRefresh();
                    return;
                }
                reloadFirstPage();
            }
        });
    }

    /**
     * Resets paging and starts a new generation, so a load-more still in flight for an older page
     * cannot append to the fresh list.
     */
    private void reloadFirstPage() {
        this.page = 1;
        loadGeneration++;
        loadMembers();
    }

    private void loadMembers() {
        final int generation = loadGeneration;
        // The generation captured before the request is compared on arrival. A stale response only
        // ends the load-more spinner and leaves page and data untouched.
        memberModel.fetchMembers(this.teamId, null, this.page).compose(bindToLifecycle()).subscribe((familyMember, throwable) -> {
            if (generation != loadGeneration) {
                mBinding.refreshLayout.finishLoadMore();
            } else if (throwable != null) {
                throwable.printStackTrace();
                // An error is treated like an empty page, and page is not advanced, so the same
                // page is asked for again next time.
                handleEmptyResult();
            } else {
                mBinding.memberCountText.setText(getString(R.string.family_member_label2, String.valueOf(familyMember.getCount())));
                List<FamilyMemberInfo> memberInfoList = familyMember.getMembers();
                if (!CollectionUtils.isEmpty(memberInfoList)) {
                    Iterator<FamilyMemberInfo> iterator = memberInfoList.iterator();
                    while (iterator.hasNext()) {
                        FamilyMemberInfo memberInfo = iterator.next();
                        // the current user is left out of the list
                        if (memberInfo.getUid() == AuthModel.get().getCurrentUid()) {
                            iterator.remove();
                        }
                        if (isSelected(memberInfo)) {
                            memberInfo.setSelect(true);
                        }
                    }
                    hideStatus();
                    // Example: the first response with 20 members replaces the adapter data and
                    // page becomes 2. The next load-more then requests page 2 and appends.
                    if (this.page == 1) {
                        adapter.setNewData(memberInfoList);
                        mBinding.refreshLayout.finishRefresh();
                    } else {
                        adapter.addData(memberInfoList);
                        mBinding.refreshLayout.finishLoadMore();
                    }
                } else {
                    handleEmptyResult();
                }
                // Advances after any non-stale successful response, including an empty one.
                this.page++;
            }
        });
    }

    private void handleEmptyResult() {
        // On page 1 an empty result fills the screen with the no-data state. On later pages it
        // only stops the load-more spinner, so rows already shown stay.
        if (this.page == 1) {
            showNoData("家族内所有成员都已经在群里了哦");
            mBinding.refreshLayout.finishRefresh();
        } else {
            mBinding.refreshLayout.finishLoadMore();
        }
    }

    /**
     * Membership is by uid, not object identity, because rows from each fetch are new objects.
     */
    private boolean isSelected(FamilyMemberInfo memberInfo) {
        if (selectedMembers != null) {
            for (FamilyMemberInfo item : selectedMembers) {
                if (item.getUid() == memberInfo.getUid()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after the search screen, so the list is
        // rebuilt with select flags taken from the updated selectedMembers.
        reloadFirstPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // The search screen returns all its result rows, each carrying its select
                    // flag. Replaying them through onMemberSelect and onMemberDeselect both adds
                    // and removes picks. Those calls ignore members already picked or already
                    // absent.
                    ArrayList<FamilyMemberInfo> selectedMembers = (ArrayList<FamilyMemberInfo>) data.getSerializableExtra("EXTRA_SEARCH_MEMBER");
                    for (FamilyMemberInfo member : selectedMembers) {
                        if (member.isSelect()) {
                            onMemberSelect(member);
                        } else {
                            onMemberDeselect(member);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                // The search screen gets the current picks so its rows open with the right flags.
                AddMemberSearchActivity.launch(this, teamId, selectedMembers);
                break;
            case R.id.btn_confirm:
                Intent data = new Intent();
                // Sent under the same key that CreateTeamMessageActivity reads from the result.
                data.putExtra("EXTRA_SELECTED_MEMBER", selectedMembers);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public void onMemberSelect(FamilyMemberInfo memberInfo) {
        // Guards against duplicates, so tapping a picked member again adds nothing.
        if (isSelected(memberInfo)) {
            return;
        }
        if (selectedMembers != null) {
            selectedMembers.add(memberInfo);
            // Only the first adapter row with a matching uid is flagged, then the whole list is
            // redrawn. If no row matches, the pick is still recorded.
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (((FamilyMemberInfo) adapter.getData().get(i)).getUid() == memberInfo.getUid()) {
                    ((FamilyMemberInfo) adapter.getData().get(i)).setSelect(true);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onMemberDeselect(FamilyMemberInfo memberInfo) {
        boolean removed = false;
        if (selectedMembers != null) {
            for (int i = 0; i < selectedMembers.size(); i++) {
                if (selectedMembers.get(i).getUid() == memberInfo.getUid()) {
                    // Removes only the first uid match. The adapter row is cleared only when
                    // something was actually removed.
                    selectedMembers.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        if (removed) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (((FamilyMemberInfo) adapter.getData().get(i)).getUid() == memberInfo.getUid()) {
                    ((FamilyMemberInfo) adapter.getData().get(i)).setSelect(false);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
