/*
 * Ranking view contract that adds nothing to BaseActivityView.
 */
package com.pelridor.xchat_core.ranking.view;

import com.pelridor.erban.libcommon.base.BaseActivityView;

public interface IRankingView extends BaseActivityView {

}
