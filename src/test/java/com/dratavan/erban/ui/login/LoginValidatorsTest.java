/*
 * Attaches the form validators to a bare MaterialEditText built on the application context, with
 * no screen started. It then checks what validate() returns and the error text it leaves on the
 * field.
 */
package com.dratavan.erban.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dratavan.erban.TestServer;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login and register forms' input rules, run in the MaterialEditText the forms use. */
@RunWith(RobolectricTestRunner.class)
public class LoginValidatorsTest {

    // the app's models bind to the server url when first made, and the app makes some at start
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private MaterialEditText field(String text) {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the widget is built, because a view's constructor reads its styled attributes
        // from the context's theme.
        app.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        MaterialEditText edit = new MaterialEditText(app);
        edit.setText(text);
        return edit;
    }

    @Test
    public void passwordMustHaveSixToSixteenCharacters() {
        MaterialEditText edit = field("12345");
        edit.addValidator(new PasswordValidator("密码格式不正确"));
        assertFalse(edit.validate());
        // The error shown is the validator's own text, not the message passed to its constructor.
        assertEquals("密码长度6-16个字符", edit.getError().toString());
        edit.setText("123456");
        assertTrue(edit.validate());
        edit.setText("12345678901234567");
        // Seventeen characters, one past the upper bound.
        assertFalse(edit.validate());
        edit.setText("");
        assertFalse(edit.validate());
        // Empty input gets its own message, separate from the length rule.
        assertEquals("密码不能为空！", edit.getError().toString());
    }

    @Test
    public void accountMustNotBeEmpty() {
        MaterialEditText edit = field("");
        edit.addValidator(new PhoneRequiredValidator("账号信息为空"));
        assertFalse(edit.validate());
        assertEquals("账号不能为空！", edit.getError().toString());
        edit.setText("13800000000");
        assertTrue(edit.validate());
    }
}
