package com.torvenia.zjs.event;

import androidx.fragment.app.Fragment;

/**
 * Payloads for the password-recovery flow: a Fragment for the next step, a verification code, a
 * new password, and a data-free marker class. Every field is final and set once in its
 * constructor.
 */
public class ForgetPwdEventMessage {

    public static class NextStepFindPwd {
        public final Fragment fragment;

        public NextStepFindPwd(Fragment fragment) {
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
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


    // 重置密码成功结束修改密码界面
    public static class FinishAlterPwd {
        /**
         * No getter exists here; the password is readable only through this public final field.
         */
        public final String password;

        public FinishAlterPwd(String password) {
            this.password = password;
        }

    }

    // 结束登录界面
    public static class FinishLoginPage {
        public FinishLoginPage() {
        }
    }

}
