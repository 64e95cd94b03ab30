/*
 * Builds the management tiles once in onCreate, shows them in a three-column grid and opens
 * another family page when a tile is tapped. The tile list comes from the family FamilyModel holds
 * when the page is created and is not rebuilt on resume, so a change to the currency switch only
 * shows after the page is recreated. The activity is the adapter's click listener, and onItemClick
 * reads the tapped tile from the adapter's data.
 */
package com.dratavan.erban.family.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.family.view.adapter.FamilyManageAdapter;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.erban.ui.widget.recyclerview.decoration.SpaceItemDecoration;
import com.dratavan.xchat_android_core.family.bean.FamilyManageItemInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.erban.family.presenter.FamilyManagePresenter;
import com.dratavan.erban.family.contract.FamilyMarkerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of family management tiles. Each tile's id (1 currency, 2 members, 3 info) decides where a
 * tap leads.
 */
@CreatePresenter(FamilyManagePresenter.class)
public class FamilyManageActivity extends BaseMvpActivity<FamilyMarkerView, FamilyManagePresenter>
        implements BaseQuickAdapter.OnItemClickListener, FamilyMarkerView {

    private RecyclerView recyclerView;
    private FamilyManageAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FamilyManageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_manage_activty);
        initTitleBar(getString(R.string.family_manage_title));

        recyclerView = (RecyclerView) findViewById(R.id.rv_family_manage);
        // Three columns fit every tile in one row. With currency off, the two tiles fill the first
        // two cells and the third stays empty.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getColor(R.color.color_F5F5F5), 1, 1, false));

        List<FamilyManageItemInfo> data = new ArrayList<>();
        // Needs getMyFamily() to be non-null when this page opens. The currency tile is added only
        // when family currency is on.
        if (FamilyModel.Instance().getMyFamily().isOpenMoney()) {
            //开启了家族币的族族才能管理
            FamilyManageItemInfo currency = new FamilyManageItemInfo();
            currency.setId(1);
            currency.setName("家族币管理");
            currency.setImg(R.drawable.ic_family_manage_currency);
            data.add(currency);
        }

        // The member and info tiles are added every time, so the grid holds two or three tiles.
        // For example, with currency off the data is [member id 2, info id 3].
        FamilyManageItemInfo member = new FamilyManageItemInfo();
        member.setId(2);
        member.setName("成员管理");
        member.setImg(R.drawable.ic_family_manage_member);
        data.add(member);

        FamilyManageItemInfo info = new FamilyManageItemInfo();
        info.setId(3);
        info.setName("家族信息");
        info.setImg(R.drawable.ic_family_manage_info);
        data.add(info);

        // The adapter gets the list built above. Nothing in this page adds or removes tiles after
        // this point.
        adapter = new FamilyManageAdapter(this, data);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FamilyManageItemInfo manageItemInfo = (FamilyManageItemInfo) adapter.getData().get(position);
        // Dispatches by tile id rather than by position. Without the currency tile, position 0 is
        // the member tile.
        if (1 == manageItemInfo.getId()) {
            FamilyCurrencyActivity.start(FamilyManageActivity.this);
        } else if (2 == manageItemInfo.getId()) {
            // The 3 passed here is an argument to FamilyMemberListActivity.start, not this tile's
            // id, which is 2.
            FamilyMemberListActivity.start(FamilyManageActivity.this, 3);
        } else if (3 == manageItemInfo.getId()) {
            // FamilyInfoActivity reads getMyFamily() again when it opens. A family that is gone by
            // then only gets a toast there.
            FamilyInfoActivity.start(FamilyManageActivity.this);
        }
    }
}
