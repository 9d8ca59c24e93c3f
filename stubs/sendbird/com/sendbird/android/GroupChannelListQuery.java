// Stand-in for the SendBird chat SDK's GroupChannelListQuery, written for this project because no
// registry serves the SDK. Lists the group channels of the connected user, the channel with the
// latest message first.
package com.sendbird.android;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GroupChannelListQuery {

    public interface GroupChannelListQueryResultHandler {
        void onResult(List<GroupChannel> list, SendBirdException e);
    }

    private boolean includeEmpty = true;
    private boolean hasNext = true;

    GroupChannelListQuery() {
    }

    /** Whether channels without any message are listed (they are by default). */
    public void setIncludeEmpty(boolean includeEmpty) {
        this.includeEmpty = includeEmpty;
    }

    /** The first call returns all channels in one page; later calls return an empty list. */
    public void next(GroupChannelListQueryResultHandler handler) {
        ChatServer.call(null, session -> {
            String userId = session.user.getUserId();
            List<ChatServer.Channel> mine = new ArrayList<>();
            if (hasNext) {
                for (ChatServer.Channel channel : ChatServer.channels.values()) {
                    if (channel.memberIds.contains(userId) && (includeEmpty || !channel.messages.isEmpty())) {
                        mine.add(channel);
                    }
                }
                mine.sort(Comparator.comparingLong(ChatServer.Channel::lastActivity).reversed());
                hasNext = false;
            }
            List<GroupChannel> result = new ArrayList<>();
            for (ChatServer.Channel channel : mine) {
                result.add(new GroupChannel(channel, userId));
            }
            return result;
        }, handler == null ? null : handler::onResult);
    }
}
