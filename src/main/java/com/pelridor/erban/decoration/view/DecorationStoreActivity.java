/*
 * Runs a decoration store screen with a headwear tab and a car tab for the user whose uid arrives
 * in the intent, showing that user's avatar and current headwear at the top. The two fragments
 * report a tapped item through showHeadWearInfo, showCarInfo or showCarDetail, which fill the
 * shared price bar and set selectedHeadWear or selectedCar and the buy-or-renew flag. setCarTab,
 * called from outside this class, decides which of the two selections the bottom buttons act on.
 * Buy and send clicks open a confirm dialog whose wording and action depend on one of four type
 * codes. A successful purchase marks the item bought in its fragment's adapter and turns on the
 * red dot that is persisted in shared preferences.
 */
package com.pelridor.erban.decoration.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Toast;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseBindingActivity;
import com.pelridor.erban.common.FriendPagerAdapter;
import com.pelridor.erban.common.widget.dialog.DialogManager;
import com.pelridor.erban.databinding.ActivityDecorationStoreBinding;
import com.pelridor.erban.decoration.model.DecorationModel;
import com.pelridor.erban.decoration.model.DecorationSendModel;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.erban.select.friend.view.SelectFriendActivity;
import com.pelridor.erban.ui.image.ImageLoader;
import com.pelridor.erban.ui.pay.ChargeActivity;
import com.pelridor.erban.ui.webview.CommonWebViewActivity;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.car.CarInfo;
import com.pelridor.xchat_core.car.CarModel;
import com.pelridor.xchat_core.decoration.bean.HeadWearInfo;
import com.pelridor.xchat_core.noble.NobleUtil;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.user.bean.UserInfo;
import com.pelridor.xchat_core.utils.SharedPreferenceUtils;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@LayoutId(R.layout.activity_decoration_store)
public class DecorationStoreActivity extends BaseBindingActivity<ActivityDecorationStoreBinding> {
    /**
     * Uid from the "userId" extra, 0 when the extra is absent; used to look up the target user,
     * passed as a string to the headwear fragment, and used as the receiver id for both gift
     * requests.
     */
    private long userId;
    private UserInfo targetUser;
    /**
     * Tab index from the "position" extra; both fragments receive it and the pager opens on it.
     */
    private int position;
    /**
     * isSelf is true only when the cached target user is the logged-in user and is only pushed
     * into the binding; isCarTab starts false, so the buttons act on headwear until
     * setCarTab(true) is called.
     */
    private boolean isSelf, isCarTab;
    private DecorationModel decorationModel;

    private HeadWearFragment headWearFragment;
    private CarFragment carFragment;
    /**
     * Set only by showHeadWearInfo, and only for label types other than 3 and 4; it stays null
     * until then, which the click handlers check before opening a dialog.
     */
    private HeadWearInfo selectedHeadWear;
    private CarInfo selectedCar;

    /**
     * Shared by both tabs, so it reflects whichever item was shown last; it only changes the
     * wording of buy confirmations, not gift confirmations.
     */
    private boolean isBuyMode; // 标识当前操作是购买还是续费
    /**
     * Created once in initView and reused by every playSvga call.
     */
    private SVGAParser parser;
    /**
     * These type codes travel from onClick through showConfirmDialog into both buildConfirmText
     * and the onOk switch; being final ints with constant initializers makes them constant
     * expressions, which is what lets them serve as case labels.
     */
    private final int buyHeadWearType = 1;
    private final int buyCarType = 2;
    private final int giftHeadWearType = 3;
    private final int giftCarType = 4;

    /**
     * No position extra is written, so initView reads 0 and the pager opens on the headwear tab.
     */
    public static void start(Context context, long uid) {
        Intent intent = new Intent(context, DecorationStoreActivity.class);
        intent.putExtra("userId", uid);
        context.startActivity(intent);
    }

    /**
     * Position 0 opens headwear and 1 opens cars, following the fragment order built in initView.
     */
    public static void start(Context context, long uid, int position) {
        Intent intent = new Intent(context, DecorationStoreActivity.class);
        intent.putExtra("userId", uid);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Nothing in this class changes this flag when the page changes; onPageSelected only updates
     * the binding.
     */
    public void setCarTab(boolean carTab) {
        isCarTab = carTab;
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }

    @Override
    protected void initView() {
        userId = getIntent().getLongExtra("userId", 0);
        position = getIntent().getIntExtra("position", 0);
        binding.setClick(this);
        decorationModel = new DecorationModel();
        parser = new SVGAParser(this);
        // The list order fixes the tab indexes, 0 for headwear and 1 for cars, and the titles
        // array must follow the same order.
        List<Fragment> fragments = new ArrayList<>();
        headWearFragment = HeadWearFragment.newInstance(position, userId + "");
        carFragment = CarFragment.newInstance(position);
        fragments.add(headWearFragment);
        fragments.add(carFragment);
        String[] titles = {"头饰", "座驾"};
        binding.viewPager.setAdapter(new FriendPagerAdapter(getSupportFragmentManager(), fragments, titles));
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the binding's position variable changes here; isCarTab and the current
                // selections are left as they are.
                binding.setPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is attached before this call, so a nonzero start tab also reaches
        // binding.setPosition.
        binding.viewPager.setCurrentItem(position);
        // Read from the user cache only; when it returns null, isSelf stays false, no avatar is
        // loaded and showConfirmDialog will never open, because it requires targetUser.
        targetUser = CoreManager.getCore(IUserCore.class).getCacheUserInfoByUid(userId, true);
        if (targetUser != null) {
            isSelf = targetUser.getUid() == CoreManager.getCore(IAuthCore.class).getCurrentUid();
            binding.setIsSelf(isSelf);
            ImageLoader.loadBackgroundAvatar(this, targetUser.getAvatar(), binding.ivAvatarBg);
            ImageLoader.loadAvatar(this, targetUser.getAvatar(), binding.ivAvatar);
            // A worn headwear picture takes priority; the noble headwear is only a fallback, and
            // with neither the image view is left empty.
            if (targetUser.getUserHeadwear() != null && !TextUtils.isEmpty(targetUser.getUserHeadwear().getPic())) {
                NobleUtil.loadHeadWear(targetUser.getUserHeadwear().getPic(), binding.ivHeadWear);
            } else {
                if (targetUser.getNobleInfo() != null && !TextUtils.isEmpty(targetUser.getNobleInfo().getHeadWear())) {
                    NobleUtil.loadResource(targetUser.getNobleInfo().getHeadWear(), binding.ivHeadWear);
                }
            }
        }
        // The preference defaults to true, so the dot starts hidden; both purchase paths write
        // false to show it, and the edit button writes true to clear it again.
        Boolean isCheckMyDecoration = (Boolean) SharedPreferenceUtils.get("IS_CHECK_MY_DECORATION", true);
        if (isCheckMyDecoration != null && isCheckMyDecoration) {
            binding.editRedDot.setVisibility(View.INVISIBLE);
        } else {
            binding.editRedDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // This id comes from another module's R class, unlike the other cases.
            case com.pelridor.tutu.R.id.back_iv:
                finish();
                break;
            case R.id.tv_go_send: // 去赠送
                // A selection left over from the other tab is ignored, and with no selection on
                // the current tab the click does nothing.
                if (isCarTab && selectedCar != null) { // 座驾赠送
                    SelectFriendActivity.startWithCarInfo(this, selectedCar);
                } else if (!isCarTab && selectedHeadWear != null) { // 头饰赠送
                    SelectFriendActivity.startWithHeadWear(this, selectedHeadWear);
                }
                break;
            case R.id.tv_buy: // 购买
                if (isCarTab && selectedCar != null) { // 座驾
                    showConfirmDialog(buyCarType);
                } else if (!isCarTab && selectedHeadWear != null) { // 头饰
                    showConfirmDialog(buyHeadWearType);
                }
                break;
            case R.id.tv_send: // 赠送
                if (isCarTab && selectedCar != null) { // 座驾
                    showConfirmDialog(giftCarType);
                } else if (!isCarTab && selectedHeadWear != null) { // 头饰
                    showConfirmDialog(giftHeadWearType);
                }
                break;
            case R.id.tv_edit: // 头饰还是座驾编辑
                // Opening the edit screen counts as having seen the new items, so the dot is
                // hidden and the flag saved at once.
                startActivity(new Intent(this, MyDecorationActivity.class));
                binding.editRedDot.setVisibility(View.INVISIBLE);
                SharedPreferenceUtils.put("IS_CHECK_MY_DECORATION", true);
                break;
            default:
                break;
        }
    }

    /**
     * The message is built before the dialog, so it reflects the selection and isBuyMode at the
     * moment of the click.
     */
    private void showConfirmDialog(final int type) {
        if (targetUser != null) {
            SpannableString msgString = buildConfirmText(type);
            // 显示购买的配置
            getDialogManager().showTitledOkCancelDialog("购买提示", msgString, "确定", "取消", new DialogManager.ConfirmCallback() {
                @Override
                public void onCancel() {
                    getDialogManager().dismissDialog();
                }

                @Override
                public void onOk() {
                    // Buy codes go to the purchase methods; gift codes send the selected id and
                    // userId as strings, and bindToLifecycle drops the result once the activity is
                    // destroyed, so no toast or message appears after that.
                    switch (type) {
                        case buyHeadWearType:
                            buyHeadWear();
                            break;
                        case buyCarType:
                            buyCar(selectedCar);
                            break;
                        case giftHeadWearType:
                            DecorationSendModel.get().sendHeadWear(selectedHeadWear.getHeadwearId() + "", userId + "").
                                    compose(DecorationStoreActivity.this.bindToLifecycle()).subscribe(giftResult -> {
                                getDialogManager().showMessage("赠送成功");
                            }, throwable -> Toast.makeText(DecorationStoreActivity.this, "赠送失败", Toast.LENGTH_SHORT).show());
                            break;
                        case giftCarType:
                            DecorationSendModel.get().sendCar(selectedCar.getCarId() + "", userId + "").
                                    compose(DecorationStoreActivity.this.bindToLifecycle()).subscribe(giftResult -> {
                                getDialogManager().showMessage("赠送成功");
                            }, throwable -> Toast.makeText(DecorationStoreActivity.this, "赠送失败", Toast.LENGTH_SHORT).show());
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @NonNull
    private SpannableString buildConfirmText(int type) {
        // Example: buying a headwear named X lasting 30 days with isBuyMode true yields "您将购买“X”"
        // followed by a newline and "有效期30天"; with isBuyMode false only the verb changes to
        // renewal.
        String expiresStr;
        String buyType;
        if (isBuyMode) {
            buyType = "您将购买“";
        } else {
            buyType = "您将续费“";
        }
        if (type == buyHeadWearType) {
            expiresStr = buyType + selectedHeadWear.getName() + "”\n有效期" + selectedHeadWear.getDays() + "天";
        } else if (type == buyCarType) {
            expiresStr = buyType + selectedCar.getName() + "”\n有效期" + selectedCar.getDays() + "天";
        } else if (type == giftHeadWearType) {
            expiresStr = "您将赠送" + targetUser.getNick() + "“" + selectedHeadWear.getName() + "”\n有效期" + selectedHeadWear.getDays() + "天";
        } else if (type == giftCarType) {
            expiresStr = "您将赠送" + targetUser.getNick() + "“" + selectedCar.getName() + "”\n有效期" + selectedCar.getDays() + "天";
        } else {
            // An unknown type gives an empty message, and no span is applied to it.
            expiresStr = "";
        }
        SpannableString spannableString = new SpannableString(expiresStr);
        // Only the gift wording contains the nickname; for a three-letter nick the spans cover
        // indexes 4 to 7, so the size and colour change stop right before the opening quote mark.
        if (type == giftHeadWearType || type == giftCarType) {
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
            // 昵称从下标4开始（“您将赠送”之后）
            spannableString.setSpan(sizeSpan, 4, targetUser.getNick().length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(colorSpan, 4, targetUser.getNick().length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public void onBackPressed() {
        //　如果详情正在显示，先隐藏它
        if (binding.carDetailLayout.getVisibility() == View.VISIBLE) {
            hideDetailPanel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Ignores null cars and ids of zero or less. Label types 0 to 2 fall through to the price bar,
     * with type 2 also showing a struck-through original price, while types 3 and 4 show the limit
     * row and return before selectedCar, the price bar and isBuyMode are updated, so the previous
     * values stay in place.
     */
    public void showCarInfo(CarInfo carInfo) {
        if (carInfo != null && carInfo.getCarId() > 0) {
            if (carInfo.getLabelType() == 0) {
                binding.limitLayout.setVisibility(View.GONE);
                binding.tvOriginalPrice.setVisibility(View.GONE);
            } else if (1 == carInfo.getLabelType()) {
                binding.limitLayout.setVisibility(View.GONE);
                binding.tvOriginalPrice.setVisibility(View.GONE);
            } else if (2 == carInfo.getLabelType()) {//原价
                binding.limitLayout.setVisibility(View.GONE);
                binding.tvOriginalPrice.setVisibility(View.VISIBLE);
                // setFlags replaces all paint flags at once, so anti-aliasing has to be listed
                // again next to the strike-through.
                binding.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                binding.tvOriginalPrice.setText(carInfo.getOriginalPrice() + "金币/" + carInfo.getDays() + "天");
            } else if (3 == carInfo.getLabelType()) {
                binding.limitLayout.setVisibility(View.VISIBLE);
                binding.tvLimitDesc.setText(carInfo.getLimitDesc());
                if (TextUtils.isEmpty(carInfo.getRedirectLink())) {
                    binding.tvLimitLink.setVisibility(View.GONE);
                } else {
                    binding.tvLimitLink.setVisibility(View.VISIBLE);
                    // The listener is replaced on every call and captures this carInfo, so the
                    // link always follows the car shown last.
                    binding.tvLimitLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonWebViewActivity.start(DecorationStoreActivity.this, carInfo.getRedirectLink());
                        }
                    });
                }
                return;
            } else if (4 == carInfo.getLabelType()) {
                binding.limitLayout.setVisibility(View.VISIBLE);
                binding.tvLimitDesc.setText(carInfo.getLimitDesc());
                if (TextUtils.isEmpty(carInfo.getRedirectLink())) {
                    binding.tvLimitLink.setVisibility(View.GONE);
                } else {
                    binding.tvLimitLink.setVisibility(View.VISIBLE);
                    binding.tvLimitLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonWebViewActivity.start(DecorationStoreActivity.this, carInfo.getRedirectLink());
                        }
                    });
                }
                return;
            }
            selectedCar = carInfo; // 先赋值，弹窗要用
            // Example: 5 remaining days with status 3 shows the renew price, orange shapes and the
            // renewal label; 0 days, or any other status, shows the normal price. The value -1
            // passed to setTextColor is the colour int with every bit set, which is opaque white.
            if (carInfo.getRemainingDay() > 0 && carInfo.getStatus() == 3) { // 剩余时间大于0则为续费, 头饰需要服务端返回状态的.
                binding.tvPrice.setText(carInfo.getRenewPrice() + "金币/" + carInfo.getDays() + "天");
                binding.priceLayout.setBackgroundResource(R.drawable.shape_stroke_ff723e_left_20dp);
                binding.tvBuy.setBackgroundResource(R.drawable.shape_ff723e_right_20dp);
                binding.tvBuy.setTextColor(-1);
                binding.tvBuy.setText("续费");
                isBuyMode = false;
            } else {
                binding.priceLayout.setBackgroundResource(R.drawable.shape_stroke_appcolor_left_20dp);
                binding.tvBuy.setBackgroundResource(R.drawable.shape_appcolor_right_20dp);
                binding.tvPrice.setText(carInfo.getPrice() + "金币/" + carInfo.getDays() + "天");
                binding.tvBuy.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                binding.tvBuy.setText("购买");
                isBuyMode = true;
            }
        }
    }

    /**
     * Works like showCarInfo, but it first loads the picture into the top headwear view, even for
     * label types 3 and 4, replacing the user's current headwear preview. Renewal here depends
     * only on status 1, with no remaining-day check.
     */
    public void showHeadWearInfo(HeadWearInfo headWearInfo) {
        if (headWearInfo != null && headWearInfo.getHeadwearId() > 0) {
            NobleUtil.loadHeadWear(headWearInfo.getPic(), binding.ivHeadWear);
            if (headWearInfo.getLabelType() == 0) {
                binding.limitLayout.setVisibility(View.GONE);
                binding.tvOriginalPrice.setVisibility(View.GONE);
            } else if (1 == headWearInfo.getLabelType()) {
                binding.limitLayout.setVisibility(View.GONE);
                binding.tvOriginalPrice.setVisibility(View.GONE);
            } else if (2 == headWearInfo.getLabelType()) {//原价
                binding.limitLayout.setVisibility(View.GONE);
                binding.tvOriginalPrice.setVisibility(View.VISIBLE);
                binding.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                binding.tvOriginalPrice.setText(headWearInfo.getOriginalPrice() + "金币/" + headWearInfo.getDays() + "天");
            } else if (3 == headWearInfo.getLabelType()) {
                binding.limitLayout.setVisibility(View.VISIBLE);
                binding.tvLimitDesc.setText(headWearInfo.getLimitDesc());
                if (TextUtils.isEmpty(headWearInfo.getRedirectLink())) {
                    binding.tvLimitLink.setVisibility(View.GONE);
                } else {
                    binding.tvLimitLink.setVisibility(View.VISIBLE);
                    binding.tvLimitLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonWebViewActivity.start(DecorationStoreActivity.this, headWearInfo.getRedirectLink());
                        }
                    });
                }
                return;
            } else if (4 == headWearInfo.getLabelType()) {
                binding.limitLayout.setVisibility(View.VISIBLE);
                binding.tvLimitDesc.setText(headWearInfo.getLimitDesc());
                if (TextUtils.isEmpty(headWearInfo.getRedirectLink())) {
                    binding.tvLimitLink.setVisibility(View.GONE);
                } else {
                    binding.tvLimitLink.setVisibility(View.VISIBLE);
                    binding.tvLimitLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonWebViewActivity.start(DecorationStoreActivity.this, headWearInfo.getRedirectLink());
                        }
                    });
                }
                return;
            }
            // Assigned only after the label checks, so types 3 and 4 never become the target of a
            // buy or send click.
            selectedHeadWear = headWearInfo; // 先赋值，弹窗要用
            if (headWearInfo.getStatus() == 1) { // 续费
                binding.priceLayout.setBackgroundResource(R.drawable.shape_stroke_ff723e_left_20dp);
                binding.tvBuy.setBackgroundResource(R.drawable.shape_ff723e_right_20dp);
                binding.tvPrice.setText(headWearInfo.getRenewPrice() + "金币/" + headWearInfo.getDays() + "天");
                binding.tvBuy.setTextColor(-1);
                isBuyMode = false;
                binding.tvBuy.setText("续费");
            } else {
                binding.priceLayout.setBackgroundResource(R.drawable.shape_stroke_appcolor_left_20dp);
                binding.tvBuy.setBackgroundResource(R.drawable.shape_appcolor_right_20dp);
                binding.tvPrice.setText(headWearInfo.getPrice() + "金币/" + headWearInfo.getDays() + "天");
                binding.tvBuy.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                isBuyMode = true;
                binding.tvBuy.setText("购买");
            }
        }
    }

    /**
     * Opens the full-screen car preview. Label types 3 and 4 hide the price and buy button with
     * INVISIBLE, which keeps their space in the layout; other values not listed leave the previous
     * visibility in place.
     */
    public void showCarDetail(CarInfo carInfo) {
        if (carInfo != null && carInfo.getCarId() > 0) {
            if (carInfo.getLabelType() == 0) {
                binding.tvCarPriceTitle.setVisibility(View.VISIBLE);
                binding.tvCarPrice.setVisibility(View.VISIBLE);
                binding.tvCarBuy.setVisibility(View.VISIBLE);
            } else if (1 == carInfo.getLabelType()) {
                binding.tvCarPriceTitle.setVisibility(View.VISIBLE);
                binding.tvCarPrice.setVisibility(View.VISIBLE);
                binding.tvCarBuy.setVisibility(View.VISIBLE);
            } else if (2 == carInfo.getLabelType()) {//原价
                binding.tvCarPriceTitle.setVisibility(View.VISIBLE);
                binding.tvCarPrice.setVisibility(View.VISIBLE);
                binding.tvCarBuy.setVisibility(View.VISIBLE);
            } else if (3 == carInfo.getLabelType()) {
                binding.tvCarPriceTitle.setVisibility(View.INVISIBLE);
                binding.tvCarPrice.setVisibility(View.INVISIBLE);
                binding.tvCarBuy.setVisibility(View.INVISIBLE);
            } else if (4 == carInfo.getLabelType()) {
                binding.tvCarPriceTitle.setVisibility(View.INVISIBLE);
                binding.tvCarPrice.setVisibility(View.INVISIBLE);
                binding.tvCarBuy.setVisibility(View.INVISIBLE);
            }
            binding.carDetailLayout.setVisibility(View.VISIBLE);
            binding.tvCarName.setText(carInfo.getName());
            int remainingDay = carInfo.getRemainingDay();
            // Unlike showCarInfo, this accepts zero remaining days, so a status-3 car with 0 days
            // shows the renew price here but the buy price in the bottom bar.
            if (remainingDay >= 0 && carInfo.getStatus() == 3) {
                binding.tvCarPrice.setText(getResources().getString(R.string.car_detail_price_days2, carInfo.getRenewPrice(), carInfo.getDays()));
            } else {
                binding.tvCarPrice.setText(getResources().getString(R.string.car_detail_price_days2, carInfo.getPrice(), carInfo.getDays()));
            }
            if (remainingDay >= 0 && carInfo.getStatus() == 3) {
                binding.tvCarBuy.setText("续费");
                binding.tvCarBuy.setTextColor(Color.WHITE);
                binding.tvCarBuy.setBackgroundResource(R.drawable.bg_car_item_renew);
                binding.tvCarCancel.setBackgroundResource(R.drawable.bg_car_item_renew_cancel);
            } else {
                binding.tvCarBuy.setText("购买");
                binding.tvCarBuy.setTextColor(Color.BLACK);
                binding.tvCarBuy.setBackgroundResource(R.drawable.bg_car_item_buy);
                binding.tvCarCancel.setBackgroundResource(R.drawable.bg_car_item_buy_cancel);
            }
            playSvga(carInfo.getEffect());
            // Both listeners are rebound on every call; the buy button skips the confirm dialog
            // and purchases the car shown in the panel, not selectedCar.
            binding.tvCarCancel.setOnClickListener(v -> hideDetailPanel());
            binding.tvCarBuy.setOnClickListener(v -> {
                hideDetailPanel();
                buyCar(carInfo);
            });
        }
    }

    /**
     * Uses selectedHeadWear at the moment the confirm button is tapped. On success it marks the
     * item in the adapter and switches the bar to renewal wording with the renew price, because
     * the item is now owned, and it shows the red dot and saves the flag as false.
     */
    @SuppressLint("CheckResult")
    private void buyHeadWear() {
        decorationModel.buyHeadWear(selectedHeadWear.getHeadwearId() + "", "1")
                .compose(bindToLifecycle())
                .subscribe(service1 -> {
                    getDialogManager().showMessage("购买成功");
                    if (headWearFragment != null && headWearFragment.getAdapter() != null) {
                        headWearFragment.getAdapter().markBought(selectedHeadWear);
                    }
                    binding.tvPrice.setText(selectedHeadWear.getRenewPrice() + "金币/" + selectedHeadWear.getDays() + "天");
                    isBuyMode = false;
                    binding.tvBuy.setText("续费");
                    binding.priceLayout.setBackgroundResource(R.drawable.shape_stroke_ff723e_left_20dp);
                    binding.tvBuy.setBackgroundResource(R.drawable.shape_ff723e_right_20dp);
                    binding.editRedDot.setVisibility(View.VISIBLE);
                    SharedPreferenceUtils.put("IS_CHECK_MY_DECORATION", false);
                }, throwable -> Toast.makeText(DecorationStoreActivity.this, "购买失败", Toast.LENGTH_SHORT).show());
    }

    /**
     * Shows a blocking progress dialog and dismisses it first in the callback, whatever the
     * outcome. The error codes are checked before isSuccess, so they get their own dialogs. Unlike
     * buyHeadWear, success does not switch the price bar to renewal, and the call is not bound to
     * the lifecycle.
     */
    @SuppressLint("CheckResult")
    private void buyCar(final CarInfo carInfo) {
        getDialogManager().showProgressDialog(DecorationStoreActivity.this, "加载中...", true);
        CarModel.get().buyThisCar(carInfo.getCarId()).subscribe((result, throwable) -> {
            getDialogManager().dismissDialog();
            if (throwable != null) {
                Toast.makeText(DecorationStoreActivity.this, "购买失败：网络异常！", Toast.LENGTH_SHORT).show();
            } else if (result != null && result.getCode() == 2103) { // 余额不足
                getDialogManager().showOkCancelDialog("余额不足，请充值", true, new DialogManager.DialogCallback() {
                    @Override
                    public void onOk() {
                        ChargeActivity.start(DecorationStoreActivity.this);
                    }
                });
            } else if (result != null && result.getCode() == 6202) { // 已下架
                getDialogManager().showOkDialog("该车辆已下架，无法购买！", true, null);
            } else {
                // A non-null result that is not a success shows its code in the toast; a null
                // result with no error reaches the last branch.
                if (result != null && result.isSuccess()) {
                    getDialogManager().showMessage("购买成功");
                    if (carFragment != null && carFragment.getAdapter() != null) {
                        carFragment.getAdapter().markBought(carInfo);
                    }
                    binding.editRedDot.setVisibility(View.VISIBLE);
                    SharedPreferenceUtils.put("IS_CHECK_MY_DECORATION", false);
                } else if (result != null && !result.isSuccess()) {
                    Toast.makeText(DecorationStoreActivity.this, "购买失败：错误码 " + result.getCode(), Toast.LENGTH_SHORT).show();
                } else { // 都不是，则返回其他错误
                    Toast.makeText(DecorationStoreActivity.this, "购买失败：未知错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A malformed or null URL throws inside the try block and is only printed, so nothing plays
     * and no toast is shown; parse failures reported by the library show a network toast instead.
     */
    private void playSvga(String url) {
        try {
            URL mUrl = new URL(url);
            parser.parse(mUrl, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // The panel may have been closed while the file was loading; once it is GONE,
                    // the parsed result is dropped and not shown.
                    if (binding.carDetailLayout.getVisibility() != View.GONE) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        binding.svgaImageView.setLoops(-1);
                        binding.svgaImageView.setImageDrawable(drawable);
                        binding.svgaImageView.b();
                        binding.svgaImageView.setClearsAfterStop(true);
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(DecorationStoreActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stopping the animation and clearing the drawable before hiding the panel keeps the effect
     * from running behind the closed panel, and the visibility change makes any later parse result
     * be skipped.
     */
    private void hideDetailPanel() {
        if (binding.carDetailLayout != null) {
            binding.svgaImageView.stopAnimation(true); // 清除所有播放内容
            binding.svgaImageView.setImageDrawable(null);
            binding.carDetailLayout.setVisibility(View.GONE);
        }

    }

}
