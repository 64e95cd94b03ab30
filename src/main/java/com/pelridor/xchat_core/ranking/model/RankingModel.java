package com.pelridor.xchat_core.ranking.model;

import com.pelridor.xchat_core.manager.BaseMvpModel;

/**
 * Adds nothing to BaseMvpModel; all behaviour is inherited.
 */
public class RankingModel extends BaseMvpModel {

    public RankingModel() {

    }
}
