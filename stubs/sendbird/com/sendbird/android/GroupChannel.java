// Stand-in for the SendBird chat SDK's GroupChannel, written for this project because no registry
// serves the SDK. A private channel of the in-memory ChatServer with members, a last message and an
// unread count per member. Objects for the same channel are equal (by url).
package com.sendbird.android;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupChannel extends BaseChannel {

    public interface GroupChannelCreateHandler {
        void onResult(GroupChannel groupChannel, SendBirdException e);
    }

    public interface GroupChannelGetHandler {
        void onResult(GroupChannel groupChannel, SendBirdException e);
    }

    public interface GroupChannelInviteHandler {
        void onResult(SendBirdException e);
    }

    public interface GroupChannelLeaveHandler {
        void onResult(SendBirdException e);
    }

    GroupChannel(ChatServer.Channel channel, String viewerId) {
        super(channel, viewerId);
    }

    public static GroupChannelListQuery createMyGroupChannelListQuery() {
        return new GroupChannelListQuery();
    }

    /**
     * Makes a channel of the connected user and these users. With isDistinct, an existing distinct
     * channel of exactly these members is returned instead of a new one.
     */
    public static void createChannelWithUserIds(List<String> userIds, boolean isDistinct, String name, String coverUrl,
                                                String data, String customType, GroupChannelCreateHandler handler) {
        // The cover URL, data and custom type are ignored here, whereas the SDK stores them on the
        // channel.
        ChatServer.call(null, session -> {
            Set<String> memberIds = new LinkedHashSet<>();
            memberIds.add(session.user.getUserId());
            if (userIds != null) {
                for (String id : userIds) {
                    if (id != null && !id.isEmpty()) memberIds.add(id);
                }
            }
            ChatServer.Channel channel = isDistinct ? ChatServer.findDistinct(memberIds) : null;
            if (channel == null) {
                channel = new ChatServer.Channel(ChatServer.nextChannelUrl(), name == null ? "Group Channel" : name, isDistinct, ChatServer.now());
                for (String id : memberIds) {
                    ChatServer.user(id);
                    channel.addMember(id);
                }
                ChatServer.channels.put(channel.url, channel);
            }
            return new GroupChannel(channel, session.user.getUserId());
        }, handler == null ? null : handler::onResult);
    }

    /** The channel with this url, for the connected user, who must be a member. */
    public static void getChannel(String channelUrl, GroupChannelGetHandler handler) {
        ChatServer.call(null, session -> {
            ChatServer.Channel channel = ChatServer.channel(channelUrl);
            ChatServer.requireMember(channel, session);
            return new GroupChannel(channel, session.user.getUserId());
        }, handler == null ? null : handler::onResult);
    }

    public BaseMessage getLastMessage() {
        synchronized (ChatServer.LOCK) {
            return channel.messages.isEmpty() ? null : channel.messages.get(channel.messages.size() - 1);
        }
    }

    /** Messages of others this member has not read yet. */
    public int getUnreadMessageCount() {
        synchronized (ChatServer.LOCK) {
            Long lastRead = channel.lastReadId.get(viewerId);
            if (lastRead == null) return 0;
            int unread = 0;
            for (BaseMessage message : channel.messages) {
                if (message.getMessageId() > lastRead && !message.getSender().getUserId().equals(viewerId)) unread++;
            }
            return unread;
        }
    }

    /**
     * Only updates the stored read state; no member is told, whereas the SDK sends read receipts
     * to the other members.
     */
    public void markAsRead() {
        synchronized (ChatServer.LOCK) {
            if (channel.memberIds.contains(viewerId)) {
                channel.lastReadId.put(viewerId, channel.lastMessageId());
            }
        }
    }

    /**
     * Adds these users as members; each member is told of each user who joined. Users who turned
     * off accepting invitations at once are left out (open invitations are not kept here).
     */
    public void inviteWithUserIds(List<String> userIds, GroupChannelInviteHandler handler) {
        ChatServer.call(viewerId, session -> {
            ChatServer.requireMember(channel, session);
            for (String id : userIds) {
                if (id == null || id.isEmpty() || channel.memberIds.contains(id) || ChatServer.declinesInvitations.contains(id)) continue;
                User joined = ChatServer.user(id);
                channel.addMember(id);
                ChatServer.notify(channel, channel.memberIds, (h, view) -> h.onUserJoined(view, joined));
            }
            return null;
        }, handler == null ? null : (v, e) -> handler.onResult(e));
    }

    /** This member leaves; the remaining members and the one who left are told. */
    public void leave(GroupChannelLeaveHandler handler) {
        ChatServer.call(viewerId, session -> {
            ChatServer.requireMember(channel, session);
            channel.memberIds.remove(viewerId);
            channel.lastReadId.remove(viewerId);
            List<String> told = new ArrayList<>(channel.memberIds);
            told.add(viewerId);
            ChatServer.notify(channel, told, (h, view) -> h.onUserLeft(view, session.user));
            return null;
        }, handler == null ? null : (v, e) -> handler.onResult(e));
    }

    public List<User> getMembers() {
        synchronized (ChatServer.LOCK) {
            List<User> members = new ArrayList<>();
            for (String id : channel.memberIds) {
                members.add(ChatServer.user(id));
            }
            return members;
        }
    }

    public int getMemberCount() {
        synchronized (ChatServer.LOCK) {
            return channel.memberIds.size();
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GroupChannel && ((GroupChannel) other).channel.url.equals(channel.url);
    }

    @Override
    public int hashCode() {
        return channel.url.hashCode();
    }

    @Override
    public String toString() {
        return "GroupChannel{url=" + channel.url + ", name=" + channel.name + ", members=" + getMembers() + "}";
    }
}
