// Stand-in for the SendBird chat SDK's UserMessage, written for this project because no registry
// serves the SDK. A text message.
package com.sendbird.android;

public class UserMessage extends BaseMessage {
    private final String message;

    UserMessage(long messageId, long createdAt, User sender, String channelUrl, String message) {
        super(messageId, createdAt, sender, channelUrl);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
