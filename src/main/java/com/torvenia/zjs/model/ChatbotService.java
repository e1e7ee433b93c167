/*
 * One service offered by the chatbot, with a name, description, logo and click target.
 */
package com.torvenia.zjs.model;

public class ChatbotService {
    public int is_need_token;
    public String server_desc;
    public String server_logo;
    public String server_name;
    public String click_url;
    public int is_outside_open;
}
