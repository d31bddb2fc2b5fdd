/*
 * Groups network outcome codes and the single error message used to report them. CODE holds values
 * 201 to 206 and 999 alongside 200, 404, 500 and 503, which share HTTP status numbers, each read
 * through get().
 */
package com.me.filestar.define;

public class NetworkError {

    public enum MESSAGE {
        ERR_MESSAGE("네트워크 통신이 원하하지 않습니다.");

        private final String strMsg;
        MESSAGE(String str) { this.strMsg = str; }

        public final String get() { return  this.strMsg; }
    }

    public enum CODE {
        NETWORK_SUCCESS (200),
        NETWORK_FAIL (201),
        NETWORK_NOT_AVAILABLE (202),
        NETWORK_REQUEST_FAIL (203),
        NETWORK_TIME_OUT (204),
        NETWORK_ORDER_ERROR (205),
        NETWORK_UNKNOWN_HOST (206),

        NETWORK_SERVER_TEST (503),

        NETWORK_NOT_FOUND (404),
        NETWORK_NOT_ADULT (999),

        INTERNAL_SERVER_ERROR (500);

        private final int nErrCode;

        CODE(int nCode) {
            this.nErrCode = nCode;
        }

        public final int get() {
            return this.nErrCode;
        }
    }
}
