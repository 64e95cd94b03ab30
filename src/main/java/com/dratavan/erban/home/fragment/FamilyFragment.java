/*
 * Drives the family tab: an auto-playing banner pager, either the user's own family card or a
 * create-family entry, a three-column grid of ranked star families, and customer-service contact
 * details. Each onResume reloads banners, customer-service info and the user's family through the
 * presenter. It also requests the ranking on its own, but only while the grid's adapter is still
 * empty. The family arrives through showMyFamily, the FamilyInfoView callback that renders it.
 * Pull-to-refresh goes through loadBanners, which runs the banner and ranking requests together
 * and clears the refresh spinner once both have answered. Every subscription made here is added to
 * mCompositeDisposable, and all taps are routed through one onClick that compares view ids.
 */
package com.dratavan.erban.home.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jude.rollviewpager.RollPagerView;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.erban.family.view.activity.FamilyPlazaActivity;
import com.dratavan.erban.family.view.adapter.FamilyBannerAdapter;
import com.dratavan.erban.home.adapter.FindStarFamilyAdapter;
import com.dratavan.erban.home.presenter.FamilyFragmentPresenter;
import com.dratavan.erban.home.view.FamilyInfoView;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.RectLayout;
import com.dratavan.erban.ui.widget.SquareImageView;
import com.dratavan.erban.ui.widget.recyclerview.decoration.GridSpacingItemDecoration;
import com.dratavan.erban.ui.widget.recyclerview.layoutmanager.FullyGridLayoutManager;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.family.bean.CustomServiceInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyCustomServiceInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.bean.FindBannerInfo;
import com.dratavan.xchat_android_core.family.bean.response.RankingFamilyInfo;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(FamilyFragmentPresenter.class)
public class FamilyFragment extends BaseMvpFragment<FamilyInfoView, FamilyFragmentPresenter>
	implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, FamilyInfoView {
	private SwipeRefreshLayout refreshLayout;
	private RectLayout bannerContainer;
	private RollPagerView plazaPager;
	private LinearLayout plazaContainer;
	private LinearLayout createFamilyContainer;
	private LinearLayout myFamilyContainer;
	private TextView titleView;
	private LinearLayout myFamilyLayout;
	private SquareImageView familyCover;
	private TextView familyNameView;
	private TextView familyIdView;
	private TextView memberCountView;
	private LinearLayout starFamilyContainer;
	private RecyclerView starFamilyList;
	private LinearLayout customerServiceContainer;
	private LinearLayout instructionContainer;
	private TextView hotlineView;
	private TextView customerServiceIdView;
	/**
	 * Feeds plazaPager; it is created empty in initiate and filled through setBanners only when
	 * the banner request returns a non-empty list.
	 */
	private FamilyBannerAdapter bannerAdapter;
	/**
	 * Backs the star-family grid; onResume checks whether its data is empty to decide whether to
	 * run the separate ranking request.
	 */
	private FindStarFamilyAdapter starFamilyAdapter;

	public static Fragment newInstance() {
		return new FamilyFragment();
	}

	@Override
	public int getRootLayoutId() {
		return R.layout.fragment_family;
	}

	@Override
	public void onFindViews() {
		refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.srl_refresh_container);
		bannerContainer = (RectLayout) getView().findViewById(R.id.rl_banner_container);
		plazaPager = (RollPagerView) getView().findViewById(R.id.rpv_family_plaza);
		plazaContainer = (LinearLayout) getView().findViewById(R.id.ll_family_plaza);
		createFamilyContainer = (LinearLayout) getView().findViewById(R.id.ll_create_family);
		myFamilyContainer = (LinearLayout) getView().findViewById(R.id.ll_my_family_container);
		titleView = (TextView) getView().findViewById(R.id.tv_title);
		myFamilyLayout = (LinearLayout) getView().findViewById(R.id.ll_my_family);
		familyCover = (SquareImageView) getView().findViewById(R.id.iv_cover);
		familyNameView = (TextView) getView().findViewById(R.id.tv_family_name);
		familyIdView = (TextView) getView().findViewById(R.id.tv_family_id);
		memberCountView = (TextView) getView().findViewById(R.id.tv_family_member_count);
		starFamilyContainer = (LinearLayout) getView().findViewById(R.id.ll_star_family_container);
		starFamilyList = (RecyclerView) getView().findViewById(R.id.rv_start_family_list);
		customerServiceContainer = (LinearLayout) getView().findViewById(R.id.ll_family_customer_service);
		instructionContainer = (LinearLayout) getView().findViewById(R.id.ll_family_instruction);
		hotlineView = (TextView) getView().findViewById(R.id.tv_customer_service_hotline);
		customerServiceIdView = (TextView) getView().findViewById(R.id.tv_customer_service_id);
	}

	@Override
	public void onSetListener() {
		refreshLayout.setOnRefreshListener(this);
		plazaContainer.setOnClickListener(this);
		createFamilyContainer.setOnClickListener(this);
		myFamilyLayout.setOnClickListener(this);
		customerServiceContainer.setOnClickListener(this);
		instructionContainer.setOnClickListener(this);
	}

	@Override
	public void initiate() {
		// Three columns; the item click set below opens the tapped family's home page using the id
		// from its ranking entry.
		starFamilyList.setLayoutManager(new FullyGridLayoutManager(getActivity(), 3));
		starFamilyList.addItemDecoration(new GridSpacingItemDecoration(0, 30, true));
		starFamilyAdapter = new FindStarFamilyAdapter(getActivity(), new ArrayList<>());
		starFamilyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The adapter parameter is raw-typed, so the item is cast; position indexes the
				// adapter's current data list.
				RankingFamilyInfo item = (RankingFamilyInfo) adapter.getData().get(position);
				FamilyHomeActivity.start(getActivity(), item.getId());
			}
		});
		starFamilyList.setAdapter(starFamilyAdapter);

		bannerAdapter = new FamilyBannerAdapter(new ArrayList<>(), getContext());
		plazaPager.setAdapter(bannerAdapter);
		// Banners advance every 3000 ms with a 500 ms slide animation.
		plazaPager.setPlayDelay(3000);
		plazaPager.setAnimationDurtion(500);
		plazaPager.setVisibility(View.VISIBLE);
		// Replaces the default round dots: the current page shows a white 9x4 dp pill and the
		// others a 4x4 dp square in color_66FFFFFF, both with 2 dp corners, converted to pixels by
		// dip2px.
		plazaPager.setHintView(new com.jude.rollviewpager.hintview.ColorPointHintView(getContext(), Color.WHITE, getResources().getColor(R.color.color_66FFFFFF)) {
			@Override
			public Drawable makeFocusDrawable() {
				GradientDrawable shape = new GradientDrawable();
				shape.setColor(Color.WHITE);
				shape.setCornerRadius(com.jude.rollviewpager.Util.dip2px(getContext(), 2.0F));
				shape.setSize(com.jude.rollviewpager.Util.dip2px(getContext(), 9.0F), com.jude.rollviewpager.Util.dip2px(getContext(), 4.0F));
				return shape;
			}

			@Override
			public Drawable makeNormalDrawable() {
				GradientDrawable shape = new GradientDrawable();
				shape.setColor(getContext().getResources().getColor(R.color.color_66FFFFFF));
				shape.setCornerRadius(com.jude.rollviewpager.Util.dip2px(getContext(), 2.0F));
				shape.setSize(com.jude.rollviewpager.Util.dip2px(getContext(), 4.0F), com.jude.rollviewpager.Util.dip2px(getContext(), 4.0F));
				return shape;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the banner and ranking pair that also clears the pull-to-refresh spinner.
		loadBanners();
		getMvpPresenter().loadCustomServiceInfo().subscribe(new SingleObserver<FamilyCustomServiceInfo>() {
			@Override
			public void onSubscribe(Disposable d) {
				// Registered in mCompositeDisposable like every request in this class, so
				// disposing that composite cancels it.
				mCompositeDisposable.add(d);
			}

			@Override
			public void onSuccess(FamilyCustomServiceInfo serviceInfo) {
				showCustomerService(serviceInfo);
			}

			@Override
			public void onError(Throwable e) {
				showToast(e.getMessage());
			}
		});
		// The result is not subscribed here; this class renders a family only in showMyFamily.
		getMvpPresenter().loadMyFamily();
		// Only an empty grid triggers this extra ranking request; loadBanners, called above on
		// every resume, fetches the ranking as well.
		if (CollectionUtils.isEmpty(starFamilyAdapter.getData())) {
			loadStarFamilies();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Ids are compared instead of view references, so each view given this listener in
		// onSetListener needs a distinct id.
		if (id == plazaContainer.getId()) {
			FamilyPlazaActivity.start(getActivity());
		} else if (id == createFamilyContainer.getId()) {
			CommonWebViewActivity.start(getActivity(), UriProvider.getCreateFamilyUrl());
		} else if (id == myFamilyLayout.getId()) {
			// Uses the family held by the presenter; the family card's container is made visible
			// only after showMyFamily receives a non-null family.
			FamilyHomeActivity.start(getActivity(), getMvpPresenter().getFamilyInfo().getFamilyId());
		} else if (id == customerServiceContainer.getId()) {
			// The contact account is fetched again on each tap and then opens a one-to-one chat
			// with it; a failure only shows a toast.
			getMvpPresenter().loadCustomServiceContact().subscribe(new SingleObserver<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    mCompositeDisposable.add(d);
                }

                @Override
                public void onSuccess(String customServiceAccount) {
                    NimP2PMessageActivity.start(getContext(), customServiceAccount);
                }

                @Override
                public void onError(Throwable e) {
                    toast(e.getMessage());
                }
            });
		} else if (id == instructionContainer.getId()) {
			CommonWebViewActivity.start(getContext(), UriProvider.getFamilyInstructionUrl());
		}
	}

	@Override
	public void showMyFamily(FamilyInfo familyInfo) {
		// A non-null family shows and fills the card and hides the create-family entry; null does
		// the reverse.
		if (familyInfo != null) {
			myFamilyContainer.setVisibility(View.VISIBLE);
			// The icon is center-cropped, then given corners of radius 10, which Glide's
			// RoundedCorners takes in pixels; dontAnimate skips the transition when the image
			// arrives.
			GlideApp.with(this)
				.load(familyInfo.getFamilyIcon())
				.dontAnimate()
				.transforms(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(10))
				.into(familyCover);
			familyNameView.setText(familyInfo.getFamilyName());
			// family_id and family_member_count are format strings; the member count is passed as
			// a String, so 25 becomes "25".
			familyIdView.setText(String.format(getResources().getString(R.string.family_id), familyInfo.getFamilyId()));
			memberCountView.setText(String.format(getResources().getString(R.string.family_member_count), String.valueOf(familyInfo.getMemberCount())));
			createFamilyContainer.setVisibility(View.GONE);
		} else {
			createFamilyContainer.setVisibility(View.VISIBLE);
			myFamilyContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Expects info and its service list to be non-null. An entry of type 1 fills the service-id
	 * line and type 2 fills the hotline. Other types are ignored, an empty list leaves both texts
	 * as they were, and when a type repeats the last entry wins.
	 */
	public void showCustomerService(FamilyCustomServiceInfo info) {
		List<CustomServiceInfo> services = info.getServices();
		for (int i = 0; i < services.size(); i++) {
            CustomServiceInfo service = services.get(i);
            int type = service.getType();
            if (type == 1) {
                customerServiceIdView.setText(String.format(getResources().getString(R.string.family_customer_service_hint), service.getContent()));
            } else if (type == 2) {
                hotlineView.setText(String.format(getResources().getString(R.string.family_customer_service_hotline), service.getContent()));
            }
        }
	}

	public void showToast(String msg) {
		toast(msg);
	}

	/**
	 * Standalone ranking request used by onResume; unlike the one in loadBanners it does not feed
	 * the refresh counter, so it never stops the spinner.
	 */
	private void loadStarFamilies() {
		getMvpPresenter().loadRankingList().subscribe(new SingleObserver<List<RankingFamilyInfo>>() {
			@Override
			public void onSubscribe(Disposable d) {
				mCompositeDisposable.add(d);
			}

			@Override
			public void onSuccess(List<RankingFamilyInfo> list) {
				updateStarFamilies(list);
			}

			@Override
			public void onError(Throwable e) {
				toast(e.getMessage());
			}
		});
	}

	private void updateStarFamilies(List<RankingFamilyInfo> list) {
		// An empty list, as CollectionUtils.isEmpty judges it, hides the section but leaves the
		// adapter's previous data in place; otherwise the data is replaced.
		if (CollectionUtils.isEmpty(list)) {
			starFamilyContainer.setVisibility(View.GONE);
		} else {
			starFamilyContainer.setVisibility(View.VISIBLE);
			starFamilyAdapter.setNewData(list);
		}
	}

	@Override
	public void onRefresh() {
		loadBanners();
	}

	/**
	 * Joins two requests through one counter: each sends exactly one 1, on success or on error,
	 * and countDone stops the spinner when the sum reaches 2. For example, if the banners succeed
	 * (count 1) and the ranking then fails (count 2), the spinner stops after the second answer,
	 * whichever comes first.
	 */
	private void loadBanners() {
		Observable.create(new ObservableOnSubscribe<Integer>() {
			@Override
			public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
				// These inner requests are made inside the emitter's subscribe, so they start only
				// when the outer Observable below is subscribed.
				getMvpPresenter().loadBanner().subscribe(new SingleObserver<List<FindBannerInfo>>() {
					@Override
					public void onSubscribe(Disposable d) {
						mCompositeDisposable.add(d);
					}

					@Override
					public void onSuccess(List<FindBannerInfo> bannerInfos) {
						showBanners(bannerInfos);
					}

					@Override
					public void onError(Throwable e) {
						toast(e.getMessage());
						// An error still counts as one of the two answers; without it the count
						// would never reach 2 and the spinner would stay on.
						emitter.onNext(1);
					}

					private void showBanners(List<FindBannerInfo> bannerInfos) {
						if (CollectionUtils.isEmpty(bannerInfos)) {
							bannerContainer.setVisibility(View.GONE);
						} else {
							bannerContainer.setVisibility(View.VISIBLE);
							bannerAdapter.setBanners(bannerInfos);
						}
						emitter.onNext(1);
					}
				});

				getMvpPresenter().loadRankingList().subscribe(new SingleObserver<List<RankingFamilyInfo>>() {
					@Override
					public void onSubscribe(Disposable d) {
						mCompositeDisposable.add(d);
					}

					@Override
					public void onSuccess(List<RankingFamilyInfo> list) {
						showRankingList(list);
					}

					@Override
					public void onError(Throwable e) {
						toast(e.getMessage());
						emitter.onNext(1);
					}

					private void showRankingList(List<RankingFamilyInfo> list) {
						emitter.onNext(1);
						if (CollectionUtils.isEmpty(list)) {
							starFamilyContainer.setVisibility(View.GONE);
						} else {
							starFamilyContainer.setVisibility(View.VISIBLE);
							starFamilyAdapter.setNewData(list);
						}
					}
				});
			}
		}).subscribe(new Observer<Integer>() {
			// Kept so countDone can dispose the outer subscription once both answers are in.
			Disposable disposable;
			// Answers received so far; each loadBanners call creates a new observer and so starts
			// again from 0.
			int count = 0;

			@Override
			public void onSubscribe(Disposable d) {
				disposable = d;
				mCompositeDisposable.add(d);
			}

			@Override
			public void onNext(Integer integer) {
				countDone(integer);
			}

			// The emitter never signals an error or completion, so these stay empty and the stream
			// ends only when it is disposed.
			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onComplete() {

			}

			// Stops the refresh indicator once both the banner and the ranking request have reported back.
			private void countDone(Integer integer) {
				count += integer;
				if (count == 2) {
					refreshLayout.setRefreshing(false);
					disposable.dispose();
				}
			}
		});
	}
}
