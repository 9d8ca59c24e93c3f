// Stand-in for the SendBird chat SDK's BaseMessage, written for this project because no registry
// serves the SDK. A message of a channel: id, time of sending (epoch ms) and sender.
package com.sendbird.android;

public abstract class BaseMessage {
    private final long messageId;
    private final long createdAt;
    private final User sender;
    private final String channelUrl;

    BaseMessage(long messageId, long createdAt, User sender, String channelUrl) {
        this.messageId = messageId;
        this.createdAt = createdAt;
        this.sender = sender;
        this.channelUrl = channelUrl;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public User getSender() {
        return sender;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + messageId + ", sender=" + sender.getUserId() + ", channel=" + channelUrl + "}";
    }
}
