/*
 * Shows a paged list of a team's family members to pick from, leaves out the signed-in user, and
 * returns the chosen members to the caller. initView reads the team id and any earlier selection
 * from the intent, then wires the adapter and the refresh and load-more callbacks. onResume and
 * refresh both go through reloadMembers, which resets the page and bumps loadGeneration before
 * loadMembers fetches a page. selectedMembers is the shared selection: the adapter callbacks, the
 * search screen's result and isPreselected all read or change it, and the confirm button sends it
 * back as the result.
 */
package com.pelridor.erban.team.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.f.d;
import com.pelridor.erban.R;
import com.pelridor.erban.databinding.ActivityAddTeamMemberBinding;
import com.pelridor.erban.base.BaseBindingActivity;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.erban.libcommon.utils.CollectionUtils;
import com.pelridor.erban.team.adapter.AddTeamMemberAdapter;
import com.pelridor.erban.team.model.FamilyMemberModel;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.family.bean.FamilyMemberInfo;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@LayoutId(R.layout.activity_add_team_member)
public class AddMemberActivity extends BaseBindingActivity<ActivityAddTeamMemberBinding>
        implements AddTeamMemberAdapter.OnMemberSelectListener {

    private FamilyMemberModel memberModel;
    private AddTeamMemberAdapter adapter;

    private String teamId;
    /**
     * Replaced by the intent's list when one is passed; its uids decide which rows load
     * pre-marked.
     */
    private ArrayList<FamilyMemberInfo> selectedMembers = new ArrayList<>();
    /**
     * Next page to request: starts at 1, is reset to 1 by reloadMembers and is advanced only after
     * a response that is neither stale nor failed.
     */
    private int pageIndex = 1;
    /**
     * Bumped on every reload so that responses to requests made before it are ignored.
     */
    private int loadGeneration;

    public static void startForSelected(Activity activity, ArrayList<FamilyMemberInfo> selectedMembers) {
        Intent intent = new Intent(activity, AddMemberActivity.class);
        intent.putExtra("EXTRA_SELECTED_MEMBER", selectedMembers);
        // Both starters use request code 100, the code CreateTeamMessageActivity checks in
        // onActivityResult.
        activity.startActivityForResult(intent, 100);
    }

    public static void startForTeam(Activity activity, String teamId) {
        Intent intent = new Intent(activity, AddMemberActivity.class);
        intent.putExtra("EXTRA_TEAM_ID", teamId);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void initView() {
        initTitleBar(getString(R.string.family_member_list));

        if (getIntent() != null) {
            teamId = getIntent().getStringExtra("EXTRA_TEAM_ID");
            ArrayList<FamilyMemberInfo> selectedMembers =
                    (ArrayList<FamilyMemberInfo>) getIntent().getSerializableExtra("EXTRA_SELECTED_MEMBER");
            // A missing extra keeps the empty list from the field, so selectedMembers is not null
            // after this.
            if (selectedMembers != null) {
                this.selectedMembers = selectedMembers;
            }
        }
        memberModel = new FamilyMemberModel();

        adapter = new AddTeamMemberAdapter(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnMemberSelectListener(this);
        binding.setClick(this);
        // The refresh callback only starts a request if the network is available; without it, it
        // calls l() and returns. Otherwise it reloads from page 1.
        showLoading();

        binding.refreshLayout.a(true);
        binding.refreshLayout.a(new d() {
            @Override
            public void a_(h refreshLayout) {
                if (!NetworkUtil.isNetAvailable(AddMemberActivity.this)) {
                    binding.refreshLayout.l();
                    return;
                }
                reloadMembers();
            }

            // Load-more sends no request and calls m() when offline or when no rows are shown yet,
            // so paging only continues after a first page.
            @Override
            public void a(h refreshLayout) {
                if (!NetworkUtil.isNetAvailable(AddMemberActivity.this)) {
                    binding.refreshLayout.m();
                    return;
                }
                if (CollectionUtils.isEmpty(adapter.getData())) {
                    binding.refreshLayout.m();
                } else {
                    loadMembers();
                }
            }
        });
    }

    /**
     * Bumping the generation before the request makes any response still pending from an earlier
     * request fail the check in loadMembers. For example, a page-2 load started at generation 3
     * that returns after a refresh set it to 4 is dropped.
     */
    private void reloadMembers() {
        pageIndex = 1;
        loadGeneration++;
        loadMembers();
    }

    /**
     * The page number is captured when the request is made, and a response to a request made
     * before the latest reload is ignored.
     */
    private void loadMembers() {
        // Captured per request so the callback can tell whether a reload happened while it was in
        // flight.
        final int generation = loadGeneration;

        // No search key is given here; the page number is read when the request is made.
        memberModel.getMemberList(teamId, null, pageIndex).a(bindToLifecycle()).a((result, throwable) -> {
            // A stale response touches neither the rows nor pageIndex; it only calls m().
            if (generation != loadGeneration) {
                binding.refreshLayout.m();
                return;
            }
            // On error pageIndex is not advanced, so the next load-more asks for the same page
            // again.
            if (throwable != null) {
                throwable.printStackTrace();
                handleEmptyResult();
                return;
            }

            // The count comes from the result as received, before the signed-in user is removed
            // below, so it can differ from the number of rows shown.
            binding.tvMemberCount.setText(getString(R.string.family_member_label2, String.valueOf(result.getCount())));
            List<FamilyMemberInfo> members = result.getMembers();
            if (!CollectionUtils.isEmpty(members)) {
                Iterator<FamilyMemberInfo> iterator = members.iterator();
                while (iterator.hasNext()) {
                    FamilyMemberInfo member = iterator.next();
                    // 去除掉当前Uid对应的成员
                    if (member.getUid() == CoreManager.getCore(IAuthCore.class).getCurrentUid()) {
                        iterator.remove();
                    }
                    // 之前已经有选中的成员
                    if (isPreselected(member)) {
                        member.setSelect(true);
                    }
                }
                hideStatus();
                // The first page replaces the adapter data; later pages are appended to it.
                if (pageIndex == 1) {
                    adapter.setNewData(members);
                    binding.refreshLayout.l();
                } else {
                    adapter.addData(members);
                    binding.refreshLayout.m();
                }
            } else {
                handleEmptyResult();
            }
            // Example: after page 1 is shown pageIndex becomes 2, so the next load-more requests
            // page 2. An empty page advances it too.
            pageIndex++;
        });
    }

    /**
     * Reads pageIndex before it is advanced. An empty or failed first page shows the no-data
     * message; on later pages it only calls m().
     */
    private void handleEmptyResult() {
        if (pageIndex == 1) {
            showNoData("家族内所有成员都已经在群里了哦");
            binding.refreshLayout.l();
        } else {
            binding.refreshLayout.m();
        }
    }

    /**
     * Matches by uid rather than by object, because the selection holds objects that came from the
     * intent or from other responses.
     */
    private boolean isPreselected(FamilyMemberInfo member) {
        if (selectedMembers != null) {
            for (FamilyMemberInfo item :
                    selectedMembers) {
                if (item.getUid() == member.getUid()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, and that is what loads the first page.
        // Android delivers onActivityResult before onResume, so after the search screen returns,
        // the rows are rebuilt with flags that already reflect its changes.
        reloadMembers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies the search screen's rows one at a time: rows still marked are added to the
        // selection and unmarked ones removed, matched by uid.
        if (resultCode == RESULT_OK && requestCode == 100) {
            ArrayList<FamilyMemberInfo> searchResults =
                    (ArrayList<FamilyMemberInfo>) data.getSerializableExtra("EXTRA_SEARCH_MEMBER");
            for (FamilyMemberInfo item :
                    searchResults) {
                if (item.isSelect()) {
                    onSelect(item);
                } else {
                    onDeselect(item);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                // Passes the current selection so the search screen can pre-mark rows that are
                // already chosen.
                AddMemberSearchActivity.start(this, teamId, selectedMembers);
                break;

            case R.id.btn_confirm:
                Intent intent = new Intent();
                // Sent back under the same key the caller reads in its onActivityResult.
                intent.putExtra("EXTRA_SELECTED_MEMBER", selectedMembers);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelect(FamilyMemberInfo item) {
        // A uid already in the selection is ignored, so each uid appears at most once.
        if (isPreselected(item)) {
            return;
        }
        if (selectedMembers != null) {
            selectedMembers.add(item);
            // Only the first row with the same uid is marked, then the whole list is redrawn.
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getUid() == item.getUid()) {
                    adapter.getData().get(i).setSelect(true);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onDeselect(FamilyMemberInfo item) {
        boolean isRemove = false;
        if (selectedMembers != null) {
            for (int i = 0; i < selectedMembers.size(); i++) {
                if (selectedMembers.get(i).getUid() == item.getUid()) {
                    selectedMembers.remove(i);
                    isRemove = true;
                    break;
                }
            }
        }
        // A row is unmarked only if its uid was actually in the selection.
        if (isRemove) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getUid() == item.getUid()) {
                    adapter.getData().get(i).setSelect(false);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

}
