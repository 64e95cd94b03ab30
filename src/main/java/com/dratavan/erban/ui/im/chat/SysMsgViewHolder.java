/*
 * Shows system notices and approval requests in chat. Binding first finds the stored copy of the
 * message by uuid and picks its ErbanSysMsgInfo from the local extension or the attachment. It
 * writes that info back, then builds the title, time and styled content from the info's layout
 * JSON and shows a result banner that depends on the state. A tap on the container routes by the
 * info. The agree and reject buttons submit through ApprovalViewModel and, when the reply arrives,
 * update the banner and the stored state. The message and erbanSysMsgInfo fields are shared
 * between bind and the click handlers.
 */
package com.dratavan.erban.ui.im.chat;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dratavan.erban.R;
import com.dratavan.erban.viewmodel.ApprovalViewModel;
import com.dratavan.erban.ui.im.ImRouter;
import com.dratavan.xchat_android_core.im.custom.bean.SysMsgAttachment;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.msg.sys.ApproveMsgInfo;
import com.dratavan.xchat_android_core.msg.sys.ErbanSysMsgComponent;
import com.dratavan.xchat_android_core.msg.sys.ErbanSysMsgInfo;
import com.dratavan.xchat_android_core.msg.sys.ErbanSysMsgLayout;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import java.util.List;
import java.util.Objects;

/**
 * A single click listener serves the container and both buttons and tells them apart by view id in
 * onClick.
 */
public class SysMsgViewHolder extends MsgViewHolderBase
        implements View.OnClickListener {

    private View container;
    private TextView approvalState;
    private RelativeLayout operationLayout;
    private RelativeLayout resultLayout;
    private TextView title;
    private TextView timestamp;
    private TextView content;

    /**
     * Created once per holder in inflateContentView and reused for every approval submitted from
     * this holder.
     */
    private ApprovalViewModel viewModel;
    /**
     * Info for the currently bound message; onClick reads it for routing and for the approval URL
     * and params.
     */
    private ErbanSysMsgInfo erbanSysMsgInfo;

    public SysMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_sys_msg_view_holder;
    }

    @Override
    protected void inflateContentView() {
        container = findViewById(R.id.ll_container);
        approvalState = findViewById(R.id.tv_result);
        resultLayout = findViewById(R.id.rl_result_layout);
        operationLayout = findViewById(R.id.rl_operators);
        title = findViewById(R.id.tv_title);
        timestamp = findViewById(R.id.tv_timestamp);
        content = findViewById(R.id.tv_content);
        viewModel = new ApprovalViewModel();

        // All three views share this holder as listener, so the id switch in onClick decides the
        // action.
        container.setOnClickListener(this);
        findViewById(R.id.btn_reject).setOnClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
    }

    @Override
    protected void bindContentView() {
        // When no stored copy exists, the message is saved locally and its info is taken from the
        // attachment. Otherwise a map in the stored copy's local extension takes precedence over
        // the attachment's info.
        IMMessage imMessage = IMNetEaseManager.get().queryMessageByUuid(message.getUuid());
        SysMsgAttachment attachment;
        if (imMessage == null) {
            attachment = (SysMsgAttachment) message.getAttachment();
            IMNetEaseManager.get().saveMessageToLocal(message);
            erbanSysMsgInfo = attachment.getErbanSysMsgInfo();
            // convertToMap and convertMapToObject are the pair that move the info into and out of
            // the local extension.
            message.setLocalExtension(ErbanSysMsgInfo.convertToMap(erbanSysMsgInfo));
            IMNetEaseManager.get().updateErbanSysMsgInfoMessage(message.getUuid(), erbanSysMsgInfo);
        } else {
            attachment = (SysMsgAttachment) imMessage.getAttachment();
            // A stored copy that has no local extension yet falls back to the info in its
            // attachment.
            if (imMessage.getLocalExtension() == null) {
                erbanSysMsgInfo = attachment.getErbanSysMsgInfo();
            } else {
                erbanSysMsgInfo = ErbanSysMsgInfo.convertMapToObject(imMessage.getLocalExtension());
            }
            // Whichever source was used, the info is written back as the extension and pushed to
            // the manager under the message's uuid.
            imMessage.setLocalExtension(ErbanSysMsgInfo.convertToMap(erbanSysMsgInfo));
            IMNetEaseManager.get().updateErbanSysMsgInfoMessage(imMessage.getUuid(), erbanSysMsgInfo);
        }

        int second = attachment.getSecond();
        // 231: plain notice, 232: approval request
        switch (second) {
            case 231:
                operationLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                break;
            case 232:
                operationLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                break;
        }

        // The layout is a JSON string inside the info, parsed into title, time and content
        // components.
        ErbanSysMsgLayout layout = JSON.parseObject(erbanSysMsgInfo.getLayout(), ErbanSysMsgLayout.class);
        setupView(title, layout.getTitle());
        setupView(timestamp, layout.getTime());

        // Null contents leave the content view's text unchanged.
        List<ErbanSysMsgComponent> contents = layout.getContents();
        if (contents != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (final ErbanSysMsgComponent component : contents) {
                // The start is recorded before appending, so every span covers only this
                // component's text. For example, with "ab" already built, appending "cde" gives a
                // span from 2 to 5.
                int spanStart = builder.length();
                String text = component.getContent();
                // a component whose text is the literal "/r/n" marks a line break
                if (Objects.equals(text, "/r/n")) {
                    builder.append("\r\n");
                } else {
                    builder.append(text);

                    if (component.getFontColor() != null) {
                        int color = Color.parseColor(component.getFontColor());
                        // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the span's start join
                        // it, while text inserted at its end does not.
                        builder.setSpan(new ForegroundColorSpan(color), spanStart, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    // The size is in sp and becomes pixels at measure and draw time; 14 sp at a scaled density
                    // of 3 gives 42 px. Zero or less keeps the view's own size.
                    if (component.getFontSize() > 0) {
                        builder.setSpan(new MetricAffectingSpan() {
                            @Override
                            public void updateMeasureState(TextPaint p) {
                                p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, component.getFontSize(), content.getContext().getResources().getDisplayMetrics()));
                            }

                            @Override
                            public void updateDrawState(TextPaint p) {
                                p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, component.getFontSize(), content.getContext().getResources().getDisplayMetrics()));
                            }
                        }, spanStart, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    // A bold span is added to every non-break component and sets fake bold to true
                    // or false from the component at draw time.
                    builder.setSpan(new MetricAffectingSpan() {
                        @Override
                        public void updateMeasureState(TextPaint p) {
                        }

                        @Override
                        public void updateDrawState(TextPaint p) {
                            p.setFakeBoldText(component.isFontBold());
                        }
                    }, spanStart, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            content.setText(builder);
        }

        // 2: agreed, 3: rejected, 4: out of date
        switch (erbanSysMsgInfo.getState()) {
            case 2:
                displayAgreedResult();
                break;
            case 3:
                displayRejectedResult();
                break;
            case 4:
                displayOutDateResult();
                break;
        }
    }

    /**
     * A null component leaves the text view as it is.
     */
    public void setupView(TextView textView, ErbanSysMsgComponent component) {
        if (component != null) {
            setupComponent(textView, component.getContent(), component.getFontColor(), component.getFontSize(),
                    component.getRouterType(), component.getRouterValue());
        }
    }

    /**
     * The size goes to TextView.setTextSize, which reads it as sp, and it is applied without the
     * positive check used for content spans. A size of 0 therefore sets a zero text size.
     */
    public void setupComponent(TextView textView, String text, String color, float size, int routerType, int routerValue) {
        textView.setText(text);
        // A null color keeps the view's own color; any other value must be a parseable string,
        // or Color.parseColor throws.
        if (color != null) {
            textView.setTextColor(Color.parseColor(color));
        }
        textView.setTextSize(size);
        // Only a positive router type gets a click listener; the value is passed to ImRouter as a
        // string, so 12 becomes "12".
        if (routerType > 0) {
            textView.setOnClickListener(v -> {
                ImRouter.route(context, routerType, String.valueOf(routerValue));
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The message and info are captured at click time. A reply that arrives after the holder
        // has been rebound then updates the clicked message, and the identity checks below keep
        // the banner from changing for a different message.
        final IMMessage clickedMessage = message;
        final ErbanSysMsgInfo clickedInfo = erbanSysMsgInfo;
        switch (v.getId()) {
            case R.id.ll_container:
                ImRouter.route(context, erbanSysMsgInfo.getRouterType(), String.valueOf(erbanSysMsgInfo.getRouterValue()));
                break;
            case R.id.btn_reject:
                // The decision is sent as 0 for reject and 1 for agree, together with the URL and
                // params carried by the info.
                viewModel.submitApproval(erbanSysMsgInfo.getUrl(), 0, erbanSysMsgInfo.getParams())
                        .subscribe((approveMsgInfo, throwable) -> {
                            if (throwable != null) {
                                // On failure the error is printed and shown as a toast, and
                                // neither the banner nor the stored state changes.
                                throwable.printStackTrace();
                                ToastUtils.show(context, throwable.getMessage(), Toast.LENGTH_SHORT);
                            } else {
                                // Only the out-of-date and rejected statuses change the banner,
                                // and only while the holder still shows the clicked message.
                                if (clickedMessage == message && approveMsgInfo.getStatus() == 4) {
                                    displayOutDateResult();
                                } else if (clickedMessage == message && approveMsgInfo.getStatus() == 3) {
                                    displayRejectedResult();
                                }

                                // The stored state takes the server's status in every successful
                                // reply, even when the banner was not changed.
                                updateMessageToLocal(approveMsgInfo, clickedMessage, clickedInfo);
                            }
                        });
                break;
            case R.id.btn_agree:
                viewModel.submitApproval(erbanSysMsgInfo.getUrl(), 1, erbanSysMsgInfo.getParams())
                        .subscribe((approveMsgInfo, throwable) -> {
                            if (throwable != null) {
                                throwable.printStackTrace();
                                ToastUtils.show(context, throwable.getMessage(), Toast.LENGTH_SHORT);
                            } else {
                                if (clickedMessage == message && approveMsgInfo.getStatus() == 4) {
                                    displayOutDateResult();
                                } else if (clickedMessage == message && approveMsgInfo.getStatus() == 2) {
                                    displayAgreedResult();
                                }

                                updateMessageToLocal(approveMsgInfo, clickedMessage, clickedInfo);
                            }
                        });
                break;
        }
    }

    /**
     * Puts the server's status on the given info and pushes it to the manager under the same uuid
     * that bind looks up.
     */
    private void updateMessageToLocal(ApproveMsgInfo approveMsgInfo) {
        updateMessageToLocal(approveMsgInfo, message, erbanSysMsgInfo);
    }

    /**
     * Sets the state on the given info object itself, so if that object is still the bound
     * erbanSysMsgInfo, the field sees the new state too.
     */
    private void updateMessageToLocal(ApproveMsgInfo approveMsgInfo, IMMessage target, ErbanSysMsgInfo info) {
        info.setState(approveMsgInfo.getStatus());
        IMNetEaseManager.get().updateErbanSysMsgInfoMessage(target.getUuid(), info);
    }

    /**
     * Each result view shows the result layout in place of the buttons and sets the text and color
     * for that outcome.
     */
    private void displayAgreedResult() {
        resultLayout.setVisibility(View.VISIBLE);
        operationLayout.setVisibility(View.GONE);
        approvalState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_state_agreed, 0, 0, 0);
        approvalState.setText(R.string.text_erban_sys_msg_state_agreed);
        approvalState.setTextColor(ContextCompat.getColor(context, R.color.green_color_light));
    }

    private void displayRejectedResult() {
        resultLayout.setVisibility(View.VISIBLE);
        operationLayout.setVisibility(View.GONE);
        approvalState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_state_rejected, 0, 0, 0);
        approvalState.setText(R.string.text_erban_sys_msg_state_rejected);
        approvalState.setTextColor(ContextCompat.getColor(context, R.color.color_ff6565));
    }

    private void displayOutDateResult() {
        resultLayout.setVisibility(View.VISIBLE);
        operationLayout.setVisibility(View.GONE);
        approvalState.setText(R.string.text_erban_sys_msg_state_out_date);
        approvalState.setTextColor(ContextCompat.getColor(context, R.color.color_ff6565));
    }

}
