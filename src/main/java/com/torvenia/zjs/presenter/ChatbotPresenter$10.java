package com.torvenia.zjs.presenter;

import com.torvenia.zjs.model.QiNiuToken;
import com.torvenia.zjs.model.ResultResponse;

import java.util.HashMap;

public class ChatbotPresenter$10 extends HashMap<String, String> {
    public final String val$path;
    public final String val$base64;
    public final ResultResponse val$res;
    public final ChatbotPresenter this$0;

    public ChatbotPresenter$10(final ChatbotPresenter this$0, final String val$path, final String val$base64, final ResultResponse val$res) {
        super();
        this.this$0 = this$0;
        this.val$path = val$path;
        this.val$base64 = val$base64;
        this.val$res = val$res;
        this.put("path", val$path);
        this.put("base64", val$base64);
        this.put("token", ((QiNiuToken) val$res.data).getUptoken());
    }
}
