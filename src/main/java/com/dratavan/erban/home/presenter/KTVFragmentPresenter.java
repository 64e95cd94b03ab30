/*
 * Presenter for a KTVView that adds nothing to BaseMvpPresenter.
 */
package com.dratavan.erban.home.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.view.KTVView;

public class KTVFragmentPresenter extends BaseMvpPresenter<KTVView> {

}
