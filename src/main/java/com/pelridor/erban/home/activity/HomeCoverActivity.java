/*
 * Activity that only sets the home cover layout as its content and adds no behaviour of its own.
 */
package com.pelridor.erban.home.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelridor.erban.R;

public class HomeCoverActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_cover);
    }
}
