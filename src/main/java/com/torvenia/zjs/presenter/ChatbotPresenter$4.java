/*
 * Two fields tie this observer to one chat message and its presenter, and both must be set before
 * subscribing because every callback reads them. A successful reply replaces that message through
 * updateMessageById. An error or an onResponse call removes it. The subscription joins the
 * presenter's disposables.
 */
package com.torvenia.zjs.presenter;

import com.torvenia.zjs.base.NewsObserver;
import com.torvenia.zjs.model.ChatbotMsg;
import com.torvenia.zjs.model.ResultResponse;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChatbotPresenter$4 extends NewsObserver<ChatbotMsg> {
    /**
     * Identifies the view message that this request's outcome updates or removes.
     */
    public long messageId;
    public ChatbotPresenter presenter;

    @Override
    public void onError(@NotNull final Throwable error) {
        super.onError(error);
        this.presenter.view.removeMessage(this.messageId);
    }

    @Override
    public void onResponse(@NotNull final ResultResponse<ChatbotMsg> response) {
        this.presenter.view.removeMessage(this.messageId);
    }

    @Override
    public void onSubscribe(@NotNull final Disposable d) {
        this.presenter.addDisposable(d);
    }

    @Override
    public void onSuccess(@Nullable final ChatbotMsg chatbotMsg) {
        this.presenter.view.updateMessageById(this.messageId, chatbotMsg);
    }
}
