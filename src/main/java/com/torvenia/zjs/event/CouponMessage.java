package com.torvenia.zjs.event;

/**
 * Two immutable payloads: one carries a URL string, the other three int counts.
 */
public class CouponMessage {

    public static class SetCouponChangeUrl {
        public final String url;

        public SetCouponChangeUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class SetTitleCount {
        public final int firstCount;
        public final int secondCount;
        public final int thirdCount;

        /**
         * The Integer arguments are unboxed into int fields, so passing null for any of them
         * throws NullPointerException.
         */
        public SetTitleCount(Integer firstCount, Integer secondCount, Integer thirdCount) {
            this.firstCount = firstCount;
            this.secondCount = secondCount;
            this.thirdCount = thirdCount;
        }
    }


}
