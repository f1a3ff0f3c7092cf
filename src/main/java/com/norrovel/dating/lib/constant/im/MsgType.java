package com.norrovel.dating.lib.constant.im;

/**
 * The kinds of chat message; toString() is the type sent and read on the wire.
 */
public class MsgType {

    public enum TYPE {
        CHAT("chat"), IMAGE("image"), WINK("wink"), WINK_BEEN_DELETED("wink_been_deleted"),
        MATCH_SUCCESS("match_success"), RETRACTED("retracted");

        private final String value;

        TYPE(String value) {
            this.value = value;
        }

        /**
         * Returns the wire value, not the constant name: WINK_BEEN_DELETED gives
         * "wink_been_deleted".
         */
        @Override
        public String toString() {
            return value;
        }
    }
}
