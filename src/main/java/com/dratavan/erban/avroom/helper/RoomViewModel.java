/*
 * Holds a loading flag as observable LiveData that views watch, and reset() sets it to false on
 * the caller's thread.
 */
package com.dratavan.erban.avroom.helper;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class RoomViewModel extends ViewModel {
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public void reset() {
        loading.setValue(false);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
