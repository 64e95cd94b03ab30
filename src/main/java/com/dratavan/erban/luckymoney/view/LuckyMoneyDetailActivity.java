/*
 * Shows one lucky money packet. The ID given to start is read in init, and every onResume asks
 * TeamRepository for the packet detail and its claim records. The reply fills the greeting, the
 * current user's own claim when one exists, a claimed/total/remaining subtitle and the member list
 * adapter. The family read from FamilyModel at init supplies the coin name for both the user's
 * amount and the remaining sum. The loading state set in init is replaced by the list, an empty
 * view or an error toast.
 */
package com.dratavan.erban.luckymoney.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.LuckyMoneyDetailBinding;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.xchat_android_library.utils.NumberFormatUtils;
import com.dratavan.erban.luckymoney.adapter.LuckyMoneyMemberListAdapter;
import com.dratavan.erban.team.model.TeamRepository;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyInfo;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyUserInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.util.List;
import java.util.Objects;

@ContentView(R.layout.activity_lucky_money_detail)
public class LuckyMoneyDetailActivity extends BaseBindingActivity<LuckyMoneyDetailBinding> {
    private FamilyInfo family;
    private LuckyMoneyMemberListAdapter memberAdapter;
    private int luckyMoneyId;
    private TeamRepository repository;

    /**
     * Callers pass the packet ID as an int extra; init reads it back with -1 as the fallback when
     * the extra is absent.
     */
    public static void start(Context context, int luckyMoneyId) {
        Intent intent = new Intent(context, LuckyMoneyDetailActivity.class);
        intent.putExtra("EXTRA_LUCKY_MONEY_ID", luckyMoneyId);
        context.startActivity(intent);
    }

    /**
     * The adapter and vertical list are set up before any data arrives, so the request started in
     * onResume only has to hand records to the adapter.
     */
    @Override
    protected void init() {
        initTitleBar(getString(R.string.action_red_packet));
        repository = new TeamRepository();
        family = FamilyModel.Instance().getMyFamily();
        Intent intent = getIntent();
        luckyMoneyId = intent.getIntExtra("EXTRA_LUCKY_MONEY_ID", -1);
        memberAdapter = new LuckyMoneyMemberListAdapter(this);
        mBinding.recyclerView.setAdapter(memberAdapter);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false));
        // The loading state is cleared when the request completes. Errors clear it and show a
        // message.
        showLoading();
    }

    /**
     * The detail request runs on every resume, so returning to this screen fetches the packet
     * again; bindToLifecycle ties the subscription to the activity lifecycle so results are not
     * delivered after the screen goes away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        repository.getLuckyMoneyDetail(String.valueOf(luckyMoneyId)).compose(bindToLifecycle()).subscribe((data, throwable) -> {
            if (throwable != null) {
                throwable.printStackTrace();
                hideStatus();
                toast(throwable.getMessage());
            } else {
                UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
                boolean haveElement = false;
                LuckyMoneyUserInfo luckyMoneyUserInfo = null;
                LuckyMoneyInfo redPacket = data.getRedPacket();
                mBinding.luckyMoneyGreeting.setText(redPacket.getMessage());
                List<LuckyMoneyUserInfo> records = data.getRecords();
                if (userInfo != null) {
                    // The current user's claim is found by comparing each record uid string with
                    // the logged-in uid turned into a string; the first match wins and ends the
                    // loop.
                    for (LuckyMoneyUserInfo record : records) {
                        if (Objects.equals(record.getUid(), String.valueOf(userInfo.getUid()))) {
                            haveElement = true;
                            luckyMoneyUserInfo = record;
                            break;
                        }
                    }

                    // Exactly one of the amount block and the not-claimed tip is shown, so a user
                    // without a record sees the tip instead of an empty amount.
                    mBinding.amountLayout.setVisibility(haveElement ? View.VISIBLE : View.GONE);
                    mBinding.luckyMoneyTips.setVisibility(haveElement ? View.GONE : View.VISIBLE);
                    //我抢到的币
                    if (haveElement) {
                        mBinding.luckyMoneyAmount.setText(String.valueOf(luckyMoneyUserInfo.getAmount()));
                        mBinding.coinName.setText(family.getMoneyName());
                    }
                    // The header shows the logged-in user from the cache, not the packet sender;
                    // with no cached user this whole block is skipped, which also leaves both
                    // amount views as the layout defines them.
                    ImageLoader.loadImage(this, userInfo.getAvatar(), mBinding.avatarImage, true);
                    mBinding.name.setText(userInfo.getNick());
                }

                // The subtraction runs in whole thousandths to avoid double drift. For example, an
                // amount of 10, claimed 6.5 and fee 0.5 gives 10000 - 6500 - 500 = 3000, which is
                // 3.00.
                String remainAmount = NumberFormatUtils.formatRoundDown((Math.round(redPacket.getAmount() * 1000) - Math.round(redPacket.getClaimedAmount() * 1000) - Math.round(redPacket.getFee() * 1000)) / 1000d);
                // The subtitle format gets the claimed count, the total count and the remaining
                // sum with the coin name appended.
                mBinding.subTitleLuckyMoneyDetail.setText(String.format(getString(R.string.text_lucky_money_sub_title_detail),
                        String.valueOf(redPacket.getClaimedNum()),
                        String.valueOf(redPacket.getNum()), remainAmount + family.getMoneyName()));

                // An empty record list shows the no-data state instead of an empty list; otherwise
                // the status view is hidden and the adapter's data replaced.
                if (!CollectionUtils.isEmpty(records)) {
                    hideStatus();
                    memberAdapter.setNewData(records);
                    memberAdapter.notifyDataSetChanged();
                } else {
                    showNoData();
                }

            }
        });
    }

    /**
     * The base title bar is restyled with a red background, a white title and a back icon whose
     * click goes to onLeftClickListener; nothing is set when the layout has no title_bar view.
     */
    @Override
    public void initTitleBar(String title) {
        mTitleBar = (TitleBar) this.findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
            mTitleBar.setImmersive(false);
            mTitleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ff5454));
            mTitleBar.setTitleColor(this.getResources().getColor(R.color.white));
            mTitleBar.setLeftImageResource(R.drawable.icon_nav_back);
            mTitleBar.setLeftClickListener(view -> LuckyMoneyDetailActivity.this.onLeftClickListener());
        }
    }
}
