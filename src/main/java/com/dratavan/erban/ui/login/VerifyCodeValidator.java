/*
 * A MaterialEditText validator requiring exactly 5 characters. Empty input and any other length
 * fail with separate messages that overwrite errorMessage. Characters are not checked, so "abcde"
 * passes.
 */
package com.dratavan.erban.ui.login;

import android.support.annotation.NonNull;

import com.rengwuxian.materialedittext.validation.METValidator;

/**
 * 验证码控件输入信息校验器
 */

public class VerifyCodeValidator extends METValidator {
    public VerifyCodeValidator(@NonNull String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
        boolean isValid;
        if (!isEmpty) {
            char c = text.charAt(0);
            if (text.length() == 5) {
                isValid = true;
            } else {
                this.errorMessage = "验证码长度为5个字符";
                isValid = false;
            }
        } else {
            this.errorMessage = "验证码不能为空！";
            isValid = false;
        }
        return isValid;
    }
}
