/*
 * Full-screen, title-less activity that shows a level-up message. show() passes the text as the
 * "name" extra together with the isExper flag, and initView binds both into the data-bound layout
 * and makes the close button finish the activity.
 */
package com.pelridor.erban.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.pelridor.erban.R;
import com.pelridor.erban.databinding.DialogLevelUpBinding;
import com.pelridor.erban.base.BaseBindingActivity;
import com.pelridor.erban.libcommon.annotation.LayoutId;

@LayoutId(R.layout.dialog_level_up)
public class LevelUpDialog extends BaseBindingActivity<DialogLevelUpBinding> {
    public static void show(Context context, String exper, boolean isExper) {
        Intent intent = new Intent(context, LevelUpDialog.class);
        // The caller's Context need not be an Activity, and starting an activity from any other
        // Context requires this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("name", exper);
        intent.putExtra("isExper", isExper);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before content is added to the window, so both window
        // settings come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        binding.closeButton.setOnClickListener(v -> finish());

        // Defaults to true when the extra is absent.
        boolean isExper = getIntent().getBooleanExtra("isExper", true);
        binding.setIsExper(isExper);
        binding.nameText.setText(getIntent().getStringExtra("name"));
    }
}
