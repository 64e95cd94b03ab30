/*
 * Shows the first-run guide pages in a ViewPager and reveals the enter button only on the last
 * page. Pressing the button clears the first-user flag in preferences, opens MainActivity and
 * finishes this screen.
 */
package com.pelridor.erban;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.pelridor.erban.base.BaseActivity;
import com.pelridor.erban.common.widget.CommonWidget;
import com.pelridor.xchat_core.PreferencesUtils;

public class UserGuideActivity extends BaseActivity {
    private ViewPager viewPager;
    private ImageView enterButton;
    private GuidePagerAdapter adapter;

    private CommonWidget pageHolder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        viewPager = findViewById(R.id.view_page);
        enterButton = findViewById(R.id.enter_home);
        adapter = new GuidePagerAdapter(this);
        viewPager.setAdapter(new GuidePagerAdapter(this));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The last index is the count minus one. With four pages, the button shows on
                // index 3 and hides again on swiping back to index 2.
                if (i == adapter.getCount() - 1) {
                    enterButton.setVisibility(View.VISIBLE);
                } else {
                    enterButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written before leaving. finish() then removes the guide from the
                // back stack, so Back from the main screen does not return here.
                PreferencesUtils.setFristUser(false);
                //跳转到首页
                MainActivity.start(UserGuideActivity.this);
                UserGuideActivity.this.finish();
            }
        });
    }

}
