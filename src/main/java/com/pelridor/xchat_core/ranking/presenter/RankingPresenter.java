/*
 * Ranking presenter bound to IRankingView, adding nothing beyond what BaseMvpPresenter provides.
 */
package com.pelridor.xchat_core.ranking.presenter;

import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.ranking.view.IRankingView;

public class RankingPresenter extends BaseMvpPresenter<IRankingView> {

    public RankingPresenter() {

    }
}
