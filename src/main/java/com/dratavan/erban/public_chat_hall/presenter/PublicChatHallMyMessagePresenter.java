/*
 * Chooses the request by message type: TYPE_MY_SENT asks for the sent history, and any other value
 * asks for the messages that @ the user. The page or an error then goes to the view.
 */
package com.dratavan.erban.public_chat_hall.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.public_chat_hall.message.PublicChatHallMyMessageFragment;
import com.dratavan.erban.public_chat_hall.message_view.PublicChatHallMyMessageView;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.public_chat_hall.bean.PublicChatHallMessage;
import com.dratavan.xchat_android_core.public_chat_hall.model.PublicChatHallModel;
import com.dratavan.xchat_android_library.base.PresenterEvent;

import io.reactivex.Single;

import java.util.List;

/**
 * Loads one page of the user's hall messages: those that @ him, or those he sent.
 */
public class PublicChatHallMyMessagePresenter extends BaseMvpPresenter<PublicChatHallMyMessageView> {

    public void loadMessages(int messageType, int pageNo) {
        Single<ServiceResult<List<PublicChatHallMessage>>> request =
                messageType == PublicChatHallMyMessageFragment.TYPE_MY_SENT
                        ? PublicChatHallModel.get().getSentHistoryMessage(pageNo)
                        : PublicChatHallModel.get().getAitMeHistoryMessage(pageNo);
        // The subscription ends when the presenter is destroyed, so no result is delivered after
        // that.
        request.compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe((result, throwable) -> {
                    // The view may already be detached when the reply comes.
                    if (getMvpView() == null) {
                        return;
                    }
                    if (throwable != null) {
                        getMvpView().showError(throwable.getMessage());
                    } else if (result.isSuccess()) {
                        // pageNo goes back with the data so the view knows which page it received.
                        getMvpView().showMessages(result.getData(), pageNo);
                    } else {
                        getMvpView().showError(result.getErrorMessage());
                    }
                });
    }
}
