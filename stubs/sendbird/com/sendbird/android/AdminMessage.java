// Stand-in for the SendBird chat SDK's AdminMessage, written for this project because no registry
// serves the SDK. The app only tells it apart from other messages; this in-memory chat sends none.
package com.sendbird.android;

public class AdminMessage extends BaseMessage {
    AdminMessage(long messageId, long createdAt, User sender, String channelUrl) {
        super(messageId, createdAt, sender, channelUrl);
    }
}
