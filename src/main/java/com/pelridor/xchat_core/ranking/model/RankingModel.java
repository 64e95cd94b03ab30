/*
 * Empty MVP model for ranking that only inherits BaseMvpModel.
 */
package com.pelridor.xchat_core.ranking.model;

import com.dratavan.xchat_android_core.manager.BaseMvpModel;

public class RankingModel extends BaseMvpModel {

    public RankingModel() {

    }
}
