package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.ItemLevelUpBinding;
import com.dratavan.xchat_android_library.annotation.ContentView;

@ContentView(R.layout.dialog_level_up)
public class LevelUpDialog extends BaseBindingActivity<ItemLevelUpBinding> {
    public static void start(Context context, String name, boolean isExper){
        Intent intent=new Intent(context,LevelUpDialog.class);
        // NEW_TASK lets start be called with a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("name",name);
        intent.putExtra("isExper",isExper);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate because requestWindowFeature fails
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        mBinding.levelText.setOnClickListener(v -> finish());
        // A missing extra counts as upgraded (true).
        boolean isExper=getIntent().getBooleanExtra("isExper",true);
        mBinding.setUpgraded(isExper);
        mBinding.levelDesc.setText(getIntent().getStringExtra("name"));
    }
}
