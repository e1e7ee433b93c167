package com.torvenia.zjs.event;

/**
 * Payloads for registration: a token, a registered account name and a verification code, each
 * final and set once. This VerifyCode is a separate type from ForgetPwdEventMessage.VerifyCode
 * despite having the same shape.
 */
public class RegisterEventMessage {
    // 结束登录也
    public static class FinishRegisterAndLogin {
        /**
         * No getter exists; the token is read through this public final field.
         */
        public final String token;

        public FinishRegisterAndLogin(String token) {
            this.token = token;
        }
    }

    // 注册成功
    public static class RegisterSucceed {
        public final String account;

        public RegisterSucceed(String account) {
            this.account = account;
        }

        public String getAccount() {
            return account;
        }
    }

    // 验证码
    public static class VerifyCode {
        public final String code;

        public VerifyCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
