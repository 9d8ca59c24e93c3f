// Stand-in for the SendBird chat SDK's SendBirdException, written for this project because no
// registry serves the SDK. Every failed call of the in-memory chat hands one of these to its handler.
package com.sendbird.android;

public class SendBirdException extends Exception {
    static final int ERR_NOT_INITIALIZED = 800100;
    static final int ERR_CONNECTION_REQUIRED = 800101;
    static final int ERR_INVALID_PARAMETER = 400111;
    static final int ERR_NOT_FOUND = 400201;
    static final int ERR_NOT_A_MEMBER = 900020;

    private final int code;

    public SendBirdException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
