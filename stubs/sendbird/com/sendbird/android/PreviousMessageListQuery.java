// Stand-in for the SendBird chat SDK's PreviousMessageListQuery, written for this project because no
// registry serves the SDK. Pages backwards through a channel's messages: each load returns the
// messages just before those it returned last time.
package com.sendbird.android;

import java.util.Collections;
import java.util.List;

public class PreviousMessageListQuery {

    public interface MessageListQueryResult {
        void onResult(List<BaseMessage> messages, SendBirdException e);
    }

    private final BaseChannel channel;
    private long oldestLoadedId = Long.MAX_VALUE;

    PreviousMessageListQuery(BaseChannel channel) {
        this.channel = channel;
    }

    /** Up to limit earlier messages, in the order they were sent, or newest first when reverse. */
    public void load(int limit, boolean reverse, MessageListQueryResult handler) {
        ChatServer.call(channel.viewerId, session -> {
            List<BaseMessage> page = channel.before(oldestLoadedId, false, limit, false, BaseChannel.MessageTypeFilter.ALL, null);
            if (!page.isEmpty()) oldestLoadedId = page.get(0).getMessageId();
            if (reverse) Collections.reverse(page);
            return page;
        }, handler == null ? null : handler::onResult);
    }
}
