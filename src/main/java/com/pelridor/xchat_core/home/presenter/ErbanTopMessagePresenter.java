/*
 * MVP presenter for the top-message view whose creation hook defers entirely to the base presenter
 * setup and keeps no state of its own.
 */
package com.pelridor.xchat_core.home.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.home.view.IErbanTopMessageView;

public class ErbanTopMessagePresenter extends BaseMvpPresenter<IErbanTopMessageView> {
    @Override
    public void onCreatePresenter(@Nullable Bundle savedInstanceState) {
        super.onCreatePresenter(savedInstanceState);

    }

    public void loadTopMessageData() {

    }
}
