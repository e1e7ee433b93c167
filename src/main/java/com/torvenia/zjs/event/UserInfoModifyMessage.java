package com.torvenia.zjs.event;

/**
 * Payloads for editing user info. Two classes carry a nickname, one carries an address id, and two
 * carry no data, so their type alone is the signal. Every field is final and is set only in its
 * constructor.
 */
public class UserInfoModifyMessage {

    // 回到第一个Fragment
    public static class ReturnToFirstFragment {

    }

    // 打开修改用户名Fragment
    public static class OpenNickNameFragment {
        public final String nickName;

        public OpenNickNameFragment(String nickName) {
            this.nickName = nickName;
        }

        public String getNickName() {
            return nickName;
        }
    }

    // 打开修改手机号码Fragment
    public static class OpenMobileFragment {
        public OpenMobileFragment() {
        }
    }

    public static class JsAddressEvent {
        /**
         * A boxed Integer, so it can hold null; the getter returns it as-is, and a caller that
         * unboxes a null value gets a NullPointerException.
         */
        public final Integer addressId;

        public JsAddressEvent(Integer addressId) {
            this.addressId = addressId;
        }

        public Integer getAddressId() {
            return addressId;
        }
    }

    // 修改用户名成功
    public static class ModifyNickNameSuccess {
        public final String nickName;

        public ModifyNickNameSuccess(String nickName) {
            this.nickName = nickName;
        }

        public String getNickName() {
            return nickName;
        }
    }

}
