/*
 * Red packet wallet page: shows the packet total, share count and share bonus, a scrolling marquee
 * of withdrawal notices, and rows that open web pages. initiate calls loadRedBagData, which fires
 * the red packet info request without reading its result. The totals are filled in by onGetRedInfo
 * when a GetRedInfoEvent arrives over EventBus. The draw list feeds the marquee, with a fixed list
 * used when there are no records or the request fails. A tap on the withdraw image runs the same
 * phone check as the diamond wallet, guarded by withdrawPending.
 */
package com.dratavan.erban.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.setting.ModifyPwdActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.marqueeview.MarqueeView;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.redPacket.RedPacketModel;
import com.dratavan.xchat_android_core.redPacket.bean.RedDrawListInfo;
import com.dratavan.xchat_android_core.redPacket.bean.RedPacketInfo;
import com.dratavan.xchat_android_core.redPacket.event.GetRedInfoEvent;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 红包钱包
 */
public class WalletRedBagFragment extends BaseFragment implements View.OnClickListener{

    private MarqueeView marqueeView;
    private TextView redMoneyText;
    private TextView shareCountText;
    private TextView shareText;
    private RelativeLayout redRankLayout;
    private RelativeLayout redRuleLayout;
    private RelativeLayout redMethodLayout;
    private RelativeLayout peopleLayout;
    private RelativeLayout shareBonusLayout;
    private ImageView withdrawImage;
    private ImageView unWithdrawImage;
    /**
     * Set by a withdraw tap and cleared by whichever phone-check callback runs first. This keeps
     * one tap to at most one navigation.
     */
    private boolean withdrawPending;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration needed for onGetRedInfo; it is removed in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFindViews() {
        marqueeView = mView.findViewById(R.id.marqueeView);
        redMoneyText = mView.findViewById(R.id.tv_red_money);
        shareCountText = mView.findViewById(R.id.tv_share_count);
        shareText = mView.findViewById(R.id.tv_share);
        redRankLayout = mView.findViewById(R.id.rly_red_rank);
        redRuleLayout = mView.findViewById(R.id.rly_red_rule);
        redMethodLayout = mView.findViewById(R.id.rly_red_method);
        peopleLayout = mView.findViewById(R.id.rly_people);
        shareBonusLayout = mView.findViewById(R.id.rly_share_bonus);
        unWithdrawImage = mView.findViewById(R.id.img_un_withdraw);
        withdrawImage = mView.findViewById(R.id.img_withdraw);
    }

    @Override
    public void onSetListener() {
        redRankLayout.setOnClickListener(this);
        redRuleLayout.setOnClickListener(this);
        redMethodLayout.setOnClickListener(this);
        peopleLayout.setOnClickListener(this);
        shareBonusLayout.setOnClickListener(this);
        withdrawImage.setOnClickListener(this);
    }

    @Override
    public void initiate(){
        loadRedBagData();
    }

    private void loadRedBagData(){
        // The result of this call is not read here; the page is updated from GetRedInfoEvent in
        // onGetRedInfo.
        RedPacketModel.get().getRedPacketInfo().subscribe();
        RedPacketModel.get().getRedDrawList()
                .subscribe(new BeanObserver<List<RedDrawListInfo>>() {
                    @Override
                    public void onSuccess(List<RedDrawListInfo> redDrawListInfos) {
                        // A null or empty record list is treated the same as an error: both show
                        // the default notices, so the marquee always gets some content.
                        if (redDrawListInfos != null && redDrawListInfos.size() > 0){
                            showWithdrawNotices(redDrawListInfos);
                        }else {
                            showDefaultNotices();
                        }
                    }

                    @Override
                    public void onErrorMsg(String msg) {
                        showDefaultNotices();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRedInfo(GetRedInfoEvent event){
        // A failed event only shows a toast with its error text and leaves the current values in
        // place.
        if (event.isFailed()) {
            toast(event.getError());
        } else {
            RedPacketInfo redPacketInfo = event.getData();
            if (redPacketInfo != null){
                // The withdraw image replaces the disabled one only at 100 or more. For example, a
                // total of 99 leaves both images as the layout set them, while 100 shows the
                // clickable withdraw image. Nothing here hides it again.
                if (redPacketInfo.getPacketNum() >= 100){
                    unWithdrawImage.setVisibility(View.GONE);
                    withdrawImage.setVisibility(View.VISIBLE);
                }
                redMoneyText.setText(String.valueOf(redPacketInfo.getPacketNum()));//当前红包总额
                shareCountText.setText(String.valueOf(redPacketInfo.getRegisterCout()));//累计分享人次
                shareText.setText(String.valueOf(redPacketInfo.getChargeBonus()));//累计分享分红
            }
        }
    }

    /**
     * 显示提现记录
     * @param redDrawListInfos 提现记录
     */
    private void showWithdrawNotices(List<RedDrawListInfo> redDrawListInfos){
        // Each record becomes one line made of nick, fixed text and amount, in list order.
        List<String> info = new ArrayList<>();
        for (int i = 0; i < redDrawListInfos.size(); i++) {
            info.add(redDrawListInfos.get(i).getNick() + "刚刚提现了" + redDrawListInfos.get(i).getPacketNum());
        }
        marqueeView.startWithList(info);
    }

    /**
     * Fixed notices used when there are no real records to show.
     */
    private void showDefaultNotices(){
        List<String> info = new ArrayList<>();
        info.add("article一分钟前提现了200");
        info.add("木马一分钟前提现了200");
        info.add("此乳胸险一分钟前提现了100");
        info.add("xiaoshihou一分钟前提现了100");
        info.add("夜袭寡妇一分钟前提现了200");
        info.add("玮哥一分钟前提现了200");
        info.add("xiaoSeSe一分钟前提现了400");
        info.add("一生懵逼一分钟前提现了600");
        info.add("小可爱一分钟前提现了100");
        info.add("ai人一分钟前提现了200");
        info.add("大叔一分钟前提现了400");
        info.add("小凳子一分钟前提现了800");
        info.add("小逍遥一分钟前提现了300");
        info.add("清新一分钟前提现了100");
        info.add("荔枝一分钟前提现了200");
        info.add("小明哥哥一分钟前提现了100");
        info.add("薇薇一分钟前提现了300");
        info.add("红高粱一分钟前提现了400");
        marqueeView.startWithList(info);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.wallet_fragment_redbag;
    }

    @Override
    public void onClick(View view) {
        // Stays null for the withdraw image and for any unknown id, so the empty check after the
        // switch opens no page in those cases.
        String url = null;
        switch (view.getId()) {
            case R.id.rly_red_rank:
                //红包排行榜
                url = UriProvider.IM_SERVER_URL + "/modules/bonus/rankList.html?uid=" + AuthModel.get().getCurrentUid();
                break;
            case R.id.rly_red_rule:
                //红包规则
                url = UriProvider.IM_SERVER_URL + "/modules/bonus/fight.html?uid=" + AuthModel.get().getCurrentUid();
                break;
            case R.id.rly_red_method:
                //红包秘籍
                url = UriProvider.IM_SERVER_URL + "/modules/bonus/secret.html?uid=" + AuthModel.get().getCurrentUid();
                break;
            case R.id.rly_people:
                //我的邀请
                url = UriProvider.IM_SERVER_URL + "/modules/bonus/invitation.html?uid=" + AuthModel.get().getCurrentUid();
                break;
            case R.id.rly_share_bonus:
                //分享分红
                url = UriProvider.IM_SERVER_URL + "/modules/bonus/revenue.html?uid=" + AuthModel.get().getCurrentUid();
                break;
            case R.id.img_withdraw:
                //红包提现
                withdrawPending = true;
                // Unlike the diamond wallet, the view is not disabled here; only withdrawPending
                // keeps the callbacks from navigating twice.
                AuthModel.get().isBindPhone()
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(String value) {
                                onPhoneChecked(value);
                            }

                            public void onPhoneChecked(String phone) {
                                proceedWithdraw();
                            }

                            @Override
                            public void onError(Throwable e) {
                                onBindPhoneFailed(e.getMessage());
                            }
                        });
                break;
        }
        if (!TextUtils.isEmpty(url)){
            openRedBagPage(url);
        }
    }

    /**
     * Passes the address to CommonWebViewActivity under the "url" extra. It repeats the empty
     * check, so any caller that passes null is also ignored.
     */
    private void openRedBagPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Checks only the payment password, because this runs after the phone check has succeeded.
     * Without a password the user is sent to password setup.
     */
    public void proceedWithdraw() {
        if (withdrawPending) {
            withdrawPending = false;
            if (UserModel.get().getCacheLoginUserInfo().isBindPaymentPwd()) {
                startActivity(new Intent(getActivity(), RedPacketWithdrawActivity.class));
            } else {
                ModifyPwdActivity.start(getActivity(), 3);//提现需要设置支付密码
            }
        }
    }

    /**
     * Starts BinderPhoneActivity without asking for a result, so the withdrawal does not resume on
     * its own after binding; the user must tap again.
     */
    public void onBindPhoneFailed(String msg) {
        if (withdrawPending) {
            withdrawPending = false;
            Intent intent = new Intent(getContext(), BinderPhoneActivity.class);
            startActivity(intent);
        }
    }
}
