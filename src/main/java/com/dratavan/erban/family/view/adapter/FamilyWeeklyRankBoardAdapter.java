/*
 * Renders the weekly family charm ranking, one row per family in the order of the adapter's data.
 * bindRank loads the family cover and finds the row's index by matching family ids through
 * findRankIndex. It uses that index to choose both the charm text and the ranking badge. The first
 * entry shows "No.1", and each later entry shows how much charm separates it from the entry just
 * before it.
 */
package com.dratavan.erban.family.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_library.utils.NumberFormatUtils;
import com.dratavan.erban.ui.widget.SquareImageView;
import com.dratavan.xchat_android_core.family.bean.response.RankingFamilyInfo;

import java.util.List;

public class FamilyWeeklyRankBoardAdapter extends BaseQuickAdapter<RankingFamilyInfo, BaseViewHolder> {

    private Context context;

    /**
     * Corner radius passed to Glide's RoundedCorners, which measures it in pixels.
     */
    private int imageRadius = 10;

    public FamilyWeeklyRankBoardAdapter(Context context, @Nullable List<RankingFamilyInfo> data) {
        super(R.layout.item_family_weekly_rank_list, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingFamilyInfo item) {
        bindRank(helper, item);
    }

    protected void bindRank(BaseViewHolder helper, RankingFamilyInfo info) {
        SquareImageView ivLogo = helper.getView(R.id.iv_cover);
        // CenterCrop runs before RoundedCorners so the corners are cut from the image after it has
        // been cropped.
        GlideApp.with(context)
                .load(info.getIcon())
                .placeholder(R.drawable.default_cover)
                .transforms(new CenterCrop(), new RoundedCorners(imageRadius))
                .into(ivLogo);

        TextView tvRanking = helper.getView(R.id.tv_ranking);
        TextView tvCharmLabel = helper.getView(R.id.tv_charm_label);
        TextView tvCharm = helper.getView(R.id.tv_charm);
        TextView tvName = helper.getView(R.id.tv_family_name);
        TextView tvId = helper.getView(R.id.tv_family_id);

        // The index comes from an id lookup rather than the holder position, so the first entry
        // with a matching id decides the rank. Each lookup scans the whole list, so its cost grows
        // with the list size.
        int rank = findRankIndex(getData(), info);
        if (rank == 0) {
            tvCharmLabel.setVisibility(View.GONE);
            tvCharm.setVisibility(View.VISIBLE);
            tvCharm.setText("No.1");
        } else {
            // For example, if the family above has 5000 charm and this one has 3200, the row shows
            // 1800 rounded down to two decimals.
            tvCharmLabel.setVisibility(View.VISIBLE);
            tvCharm.setVisibility(View.VISIBLE);
            // charm gap to the family one place above
            tvCharm.setText(NumberFormatUtils.formatRoundDown(getData().get(rank - 1).getFamilyCharm() - info.getFamilyCharm()));
        }
        tvName.setText(info.getName());
        tvId.setText(String.format(context.getResources().getString(R.string.family_id), info.getId()));

        // The top three indices get medal backgrounds and empty text, which also clears a number
        // left over from a reused row. Index 3 and beyond show the one-based place, so index 3
        // prints "4" on a gray circle.
        if (rank == 0) {
            tvRanking.setBackgroundResource(R.mipmap.ic_family_weekly_ranking_1);
            tvRanking.setText("");
        } else if (rank == 1) {
            tvRanking.setBackgroundResource(R.mipmap.ic_family_weekly_ranking_2);
            tvRanking.setText("");
        } else if (rank == 2) {
            tvRanking.setBackgroundResource(R.mipmap.ic_family_weekly_ranking_3);
            tvRanking.setText("");
        } else {
            tvRanking.setText(String.valueOf(rank + 1));
            tvRanking.setBackgroundResource(R.drawable.shape_circle_gray_small);
        }
    }

    /**
     * Returns the position of the first entry whose id equals the given family's id, or -1 when
     * none matches; equals is called on the given family's id.
     */
    private int findRankIndex(List<RankingFamilyInfo> list, RankingFamilyInfo info) {
        for (int i = 0; i < list.size(); i++) {
            if (info.getId().equals(list.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }
}
