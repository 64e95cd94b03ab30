/*
 * A MaterialEditText validator that accepts any non-empty text of 6 to 16 characters, with bounds
 * inclusive, so 5 and 17 fail. Each failure overwrites the inherited errorMessage with the
 * specific reason, replacing the text given to the constructor.
 */
package com.dratavan.erban.ui.login;

import android.support.annotation.NonNull;

import com.rengwuxian.materialedittext.validation.METValidator;

/**
 * 密码控件输入信息校验器
 */

public class PasswordValidator extends METValidator {
    public PasswordValidator(@NonNull String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
        boolean isValid;
        if (!isEmpty) {
            if (text.length() <= 16 && text.length() >= 6) { //密码长度为6-16个字符
                isValid = true;
            } else {
                this.errorMessage = "密码长度6-16个字符";
                isValid = false;
            }
        } else {
            this.errorMessage = "密码不能为空！";
            isValid = false;
        }
        return isValid;
    }
}
