/*
 * A single-field text editor used for the family name: start saves a static callback and passes
 * the current text as the extra KEY_EXTRA_1, and the screen fills the field with it. The done
 * action hands the text to the callback and finishes, unless the text is blank.
 */
package com.dratavan.erban.family.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.base.TitleBar;

public class FamilyTextInputActivity extends BaseActivity {
    /**
     * Static, so only one edit can be pending at a time. A later start replaces it, and onDestroy
     * clears it once the screen finishes.
     */
    private static TextInputCallback callback;
    private TitleBar titleBar;
    private EditText inputEdit;

    public static void start(Context context, String value, TextInputCallback callback) {
        FamilyTextInputActivity.callback = callback;
        Intent intent = new Intent(context, FamilyTextInputActivity.class);
        // The key must match the one read in onCreate, or the field opens empty.
        intent.putExtra("KEY_EXTRA_1", value);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String value = getIntent().getStringExtra("KEY_EXTRA_1");
        setContentView(R.layout.activity_family_text_input);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        inputEdit = (EditText) findViewById(R.id.et_input);
        inputEdit.setText(value);
        initTitleBar(getResources().getString(R.string.family_name_hint));
        titleBar.setActionTextColor(getResources().getColor(R.color.text_color_primary));
        titleBar.addAction(new TitleBar.TextAction("完成") {
            @Override
            public void performAction(View view) {
                String value = inputEdit.getText().toString();
                // full-width spaces count as empty input too
                if (value.trim().replaceAll("\u3000", "").isEmpty()) {
                    toast("所填内容为空！");
                } else {
                    if (callback != null) {
                        callback.onTextInput(value);
                    }
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared only when the screen is really finishing, so a screen recreated after a
        // configuration change keeps its pending callback.
        if (isFinishing()) {
            callback = null;
        }
        super.onDestroy();
    }

    public interface TextInputCallback {
        void onTextInput(String value);
    }
}
