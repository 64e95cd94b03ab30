// Stands in for NIM UIKit's TFragment (com.netease.nim.uikit.common.fragment.TFragment): a fragment that knows its container and whether it is gone.
package com.netease.nim.uikit.common.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.netease.nim.uikit.impl.NimUIKitImpl;

public abstract class TFragment extends Fragment {
    private int containerId;
    private boolean destroyed;

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        NimUIKitImpl.setContext(context);
        destroyed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
