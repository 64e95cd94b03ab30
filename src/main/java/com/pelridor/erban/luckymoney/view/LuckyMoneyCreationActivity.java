/*
 * Builds and sends a family red packet to the current team. initView fills labels from the family
 * and team models and starts two requests: one closes the screen if family coin has been turned
 * off, the other refreshes the user's coin balance. Text watchers keep the amount field to two
 * decimals and update the total and fee preview, and the send button checks count, amount and
 * per-share average before a confirm dialog. Confirming checks team membership and mute state,
 * calls the create request, then posts the packet as a team message and finishes.
 */
package com.pelridor.erban.luckymoney.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.pelridor.erban.R;
import com.pelridor.erban.databinding.ActivityLuckyMoneyCreationBinding;
import com.pelridor.erban.base.BaseBindingActivity;
import com.pelridor.erban.base.TitleBar;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.erban.team.repository.TeamRepository;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.family.bean.FamilyInfo;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.team.bean.TeamInfo;
import com.pelridor.xchat_core.team.model.TeamModel;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.user.bean.UserInfo;
import com.pelridor.xchat_framework.coremanager.CoreManager;
import com.pelridor.xchat_framework.util.util.LevelUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.Objects;

@LayoutId(R.layout.activity_lucky_money_creation)
public class LuckyMoneyCreationActivity extends BaseBindingActivity<ActivityLuckyMoneyCreationBinding> implements
        TextWatcher, View.OnClickListener {
    private FamilyInfo familyInfo;
    private TeamRepository luckyMoneySender;
    private TeamInfo teamInfo;
    /**
     * Service rate as a percentage, used only for the rate label; the fee math uses the raw rate
     * from familyInfo.
     */
    private double redPacketRate;

    public static void start(Context context) {
        Intent intent = new Intent(context, LuckyMoneyCreationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        initTitleBar(getString(R.string.title_lucky_money_creation));
        familyInfo = FamilyModel.Instance().getMyFamily();
        luckyMoneySender = new TeamRepository();
        teamInfo = TeamModel.get().getCurrentTeamInfo();
        // BigDecimal.valueOf goes through the decimal string, so a rate of 0.07 becomes exactly
        // 7.0 instead of the 7.000000000000001 that plain double multiplication gives.
        redPacketRate = BigDecimal.valueOf(familyInfo.getRedPacketRate()).multiply(BigDecimal.valueOf(100)).doubleValue();

        // 币币名称
        binding.tvAmountCoinName.setText(familyInfo.getMoneyName());
        binding.tvTotalCoinName.setText(familyInfo.getMoneyName());

        // 总共有多少人
        binding.tvTotalMember.setText(getString(R.string.text_total_family_member, String.valueOf(teamInfo.getMemberCount())));

        //剩余币币
        refreshRemainCoin();

        //服务费
        String redPacketRateText = getString(R.string.tips_lucky_money_service_interest_rate,redPacketRate+"%");
        binding.tvServiceRate.setText(redPacketRateText);

        //默认币币数量
        showDefaultAmount();

        // 退还币币
        String tips = getString(R.string.tips_lucky_money_return_back, familyInfo.getMoneyName());
        binding.tvReturnTips.setText(tips);

        // 监听红包币币数量输入
        binding.etAmount.addTextChangedListener(this);
        // 监听红包个数输入
        binding.etCount.addTextChangedListener(this);

        //注册点击事件
        binding.setClickListener(this);

        //检查家族状态
        checkFamilyStatus();

        //刷新家族币
        refreshFamilyMoney(String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()));
    }

    /**
     * Reloads the family summary and, when the request succeeds and reports family money as
     * closed, shows a toast and finishes; failed results and errors leave the screen open.
     * bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed.
     */
    private void checkFamilyStatus() {
        // The check is skipped when no family is loaded.
        if (FamilyModel.Instance().getMyFamily() != null) {
            FamilyModel.Instance().loadFamilySimpleInfo(FamilyModel.Instance().getMyFamily().getFamilyId())
                    .a(bindUntilEvent(ActivityEvent.DESTROY))
                    .a(new SingleObserver<ServiceResult<FamilyInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ServiceResult<FamilyInfo> serviceResult) {
                            handleFamilyInfo(serviceResult);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        public void handleFamilyInfo(ServiceResult<FamilyInfo> serviceResult) {
                            if (serviceResult.isSuccess()) {
                                if (!serviceResult.getData().isOpenMoney()) {
                                    toast("已关闭家族币.");
                                    finish();
                                }
                            }
                        }
                    });
        }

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
            mTitleBar.setLeftClickListener(view -> LuckyMoneyCreationActivity.this.onLeftClickListener());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Both fields share this watcher, so the focus check limits these amount rules to etAmount.
     * Each setText below fires the watchers again with the corrected text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        EditText tvAmount = binding.etAmount;
        if (tvAmount.isFocused()) {
            // 限制输入的最多位数为小数点后面的2位
            if (s.toString().contains(".")) {
                // Counts the digits after the point: for 12.345 the point is at index 2 and 6 - 1
                // - 2 = 3 exceeds 2, so the text is cut at index 5, giving 12.34.
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 2 + 1);
                    tvAmount.setText(s);
                    tvAmount.setSelection(s.length());
                }
            }
            //通过.开头
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                tvAmount.setText(s);
                tvAmount.setSelection(2);
            }

            // A leading zero may only be followed by a point: typing 05 rewrites the field to 0,
            // while 0.5 is kept.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    tvAmount.setText(s.subSequence(0, 1));
                    tvAmount.setSelection(1);
                }
            }

        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty amount puts the hint text back in the total and fee previews instead of showing
        // zero.
        if (binding.etAmount.isFocused()) {
            String amountText = binding.etAmount.getText().toString();
            if (Objects.equals(amountText, "")) {
                showDefaultAmount();
            } else {
                showAmountAndFee(amountText, LevelUtils.toDouble(amountText));
            }
        }
        // The limit tip appears from 500 up, the same counts onClick rejects, so the user is
        // warned before sending fails.
        if (binding.etCount.isFocused()) {
            String tvCountText = binding.etCount.getText().toString();
            int msgCount = LevelUtils.toInt(tvCountText);
            //红包个数达到上限时显示提示
            binding.tvCountLimit.setVisibility(msgCount >= 500 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The fee preview is the raw rate times the amount, formatted by LevelUtils, with the coin
     * name appended; the total shows the typed text unchanged.
     */
    private void showAmountAndFee(String amountText, double amountNValue) {
        binding.tvTotalAmount.setText(amountText);
        binding.tvServiceFee.setText(getString(R.string.text_lucky_money_service_fee, LevelUtils.formatDouble
                ((familyInfo.getRedPacketRate() * amountNValue)) + familyInfo.getMoneyName()));
    }

    private void showDefaultAmount() {
        binding.tvTotalAmount.setText(getString(R.string.hint_lucky_money_amount));
        binding.tvServiceFee.setText(getString(R.string.text_lucky_money_service_fee,
                getString(R.string.hint_lucky_money_amount) + familyInfo.getMoneyName()));
    }

    /**
     * The checks run in order and each failure shows a toast and stops: the count must lie
     * strictly between 0 and 500, the amount must be at least 1, and the amount left after the
     * fee, divided by the count, must be at least 0.01. For amount 10, rate 0.1 and count 5 the
     * fee is 1, 9 remains and each share averages 1.8, which passes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ready_to_send:
                String tvAmountText = binding.etAmount.getText().toString();
                String tvCountText = binding.etCount.getText().toString();

                double amountNValue = LevelUtils.toDouble(tvAmountText);
                double countValue = LevelUtils.toDouble(tvCountText);

                if (countValue <= 0 || countValue >= 500) {
                    toast(getString(R.string.tips_lucky_money_count));
                    break;
                }

                if (amountNValue < 1) {
                    toast(getString(R.string.tips_lucky_money_amount) + familyInfo.getMoneyName());
                    break;
                }

                String feeText = String.valueOf((LevelUtils.toDouble(tvAmountText)) * familyInfo.getRedPacketRate());

                String feeTextNum = LevelUtils.formatDouble(LevelUtils.toDouble(feeText));

                String amountRemain = LevelUtils.formatDoubleString(String
                        .valueOf(amountNValue - LevelUtils.toDouble(feeText)));
                double amountRemainNValue = LevelUtils.toDouble(amountRemain);
                double averageMoney = amountRemainNValue / countValue;


                if (averageMoney < 0.01) {
                    toast(getString(R.string.tips_lucky_money_average_amount));
                    break;
                }

                // The confirm callback opens a progress dialog; sendLuckyMoney dismisses it on
                // each early return and when the create request answers.
                if (!Objects.equals(tvAmountText, "") && !Objects.equals(tvCountText, "")) {
                    hideIME();
                    getDialogManager().showLuckyMoneyConfirmDialog(tvAmountText, feeTextNum, familyInfo.getMoneyName(), v1 -> {
                        getDialogManager().showProgressDialog(getApplicationContext(), "发送中", false);
                        sendLuckyMoney();
                    });
                }

                break;
        }
    }

    /**
     * Queries NIM's team and member records with the synchronous block calls before any request,
     * and refuses to send when the user is no longer in the team or is muted.
     */
    private void sendLuckyMoney() {
        // 先检查群状态 判断你是否仍在 创建的群
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(teamInfo.getTid());
        // 当前用户
        String currentUserAccount = String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid());
        // 判断你 是否被禁言了
        TeamMember member = NIMClient.getService(TeamService.class).queryTeamMemberBlock(teamInfo.getTid(), currentUserAccount);
        if (!team.isMyTeam()) {
            getDialogManager().dismissDialog();
            toast("你已不在群内");
            return;
        }
        if (member.isMute()) {
            getDialogManager().dismissDialog();
            toast("你已被禁言，不能发红包");
            return;
        }
        // 接口给服务器
        String greetings = binding.etGreetings.getEditableText().toString();
        //如果没有填写礼言
        if (Objects.equals(greetings, "")) greetings = getString(R.string.hint_lucky_money_greetings);

        // Amount and count are parsed again from the raw field text, not taken from the values
        // checked in onClick; an empty greeting has already been replaced by the hint text.
        luckyMoneySender.createLuckyMoney(
                teamInfo.getTid(),
                Double.parseDouble(binding.etAmount.getText().toString()),
                Integer.parseInt(binding.etCount.getText().toString()),
                greetings)
                .a(bindToLifecycle())
                .a((luckyMoneyInfo, throwable) -> {
                    getDialogManager().dismissDialog();
                    if (throwable != null) {
                        throwable.printStackTrace();
                        toast(throwable.getMessage());
                    } else {
                        // The server reply gets the sender's uid and, when the user is cached, the
                        // avatar and nick before it is posted to the team, so receivers can show
                        // who sent it; the activity finishes only after posting.
                        luckyMoneyInfo.setUid(Integer.parseInt(currentUserAccount));
                        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
                        if (userInfo != null) {
                            luckyMoneyInfo.setAvatar(userInfo.getAvatar());
                            luckyMoneyInfo.setNick(userInfo.getNick());
                        }
                        IMNetEaseManager.get().sendLuckyMoneyMessage(2, teamInfo.getTid(),
                                currentUserAccount, luckyMoneyInfo);
                        LuckyMoneyCreationActivity.this.finish();
                    }
                });
    }


    /**
     * 刷新家族币
     */
    private void refreshFamilyMoney(String uid) {
        // On success the refreshed balance is written into the family held by FamilyModel and the
        // label is redrawn; errors are only printed, so the balance shown at init stays.
        FamilyModel.Instance().refreshFamilyCurrencyAmount(Long.parseLong(uid)).a(bindToLifecycle())
                .b(Schedulers.b()).a(AndroidSchedulers.mainThread()).a((memberInfo, throwable) -> {
            if (throwable != null) {
                throwable.printStackTrace();
            } else {
                FamilyModel.Instance().getMyFamily().setFamilyMoney(memberInfo.getFamilyMoney());
                refreshRemainCoin();
            }
        });
    }

    /**
     * The label is the coin name followed by the balance text; it is drawn in initView and again
     * after each successful balance refresh.
     */
    private void refreshRemainCoin() {
        // 刷新剩余币币
        binding.tvRemainCoin.setText(familyInfo.getMoneyName()
                + getString(R.string.text_lucky_money_remain_coin, String.valueOf
                        (familyInfo.getFamilyMoney())));
    }
}
