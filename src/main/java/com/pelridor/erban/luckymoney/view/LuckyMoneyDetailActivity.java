package com.pelridor.erban.luckymoney.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.pelridor.erban.R;
import com.pelridor.erban.databinding.ActivityLuckyMoneyDetailBinding;
import com.pelridor.erban.base.BaseBindingActivity;
import com.pelridor.erban.base.TitleBar;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.erban.libcommon.utils.AmountFormatter;
import com.pelridor.erban.libcommon.utils.CollectionUtils;
import com.pelridor.erban.luckymoney.adapter.LuckyMoneyMemberListAdapter;
import com.pelridor.erban.team.repository.TeamRepository;
import com.pelridor.erban.ui.image.ImageLoader;
import com.pelridor.xchat_core.family.bean.FamilyInfo;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.luckymoney.LuckyMoneyInfo;
import com.pelridor.xchat_core.luckymoney.LuckyMoneyUserInfo;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.user.bean.UserInfo;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import java.util.List;
import java.util.Objects;

/**
 * Shows a lucky money's claim records, the current user's own claim and the amount still left.
 */
@LayoutId(R.layout.activity_lucky_money_detail)
public class LuckyMoneyDetailActivity extends BaseBindingActivity<ActivityLuckyMoneyDetailBinding> {
    private FamilyInfo family;
    private LuckyMoneyMemberListAdapter memberAdapter;
    private int luckyMoneyId;
    private TeamRepository repository;

    public static void start(Context context, int luckyMoneyId) {
        Intent intent = new Intent(context, LuckyMoneyDetailActivity.class);
        intent.putExtra("EXTRA_LUCKY_MONEY_ID", luckyMoneyId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        initTitleBar(getString(R.string.action_red_packet));
        repository = new TeamRepository();
        family = FamilyModel.Instance().getMyFamily();
        Intent intent = getIntent();
        // The id is -1 when the extra is missing, and it is still requested as "-1".
        luckyMoneyId = intent.getIntExtra("EXTRA_LUCKY_MONEY_ID", -1);
        memberAdapter = new LuckyMoneyMemberListAdapter(this);
        binding.rvMembers.setAdapter(memberAdapter);
        binding.rvMembers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false));
        // The loading state is cleared only when the request succeeds. Errors are only logged, so
        // loading stays visible.
        showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so that returning to this screen shows fresh claims.
        repository.getLuckyMoneyDetail(String.valueOf(luckyMoneyId)).a(bindToLifecycle()).a((data, throwable) -> {
            if (throwable != null) {
                throwable.printStackTrace();
            } else {
                UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
                boolean haveElement = false;
                LuckyMoneyUserInfo luckyMoneyUserInfo = null;
                LuckyMoneyInfo redPacket = data.getRedPacket();
                binding.tvGreetings.setText(redPacket.getMessage());
                List<LuckyMoneyUserInfo> records = data.getRecords();
                // Without a cached login user, the my-amount section, avatar and nick are left
                // untouched.
                if (userInfo != null) {
                    for (LuckyMoneyUserInfo record : records) {
                        // The uids are compared as strings. No match means the user has not
                        // claimed, and tvNoClaim is shown instead.
                        if (Objects.equals(record.getUid(), String.valueOf(userInfo.getUid()))) {
                            haveElement = true;
                            luckyMoneyUserInfo = record;
                            break;
                        }
                    }

                    binding.llMyAmount.setVisibility(haveElement ? View.VISIBLE : View.GONE);
                    binding.tvNoClaim.setVisibility(haveElement ? View.GONE : View.VISIBLE);
                    //我抢到的币
                    if (haveElement) {
                        binding.tvMyAmount.setText(String.valueOf(luckyMoneyUserInfo.getAmount()));
                        binding.tvCoinName.setText(family.getMoneyName());
                    }
                    ImageLoader.loadImage(this, userInfo.getAvatar(), binding.ivAvatar, true);
                    binding.tvNick.setText(userInfo.getNick());
                }

                String amount = AmountFormatter.format(redPacket.getAmount());
                String claimedAmount = AmountFormatter.format(redPacket.getClaimedAmount());
                String fee = AmountFormatter.format(redPacket.getFee());
                // The subtraction runs in whole thousandths to avoid double drift. For example, an
                // amount of 10, claimed 6.5 and fee 0.5 gives 10000 - 6500 - 500 = 3000, which is
                // 3.0. AmountFormatter output must parse with Double.parseDouble.
                String remainAmount = AmountFormatter.format(((int) (Double.parseDouble(amount) * 1000) - (int) (Double.parseDouble(claimedAmount) * 1000) - (int) (Double.parseDouble(fee) * 1000)) / 1000F);
                binding.tvSubTitle.setText(String.format(getString(R.string.text_lucky_money_sub_title_detail),
                        String.valueOf(redPacket.getClaimedNum()),
                        String.valueOf(redPacket.getNum()), remainAmount + family.getMoneyName()));

                // An empty record list shows the no-data state instead of the list.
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
