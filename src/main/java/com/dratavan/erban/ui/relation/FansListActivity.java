/*
 * Hosts one list fragment chosen by the is_attent extra: true shows the attention title with
 * FansListFragment, and false shows the fan title with FansFragment. Both are created with 101 and
 * added under their class's simple name as the tag.
 */
package com.dratavan.erban.ui.relation;

import android.os.Bundle;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.home.fragment.FansListFragment;

/**
 * 粉丝列表
 *
 */
public class FansListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        // The extra defaults to false, so an intent without it opens the fan list.
        boolean isAttention = getIntent().getBooleanExtra("is_attent", false);

        if (isAttention) {
            initTitleBar(getString(R.string.my_attention));
            this.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                    FansListFragment.newInstance(101),
                    FansListFragment.class.getSimpleName()).commitAllowingStateLoss();
        }else {
            initTitleBar(getString(R.string.my_fan));
            this.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                    FansFragment.createWithPageType(101),
                    FansFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }
}
