/*
 * Callbacks through which the my-message presenter delivers one page of hall messages with its
 * page number, or an error text.
 */
package com.dratavan.erban.public_chat_hall.message_view;

import com.dratavan.xchat_android_core.public_chat_hall.bean.PublicChatHallMessage;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

public interface PublicChatHallMyMessageView extends MvpView {
    void showMessages(List<PublicChatHallMessage> messages, int pageNo);

    void showError(String message);
}
