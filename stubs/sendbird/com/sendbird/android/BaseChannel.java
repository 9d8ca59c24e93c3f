// Stand-in for the SendBird chat SDK's BaseChannel, written for this project because no registry
// serves the SDK. A channel of the in-memory ChatServer as one member sees it: that member sends
// text and file messages in it and reads its earlier messages.
package com.sendbird.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseChannel {

    public enum MessageTypeFilter { ALL, USER, FILE, ADMIN }

    public interface SendUserMessageHandler {
        void onSent(UserMessage userMessage, SendBirdException e);
    }

    public interface SendFileMessageHandler {
        void onSent(FileMessage fileMessage, SendBirdException e);
    }

    public interface GetMessagesHandler {
        void onResult(List<BaseMessage> messages, SendBirdException e);
    }

    final ChatServer.Channel channel;
    /** The member this object shows the channel to; calls on it act as that user. */
    final String viewerId;

    BaseChannel(ChatServer.Channel channel, String viewerId) {
        this.channel = channel;
        this.viewerId = viewerId;
    }

    public String getUrl() {
        return channel.url;
    }

    public String getName() {
        return channel.name;
    }

    /**
     * Returns the stored message itself, or null when the call fails, whereas the SDK returns a
     * pending message at once, before its server answers.
     */
    public UserMessage sendUserMessage(String message, SendUserMessageHandler handler) {
        return ChatServer.call(viewerId, session -> {
            if (message == null) {
                throw new SendBirdException("Message text is missing.", SendBirdException.ERR_INVALID_PARAMETER);
            }
            ChatServer.requireMember(channel, session);
            UserMessage sent = new UserMessage(ChatServer.nextMessageId(), ChatServer.now(), session.user, channel.url, message);
            deliver(session, sent);
            return sent;
        }, handler == null ? null : handler::onSent);
    }

    public FileMessage sendFileMessage(FileMessageParams params, SendFileMessageHandler handler) {
        return ChatServer.call(viewerId, session -> {
            if (params == null || params.fileUrl == null) {
                throw new SendBirdException("File URL is missing.", SendBirdException.ERR_INVALID_PARAMETER);
            }
            ChatServer.requireMember(channel, session);
            FileMessage sent = new FileMessage(ChatServer.nextMessageId(), ChatServer.now(), session.user, channel.url, params);
            deliver(session, sent);
            return sent;
        }, handler == null ? null : handler::onSent);
    }

    /** Stores the message, counts it as read by its sender and tells the members. */
    private void deliver(ChatServer.Session sender, BaseMessage message) {
        String senderId = sender.user.getUserId();
        channel.messages.add(message);
        channel.lastReadId.put(senderId, message.getMessageId());
        List<String> others = new ArrayList<>(channel.memberIds);
        others.remove(senderId);
        ChatServer.notify(channel, others, (handler, view) -> handler.onMessageReceived(view, message));
        ChatServer.notify(channel, channel.memberIds, (handler, view) -> handler.onChannelChanged(view));
    }

    public PreviousMessageListQuery createPreviousMessageListQuery() {
        return new PreviousMessageListQuery(this);
    }

    public void getPreviousMessagesById(long messageId, boolean isInclusive, int prevResultSize, boolean reverse,
                                        MessageTypeFilter messageTypeFilter, String customType, GetMessagesHandler handler) {
        ChatServer.call(viewerId,
                session -> before(messageId, isInclusive, prevResultSize, reverse, messageTypeFilter, customType),
                handler == null ? null : handler::onResult);
    }

    /**
     * Up to size messages written before the message with this id (and it too when inclusive), in
     * the order they were sent, or newest first when reverse. Messages here have no custom type, so
     * a custom type other than empty matches none.
     */
    List<BaseMessage> before(long messageId, boolean inclusive, int size, boolean reverse, MessageTypeFilter filter, String customType) {
        List<BaseMessage> found = new ArrayList<>();
        for (BaseMessage message : channel.messages) {
            boolean earlier = message.getMessageId() < messageId || (inclusive && message.getMessageId() == messageId);
            if (earlier && matches(message, filter) && (customType == null || customType.isEmpty())) {
                found.add(message);
            }
        }
        List<BaseMessage> page = new ArrayList<>(found.subList(Math.max(0, found.size() - Math.max(0, size)), found.size()));
        if (reverse) Collections.reverse(page);
        return page;
    }

    private static boolean matches(BaseMessage message, MessageTypeFilter filter) {
        if (filter == null || filter == MessageTypeFilter.ALL) return true;
        switch (filter) {
            case USER:
                return message instanceof UserMessage;
            case FILE:
                return message instanceof FileMessage;
            default:
                return message instanceof AdminMessage;
        }
    }
}
