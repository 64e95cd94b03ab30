/*
 * A MaterialEditText validator that accepts any non-empty account text, with no length or format
 * check. Empty input fails and overwrites errorMessage with its own text.
 */
package com.dratavan.erban.ui.login;

import android.support.annotation.NonNull;

import com.rengwuxian.materialedittext.validation.METValidator;

/**
 * 手机号控件输入信息校验器
 */

public class PhoneRequiredValidator extends METValidator {

    public PhoneRequiredValidator(@NonNull String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
        boolean isValid;
        if (!isEmpty) {
            char c = text.charAt(0);
            isValid = true;
        } else {
            this.errorMessage = "账号不能为空！";
            isValid = false;
        }
        return isValid;
    }
}
