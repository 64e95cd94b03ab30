/*
 * Builds a labelled text field with an eye icon that shows or hides what is typed. It inflates a
 * layout into this frame and applies the title, hint and colours read from XML attributes. There
 * are two modes. With pay set, the field switches between numeric password and plain numeric input
 * and tracks the state in eyesOpen. Otherwise it checks the current input type to switch between
 * hidden and visible text passwords.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;

/**
 * 密码眼睛展示
 */
public class SuperEditText extends FrameLayout {


    private EditText editText;
    private ImageView eyesView;
    private TextView titleView;
    private String editHint = "";
    private String titleHint = "";
    private int hintColor;
    private int textColor;
    private boolean eyesOpen;
    private boolean pay;

    public SuperEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuperEditText, 0, 0);
        // Attributes are read by index in the SuperEditText styleable, so indexes 0 to 3 must be
        // the edit hint, title hint, hint colour and text colour. Missing colours default to grey
        // and black.
        editHint = typedArray.getString(0);
        titleHint = typedArray.getString(1);
        hintColor = typedArray.getColor(2, Color.GRAY);
        textColor = typedArray.getColor(3, Color.BLACK);
        typedArray.recycle();
        initViews();
    }

    /**
     * Decides which mode the eye tap uses. Changing it does not reset eyesOpen.
     */
    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public SuperEditText(@NonNull Context context) {
        this(context, null);
    }

    public void hideInput() {
        // Sets numeric password input whatever the pay mode is. In pay mode the eye tap also calls
        // this to hide the digits.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public EditText getEditText(){
        return editText;
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_edit_eyes, this);
        titleView = findViewById(R.id.tv_title_hint);
        titleView.setText(titleHint);
        editText = findViewById(R.id.edit);
        editText.setHintTextColor(hintColor);
        editText.setTextColor(textColor);
        eyesView = findViewById(R.id.iv_eyes);

        editText.setHint(editHint);
        eyesView.setOnClickListener(v -> {
            // eyesOpen starts false, so the first tap in pay mode reveals the digits.
            if (pay) {
                if (!eyesOpen) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
                    eyesView.setImageResource(R.drawable.ic_eyes_open);
                } else {
                    hideInput();
                    eyesView.setImageResource(R.drawable.ic_eyes_close);
                }
                eyesOpen = !eyesOpen;
            } else {
                // Only the exact text-password type counts as hidden. Any other type, such as a
                // different type set by the layout, switches to text password on the first tap.
                if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    eyesView.setImageResource(R.drawable.ic_eyes_open);
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    eyesView.setImageResource(R.drawable.ic_eyes_close);
                }
            }
            // Puts the cursor back at the end of the text after the input type changes.
            editText.setSelection(editText.getText().length());

        });
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * These setters write straight to views created in initViews, which the constructor runs, so
     * they can be used right after construction.
     */
    public void setTitleHint(String title) {
        titleHint = title;
        titleView.setText(this.titleHint);
    }

    public void setEditHint(String hint) {
        editHint = hint;
        editText.setHint(this.editHint);
    }
}
