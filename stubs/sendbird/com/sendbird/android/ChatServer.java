// Part of the stand-in for the SendBird chat SDK (no registry serves the SDK), written for this
// project: the chat service itself, kept in memory and shared by everything in the process. It holds
// users, group channels with their members, messages and read state, and one session per user that
// has connected (with that user's channel handlers). Every result and event is delivered on the main
// looper, as the SDK does.
package com.sendbird.android;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike the SendBird service, all chat here lives in this process's memory, is lost when the
 * process ends and never reaches other devices.
 */
final class ChatServer {
    static final Object LOCK = new Object();

    static final class Channel {
        final String url;
        final String name;
        final boolean distinct;
        final long createdAt;
        final List<String> memberIds = new ArrayList<>();
        final List<BaseMessage> messages = new ArrayList<>();
        /** Per member: id of the last message that member has read. */
        final Map<String, Long> lastReadId = new HashMap<>();

        Channel(String url, String name, boolean distinct, long createdAt) {
            this.url = url;
            this.name = name;
            this.distinct = distinct;
            this.createdAt = createdAt;
        }

        long lastMessageId() {
            return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getMessageId();
        }

        long lastActivity() {
            return messages.isEmpty() ? createdAt : messages.get(messages.size() - 1).getCreatedAt();
        }

        void addMember(String userId) {
            memberIds.add(userId);
            // A member who joins has read everything written before.
            lastReadId.put(userId, lastMessageId());
        }
    }

    static final class Session {
        final User user;
        final Map<String, SendBird.ChannelHandler> handlers = new LinkedHashMap<>();

        Session(User user) {
            this.user = user;
        }
    }

    interface Call<T> {
        T run(Session session) throws SendBirdException;
    }

    interface Result<T> {
        void deliver(T value, SendBirdException e);
    }

    interface Event {
        void send(SendBird.ChannelHandler handler, GroupChannel channel);
    }

    static String appId;
    static final Map<String, User> users = new HashMap<>();
    static final Map<String, Channel> channels = new LinkedHashMap<>();
    static final Map<String, Session> sessions = new HashMap<>();
    /** Users who turned off accepting invitations at once (the default is on). */
    static final Set<String> declinesInvitations = new HashSet<>();
    /** Handlers added while no user is connected; the next connect takes them. */
    static final Map<String, SendBird.ChannelHandler> pendingHandlers = new LinkedHashMap<>();
    static Session current;
    private static final List<Runnable> events = new ArrayList<>();
    private static long lastMessageId;
    private static long lastChannelId;
    private static long lastTime;

    private ChatServer() {
    }

    /** Forgets everything: users, channels, messages and sessions (another application). */
    static void clear() {
        users.clear();
        channels.clear();
        declinesInvitations.clear();
        dropSessions();
        lastMessageId = 0;
        lastChannelId = 0;
    }

    /** Drops every connection and its handlers; the stored chat stays. */
    static void dropSessions() {
        sessions.clear();
        pendingHandlers.clear();
        current = null;
    }

    static User user(String userId) {
        User user = users.get(userId);
        if (user == null) {
            user = new User(userId);
            users.put(userId, user);
        }
        return user;
    }

    static long nextMessageId() {
        return ++lastMessageId;
    }

    /**
     * Channel URLs here are counting numbers, and message ids count up from 1 in each process,
     * whereas the SDK gets both from its server.
     */
    static String nextChannelUrl() {
        return String.valueOf(++lastChannelId);
    }

    /** Wall-clock time in ms, strictly rising, so messages keep their order by time. */
    static long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    static Channel channel(String url) throws SendBirdException {
        Channel channel = url == null ? null : channels.get(url);
        if (channel == null) {
            throw new SendBirdException("Channel not found: " + url, SendBirdException.ERR_NOT_FOUND);
        }
        return channel;
    }

    static void requireMember(Channel channel, Session session) throws SendBirdException {
        if (!channel.memberIds.contains(session.user.getUserId())) {
            throw new SendBirdException("Not a member of channel " + channel.url, SendBirdException.ERR_NOT_A_MEMBER);
        }
    }

    /** The distinct channel whose members are exactly these users, if there is one. */
    static Channel findDistinct(Set<String> memberIds) {
        for (Channel channel : channels.values()) {
            if (channel.distinct && channel.memberIds.size() == memberIds.size() && memberIds.containsAll(channel.memberIds)) {
                return channel;
            }
        }
        return null;
    }

    /** Queues an event for the handlers of each of these users that is connected. */
    static void notify(Channel channel, Collection<String> userIds, Event event) {
        for (String userId : userIds) {
            Session session = sessions.get(userId);
            if (session == null) continue;
            GroupChannel view = new GroupChannel(channel, userId);
            for (SendBird.ChannelHandler handler : new ArrayList<>(session.handlers.values())) {
                events.add(() -> event.send(handler, view));
            }
        }
    }

    /**
     * Runs a call as a user (the connected one when asUser is null), then delivers its result and
     * after it the events it raised. Fails when that user has not connected.
     */
    static <T> T call(String asUser, Call<T> call, Result<T> result) {
        T value = null;
        SendBirdException error = null;
        List<Runnable> raised;
        // The call runs at once on the caller's thread under LOCK, so the stored state has changed
        // before the handler hears of it, whereas the SDK does this work on its server.
        synchronized (LOCK) {
            try {
                value = call.run(session(asUser));
            } catch (SendBirdException e) {
                error = e;
            }
            raised = new ArrayList<>(events);
            events.clear();
        }
        if (result != null) {
            T v = value;
            SendBirdException e = error;
            post(() -> result.deliver(v, e));
        }
        for (Runnable event : raised) {
            post(event);
        }
        return value;
    }

    static void requireInit() throws SendBirdException {
        if (appId == null) {
            throw new SendBirdException("SendBird instance hasn't been initialized.", SendBirdException.ERR_NOT_INITIALIZED);
        }
    }

    static Session session(String asUser) throws SendBirdException {
        requireInit();
        Session session = asUser == null ? current : sessions.get(asUser);
        if (session == null) {
            throw new SendBirdException("Connection must be made first.", SendBirdException.ERR_CONNECTION_REQUIRED);
        }
        return session;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
