/*
 * Composes a lucky money send to the current team in family currency. init reads the cached family
 * and team once, draws the labels and hints, attaches the text watchers and click listener, and
 * starts two background requests: a family-open check and a balance refresh. Typing updates the
 * fee and over-limit hints, and the send button validates the inputs, asks for confirmation, and
 * then runs sendRedPacket. That method checks team membership and mute state, calls the send API,
 * posts a type 2 team message on success and closes the screen. The family and team fields set in
 * init are shared by every later step.
 */
package com.dratavan.erban.luckymoney.view;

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
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.databinding.LuckyMoneySendBinding;
import com.dratavan.erban.team.model.TeamRepository;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;
import com.dratavan.xchat_android_core.team.model.TeamModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.AccountUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * The layout comes from this annotation, and the binding type gives access to its views; the
 * activity is the watcher for both inputs and the click listener for the bound buttons.
 */
@ContentView(R.layout.activity_lucky_money_creation)
public class LuckyMoneyCreationActivity extends BaseBindingActivity<LuckyMoneySendBinding> implements TextWatcher, View.OnClickListener {

    /**
     * Read once in init and used by every hint, fee and check below, so it must be non-null for
     * the whole life of the screen.
     */
    private FamilyInfo family;
    private TeamRepository luckyMoneyApi;
    /**
     * Percent form, used only for the rate label; fee math uses the raw fraction from the family.
     */
    private double redPacketRate;

    /**
     * Captured once in init; its tid is used for the membership queries, the send call and the
     * team message.
     */
    private TeamInfo team;

    /**
     * Passes no extras, because the screen takes all of its state from the shared models.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, LuckyMoneyCreationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        initTitleBar(getString(R.string.title_lucky_money_creation));
        // Each line from here to the end of init dereferences this value with no null check.
        family = FamilyModel.Instance().getMyFamily();
        luckyMoneyApi = new TeamRepository();
        team = TeamModel.get().getCurrentTeamInfo();
        // The rate is stored as a fraction and scaled for display: 0.05 becomes 5.0, shown as
        // "5.0%".
        redPacketRate = BigDecimal.valueOf(family.getRedPacketRate()).multiply(BigDecimal.valueOf(100)).doubleValue();
        mBinding.moneyNameView.setText(family.getMoneyName());
        mBinding.moneyUnitView.setText(family.getMoneyName());
        // Needs a non-null current team and family, or this screen cannot start.
        mBinding.memberCountView.setText(getString(R.string.text_total_family_member, String.valueOf(team.getMemberCount())));
        // Draws the balance already cached on the family; refreshFamilyMoney redraws it once the
        // server replies.
        updateRemainHint();
        mBinding.rateView.setText(getString(R.string.tips_lucky_money_service_interest_rate, redPacketRate + "%"));
        // Starts the fee line in placeholder form, because the amount field is empty at first.
        showAmountHint();
        mBinding.returnHintView.setText(getString(R.string.tips_lucky_money_return_back, family.getMoneyName()));
        mBinding.amountEdit.addTextChangedListener(this);
        mBinding.countEdit.addTextChangedListener(this);
        mBinding.setClickListener(this);
        // Checks the family again with the server and closes the screen if its money is off.
        // Errors are ignored.
        checkFamilyOpen();
        refreshFamilyMoney(String.valueOf(AuthModel.get().getCurrentUid()));
    }

    /**
     * Runs only when a family is cached, and drops the result once the activity is destroyed.
     */
    private void checkFamilyOpen() {
        if (FamilyModel.Instance().getMyFamily() != null) {
            FamilyModel.Instance().loadFamilySimpleInfo(FamilyModel.Instance().getMyFamily().getFamilyId())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SingleObserver<FamilyInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(FamilyInfo familyInfo) {
                            checkOpen(familyInfo);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    /**
     * An open family leaves the screen as it is; a closed one shows a toast and then finishes.
     */
    private void checkOpen(FamilyInfo familyInfo) {
        if (!familyInfo.isOpenMoney()) {
            toast("已关闭家族币.");
            finish();
        }
    }


    /**
     * Does nothing if the layout has no title bar view; otherwise it draws the red bar with a
     * white title and a back arrow.
     */
    @Override
    public void initTitleBar(String title) {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
            mTitleBar.setImmersive(false);
            mTitleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ff5454));
            mTitleBar.setTitleColor(getResources().getColor(R.color.white));
            mTitleBar.setLeftImageResource(R.drawable.icon_nav_back);
            mTitleBar.setLeftClickListener(v -> onLeftClickListener());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * This watcher listens to both inputs but only cleans up the amount, and only while that field
     * has focus. "12.345" becomes "12.34", a lone "." becomes "0.", and "05" becomes "0". Each
     * setText fires the watcher again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 输入框限制金额小数点最多两位
        EditText etMoney = mBinding.amountEdit;
        if (etMoney.isFocused()) {
            // Digits after the point are length − 1 − index: for "12.345" that is 6 − 1 − 2 = 3,
            // which is more than 2, so it keeps the first index + 3 = 5 characters.
            if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                etMoney.setText(s);
                etMoney.setSelection(s.length());
            }
            //只输入小数点时前面补0
            if (s.toString().trim().substring(0).equals(".")) {
                // trim().substring(0) is the whole trimmed text, so only input that is just a
                // point matches here.
                s = "0" + s;
                etMoney.setText(s);
                etMoney.setSelection(2);
            }
            // "0.5" is kept because its second character is the point; any other second character
            // is cut off after the zero.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                etMoney.setText(s.subSequence(0, 1));
                etMoney.setSelection(1);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty amount brings back the placeholder hint. Otherwise the fee is shown as amount ×
        // rate: 100 × 0.05 = 5.
        if (mBinding.amountEdit.isFocused()) {
            String amount = mBinding.amountEdit.getText().toString();
            if (Objects.equals(amount, "")) {
                showAmountHint();
            } else {
                double money = AccountUtils.toDouble(amount);
                updateFeeHint(amount, money);
            }
        }
        // Checked on its own, so the two branches never both run for one edit unless both fields
        // report focus.
        if (mBinding.countEdit.isFocused()) {
            String count = mBinding.countEdit.getText().toString();
            int num = AccountUtils.toInt(count);
            // Shows the over-limit hint above 500 packets, the same cap the send button enforces.
            mBinding.overLimitView.setVisibility(num > 500 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The hint repeats the raw text, while the fee is the parsed money times the raw rate,
     * formatted and followed by the money name.
     */
    private void updateFeeHint(String amount, double money) {
        mBinding.amountHintView.setText(amount);
        mBinding.feeView.setText(getString(R.string.text_lucky_money_service_fee, AccountUtils.formatMoney(money * family.getRedPacketRate()) + family.getMoneyName()));
    }


    private void showAmountHint() {
        mBinding.amountHintView.setText(getString(R.string.hint_lucky_money_amount));
        // The placeholder string is also used in place of a fee value, so the fee line never shows
        // a number while the field is empty.
        mBinding.feeView.setText(getString(R.string.text_lucky_money_service_fee, getString(R.string.hint_lucky_money_amount) + family.getMoneyName()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ready_to_send:
                String amount = mBinding.amountEdit.getText().toString();
                String count = mBinding.countEdit.getText().toString();

                // The checks run in order: count in (0, 500], amount at least 1, then an average
                // of at least 0.01 after the fee. Example: amount 1 at rate 0.05 gives fee 0.05
                // and leaves 0.95; split 500 ways that is 0.0019, which is rejected.
                double money = AccountUtils.toDouble(amount);
                // Parsed as a double only for the range check; the value sent later is re-read
                // from the field.
                double packetCount = AccountUtils.toDouble(count);

                if (packetCount <= 0 || packetCount > 500) {
                    toast(getString(R.string.tips_lucky_money_count));
                    break;
                }

                if (money < 1) {
                    toast(getString(R.string.tips_lucky_money_amount) + family.getMoneyName());
                    break;
                }

                // The fee is formatted before use, so the confirm dialog shows the same figure
                // that is subtracted below.
                String fee = String.valueOf(AccountUtils.toDouble(amount) * family.getRedPacketRate());
                fee = AccountUtils.formatMoney(AccountUtils.toDouble(fee));

                // Remain is trimmed by trimMoney before the division, so the average uses the
                // trimmed value.
                String remain = String.valueOf(money - AccountUtils.toDouble(fee));
                double average = AccountUtils.toDouble(AccountUtils.trimMoney(remain)) / packetCount;
                if (average < 0.01) {
                    toast(getString(R.string.tips_lucky_money_average_amount));
                    break;
                }
                // The empty-input check runs only after the numeric checks.
                if (Objects.equals(amount, "") || Objects.equals(count, "")) {
                    break;
                }
                hideIME();
                // Asks for confirmation showing amount and fee, then shows progress and sends.
                getDialogManager().showLuckyMoneyConfirmDialog(amount, fee, family.getMoneyName(), v1 -> {
                    getDialogManager().showProgressDialog(getApplicationContext(), "发送中", false);
                    sendRedPacket();
                });
                break;

        }
    }

    private void sendRedPacket() {
        // Queries team membership and mute state before sending, and closes the progress dialog on
        // each early exit.
        Team mTeam = NIMClient.getService(TeamService.class).queryTeamBlock(team.getTid());
        String uid = String.valueOf(AuthModel.get().getCurrentUid());
        TeamMember member = NIMClient.getService(TeamService.class).queryTeamMemberBlock(team.getTid(), uid);
        // Membership is checked before mute, so a user who has left sees the not-in-group toast
        // even if muted.
        if (!mTeam.isMyTeam()) {
            getDialogManager().dismissDialog();
            toast("你已不在群内");
        } else if (member.isMute()) {
            getDialogManager().dismissDialog();
            toast("你已被禁言，不能发红包");
        } else {
            String greetings = mBinding.greetingsEdit.getEditableText().toString();
            // An empty greeting is replaced by the hint text, so the request always carries a
            // greeting.
            greetings = Objects.equals(greetings, "") ? getString(R.string.hint_lucky_money_greetings) : greetings;
            // Sends the full entered amount, not the amount less the fee, re-read from the inputs.
            luckyMoneyApi.sendLuckyMoney(team.getTid(),
                    Double.parseDouble(mBinding.amountEdit.getText().toString()),
                    Integer.parseInt(mBinding.countEdit.getText().toString()),
                    greetings).compose(bindToLifecycle()).subscribe((info, throwable) -> {
                // Progress is dismissed on both outcomes. A balance shortfall also offers a trip
                // to the charge screen.
                getDialogManager().dismissDialog();
                if (throwable != null) {
                    // The toast shows the error's own message, and a balance shortfall also gets
                    // the charge prompt.
                    throwable.printStackTrace();
                    toast(throwable.getMessage());
                    if (throwable instanceof BalanceNotEnoughExeption) {
                        getDialogManager().showOkCancelDialog("余额不足，请充值", true, new DialogManager.DialogActionListener() {
                            @Override
                            public void onOk() {
                                ChargeActivity.start(LuckyMoneyCreationActivity.this);
                            }
                        });
                    }
                } else {
                    // Fills in the sender's uid, avatar and nick, posts a type 2 message to the
                    // team and closes the screen.
                    info.setUid(Integer.parseInt(uid));
                    UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
                    if (userInfo != null) {
                        info.setAvatar(userInfo.getAvatar());
                        info.setNick(userInfo.getNick());
                    }
                    // Sends only after the sender fields are filled, and finishes so the user
                    // returns to the chat.
                    IMNetEaseManager.get().sendLuckyMoneyMessage(2, team.getTid(), uid, info);
                    finish();
                }
            });
        }
    }

    /**
     * The request runs on the io scheduler, its result is handled on the main thread, and it is
     * dropped when the lifecycle ends.
     */
    private void refreshFamilyMoney(String uid) {
        FamilyModel.Instance().refreshFamilyCurrencyAmount().compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((familyInfo, throwable) -> {
            if (throwable != null) {
                throwable.printStackTrace();
            } else {
                // Stores the fresh balance on the cached family, then redraws the
                // remaining-balance hint from the family field.
                FamilyModel.Instance().getMyFamily().setFamilyMoney(familyInfo.getFamilyMoney());
                updateRemainHint();
            }
        });
    }

    /**
     * Writes the money name followed by the formatted balance text, both read from the family
     * field set in init.
     */
    private void updateRemainHint() {
        mBinding.remainView.setText(family.getMoneyName() + getString(R.string.text_lucky_money_remain_coin, String.valueOf(family.getFamilyMoney())));
    }
}
