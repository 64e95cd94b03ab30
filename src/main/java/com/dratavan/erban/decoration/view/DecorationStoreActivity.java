/*
 * Runs a two-tab store where a user previews, buys, renews or gifts head wear and cars for the
 * user whose id arrives in the intent. init builds the tab strip, the pager and the avatar
 * preview. bindHeadWearInfo and bindCarInfo are public and take the chosen item from outside the
 * activity; they store it, set the price line and set isBuying, which decides whether the main
 * button buys or renews. Bottom-bar clicks go through showPurchaseDialog and buildConfirmMessage
 * to the buy or gift calls, whose callbacks refresh the list adapters and the red tip kept in
 * shared preferences. Cars can also play an SVGA effect in an overlay that hideEffect closes.
 */
package com.dratavan.erban.decoration.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.databinding.CarDetailBinding;
import com.dratavan.erban.decoration.view.tab.TabNavigatorAdapter;
import com.dratavan.erban.decoration.viewmodel.DecorationViewModel;
import com.dratavan.erban.decoration.viewmodel.HeadWearBuyViewModel;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.user.decorationsend.DecorationSendActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.decoration.car.CarModel;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.decoration.headwear.throwable.HeadwearPulledOffShelvesException;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_library.annotation.ContentView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 头饰/座驾商店
 */
@ContentView(R.layout.activity_decoration_store)
public class DecorationStoreActivity extends BaseBindingActivity<CarDetailBinding> implements TabNavigatorAdapter.TabSelectListener {

    /**
     * Both fragments are created once in init and handed out by the pager adapter; the purchase
     * callbacks reach into their adapters to mark the bought item.
     */
    private HeadWearShopFragment headWearListFragment;
    private CarShopFragment carListFragment;
    /**
     * Set only through setCarSelected. It decides whether the send, buy and gift buttons act on
     * carInfo or headWearInfo, and both of those can be set at the same time.
     */
    private boolean carSelected;

    /**
     * Holds the last item accepted by bindHeadWearInfo. Limited and exclusive items return before
     * this is set, so it can still hold an earlier choice; while it is null, the head wear side of
     * the buttons does nothing.
     */
    private HeadWearInfo headWearInfo;
    private CarInfo carInfo;
    private HeadWearBuyViewModel headWearRepository;
    /**
     * Created in init with this activity as context and reused for each effect parse.
     */
    private SVGAParser svgaParser;
    /**
     * Cached profile of the target user. When it is null, the avatar block is left untouched and
     * showPurchaseDialog does nothing.
     */
    private UserInfo userInfo;
    /**
     * Shared by both item kinds, so whichever bind call ran last decides it; buildConfirmMessage
     * picks the 购买 or 续费 wording from it.
     */
    private boolean isBuying;
    /**
     * Target user taken from the intent, or 0 when the extra is absent; it is passed to the
     * fragments and used as the recipient of gifts.
     */
    private long userId;
    // 购买头饰
    private final int buyHeadWearType = 1;
    // 购买座驾
    private final int buyCarType = 2;
    // 赠送头饰
    private final int giftHeadWearType = 3;
    // 赠送座驾
    private final int giftCarType = 4;

    /**
     * Opens the store on the head wear tab, because a missing position extra reads as 0 in init.
     */
    public static void start(Context context, long userId) {
        Intent intent = new Intent(context, DecorationStoreActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also sends a tab index, which init gives to the pager and to both
     * fragment factories.
     */
    public static void startAtPosition(Context context, long uid, int position) {
        Intent intent = new Intent(context, DecorationStoreActivity.class);
        intent.putExtra("userId", uid);
        intent.putExtra("position", position);
        context.startActivity(intent);

    }

    public void setCarSelected(boolean carSelected) {
        this.carSelected = carSelected;
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }

    @Override
    protected void init() {
        // Missing extras default to 0, so both the user id and the tab fall back to their first
        // value.
        userId = getIntent().getLongExtra("userId", 0);
        int position = getIntent().getIntExtra("position", 0);
        mBinding.setClickListener(this);
        headWearRepository = new HeadWearBuyViewModel();
        svgaParser = new SVGAParser(this);
        // Both fragments get the same start position and the user id as a string.
        headWearListFragment = HeadWearShopFragment.newInstance(position, userId + "");
        carListFragment = CarShopFragment.newInstance(position, userId + "");
        // Tab ids 0 and 1 line up with pager pages 0 and 1, so onTabSelected can pass the index
        // straight to the pager.
        List<TabInfo> stringList = new ArrayList<>(2);
        stringList.add(new TabInfo(0, "头饰"));
        stringList.add(new TabInfo(1, "座驾"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        TabNavigatorAdapter adapter = new TabNavigatorAdapter(this, stringList, 0);
        adapter.setTabSelectListener(this);
        commonNavigator.setAdapter(adapter);
        mBinding.tabLayout.setNavigator(commonNavigator);
        // Binding keeps the tab strip in step when the pager is swiped; taps on tabs come back
        // through onTabSelected.
        ViewPagerHelper.bind(mBinding.tabLayout, mBinding.viewPager);
        // Keeps both pages' fragments attached while switching tabs, so their adapters stay
        // reachable from the purchase callbacks.
        mBinding.viewPager.setOffscreenPageLimit(2);
        mBinding.viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int i) {
                // Any index other than 0 or 1 falls back to head wear; with a count of 2, only 0
                // and 1 occur.
                return i == 0 ? headWearListFragment : i == 1 ? carListFragment : headWearListFragment;
            }
        });
        // ViewPager clamps an out-of-range position, so for example 5 lands on the car page and -1
        // on the head wear page.
        mBinding.viewPager.setCurrentItem(position);

        userInfo = UserModel.get().getCacheUserInfoByUid(userId, true);
        if (userInfo != null) {
            // The limit flag is true only when the target user is the logged-in user.
            mBinding.setLimitVisible(userInfo.getUid() == AuthModel.get().getCurrentUid());
            ImageLoader.loadImage(this, userInfo.getAvatar(), mBinding.avatar);
            // The user's own head wear picture wins and the noble head wear resource is the
            // fallback; with neither, the frame stays empty.
            if (userInfo.getUserHeadwear() != null && !TextUtils.isEmpty(userInfo.getUserHeadwear().getPic())) {
                NobleUtil.loadHeadWear(userInfo.getUserHeadwear().getPic(), mBinding.ivHeadWear);
            } else if(userInfo.getNobleInfo() != null && !TextUtils.isEmpty(userInfo.getNobleInfo().getHeadWear())){
                NobleUtil.loadResource(userInfo.getNobleInfo().getHeadWear(), mBinding.ivHeadWear);
            }
        }

        // The flag defaults to true, so the red tip shows only after a purchase has stored false,
        // and only until My Decoration is opened.
        Object check = SharedPreferenceUtils.get("IS_CHECK_MY_DECORATION", true);
        if (check != null && (Boolean) check) {
            mBinding.tvRedTip.setVisibility(View.INVISIBLE);
        } else {
            mBinding.tvRedTip.setVisibility(View.VISIBLE);
        }

        // Returning true consumes every touch on the car overlay, so taps don't reach the store
        // underneath it.
        mBinding.rlCarDetail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; the switch then only adds behaviour for these ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit:
                // Opening My Decoration counts as having seen the new items, so the tip is hidden
                // and the flag is stored as true.
                startActivity(new Intent(this, MyDecorationActivity.class));
                mBinding.tvRedTip.setVisibility(View.INVISIBLE);
                SharedPreferenceUtils.put("IS_CHECK_MY_DECORATION", true);
                break;
            // Opens the send screen for the current item of the selected kind; if nothing is bound
            // for that kind, the click does nothing.
            case R.id.tv_go_send:
                if (carSelected && carInfo != null) {
                    DecorationSendActivity.startWithCar(this, carInfo);
                } else if (!carSelected && headWearInfo != null) {
                    DecorationSendActivity.startWithHeadWear(this, headWearInfo);
                }
                break;
            case R.id.tv_buy:
                // The same selection rule maps this button to a buy-type dialog; whether the
                // dialog text reads as a purchase or a renewal comes from isBuying.
                if (carSelected && carInfo != null) {
                    showPurchaseDialog(buyCarType);
                } else if (!carSelected && headWearInfo != null) {
                    showPurchaseDialog(buyHeadWearType);
                }
                break;
            case R.id.tv_send:
                // Gift dialogs name and target the user from the intent, not the logged-in user.
                if (carSelected && carInfo != null) {
                    showPurchaseDialog(giftCarType);

                } else if (!carSelected && headWearInfo != null) {
                    showPurchaseDialog(giftHeadWearType);
                }
                break;
            default:
                break;
        }
    }

    // 购买/续费/赠送提示
    private void showPurchaseDialog(final int type) {
        // No dialog is shown without the cached target profile, because the gift text needs its
        // nickname.
        if (userInfo != null) {
            SpannableString string = buildConfirmMessage(type);
            getDialogManager().showOkCancelDialog("购买提示", string, "确定", "取消", new DialogManager.DialogActionListener() {
                @Override
                public void onCancel() {
                    getDialogManager().dismissDialog();
                }

                @Override
                public void onOk() {
                    // The type captured when the dialog opened selects the action, but the item
                    // fields are read only when OK is pressed.
                    switch (type) {
                        case buyHeadWearType:
                            buyHeadWear();
                            break;
                        case buyCarType:
                            buyCar(carInfo);
                            break;
                        case giftHeadWearType:
                            // The gift result is tied to the activity lifecycle. An error's
                            // message is toasted and success shows a plain OK dialog; neither list
                            // is changed.
                            DecorationViewModel.getInstance().sendHeadWear(String.valueOf(headWearInfo.getHeadwearId()), userId + "")
                                    .compose(bindToLifecycle()).subscribe((result, error) -> {
                                if (error != null) {
                                    toast(error.getMessage());
                                } else {
                                    getDialogManager().showOkDialog("赠送成功");
                                }
                            });
                            break;
                        case giftCarType:
                            DecorationViewModel.getInstance().sendCar(String.valueOf(carInfo.getCarId()), userId + "")
                                    .compose(bindToLifecycle()).subscribe((result, error) -> {
                                if (error != null) {
                                    toast(error.getMessage());
                                } else {
                                    getDialogManager().showOkDialog("赠送成功");
                                }
                            });
                            break;
                    }
                }
            });
        }
    }

    @NonNull
    private SpannableString buildConfirmMessage(int type) {
        String message = "";
        String prefix;
        // isBuying affects only the two buy types; gift text always uses the 赠送 wording.
        if (isBuying) {
            prefix = "您将购买“";
        } else {
            prefix = "您将续费“";
        }
        // A type outside the four leaves the message empty, and no span is applied to it.
        if (type == buyHeadWearType) {
            message = prefix + headWearInfo.getName() + "”\n有效期" + headWearInfo.getDays() + "天";
        } else if (type == buyCarType) {
            message = prefix + carInfo.getName() + "”\n有效期" + carInfo.getDays() + "天";
        } else if (type == giftHeadWearType) {
            message = "您将赠送" + userInfo.getNick() + "“" + headWearInfo.getName() + "”\n有效期" + headWearInfo.getDays() + "天";
        } else if (type == giftCarType) {
            message = "您将赠送" + userInfo.getNick() + "“" + carInfo.getName() + "”\n有效期" + carInfo.getDays() + "天";
        }
        SpannableString string = new SpannableString(message);
        if (type == giftHeadWearType || type == giftCarType) {
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
            // The span starts at 4 because 您将赠送 is four characters, so it covers exactly the
            // nickname: a three-character nickname gives the range 4 to 7.
            string.setSpan(sizeSpan, 4, userInfo.getNick().length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            string.setSpan(colorSpan, 4, userInfo.getNick().length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return string;
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible car effect overlay; only a second press leaves the screen.
        if (mBinding.rlCarDetail.getVisibility() == View.VISIBLE) {
            hideEffect();
        } else {
            super.onBackPressed();
        }
    }

    public void bindCarInfo(CarInfo car) {
        // A missing car or an id of 0 or less is ignored, which leaves the previous selection on
        // screen.
        if (car == null || car.getCarId() <= 0) {
            return;
        }
        // Normal and new labels hide both the limit box and the struck-out original price; the
        // discount label shows the original price beside the current one.
        if(car.getLabelType() == CarInfo.TAG_TYPE_NORMAL) {
            mBinding.llLimitContainer.setVisibility(View.GONE);
            mBinding.tvOriginalPrice.setVisibility(View.GONE);
        }else if(CarInfo.TAG_TYPE_NEW == car.getLabelType()) {
            mBinding.llLimitContainer.setVisibility(View.GONE);
            mBinding.tvOriginalPrice.setVisibility(View.GONE);
        }else if(CarInfo.TAG_TYPE_DISCOUNT == car.getLabelType()) {
            mBinding.llLimitContainer.setVisibility(View.GONE);
            mBinding.tvOriginalPrice.setVisibility(View.VISIBLE);
            updateOriginalPrice(String.valueOf(car.getOriginalPrice()),String.valueOf(car.getDays()));
        }else if(CarInfo.TAG_TYPE_LIMIT == car.getLabelType()) {
            mBinding.llLimitContainer.setVisibility(View.VISIBLE);
            mBinding.tvLimitDesc.setText(car.getLimitDesc());
            if(TextUtils.isEmpty(car.getRedirectLink())) {
                mBinding.tvGoWeb.setVisibility(View.GONE);
            }else {
                mBinding.tvGoWeb.setVisibility(View.VISIBLE);
                mBinding.tvGoWeb.setOnClickListener(v -> {
                    CommonWebViewActivity.start(this,car.getRedirectLink());
                });
            }
            return;
        }else if(CarInfo.TAG_TYPE_EXCLUSIVE == car.getLabelType()) {
            mBinding.llLimitContainer.setVisibility(View.VISIBLE);
            mBinding.tvLimitDesc.setText(car.getLimitDesc());
            if(TextUtils.isEmpty(car.getRedirectLink())) {
                mBinding.tvGoWeb.setVisibility(View.GONE);
            }else {
                mBinding.tvGoWeb.setVisibility(View.VISIBLE);
                mBinding.tvGoWeb.setOnClickListener(v -> {
                    CommonWebViewActivity.start(this,car.getRedirectLink());
                });
            }
            return;
        }
        this.carInfo = car;
        // Renewal needs days still left and the usable status. For example, 3 remaining days with
        // STATUS_USER_CAN_USE shows renewPrice, while 0 remaining days shows the full price.
        if (car.getRemainingDay() > 0 && car.getStatus() == CarInfo.STATUS_USER_CAN_USE) {
            updatePriceText(String.valueOf(car.getRenewPrice()), String.valueOf(car.getDays()));
            isBuying = false;
        } else {
            updatePriceText(String.valueOf(car.getPrice()), String.valueOf(car.getDays()));
            isBuying = true;
        }
        // Both buttons follow the same flag, so their styles always match each other.
        updateBuyButton(isBuying);
        updateSideButton(isBuying);
    }

    /**
     * Purchase mode uses the buy background and the label 购买; renewal mode uses the remain
     * background and the label 续费.
     */
    private void updateBuyButton(boolean isBuy) {
        if (isBuy) {
            mBinding.tvBuy.setBackgroundResource(R.drawable.bg_button_buy);
            mBinding.tvBuy.setText("购买");
        } else {
            mBinding.tvBuy.setBackgroundResource(R.drawable.bg_button_remain);
            mBinding.tvBuy.setText("续费");
        }
    }

    private void updateSideButton(boolean isBuy) {
        if (isBuy) {
            mBinding.tvLimit.setBackgroundResource(R.drawable.bg_left_button_buy);
            mBinding.tvLimit.setTextColor(ContextCompat.getColor(this, R.color.color_FF894F));
        } else {
            mBinding.tvLimit.setBackgroundResource(R.drawable.bg_left_button_remain);
            mBinding.tvLimit.setTextColor(ContextCompat.getColor(this, R.color.color_FC6E6D));
        }
    }

    /**
     * Builds the price line from two strings. For gold 100 and duration 7, it passes 100金币 in the
     * orange colour and (7天) in the grey colour to textTwoColors.
     */
    private void updatePriceText(String gold, String duration) {
        String price = gold + "金币";
        String time = "(" + duration + "天)";
        mBinding.tvPrice.setText(com.dratavan.xchat_android_core.utils.TextUtils
                .textTwoColors(price, time, ContextCompat.getColor(this, R.color.color_FF894F),
                        ContextCompat.getColor(this, R.color.color_999999)));
    }



    private void updateOriginalPrice(String gold, String duration) {
        String price = gold + "金币";
        String time = "(" + duration + "天)";
        // setFlags replaces all of the paint's flags, so strike-through and anti-alias are set
        // together here.
        mBinding.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        mBinding.tvOriginalPrice.setText(price + time);
    }

    public void bindHeadWearInfo(HeadWearInfo headWear) {
        // Missing items and non-positive ids are ignored. The preview picture is loaded before the
        // label check, so limited and exclusive head wear still appears on the avatar.
        if (headWear == null || headWear.getHeadwearId() <= 0) return;
        NobleUtil.loadHeadWear(headWear.getPic(), mBinding.ivHeadWear);
        if(headWear.getLabelType() == HeadWearInfo.LABEL_TYPE_NORMAL) {
            mBinding.llLimitContainer.setVisibility(View.GONE);
            mBinding.tvOriginalPrice.setVisibility(View.GONE);
        }else if(HeadWearInfo.LABEL_TYPE_NEW == headWear.getLabelType()) {
            mBinding.llLimitContainer.setVisibility(View.GONE);
            mBinding.tvOriginalPrice.setVisibility(View.GONE);
        }else if(HeadWearInfo.LABEL_TYPE_DISCOUNT == headWear.getLabelType()) {
            mBinding.llLimitContainer.setVisibility(View.GONE);
            mBinding.tvOriginalPrice.setVisibility(View.VISIBLE);
            updateOriginalPrice(String.valueOf(headWear.getOriginalPrice()),String.valueOf(headWear.getDays()));
        }else if(HeadWearInfo.LABEL_TYPE_LIMIT == headWear.getLabelType()) {
            mBinding.llLimitContainer.setVisibility(View.VISIBLE);
            mBinding.tvLimitDesc.setText(headWear.getLimitDesc());
            if(TextUtils.isEmpty(headWear.getRedirectLink())) {
                mBinding.tvGoWeb.setVisibility(View.GONE);
            }else {
                mBinding.tvGoWeb.setVisibility(View.VISIBLE);
                mBinding.tvGoWeb.setOnClickListener(v -> {
                    CommonWebViewActivity.start(this,headWear.getRedirectLink());
                });
            }
            return;
        }else if(HeadWearInfo.LABEL_TYPE_EXCLUSIVE == headWear.getLabelType()) {
            mBinding.llLimitContainer.setVisibility(View.VISIBLE);
            mBinding.tvLimitDesc.setText(headWear.getLimitDesc());
            if(TextUtils.isEmpty(headWear.getRedirectLink())) {
                mBinding.tvGoWeb.setVisibility(View.GONE);
            }else {
                mBinding.tvGoWeb.setVisibility(View.VISIBLE);
                mBinding.tvGoWeb.setOnClickListener(v -> {
                    CommonWebViewActivity.start(this,headWear.getRedirectLink());
                });
            }
            return;
        }
        this.headWearInfo = headWear;
        // Status 1 is treated as already owned, which switches to renewPrice and the renewal
        // wording; any other value is a fresh purchase.
        if (headWear.getStatus() == 1) { // 1：续费
            updatePriceText(String.valueOf(headWear.getRenewPrice()), String.valueOf(headWear.getDays()));
            isBuying = false;
        } else {
            updatePriceText(String.valueOf(headWear.getPrice()), String.valueOf(headWear.getDays()));
            isBuying = true;
        }
        updateBuyButton(isBuying);
        updateSideButton(isBuying);
    }

    /**
     * The overlay is shown before loading so that loadEffect's completion check sees it as
     * visible. The cancel button and the back press both close it through hideEffect.
     */
    public void showCarEffect(CarInfo car) {
        if (car == null || car.getCarId() <= 0) {
            return;
        }
        mBinding.rlCarDetail.setVisibility(View.VISIBLE);
        loadEffect(car.getEffect());
        mBinding.ivBuyCancel.setOnClickListener(v -> hideEffect());
    }

    @SuppressLint("CheckResult")
    private void buyHeadWear() {
        // Errors are split by type: low balance offers a recharge, an off-shelf item gets a
        // notice, and anything else toasts its message.
        headWearRepository.buyHeadWear(headWearInfo.getHeadwearId()).compose(bindToLifecycle()).subscribe((result, error) -> {
            if (error != null) {
                if (error instanceof BalanceNotEnoughExeption) {//余额不足弹窗提示
                    getDialogManager().showOkCancelDialog("余额不足，请充值", true, new DialogManager.DialogActionListener() {
                        @Override
                        public void onOk() {
                            ChargeActivity.start(DecorationStoreActivity.this);
                        }
                    });
                } else if (error instanceof HeadwearPulledOffShelvesException) {
                    getDialogManager().showOkDialog("该头饰已下架，无法购买！", true, null);
                } else {
                    toast(error.getMessage());
                }
            } else {
                // The wording is chosen from the status as it was before the purchase, so buying
                // an owned item reads 续费成功.
                String toast = (headWearInfo.getStatus() == 1) ? "续费成功" : "购买成功";
                getDialogManager().showOkDialog(toast);
                if (headWearListFragment != null && headWearListFragment.getAdapter() != null) {
                    headWearListFragment.getAdapter().markPurchased(headWearInfo);
                }
                // After success the item counts as owned, so the price line switches to renewPrice
                // and both buttons switch to renewal style.
                updatePriceText(String.valueOf(headWearInfo.getRenewPrice()), String.valueOf(headWearInfo.getDays()));
                isBuying = false;
                updateBuyButton(isBuying);
                updateSideButton(isBuying);
                mBinding.tvRedTip.setVisibility(View.VISIBLE);
                // Storing false makes the red tip show on later launches too, until My Decoration
                // is opened.
                SharedPreferenceUtils.put("IS_CHECK_MY_DECORATION", false);
            }
        });
    }

    @SuppressLint("CheckResult")
    private void buyCar(final CarInfo carInfo) {
        getDialogManager().showProgressDialog(this, "加载中...", true);
        CarModel.get().buyThisCar(carInfo.getCarId())
                .subscribe((result, throwable) -> {
                    // The progress dialog is dismissed first in the callback, before any result
                    // dialog or toast appears.
                    getDialogManager().dismissDialog();
                    // A thrown error is reported as a network failure. Server replies are sorted
                    // by code: 2103 leads to the recharge prompt and 6202 to the off-shelf notice.
                    if (throwable != null) {
                        Toast.makeText(DecorationStoreActivity.this, "购买失败：网络异常！", Toast.LENGTH_SHORT).show();
                    } else if (result != null && result.getCode() == 2103) {
                        getDialogManager().showOkCancelDialog("余额不足，请充值", true, new DialogManager.DialogActionListener() {
                            @Override
                            public void onOk() {
                                ChargeActivity.start(DecorationStoreActivity.this);
                            }
                        });
                    } else if (result != null && result.getCode() == 6202) {
                        getDialogManager().showOkDialog("该车辆已下架，无法购买！", true, null);
                    } else if (result != null && result.isSuccess()) {
                        getDialogManager().showOkDialog("购买成功");
                        if (carListFragment != null && carListFragment.getAdapter() != null) {
                            carListFragment.getAdapter().updateCarStatus(carInfo);
                        }
                        mBinding.tvRedTip.setVisibility(View.VISIBLE);
                        SharedPreferenceUtils.put("IS_CHECK_MY_DECORATION", false);
                    } else {
                        // Any other non-success reply toasts its code; a null result without an
                        // error gets the unknown-error text.
                        if (result != null && !result.isSuccess()) {
                            Toast.makeText(DecorationStoreActivity.this, "购买失败：错误码 " + result.getCode(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DecorationStoreActivity.this, "购买失败：未知错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void loadEffect(String effect) {
        try {
            // A null or malformed effect URL is caught below, logged, and the overlay is closed
            // again.
            URL url = new URL(effect);
            // Parsing finishes asynchronously. Failures arrive in onError, which only toasts and
            // leaves the overlay open.
            svgaParser.parse(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    // If the overlay was closed while parsing, the finished animation is dropped
                    // instead of starting while hidden.
                    if (mBinding.rlCarDetail.getVisibility() != View.GONE) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        mBinding.svgaCarPlay.setLoops(-1);
                        mBinding.svgaCarPlay.setImageDrawable(drawable);
                        mBinding.svgaCarPlay.startAnimation();
                        mBinding.svgaCarPlay.setClearsAfterStop(true);
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(DecorationStoreActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideEffect();
        }
    }

    private void hideEffect() {
        if (mBinding.rlCarDetail != null) {
            // Stopping with clear and dropping the drawable release the current animation before
            // the overlay is hidden. Calling this when the overlay is already hidden just repeats
            // these steps.
            mBinding.svgaCarPlay.stopAnimation(true);
            mBinding.svgaCarPlay.setImageDrawable(null);
            mBinding.rlCarDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Tab taps move the pager directly, using the same index as the tab list built in init.
        mBinding.viewPager.setCurrentItem(position);
    }

}
