// Stand-in for TakePhoto (com.jph.takephoto), not served by Maven: the activity that takes photos through
// getTakePhoto() and receives the result in takeSuccess/takeFail/takeCancel. As the program's callers use it (dialogs,
// toasts, permission checks, lifecycle binding), it sits on the program's BaseActivity. A pick in progress outlives
// the activity's recreation.
package com.jph.takephoto.app;

import android.content.Intent;
import android.os.Bundle;

import com.dratavan.erban.base.BaseActivity;
import com.jph.takephoto.model.TResult;

public class TakePhotoActivity extends BaseActivity {

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this);
        }
        return takePhoto;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTakePhoto().onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
    }

    public void takeCancel() {
    }
}
