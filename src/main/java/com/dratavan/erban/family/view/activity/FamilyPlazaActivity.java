/*
 * Runs the family plaza screen: an auto-playing banner, a weekly family ranking list, and entries
 * for search, the full list, customer service and instructions. On the first resume, and on each
 * pull-to-refresh, showGiftDialog starts two requests: banners from FamilyModel and the ranking
 * from the presenter. Each request emits a 1 into a wrapping Observable when it succeeds or fails.
 * The subscriber adds these up and stops the refresh spinner when the total reaches two. On every
 * resume, customer service info is loaded into customServiceUid, which the customer service click
 * needs before it can open a chat, and every subscription is added to mCompositeDisposable.
 */
package com.dratavan.erban.family.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.Util;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.family.view.adapter.FamilyBannerAdapter;
import com.dratavan.erban.family.view.adapter.FamilyWeeklyRankBoardAdapter;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_library.utils.ScreenUtil2;
import com.dratavan.erban.ui.widget.recyclerview.decoration.SpaceItemDecoration;
import com.dratavan.erban.ui.widget.recyclerview.layoutmanager.FullyLinearLayoutManager;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.family.bean.CustomServiceInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyCustomServiceInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyPlazaInfo;
import com.dratavan.xchat_android_core.family.bean.response.RankingFamilyInfo;
import com.dratavan.xchat_android_core.family.bean.response.RespFamilyRankList;
import com.dratavan.erban.family.presenter.FamilyPlazaPresenter;
import com.dratavan.erban.family.contract.FamilyPlazaView;
import com.dratavan.xchat_android_core.family.model.FamilyModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own pull-to-refresh listener, click handler for the four entry views, and
 * view for FamilyPlazaPresenter.
 */
@CreatePresenter(FamilyPlazaPresenter.class)
public class FamilyPlazaActivity extends BaseMvpActivity<FamilyPlazaView, FamilyPlazaPresenter>
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, FamilyPlazaView {

    private SwipeRefreshLayout refreshLayout;
    private RollPagerView bannerPager;
    private FamilyBannerAdapter bannerAdapter;
    /**
     * The uid of the type 1 customer service entry, the account the service chat opens with.
     */
    private String customServiceUid;
    private LinearLayout searchLayout;
    private LinearLayout familyContainer;
    private RecyclerView recyclerView;
    private TextView getMoreText;
    private FamilyWeeklyRankBoardAdapter rankAdapter;
    private LinearLayout customerServiceLayout, instructionLayout;
    private TextView hotlineText, customerServiceIdText;
    /**
     * True only until the first onResume, so the automatic load with a visible spinner happens
     * once; later resumes reload only the customer service info, and banners and ranking then
     * change only on pull-to-refresh.
     */
    private boolean needsRefresh = true;

    /**
     * Plain launch with no extras; the screen loads everything it shows itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FamilyPlazaActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_plaza);
        initTitleBar(getString(R.string.family_plaza));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh_container);
        bannerPager = (RollPagerView) findViewById(R.id.rpv_family_plaza);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        familyContainer = (LinearLayout) findViewById(R.id.ll_family_container);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        getMoreText = (TextView) findViewById(R.id.tv_get_more);
        customerServiceLayout = (LinearLayout) findViewById(R.id.ll_family_customer_service);
        instructionLayout = (LinearLayout) findViewById(R.id.ll_family_instruction);
        hotlineText = (TextView) findViewById(R.id.tv_customer_service_hotline);
        customerServiceIdText = (TextView) findViewById(R.id.tv_customer_service_id);
        refreshLayout.setOnRefreshListener(this);

        // The banner takes the full screen width and a third of it as height, using integer
        // division; for example, 1080 px gives 360 px, and 1000 px gives 333 px.
        int screenWidth = ScreenUtil2.getScreenWidth(this);
        ViewGroup.LayoutParams lp = bannerPager.getLayoutParams();
        lp.width = screenWidth;
        lp.height = (screenWidth / 3);
        bannerPager.setLayoutParams(lp);
        // The page dots are replaced with drawn shapes: the current page is a white 9x4 dp bar and
        // the others are translucent 4x4 dp squares, both with 2 dp corners.
        bannerPager.setHintView(new ColorPointHintView(this, Color.WHITE, getResources().getColor(R.color.color_66FFFFFF)) {
            @Override
            public Drawable makeFocusDrawable() {
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(Color.WHITE);
                shape.setCornerRadius(Util.dip2px(getContext(), 2));
                shape.setSize(Util.dip2px(getContext(), 9), Util.dip2px(getContext(), 4));
                return shape;
            }

            @Override
            public Drawable makeNormalDrawable() {
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(getContext().getResources().getColor(R.color.color_66FFFFFF));
                shape.setCornerRadius(Util.dip2px(getContext(), 2));
                shape.setSize(Util.dip2px(getContext(), 4), Util.dip2px(getContext(), 4));
                return shape;
            }
        });
        // The banner adapter starts empty; setBanners in the plaza callback fills it once the
        // request succeeds.
        bannerAdapter = new FamilyBannerAdapter(new ArrayList<>(), this);
        bannerPager.setAdapter(bannerAdapter);
        // Pages advance every 3000 ms with a 500 ms transition.
        bannerPager.setPlayDelay(3000);
        bannerPager.setAnimationDurtion(500);
        bannerPager.setVisibility(View.VISIBLE);

        searchLayout.setOnClickListener(this);
        // With no item animator, replacing the ranking rows through setNewData shows no change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The divider is added only when none exists, so a repeated setup cannot stack
        // decorations.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(
                    getResources().getColor(R.color.color_F1F1F1), 0, 1, false));
        }
        // The ranking adapter starts with no data; handleRankData supplies the rows.
        rankAdapter = new FamilyWeeklyRankBoardAdapter(this, null);
        rankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes straight into the adapter data, whose items are cast to
                // RankingFamilyInfo; the row's id opens that family's home screen.
                RankingFamilyInfo item = (RankingFamilyInfo) adapter.getData().get(position);
                FamilyHomeActivity.start(FamilyPlazaActivity.this, item.getId());
            }
        });
        recyclerView.setAdapter(rankAdapter);
        getMoreText.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        instructionLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before loading, so the spinner and first load cannot repeat on later
        // resumes, for example after returning from a family home screen.
        if (needsRefresh) {
            needsRefresh = false;
            refreshLayout.setRefreshing(true);
            showGiftDialog();
        }
        // This request runs on every resume, including the first, so the service ids and hotline
        // text are refreshed each time the screen comes back.
        FamilyModel.Instance().loadFamilyCustomServiceInfo().subscribe(new SingleObserver<FamilyCustomServiceInfo>() {

            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(FamilyCustomServiceInfo value) {
                handleCustomServiceInfo(value);
            }

            private void handleCustomServiceInfo(FamilyCustomServiceInfo value) {
                onCustomServiceInfo(value);
            }

            @Override
            public void onError(Throwable e) {
                // On failure only the error message is toasted, and customServiceUid keeps any
                // earlier value.
                onCustomServiceFail(e.getMessage());
            }
        });
    }

    /**
     * Walks every service entry: type 1 sets the chat uid and the id line, type 2 sets the hotline
     * line, and other types are ignored. If the same type appears twice, the later entry wins.
     * Each text is the entry's content formatted into a string resource.
     */
    public void onCustomServiceInfo(FamilyCustomServiceInfo value) {
        List<CustomServiceInfo> customServiceInfoList = value.getServices();
        for (int i = 0; i < customServiceInfoList.size(); i++) {
            CustomServiceInfo item = customServiceInfoList.get(i);
            if (item.getType() == 1) {
                customServiceUid = item.getUid();
                customerServiceIdText.setText(String.format(getResources().getString(R.string.family_customer_service_hint), item.getContent()));
            } else if (item.getType() == 2) {
                hotlineText.setText(String.format(getResources().getString(R.string.family_customer_service_hotline), item.getContent()));
            }
        }
    }

    public void onCustomServiceFail(String error) {
        toast(error);
    }

    /**
     * Dispatches by comparing the clicked view's id with each bound view's id; the four views are
     * the only ones given this listener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == searchLayout.getId()) {
            FamilySearchActivity.start(this);
        } else if (id == getMoreText.getId()) {
            FamilyListActivity.start(this);
        } else if (id == customerServiceLayout.getId()) {
            // A peer-to-peer chat opens with the customer service account loaded on resume;
            // without one, only a toast is shown.
            if (TextUtils.isEmpty(customServiceUid)) {
                toast("没找到对应的联系方式");
            } else {
                NimP2PMessageActivity.start(FamilyPlazaActivity.this, customServiceUid);
            }
        } else if (id == instructionLayout.getId()) {
            // The instruction page opens in the shared web view at the URL from UriProvider.
            CommonWebViewActivity.start(this, UriProvider.getFamilyInstructionUrl());
        }
    }

    /**
     * A swipe already shows the spinner itself, so only the same two-request load is rerun.
     */
    @Override
    public void onRefresh() {
        showGiftDialog();
    }

    /**
     * Loads the banners and the weekly ranking; the refresh indicator stops once both requests have finished.
     */
    private void showGiftDialog() {
        // The emitter is used only as a counter channel. Each of the two inner callbacks emits
        // exactly one 1, on success or error, so the total always reaches two unless a
        // subscription is disposed first.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // The banner request counts as done even on error, so a failed banner load still
                // lets the spinner stop.
                FamilyModel.Instance().loadFamilyPlaza().subscribe(new SingleObserver<FamilyPlazaInfo>() {
                                                         @Override
                                                         public void onSubscribe(Disposable d) {
                                                             mCompositeDisposable.add(d);
                                                         }

                                                         @Override
                                                         public void onSuccess(FamilyPlazaInfo value) {
                                                             handleBanners(value);
                                                         }

                                                         public void handleBanners(FamilyPlazaInfo value) {
                                                             bannerAdapter.setBanners(value.getBanners());
                                                             emitter.onNext(1);
                                                         }

                                                         @Override
                                                         public void onError(Throwable e) {
                                                             toast(e.getMessage());
                                                             emitter.onNext(1);
                                                         }
                                                     }
                );

                // The ranking comes from the presenter rather than FamilyModel directly, but it is
                // counted the same way as the banner request.
                getMvpPresenter().loadFamilyRanking().subscribe(new SingleObserver<RespFamilyRankList>() {
                                                             @Override
                                                             public void onSubscribe(Disposable d) {
                                                                 mCompositeDisposable.add(d);
                                                             }

                                                             @Override
                                                             public void onSuccess(RespFamilyRankList value) {
                                                                 handleRankData(value);
                                                             }

                                                             public void handleRankData(RespFamilyRankList value) {
                                                                 // The request is counted before the views are
                                                                 // updated, so if the banner request is already done,
                                                                 // the spinner can stop just before the list changes.
                                                                 emitter.onNext(1);
                                                                 // With no families, the whole ranking section and
                                                                 // the more link are hidden, and the adapter keeps
                                                                 // its previous rows.
                                                                 if (CollectionUtils.isEmpty(value.getFamilys())) {
                                                                     familyContainer.setVisibility(View.GONE);
                                                                     getMoreText.setVisibility(View.GONE);
                                                                 } else {
                                                                     familyContainer.setVisibility(View.VISIBLE);
                                                                     // At most six families means everything fits here,
                                                                     // so the more link is hidden. Above six, it
                                                                     // is shown.
                                                                     if (value.getCount() <= 6) {
                                                                         getMoreText.setVisibility(View.GONE);
                                                                     } else {
                                                                         getMoreText.setVisibility(View.VISIBLE);
                                                                     }
                                                                     rankAdapter.setNewData(value.getFamilys());
                                                                 }
                                                             }

                                                             @Override
                                                             public void onError(Throwable e) {
                                                                 emitter.onNext(1);
                                                                 toast(e.getMessage());
                                                             }
                                                         }
                );
            }
        }).subscribe(new Observer<Object>() {
            // The subscription is kept so the counter can end the stream itself, because the
            // emitter never calls onComplete.
            Disposable disposable;
            // Each call of showGiftDialog gets a fresh subscriber, so every load counts from zero,
            // and overlapping refreshes count separately.
            int doneCount = 0;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(Object value) {
                countDone((Integer) value);
            }

            public void countDone(Integer value) {
                doneCount += value;
                // Trace: the banner finishes first, so the count is 1 and nothing happens; then
                // the ranking finishes, so the count is 2, the spinner stops and the subscription
                // is disposed.
                if (doneCount == 2) {
                    refreshLayout.setRefreshing(false);
                    disposable.dispose();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }
}
