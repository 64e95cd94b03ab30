/*
 * Shows one lucky money message as a dialog whose layout depends on the claim status, and lets the
 * user claim it. onCreate styles the window, then showClaimState picks the layout. Tapping the
 * background of the default layout sends a claim request. Its result updates luckyMoney, redraws
 * the dialog, rewrites the chat message found by msgUuid and announces the change on RxBus. The
 * pending request is kept in disposable, which blocks repeat taps and is disposed in onStop.
 */
package com.dratavan.erban.luckymoney.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.luckymoney.view.LuckyMoneyDetailActivity;
import com.dratavan.erban.team.model.TeamRepository;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyInfo;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.team.bean.TeamEvent;
import com.dratavan.xchat_android_core.team.model.TeamModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

public class LuckyMoneyDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * Shared by every path: the claim callback rewrites its status and amount, and each redrawn
     * layout reads from it.
     */
    private LuckyMoneyInfo luckyMoney;
    private FamilyInfo family;
    private TeamRepository api;
    /**
     * Non-null and not disposed only while a claim request is in flight.
     */
    private Disposable disposable;
    /**
     * Identifies the chat message that is updated after a claim.
     */
    private String msgUuid;

    public LuckyMoneyDialog(@NonNull Context context, LuckyMoneyInfo luckyMoney, String msgUuid) {
        super(context);
        this.luckyMoney = luckyMoney;
        this.msgUuid = msgUuid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // The background is transparent so only the layout's own background shows. Wrap-content
        // size and the animation are set on the window before super.onCreate.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        window.setWindowAnimations(R.style.ErbanCommonWindowAnimationStyle);
        super.onCreate(savedInstanceState);
        api = new TeamRepository();
        // Read once here; the draw layout uses its money name.
        family = FamilyModel.Instance().getMyFamily();
        setCancelable(true);
        showClaimState(luckyMoney);
    }

    /**
     * Each setContentView replaces the whole view tree, so click listeners and sender info are
     * attached again after every call. A null state leaves the dialog without any content.
     */
    private void showClaimState(LuckyMoneyInfo state) {
        if (state == null) {
            return;
        }
        switch (state.getClaimStatus()) {
            // Status 2 uses the draw layout and shows the amount joined to the money name with no
            // space. For example, 5 and "coins" give "5coins".
            case 2:
                setContentView(R.layout.dialog_lucky_money_draw);
                findViewById(R.id.tv_other_operation).setOnClickListener(this);
                findViewById(R.id.iv_close).setOnClickListener(this);
                bindSenderInfo(state);
                TextView mAmount = findViewById(R.id.tv_amount);
                mAmount.setText(state.getAmount() + family.getMoneyName());
                break;
            case 3:
                setContentView(R.layout.dialog_lucky_money_out_date);
                findViewById(R.id.iv_close).setOnClickListener(this);
                bindSenderInfo(state);
                break;
            case 4:
                setContentView(R.layout.dialog_lucky_money_out_bonus);
                findViewById(R.id.iv_close).setOnClickListener(this);
                findViewById(R.id.tv_other_operation).setOnClickListener(this);
                bindSenderInfo(state);
                break;
            // Any other status, including 1, uses the default layout, which is the only one whose
            // background starts a claim.
            default:
                setContentView(R.layout.dialog_lucky_money);
                findViewById(R.id.iv_close).setOnClickListener(this);
                findViewById(R.id.rl_lucky_money_dialog_background).setOnClickListener(this);
                break;
        }
    }

    private void bindSenderInfo(LuckyMoneyInfo state) {
        ImageView mAvatar = findViewById(R.id.iv_avatar);
        ImageLoader.loadAvatar(getContext(), state.getAvatar(), mAvatar, true);
        TextView mName = findViewById(R.id.tv_user_name);
        mName.setText(state.getNick());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing stops the pending claim so its callback does not redraw or open screens after
        // the dialog has stopped.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_lucky_money_dialog_background:
                // Only status 1 can be claimed, and a tap while a request is still running is
                // ignored.
                if (luckyMoney.getClaimStatus() != 1
                        || (disposable != null && !disposable.isDisposed())) {
                    return;
                }
                disposable = api.claimLuckyMoney(String.valueOf(luckyMoney.getId()))
                        .subscribe((result, throwable) -> {
                            // A failed request is only logged; the status and layout stay as they
                            // were.
                            if (throwable != null) {
                                throwable.printStackTrace();
                            } else {
                                if (result.isSuccess()) {
                                    LuckyMoneyInfo data = result.getData();
                                    luckyMoney.setClaimStatus(data.getClaimStatus());
                                    switch (data.getClaimStatus()) {
                                        case 2:
                                            // A zero amount skips the redraw and instead dismisses
                                            // and opens the detail screen. The return also skips
                                            // the message update and RxBus post below.
                                            if (data.getAmount() == 0) {
                                                dismiss();
                                                openDetail();
                                                return;
                                            } else {
                                                // Fills the result with the current user as receiver
                                                // and copies sender, avatar and team id from
                                                // luckyMoney. It then sends the result as a receive
                                                // message to the current team before redrawing with
                                                // the amount.
                                                String uid = String.valueOf(AuthModel.get().getCurrentUid());
                                                UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
                                                String nick = userInfo != null ? userInfo.getNick() : "";
                                                luckyMoney.setAmount(data.getAmount());
                                                luckyMoney.setClaimStatus(2);
                                                data.setReceiveNick(nick);
                                                data.setReceiveUid(uid);
                                                data.setUid(Integer.parseInt(uid));
                                                data.setSenderUid(luckyMoney.getSenderUid());
                                                data.setNick(luckyMoney.getNick());
                                                data.setClaimStatus(2);
                                                data.setAvatar(luckyMoney.getAvatar());
                                                data.setTId(luckyMoney.getTId());
                                                IMNetEaseManager.get().receiveLuckyMoneyMessage(2,
                                                        TeamModel.get().getCurrentTeamInfo().getTid(), uid, data);
                                                showClaimState(luckyMoney);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    // Every success that reaches here stores the returned status
                                    // and redraws again. Then the chat message is rewritten from
                                    // luckyMoney, and an OP_UPDATE_MSG event carries msgUuid.
                                    setClaimStatusAndRefresh(data.getClaimStatus());
                                    IMNetEaseManager.get().updateLuckyMoneyMessage(msgUuid, luckyMoney);
                                    RxBus.get().post(new TeamEvent().setOperation(TeamEvent.OP_UPDATE_MSG).setMsgUuid(msgUuid));
                                } else {
                                    switch (result.getCode()) {
                                        // Server codes map onto states: gone shows status 4,
                                        // expired shows status 3, already taken opens the detail
                                        // screen, not existing changes nothing, and any other code
                                        // shows the server message as a toast.
                                        case LuckyMoneyInfo.LUCKY_MONEY_HAS_GONE:
                                            setClaimStatusAndRefresh(4);
                                            break;
                                        case LuckyMoneyInfo.LUCKY_MONEY_NOT_EXIST:
                                            break;
                                        case LuckyMoneyInfo.LUCKY_MONEY_HAS_TOKEN:
                                            openDetail();
                                            break;
                                        case LuckyMoneyInfo.LUCKY_MONEY_HAS_EXPIRED:
                                            setClaimStatusAndRefresh(3);
                                            break;
                                        default:
                                            ToastUtils.show(result.getMessage());
                                            break;
                                    }
                                }
                            }
                        });
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_other_operation:
                openDetail();
                break;
        }
    }

    /**
     * Changes the status on luckyMoney itself, so later taps and redraws see the new value.
     */
    private void setClaimStatusAndRefresh(int status) {
        luckyMoney.setClaimStatus(status);
        showClaimState(luckyMoney);
    }

    private void openDetail() {
        // Dismisses first, then starts the detail screen for this lucky money id from the dialog's
        // context.
        dismiss();
        LuckyMoneyDetailActivity.start(getContext(), luckyMoney.getId());
    }
}
