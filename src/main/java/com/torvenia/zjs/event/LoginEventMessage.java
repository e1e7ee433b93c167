package com.torvenia.zjs.event;

/**
 * Three data-free classes whose type alone tells apart the login outcomes they mark.
 */
public class LoginEventMessage {

    // 其他页面时登录成功
    public static class OtherLogin {
        public OtherLogin() {
        }
    }

    // 关闭登录也成功
    public static class FinishLogin {

    }

    // js调用登录成功
    public static class JsLogin {

    }
}
