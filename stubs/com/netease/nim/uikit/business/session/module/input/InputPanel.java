// Stands in for NIM UIKit's InputPanel (com.netease.nim.uikit.business.session.module.input.InputPanel): the text box,
// send button and action buttons of a chat.
package com.netease.nim.uikit.business.session.module.input;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.ait.AitTextChangeListener;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub has only a text box, a send button and action buttons; UIKit's InputPanel also has
 * emoji and audio recording input.
 */
public class InputPanel implements AitTextChangeListener {
    private Container container;
    private final EditText edit;
    private final Button send;
    private final ImageButton more;
    private final LinearLayout actionBar;
    private final List<BaseAction> actions = new ArrayList<>();

    /** Builds the panel into root (a vertical LinearLayout). */
    public InputPanel(Container container, LinearLayout root, List<BaseAction> actions) {
        this.container = container;
        Context context = root.getContext();
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        more = new ImageButton(context);
        more.setImageResource(android.R.drawable.ic_input_add);
        edit = new EditText(context);
        send = new Button(context);
        send.setText(android.R.string.ok);
        bar.addView(more);
        bar.addView(edit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        actionBar = new LinearLayout(context);
        actionBar.setOrientation(LinearLayout.HORIZONTAL);
        actionBar.setVisibility(View.GONE);
        root.addView(bar);
        root.addView(actionBar);
        more.setOnClickListener(v -> {
            boolean show = actionBar.getVisibility() != View.VISIBLE;
            actionBar.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                container.proxy.onInputPanelExpand();
            }
        });
        send.setOnClickListener(v -> onSend());
        setActions(actions);
    }

    private void onSend() {
        String text = edit.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (container.proxy.sendMessage(MessageBuilder.createTextMessage(container.account, container.sessionType, text))) {
            edit.setText("");
        }
    }

    private void setActions(List<BaseAction> list) {
        actions.clear();
        actionBar.removeAllViews();
        if (list != null) {
            actions.addAll(list);
        }
        for (int i = 0; i < actions.size(); i++) {
            BaseAction action = actions.get(i);
            action.setContainer(container);
            action.setIndex(i);
            ImageButton button = new ImageButton(actionBar.getContext());
            button.setImageResource(action.getIconResId());
            button.setContentDescription(actionBar.getContext().getString(action.getTitleId()));
            button.setOnClickListener(v -> action.onClick());
            actionBar.addView(button);
        }
        more.setVisibility(actions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public EditText getEditText() {
        return edit;
    }

    /** The action at this panel index, or null. */
    public BaseAction getAction(int index) {
        return index >= 0 && index < actions.size() ? actions.get(index) : null;
    }

    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
        setActions(customization == null ? null : customization.actions);
    }

    /** Turns the input off, e.g. for a muted team member. */
    public void disableButtons() {
        edit.setEnabled(false);
        send.setEnabled(false);
        more.setEnabled(false);
        actionBar.setVisibility(View.GONE);
    }

    /** Hides the keyboard and the action buttons; returns whether the buttons were showing. */
    public boolean collapse(boolean immediately) {
        // The immediately flag is ignored in this stub, so the keyboard and action buttons always
        // close at once. UIKit's panel also has emoji and recording views to close here.
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
        boolean shown = actionBar.getVisibility() == View.VISIBLE;
        actionBar.setVisibility(View.GONE);
        return shown;
    }

    @Override
    public void onTextAdd(String content, int start, int length) {
        int at = Math.min(start, edit.getText().length());
        edit.getText().insert(at, content);
        edit.setSelection(at + length);
    }

    @Override
    public void onTextDelete(int start, int length) {
        int end = Math.min(start + length, edit.getText().length());
        if (start < end) {
            edit.getText().delete(start, end);
        }
    }
}
