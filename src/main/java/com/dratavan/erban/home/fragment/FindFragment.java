/*
 * Shows the find tab: a two-column grid of entrance items from the presenter and a four-column
 * grid of new users, plus invite-friends and more-new-users links. On resume each part loads only
 * when nothing is held yet, meaning the presenter has no FindInfo or the new-user adapter is
 * empty. When the fragment is shown again after being hidden, both parts reload unconditionally.
 * The presenter answers the page request through the FindView callbacks showFind and showError,
 * while the new-user list is subscribed here directly.
 */
package com.dratavan.erban.home.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.home.activity.NewUserListActivity;
import com.dratavan.erban.home.adapter.FindAdapter;
import com.dratavan.erban.home.adapter.FindNewerListAdapter;
import com.dratavan.erban.home.presenter.FindFragmentPresenter;
import com.dratavan.erban.home.view.FindView;
import com.dratavan.erban.ui.wallet.RedBagActivity;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.erban.ui.widget.recyclerview.decoration.GridSpacingItemDecoration;
import com.dratavan.erban.ui.widget.recyclerview.layoutmanager.FullyGridLayoutManager;
import com.dratavan.xchat_android_core.home.bean.FindInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(FindFragmentPresenter.class)
public class FindFragment extends BaseMvpFragment<FindView, FindFragmentPresenter>
	implements View.OnClickListener,FindView {
	public static final String TAG = FindFragment.class.getSimpleName();
	private RecyclerView entranceList;
	private TextView centerTitleView;
	private LinearLayout inviteFriendsContainer;
	private LinearLayout newerContainer;
	private LinearLayout moreNewUserContainer;
	private RecyclerView newerList;
	private FindAdapter entranceAdapter;
	private FindNewerListAdapter newerAdapter;

	@Override
	public int getRootLayoutId() {
		return R.layout.fragment_find;
	}

	@Override
	public void onFindViews() {
		centerTitleView = (TextView) getView().findViewById(R.id.tv_center_title);
		entranceList = (RecyclerView) getView().findViewById(R.id.rv_entrance);
		inviteFriendsContainer = (LinearLayout) getView().findViewById(R.id.ll_invite_friends);
		newerContainer = (LinearLayout) getView().findViewById(R.id.ll_newer_container);
		moreNewUserContainer = (LinearLayout) getView().findViewById(R.id.ll_more_new_user);
		newerList = (RecyclerView) getView().findViewById(R.id.rv_newer_list);
	}

	@Override
	public void onSetListener() {
		inviteFriendsContainer.setOnClickListener(this);
		moreNewUserContainer.setOnClickListener(this);
	}

	@Override
	public void initiate() {
		centerTitleView.setText(getResources().getString(R.string.main_find));
		entranceList.setLayoutManager(new FullyGridLayoutManager(getActivity(), 2));
		// Spacing values are dp converted to pixels: 15 dp for both arguments here, and 10 dp and
		// 20 dp for the new-user grid below.
		entranceList.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dip2px(getContext(), 15.0F), DensityUtil.dip2px(getContext(), 15.0F), true));
		entranceAdapter = new FindAdapter(getActivity(), new ArrayList<>());
		entranceList.setAdapter(entranceAdapter);
		newerList.setLayoutManager(new FullyGridLayoutManager(getActivity(), 4));
		newerList.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dip2px(getContext(), 10.0F), DensityUtil.dip2px(getContext(), 20.0F), true));
		newerAdapter = new FindNewerListAdapter(getActivity(), new ArrayList<>());
		newerList.setAdapter(newerAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A FindInfo already held by the presenter counts as loaded, so the page is fetched only
		// when it is absent.
		if (getMvpPresenter().getFindInfo() == null) {
			getMvpPresenter().loadFindPage();
		}
		if (CollectionUtils.isEmpty(newerAdapter.getData())) {
			loadNewerUsers();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Unlike onResume, becoming visible refetches both parts even when data is already shown.
		if (!hidden) {
			getMvpPresenter().loadFindPage();
			loadNewerUsers();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == inviteFriendsContainer.getId()) {
			startActivity(new Intent(getActivity(), RedBagActivity.class));
		} else if (id == moreNewUserContainer.getId()) {
			NewUserListActivity.start(getContext());
		}
	}

	@Override
	public void showFind(FindInfo findInfo) {
		// Replaces the whole entrance grid with the page's banners list.
		entranceAdapter.setNewData(findInfo.getBanners());
	}

	@Override
	public void showError(String msg) {
		Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
	}

	private void loadNewerUsers() {
		getMvpPresenter().loadNewUserList().subscribe(new SingleObserver<List<UserInfo>>() {
			@Override
			public void onSubscribe(Disposable d) {
				mCompositeDisposable.add(d);
			}

			@Override
			public void onSuccess(List<UserInfo> userInfos) {
				updateNewerUsers(userInfos);
			}

			@Override
			public void onError(Throwable e) {
				toast(e.getMessage());
			}
		});
	}

	private void updateNewerUsers(List<UserInfo> newerUsers) {
		// An empty result hides the whole section and keeps the adapter's old items; a non-empty
		// one replaces them.
		if (CollectionUtils.isEmpty(newerUsers)) {
			newerContainer.setVisibility(View.GONE);
		} else {
			newerContainer.setVisibility(View.VISIBLE);
			newerAdapter.setNewData(newerUsers);
		}
	}
}
