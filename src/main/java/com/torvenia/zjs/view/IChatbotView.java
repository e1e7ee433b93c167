/*
 * View for a chatbot screen. It receives the history, the recommendations, newly added and sent
 * messages, and upload tokens. Failures are reported either by list position or by message id, so
 * updates and send failures each come in a position form and an id form.
 */
package com.torvenia.zjs.view;

import com.torvenia.common.component.viewGroup.mvp.IBaseView;

import com.torvenia.zjs.model.ChatBotRecommend;
import com.torvenia.zjs.model.ChatbotMsg;
import com.torvenia.zjs.model.QiNiuToken;

import java.util.List;

public interface IChatbotView extends IBaseView {

    void showImageSizeInvalid();

    void onSendFailedById(long id);

    /**
     * 更新消息状态
     */
    void updateMessage(int position, ChatbotMsg chatbotMsg);

    void updateMessageById(long id, ChatbotMsg chatbotMsg);

    void addMessage(ChatbotMsg chatbotMsg);

    void onHistoryFailed();

    void showHistory(List<ChatbotMsg> info);

    void showRecommends(List<ChatBotRecommend> info);

    void onSendFailed(int position);

    void onUploadTokenFailed();

    void showSendResult(ChatbotMsg info);

    void onUploadToken(QiNiuToken qiNiuToken);

    void showError(String message);
}
