/*
 * A single chat message between the user and the chatbot, shown as a row in a multi-type list.
 * getItemType derives the row layout in a fixed priority: image-process mode first, then the
 * history image type, then the sender combined with whichever content field is non-empty. robot_id
 * is stamped from the current time at construction and is the only thing equals compares.
 */
package com.torvenia.zjs.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ChatbotMsg implements MultiItemEntity {
    /**
     * Some constants share values: TYPE_NEWS and TYPE_CHATBOT are both 1, and TYPE_USER and
     * TYPE_TEXT are both 2. Sender codes are compared against type, while the others are returned
     * as row types, so the two groups never mix.
     */
    public static final int TYPE_NOTICES = 0;
    public static final int TYPE_NEWS = 1;

    public static final int TYPE_CHATBOT = 1;
    public static final int TYPE_USER = 2;

    public static final int TYPE_TEXT = 2;
    public static final int TYPE_AUDIO = 4;

    public static final int TYPE_ROBOT_TEXT = 3;
    public static final int TYPE_ROBOT_AUDIO = 5;
    public static final int TYPE_ROBOT_URL = 6;
    public static final int TYPE_ROBOT_SERVICE = 7;
    public static final int TYPE_ROBOT_IMAGE_PROCESS_INTRODUCTION = 8;
    public static final int TYPE_ROBOT_IMAGE_PROCESS_SELECT = 9;
    public static final int TYPE_ROBOT_IMAGE_PROCESS = 10;
    public static final int TYPE_USER_IMAGE_PROCESS_UPLOAD = 11;

    public static final int HISTORY_IMAGE_UPLOAD = 1;

    public static final int HISTORY_IMAGE_SELECT = 2;

    public String content;
    public int type = TYPE_USER;
    public int audio_duration;
    public String audio_url;
    public long robot_id;
    public String created_at;
    public List<Notice> news_info;
    public List<News> news_data;

    public boolean successed = false;
    public boolean is_sending = false;
    public List<ChatbotService> server_data;

    //webview
    public String html_url;
    public String robot_content;

    //是否图像处理的模型
    public boolean isImageProcess = false;
    public String localImagePath;
    public String session_id;
    public int imageProcessType;
    public boolean isUploadBtnEnable = false;
    public int identify_image_type;
    public String image_url;
    public String imageBase64;


    /**
     * Builds a text message whose id is the current time in milliseconds.
     */
    public ChatbotMsg(String content, boolean success, boolean isSending) {
        this.robot_id = System.currentTimeMillis();
        this.content = content;
        this.successed = success;
        this.is_sending = isSending;
    }

    public ChatbotMsg(String audioUrl, int duration, boolean success, boolean isSending) {
        this.robot_id = System.currentTimeMillis();
        this.content = content;
        this.audio_url = audioUrl;
        this.audio_duration = duration;
        this.successed = success;
        this.is_sending = isSending;
    }

    public int is_outside_open;

    @Override
    public int getItemType() {
        // In image-process mode the stored imageProcessType is returned unchanged, overriding
        // every other field.
        if (isImageProcess) {
            return imageProcessType;
        }

        // Example: identify_image_type 1 gives TYPE_ROBOT_IMAGE_PROCESS_INTRODUCTION (8), whatever
        // the sender or content.
        if (HISTORY_IMAGE_UPLOAD == identify_image_type) {
            return TYPE_ROBOT_IMAGE_PROCESS_INTRODUCTION;
        }

        if (HISTORY_IMAGE_SELECT == identify_image_type) {
            return TYPE_ROBOT_IMAGE_PROCESS_SELECT;
        }


        if (TYPE_CHATBOT == type) {

            // Order matters here. A bot message with both image_url and content becomes an
            // image-process row, not a text row.
            if (!TextUtils.isEmpty(image_url)) {
                return TYPE_ROBOT_IMAGE_PROCESS;
            } else if (!TextUtils.isEmpty(audio_url)) {
                return TYPE_ROBOT_AUDIO;
            } else if (!TextUtils.isEmpty(content)) {
                return TYPE_ROBOT_TEXT;
            } else if (news_data != null) {
                return TYPE_NEWS;
            }
        } else if (TYPE_USER == type) {
            if (!TextUtils.isEmpty(image_url)) {
                return TYPE_USER_IMAGE_PROCESS_UPLOAD;
            } else if (!TextUtils.isEmpty(audio_url)) {
                return TYPE_AUDIO;
            } else if (!TextUtils.isEmpty(content)) {
                return TYPE_TEXT;
            }
        }
        // Fallback for any other sender, or a message with none of the checked fields set, such as
        // a bot message whose news_data is null.
        return TYPE_NOTICES;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ChatbotMsg) {
            ChatbotMsg m = (ChatbotMsg) obj;
            return robot_id == m.robot_id;
        }
        return super.equals(obj);
    }

    /**
     * True for any non-null, non-empty image_url, independent of isImageProcess.
     */
    public boolean isImageProcessHistory() {
        return image_url != null && !image_url.isEmpty();
    }
}
