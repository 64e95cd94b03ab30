/*
 * Shows the user's teams in a list and, when the host is a SelectFriendActivity, opens a group
 * invite dialog for the team whose item child view is tapped. onAttach keeps the host reference.
 * initiate reads the type argument and builds the adapter. onResume asks TeamRepository for the
 * teams on every resume and replaces the adapter's data.
 */
package com.dratavan.erban.team.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.StatusSwipeClickBinding;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.team.adapter.TeamListAdapter;
import com.dratavan.erban.team.model.TeamRepository;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

@ContentView(R.layout.fragment_team_list)
public class TeamListFragment extends BaseBindingFragment<StatusSwipeClickBinding> {

    private TeamListAdapter adapter;
    private TeamRepository repository;
    private int type;
    private SelectFriendActivity selectFriendActivity;

    /**
     * The type goes into the arguments under "key_type", and initiate reads it back, using 0 when
     * no arguments or key are present.
     */
    public static TeamListFragment newInstance(int type) {
        TeamListFragment fragment = new TeamListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host leaves selectFriendActivity null, so child clicks are ignored.
        if (activity instanceof SelectFriendActivity) {
            selectFriendActivity = (SelectFriendActivity) activity;
        }
    }

    @Override
    public void initiate() {
        if (getArguments() != null)
            type = getArguments().getInt("key_type", 0);

        repository = new TeamRepository();
        adapter = new TeamListAdapter(getContext());
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.recyclerView.setAdapter(adapter);

        // The type argument doubles as the adapter's selected position.
        adapter.setSelectedPosition(type);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The lambda parameter named adapter shadows the field, so the field is reached
            // through this.adapter.
            TeamInfo teamInfo = (TeamInfo) this.adapter.getItem(position);
            if (null != selectFriendActivity && null != teamInfo) {
                selectFriendActivity.showGroupInviteDialog(teamInfo.getTid(), teamInfo.getIcon(), teamInfo.getName());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The callback gets either a list or a throwable. A null or empty list returns early and
        // leaves whatever the adapter already shows.
        repository.getTeams().subscribe((homeTeams, throwable) -> {
            if (CollectionUtils.isEmpty(homeTeams)) return;
            adapter.setNewData(homeTeams);
            adapter.notifyDataSetChanged();
        });


    }

}
