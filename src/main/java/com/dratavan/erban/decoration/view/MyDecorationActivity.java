/*
 * Hosts the user's own decorations in a two-page ViewPager, with head wear on page 0 and cars on
 * page 1, and a tab indicator bound to the pager. It also has a car purchase panel that is
 * inflated from a ViewStub on first use. onBuyCar inflates the panel, fills it from the CarInfo,
 * plays the car's SVGA effect and wires the buy button to CarModel's buy call. After a successful
 * purchase it updates the car list, may show the garage badge and offers to drive the car at once.
 * garageBadgeFlag links setGarageBadgeVisible and shouldLoad, which returns the flag once and then
 * clears it.
 */
package com.dratavan.erban.decoration.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.ActivityMyDecorationBinding;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.decoration.view.tab.TabNavigatorAdapter;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.widget.LoadingDialog;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_core.decoration.car.CarModel;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的装扮页面
 */
@ContentView(R.layout.activity_my_decoration)
public class MyDecorationActivity extends BaseBindingActivity<ActivityMyDecorationBinding> implements
        View.OnClickListener, TabNavigatorAdapter.TabSelectListener, CarListView {

    /**
     * Pending flag returned by shouldLoad; it starts true, so the first shouldLoad call returns
     * true, and setGarageBadgeVisible(true) raises it again.
     */
    private boolean garageBadgeFlag = true;//默认为true

    /**
     * The page index travels as the "position" extra; init reads it with 0 as the default, so a
     * missing extra opens the head wear page.
     */
    public static void start(Context context, int currentItem) {
        Intent intent = new Intent(context, MyDecorationActivity.class);
        intent.putExtra("position", currentItem);
        context.startActivity(intent);
    }

    private ViewPager viewPager;
    private ViewStub carViewStub;
    private MyHeadWearFragment headWearFragment;
    private MyCarFragment carFragment;
    private RelativeLayout carLayout;
    private TextView titleText;
    private SVGAParser svgaParser;
    private SVGAImageView svgaImage;
    private TextView carPriceText;
    private TextView carNameText;
    private TextView buyNowText;
    private TextView buyCancelText;
    /**
     * Page to open first, taken from the launching intent.
     */
    private int initialPosition;
    private MagicIndicator magicIndicator;

    @Override
    protected void init() {
        svgaParser = new SVGAParser(this);
        initialPosition = getIntent().getIntExtra("position", 0);
        setupViews();
    }

    @Override
    protected boolean needSteepStateBar() {
        return false;
    }

    private void setupViews() {
        viewPager = mBinding.viewPager;
        // The stub is kept as it is here; inflateCarPanel turns it into carLayout only when a car
        // is shown.
        carViewStub = mBinding.carStub.getViewStub();
        magicIndicator = mBinding.magicIndicator;
        List<TabInfo> indicatorBeanList = new ArrayList<>(2);
        indicatorBeanList.add(new TabInfo(1, "头饰"));
        indicatorBeanList.add(new TabInfo(2, "座驾"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        // The tab order matches the pager pages, so onTabSelected can pass a tab index straight to
        // setCurrentItem.
        TabNavigatorAdapter adapter = new TabNavigatorAdapter(this, indicatorBeanList, 0);
        adapter.setTabSelectListener(this);
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        // This binding keeps the indicator following pager swipes; a tap on a tab reaches the
        // pager through onTabSelected.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        mBinding.ivBack.setOnClickListener(this);
        headWearFragment = new MyHeadWearFragment();
        // The car fragment is handed this activity, which implements CarListView; its onBuyCar and
        // shouldLoad are overridden below.
        carFragment = MyCarFragment.newInstance(this);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the two fragments built above; the purchase callbacks reach them through
                // the same fields.
                return position == 0 ? headWearFragment : carFragment;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                //切到座驾页时隐藏座驾小红点
                if (position == 1) {
                    // The badge is looked up by id among the indicator's tab views; it is hidden
                    // here and shown again only by setGarageBadgeVisible(true).
                    View garageBadge = magicIndicator.findViewById(R.id.car_badge_garage);
                    garageBadge.setVisibility(View.GONE);
                }
            }
        });
        // Applied after the adapter is attached, so the pager has pages to move to.
        viewPager.setCurrentItem(initialPosition);
    }

    @Override
    public void onBackPressed() {
        // With the panel open, back only closes it and the activity stays; the animation is
        // cleared and its drawable dropped so nothing keeps playing in the hidden panel.
        if (carLayout != null && carLayout.getVisibility() == View.VISIBLE) {
            svgaImage.clearAnimation();
            svgaImage.setImageDrawable(null);
            carLayout.setVisibility(View.GONE);
        } else {
            // Otherwise an inflated but hidden panel is still cleared before the normal back
            // handling runs.
            if (carLayout != null && svgaImage != null) {
                svgaImage.clearAnimation();
                svgaImage.setImageDrawable(null);
                carLayout.setVisibility(View.GONE);
            }
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View view) {
        // Also receives clicks on carLayout and on the buy button set in inflateCarPanel; ids not
        // matched here, including the panel background, do nothing, and because the panel has a
        // listener it is clickable, so taps on it stop there and do not reach the views beneath.
        if (view.getId() == R.id.iv_back) {
            finish();
            hideCarPanel();
        } else if (view.getId() == R.id.tv_buy_cancel) {
            hideCarPanel();
        }
    }

    /**
     * 隐藏购买车辆面板
     */
    private void hideCarPanel() {
        // Does nothing before the panel has been inflated; playback is stopped before the drawable
        // is released and the panel hidden.
        if (carLayout != null) {
            svgaImage.stopAnimation(true);
            svgaImage.setImageDrawable(null);
            carLayout.setVisibility(View.GONE);
        }
    }

    private void inflateCarPanel() {
        // A ViewStub can be inflated only once, so the null check makes later calls reuse the
        // panel and the views looked up here.
        if (carLayout == null) {
            carLayout = (RelativeLayout) carViewStub.inflate();
            carLayout.setOnClickListener(this);
            titleText = carLayout.findViewById(R.id.tv_title);
            svgaImage = carLayout.findViewById(R.id.svga_car_play);
            carNameText = carLayout.findViewById(R.id.tv_car_name);
            carPriceText = carLayout.findViewById(R.id.tv_car_price);
            buyNowText = carLayout.findViewById(R.id.tv_buy_now);
            buyCancelText = carLayout.findViewById(R.id.tv_buy_cancel);
            // showCarInfo replaces this listener with the purchase handler; onClick has no branch
            // for the buy button.
            buyNowText.setOnClickListener(this);
            buyCancelText.setOnClickListener(this);
        }
    }

    /**
     * 加载座驾动画
     */
    private void loadCarSvga(String effectUrl) {
        try {
            // A malformed URL throws here and is caught below, so the panel shows without an
            // animation.
            URL url = new URL(effectUrl);
            svgaParser.parse(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // Parsing finishes later; if the panel was hidden in the meantime, the result
                    // is dropped instead of being played in a hidden view.
                    if (carLayout.getVisibility() != View.GONE) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        svgaImage.setLoops(-1);//无限循环
                        svgaImage.setImageDrawable(drawable);
                        svgaImage.startAnimation();
                        // After stopAnimation the player clears its frame, so the hidden panel
                        // keeps no image of this car.
                        svgaImage.setClearsAfterStop(true);
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(MyDecorationActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示车辆效果
     */
    private void showCarInfo(final CarInfo carInfo) {
        // A null car or one without a positive id leaves the panel's contents as they were, even
        // though onBuyCar has already inflated it.
        if (carInfo == null || carInfo.getCarId() <= 0) {
            return;
        }
        // Normal, new and discount labels show the title, price and buy button; limit and
        // exclusive labels hide them with INVISIBLE, which keeps their space in the layout; any
        // other label keeps whatever visibility the previous car left.
        if (carInfo.getLabelType() == CarInfo.TAG_TYPE_NORMAL) {
            titleText.setVisibility(View.VISIBLE);
            carPriceText.setVisibility(View.VISIBLE);
            buyNowText.setVisibility(View.VISIBLE);
        } else if (CarInfo.TAG_TYPE_NEW == carInfo.getLabelType()) {
            titleText.setVisibility(View.VISIBLE);
            carPriceText.setVisibility(View.VISIBLE);
            buyNowText.setVisibility(View.VISIBLE);
        } else if (CarInfo.TAG_TYPE_DISCOUNT == carInfo.getLabelType()) {
            titleText.setVisibility(View.VISIBLE);
            carPriceText.setVisibility(View.VISIBLE);
            buyNowText.setVisibility(View.VISIBLE);
        } else if (CarInfo.TAG_TYPE_LIMIT == carInfo.getLabelType()) {
            titleText.setVisibility(View.INVISIBLE);
            carPriceText.setVisibility(View.INVISIBLE);
            buyNowText.setVisibility(View.INVISIBLE);
        } else if (CarInfo.TAG_TYPE_EXCLUSIVE == carInfo.getLabelType()) {
            titleText.setVisibility(View.INVISIBLE);
            carPriceText.setVisibility(View.INVISIBLE);
            buyNowText.setVisibility(View.INVISIBLE);
        }
        carLayout.setVisibility(View.VISIBLE);
        carNameText.setText(carInfo.getName());
        int remainingDay = carInfo.getRemainingDay();

        // The renew price applies only to a car the user can still use with zero or more days
        // left: remainingDay 3 with that status shows the renew price, and remainingDay -1 shows
        // the purchase price; both go through the same string resource with the car's days.
        if (remainingDay >= 0 && carInfo.getStatus() == CarInfo.STATUS_USER_CAN_USE) {
            carPriceText.setText(getResources().getString(R.string.car_detail_price_days2,
                    carInfo.getRenewPrice(), carInfo.getDays()));
        } else {
            carPriceText.setText(getResources().getString(R.string.car_detail_price_days2,
                    carInfo.getPrice(), carInfo.getDays()));
        }

        // The same test picks the renew or buy label and its colours; the label chosen here is
        // read again after a successful purchase to decide on the badge.
        if (remainingDay >= 0 && carInfo.getStatus() == CarInfo.STATUS_USER_CAN_USE) {
            buyNowText.setText("续费");
            buyNowText.setTextColor(0xFFFFFFFF);
            buyNowText.setBackgroundResource(R.drawable.bg_car_item_renew);
            buyCancelText.setBackgroundResource(R.drawable.bg_car_item_renew_cancel);
        } else {
            buyNowText.setText("购买");
            buyNowText.setTextColor(0xFF000000);
            buyNowText.setBackgroundResource(R.drawable.bg_car_item_buy);
            buyCancelText.setBackgroundResource(R.drawable.bg_car_item_buy_cancel);
        }

        //加载座驾动画
        loadCarSvga(carInfo.getEffect());

        // Replaces the listener from any earlier call, so the button always buys the car currently
        // shown, which the lambda captures as carInfo.
        buyNowText.setOnClickListener(view -> {
            // The panel is closed before the request, so only the loading dialog is visible while
            // the request runs.
            hideCarPanel();
            final LoadingDialog loadingDialog = new LoadingDialog(MyDecorationActivity.this);
            loadingDialog.show();
            // The two-argument callback receives the result and the error; the loading dialog is
            // dismissed first on every path.
            CarModel.get().buyThisCar(carInfo.getCarId()).subscribe((result, e) -> {
                loadingDialog.dismiss();
                if (e != null) {
                    Toast.makeText(MyDecorationActivity.this, "购买失败：网络异常！", Toast.LENGTH_SHORT).show();
                } else if (result != null && result.getCode() == 2103) {
                    getDialogManager().showOkCancelDialog("余额不足，请充值", true, new DialogManager.DialogActionListener() {
                        @Override
                        public void onOk() {
                            //去充值
                            ChargeActivity.start(MyDecorationActivity.this);
                        }
                    });
                } else if (result != null && result.getCode() == 6202) {
                    getDialogManager().showOkDialog("该车辆已下架，无法购买！", true, null);
                } else if (result != null && result.isSuccess()) {
                    //刷新我的座驾
                    if (carFragment != null && carFragment.getAdapter() != null) {
                        carFragment.getAdapter().renewCar(carInfo);
                    }

                    if (headWearFragment != null && headWearFragment.getAdapter() != null) {
                        // The button text still holds the label set in showCarInfo, so the badge
                        // is raised only after a buy and not after a renewal; this also sets
                        // garageBadgeFlag for the next shouldLoad.
                        if (buyNowText.getText().equals("购买")) {
                            setGarageBadgeVisible(true);
                        }
                    }

                    getDialogManager().showOkCancelDialog("购买成功，是否立即驾驶？", true, new DialogManager.DialogActionListener() {
                        @Override
                        public void onOk() {
                            // Driving is a second request, made only if the user confirms; on
                            // success the car list adapter marks this car as in use.
                            CarModel.get().driveThisCar(carInfo.getCarId()).subscribe((driveResult, driveError) -> {
                                if (driveResult != null && driveResult.isSuccess()) {
                                    Toast.makeText(MyDecorationActivity.this, "驾驶成功", Toast.LENGTH_SHORT).show();
                                    carFragment.getAdapter().setUsingCar(carInfo);
                                } else if (driveResult != null && !driveResult.isSuccess()) {
                                    Toast.makeText(MyDecorationActivity.this, "驾驶失败: 网络异常!", Toast.LENGTH_SHORT).show();
                                } else if (driveError != null) {
                                    Toast.makeText(MyDecorationActivity.this, "驾驶失败: 网络异常！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MyDecorationActivity.this, "驾驶失败: 未知错误！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                } else if (result != null && !result.isSuccess()) {
                    // Any other unsuccessful result is shown in a toast with its code.
                    Toast.makeText(this, "购买失败：错误码 " + result.getCode(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "购买失败：未知错误", Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    @Override
    public void onBuyCar(CarInfo carInfo) {
        // The panel must exist before showCarInfo writes to its views, so it is inflated first.
        inflateCarPanel();
        showCarInfo(carInfo);
    }


    /**
     * Passing false only clears the pending flag; the badge view itself is hidden by the
     * page-change listener.
     */
    public void setGarageBadgeVisible(boolean visible) {
        this.garageBadgeFlag = visible;
        if (visible) {
            View garageBadge = magicIndicator.findViewById(R.id.car_badge_garage);
            garageBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean shouldLoad() {
        // Returns the pending flag and clears it, so each setGarageBadgeVisible(true) yields one
        // true: after a purchase the next call returns true and the call after that returns false.
        boolean pending = garageBadgeFlag;
        garageBadgeFlag = false;
        return pending;
    }

    @Override
    public void onTabSelected(int position) {
        // Tab positions equal page positions, 0 for head wear and 1 for cars.
        viewPager.setCurrentItem(position);

    }
}
