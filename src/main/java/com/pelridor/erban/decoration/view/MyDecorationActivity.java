/*
 * Hosts two pager tabs, a headdress page and a garage page, plus a car detail overlay that is
 * inflated on demand from a ViewStub. As the ICarView, it gets tryDrive and showDetail calls, with
 * this activity handed to GarageFragment.newInstance. tryDrive only plays an effect preview.
 * showDetail also binds name, price and a buy or renew button, and that button calls CarModel to
 * buy and, after confirmation, to drive. carGarageNeedUpdate is a read-once flag: setting it true
 * shows the garage badge, and reading it through getCarGarageNeedUpdate clears it. The overlay
 * fields stay null until inflateCarDetail runs.
 */
package com.pelridor.erban.decoration.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseActivity;
import com.pelridor.erban.common.widget.dialog.DialogManager;
import com.pelridor.erban.ui.pay.ChargeActivity;
import com.pelridor.erban.ui.widget.LoadingDialog;
import com.pelridor.erban.ui.widget.magicindicator.MagicIndicator;
import com.pelridor.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.pelridor.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.pelridor.xchat_core.car.CarInfo;
import com.pelridor.xchat_core.car.CarModel;
import com.pelridor.xchat_core.car.ICarView;
import com.pelridor.xchat_core.home.bean.TabInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, tab-select listener and car view.
 */
public class MyDecorationActivity extends BaseActivity implements View.OnClickListener, TabInfoAdapter.TabSelectListener, ICarView {


    private ViewPager viewPager;

    private HeadressFragment headdressFragment;
    private GarageFragment garageFragment;
    private ImageView backButton;
    private TextView labelView;
    /**
     * Taken from the "position" extra; 0 is the default and opens the headdress page, 1 opens the
     * garage page.
     */
    private int initialPosition;

    private RelativeLayout carDetailLayout;
    private ViewStub carDetailStub;
    private SVGAParser svgaParser;
    private SVGAImageView carPlayView;
    private MagicIndicator indicator;
    private TextView carNameView;
    private TextView carPriceView;
    private TextView buyButton;
    private TextView cancelButton;
    /**
     * Starts true, so the first call to getCarGarageNeedUpdate returns true even if the setter was
     * never called.
     */
    private boolean carGarageNeedUpdate = true;

    public static void start(Context context, int index) {
        Intent intent = new Intent(context, MyDecorationActivity.class);
        intent.putExtra("position", index);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car);
        svgaParser = new SVGAParser(this);
        initialPosition = getIntent().getIntExtra("position", 0);
        initViews();
    }

    @Override
    protected boolean needSteepStateBar() {
        return false;
    }

    private void initViews() {
        backButton = findViewById(com.pelridor.tutu.R.id.g6);
        labelView = findViewById(com.pelridor.tutu.R.id.hr);
        viewPager = findViewById(R.id.viewpager);
        carDetailStub = (ViewStub) findViewById(R.id.vs_car_detail);

        indicator = findViewById(R.id.view_indicator);

        // Two tabs whose order matches pager pages 0 and 1.
        List<TabInfo> tabInfos = new ArrayList<>(2);
        TabInfo tabInfo = new TabInfo(1, "\u5934\u9970");
        tabInfos.add(tabInfo);
        tabInfo = new TabInfo(2, "\u8f66\u5e93");
        tabInfos.add(tabInfo);

        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        TabInfoAdapter tabInfoAdapter = new TabInfoAdapter(this, tabInfos, 0);
        tabInfoAdapter.setTabSelectListener(this);
        commonNavigator.setAdapter(tabInfoAdapter);
        indicator.setNavigator(commonNavigator);

        // Links the indicator to the pager, so tab clicks and swipes stay in step.
        ViewPagerHelper.bind(indicator, viewPager);

        backButton.setOnClickListener(this);

        headdressFragment = new HeadressFragment();
        // The garage fragment is given this activity.
        garageFragment = GarageFragment.newInstance(this);

        // getItem hands out the same two fragment objects each time. Index 0 gives headdress and
        // any other index gives garage, with the count fixed at 2.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return headdressFragment;
                }
                return garageFragment;
            }
        };
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Opening the garage page hides its badge; setCarGarageNeedUpdate(true) shows it
                // again.
                if (position == 1) {
                    indicator.findViewById(R.id.car_badge_garage).setVisibility(View.GONE);
                }
            }
        });
        // Runs after the adapter is set, so the start extra can open the garage page directly.
        viewPager.setCurrentItem(initialPosition);
    }

    @Override
    public void onBackPressed() {
        // If the overlay is showing, back only closes it and the event is used up. Otherwise the
        // overlay is cleared and the activity closes normally.
        if (carDetailLayout != null && carDetailLayout.getVisibility() == View.VISIBLE) {
            carPlayView.clearAnimation();
            carPlayView.setImageDrawable(null);
            carDetailLayout.setVisibility(View.GONE);
            return;
        }
        if (carDetailLayout != null && carPlayView != null) {
            carPlayView.clearAnimation();
            carPlayView.setImageDrawable(null);
            carDetailLayout.setVisibility(View.GONE);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.pelridor.tutu.R.id.g6) {
            finish();
            hideCarDetail();
        } else if (v.getId() == R.id.tv_buy_cancel) {
            hideCarDetail();
        }
    }

    /**
     * Does nothing before the overlay is inflated; carPlayView is found in the same step as
     * carDetailLayout, so it is set whenever the layout is.
     */
    private void hideCarDetail() {
        if (carDetailLayout != null) {
            carPlayView.stopAnimation(true);
            carPlayView.setImageDrawable(null);
            carDetailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the overlay and plays an effect preview without binding any car info.
     */
    @Override
    public void tryDrive(String effect) {
        // Inflation must come first because the overlay fields are null before it. No car info is
        // bound here, so the buy button keeps the listener from inflateCarDetail.
        inflateCarDetail();
        carDetailLayout.setVisibility(View.VISIBLE);
        playSvga(effect);
    }

    private void inflateCarDetail() {
        if (carDetailLayout == null) {
            // A ViewStub can be inflated only once, so the null check on carDetailLayout makes
            // later calls reuse the views found the first time.
            carDetailLayout = (RelativeLayout) carDetailStub.inflate();
            carDetailLayout.setOnClickListener(this);

            carPlayView = carDetailLayout.findViewById(R.id.svga_car_play);
            carNameView = carDetailLayout.findViewById(R.id.tv_car_name);
            carPriceView = carDetailLayout.findViewById(R.id.tv_car_price);
            buyButton = carDetailLayout.findViewById(R.id.tv_buy_now);
            cancelButton = carDetailLayout.findViewById(R.id.tv_buy_cancel);

            // onClick has no branch for tv_buy_now, so the buy button does nothing until
            // bindCarInfo gives it its own listener.
            buyButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
    }

    private void playSvga(String drivingUrl) {
        try {
            // A malformed address throws here and is caught below, so no preview plays and only a
            // stack trace is printed.
            URL url = new URL(drivingUrl);
            svgaParser.parse(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // Parsing finishes later. If the overlay was hidden with GONE in the meantime,
                    // the result is dropped and nothing starts playing in a closed overlay.
                    if (carDetailLayout.getVisibility() != View.GONE) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        carPlayView.setLoops(-1);
                        carPlayView.setImageDrawable(drawable);
                        carPlayView.b();
                        carPlayView.setClearsAfterStop(true);
                    }
                }

                @Override
                public void onError() {
                    // Parse failures show a short toast; the overlay stays open.
                    Toast.makeText(MyDecorationActivity.this, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindCarInfo(final CarInfo carInfo) {
        // With a null car or a carId of 0 or less nothing is bound, and the overlay stays as it
        // was.
        if (carInfo != null && carInfo.getCarId() > 0) {
            // Label types 0, 1 and 2 show the label, price and buy button; 3 and 4 hide them with
            // INVISIBLE so the layout keeps its space. Any other value leaves their visibility
            // from the previous bind. labelView is in the activity layout, not in the overlay.
            if (carInfo.getLabelType() == 0) {
                labelView.setVisibility(View.VISIBLE);
                carPriceView.setVisibility(View.VISIBLE);
                buyButton.setVisibility(View.VISIBLE);

            } else if (1 == carInfo.getLabelType()) {
                labelView.setVisibility(View.VISIBLE);
                carPriceView.setVisibility(View.VISIBLE);
                buyButton.setVisibility(View.VISIBLE);

            } else if (2 == carInfo.getLabelType()) {
                labelView.setVisibility(View.VISIBLE);
                carPriceView.setVisibility(View.VISIBLE);
                buyButton.setVisibility(View.VISIBLE);

            } else if (3 == carInfo.getLabelType()) {
                labelView.setVisibility(View.INVISIBLE);
                carPriceView.setVisibility(View.INVISIBLE);
                buyButton.setVisibility(View.INVISIBLE);

            } else if (4 == carInfo.getLabelType()) {
                labelView.setVisibility(View.INVISIBLE);
                carPriceView.setVisibility(View.INVISIBLE);
                buyButton.setVisibility(View.INVISIBLE);
            }

            carDetailLayout.setVisibility(View.VISIBLE);
            carNameView.setText(carInfo.getName());


            int time = carInfo.getRemainingDay();
            // Renewal needs both remaining days of 0 or more and status 3. For example, 5 days
            // with status 3 shows renewPrice and the renew styling, while -1 days, or any status
            // other than 3, shows price and the buy styling. The two tests are exact opposites, so
            // price and button always match.
            if (time < 0 || carInfo.getStatus() != 3) {
                carPriceView.setText(getResources().getString(R.string.car_detail_price_days2, carInfo.getPrice(), carInfo.getDays()));
            } else {
                carPriceView.setText(getResources().getString(R.string.car_detail_price_days2, carInfo.getRenewPrice(), carInfo.getDays()));
            }

            if (time >= 0 && carInfo.getStatus() == 3) {
                buyButton.setText("续费");
                buyButton.setTextColor(0xFFFFFFFF);
                buyButton.setBackgroundResource(R.drawable.bg_car_item_renew);
                cancelButton.setBackgroundResource(R.drawable.bg_car_item_renew_cancel);

            } else {
                buyButton.setText("购买");
                buyButton.setTextColor(0xFF000000);
                buyButton.setBackgroundResource(R.drawable.bg_car_item_buy);
                cancelButton.setBackgroundResource(R.drawable.bg_car_item_buy_cancel);
            }
            playSvga(carInfo.getEffect());
            // Replaces the listener set in inflateCarDetail. Each bind installs a new lambda that
            // captures the carInfo being shown.
            buyButton.setOnClickListener(v -> {

                // The overlay closes before the request, and the loading dialog covers the wait
                // until the callback dismisses it.
                hideCarDetail();
                LoadingDialog loadingDialog = new LoadingDialog(this);
                loadingDialog.show();

                CarModel.get().buyThisCar(carInfo.getCarId()).a((result, throwable) -> {
                    loadingDialog.dismiss();
                    // A throwable is checked first. Then result codes are tested in order: 2103
                    // offers ChargeActivity in an ok/cancel dialog, 6202 shows an ok dialog,
                    // success goes on to drive, any other failure shows its code, and a null
                    // result falls through to the last toast.
                    if (throwable != null) {
                        Toast.makeText(this, "购买失败：网络异常！", Toast.LENGTH_SHORT).show();

                        return;
                    }
                    if (result != null && result.getCode() == 2103) {
                        getDialogManager().showOkCancelDialog("余额不足，请充值", true, new DialogManager.DialogCallback() {
                            @Override
                            public void onOk() {
                                ChargeActivity.start(MyDecorationActivity.this);
                            }
                        });
                    } else if (result != null && result.getCode() == 6202) {
                        getDialogManager().showOkDialog("该车辆已下架，无法购买！", true, null);
                    } else if (result != null && result.isSuccess()) {

                        if (garageFragment != null && garageFragment.getCarAdapter() != null) {
                            garageFragment.getCarAdapter().onCarBought(carInfo);
                        }

                        if (headdressFragment != null && headdressFragment.getAdapter() != null) {
                            // Compares the button's current text with the buy label set above, so
                            // only a first purchase, not a renewal, flags the garage badge. It
                            // also needs the headdress adapter to be non-null.
                            if (buyButton.getText().equals("购买")) {
                                setCarGarageNeedUpdate(true);
                            }
                        }

                        getDialogManager().showOkCancelDialog("购买成功，是否立即驾驶？", true, new DialogManager.DialogCallback() {
                            @Override
                            public void onOk() {
                                // Driving starts only after the user confirms. A non-null
                                // driveResult is checked before driveThrowable.
                                CarModel.get().driveThisCar(carInfo.getCarId()).a((driveResult, driveThrowable) -> {
                                    if (driveResult != null && driveResult.isSuccess()) {
                                        Toast.makeText(MyDecorationActivity.this, "驾驶成功", Toast.LENGTH_SHORT).show();
                                        garageFragment.getCarAdapter().onCarDriven(carInfo);
                                    } else if (driveResult != null && !driveResult.isSuccess()) {
                                        Toast.makeText(MyDecorationActivity.this, "驾驶失败: 网络异常!", Toast.LENGTH_SHORT).show();
                                    } else if (driveThrowable != null) {
                                        Toast.makeText(MyDecorationActivity.this, "驾驶失败: 网络异常！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(MyDecorationActivity.this, "驾驶失败: 未知错误！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    } else if (result != null && !result.isSuccess()) {
                        Toast.makeText(this, "购买失败：错误码 " + result.getCode(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "购买失败：未知错误", Toast.LENGTH_SHORT).show();
                    }
                });
            });
        }
    }

    @Override
    public void showDetail(CarInfo carInfo) {
        // bindCarInfo uses the overlay views, so inflation must come first.
        inflateCarDetail();
        bindCarInfo(carInfo);
    }

    @Override
    public void setCarGarageNeedUpdate(boolean options) {
        // Passing false only stores the value; the badge is shown for true and never hidden here.
        this.carGarageNeedUpdate = options;
        if (options) {
            indicator.findViewById(R.id.car_badge_garage).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean getCarGarageNeedUpdate() {
        // Read-and-clear: with the initial true, the first call returns true and the next returns
        // false until the setter sets it again.
        boolean tmp = this.carGarageNeedUpdate;
        this.carGarageNeedUpdate = false;
        return tmp;
    }

    @Override
    public void selectPage(int pageIndex) {
        // Called when a tab is picked, so the pager moves to the matching page.
        viewPager.setCurrentItem(pageIndex);
    }
}
