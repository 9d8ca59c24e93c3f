// Stand-in for the SendBird chat SDK's entry point (com.sendbird.android.SendBird), written for this
// project because no registry serves the SDK. It talks to the in-memory ChatServer of this process:
// init, connect as a user, the invitation preference and channel handlers (events on the main looper).
package com.sendbird.android;

import android.content.Context;

public class SendBird {

    public interface ConnectHandler {
        void onConnected(User user, SendBirdException e);
    }

    public interface SetChannelInvitationPreferenceHandler {
        void onResult(SendBirdException e);
    }

    /** Receives the events of the channels the connected user is a member of. */
    public abstract static class ChannelHandler {
        public abstract void onMessageReceived(BaseChannel channel, BaseMessage message);

        public void onChannelChanged(BaseChannel channel) {
        }

        public void onUserJoined(GroupChannel channel, User user) {
        }

        public void onUserLeft(GroupChannel channel, User user) {
        }
    }

    private SendBird() {
    }

    /**
     * Sets the application up. A start of the app holds no connection yet, so connections and their
     * handlers are dropped; the stored chat stays unless the application id differs.
     */
    public static boolean init(String appId, Context context) {
        if (appId == null || appId.isEmpty()) return false;
        synchronized (ChatServer.LOCK) {
            if (!appId.equals(ChatServer.appId)) {
                ChatServer.clear();
            }
            ChatServer.appId = appId;
            ChatServer.dropSessions();
        }
        return true;
    }

    /**
     * Connects as this user (made on first connect). Other users connected before in this process
     * stay connected with their handlers, so several users can chat with each other; calls that are
     * not made on a channel act as the user connected last.
     */
    public static void connect(String userId, ConnectHandler handler) {
        User user = null;
        SendBirdException error = null;
        synchronized (ChatServer.LOCK) {
            try {
                user = open(userId).user;
            } catch (SendBirdException e) {
                error = e;
            }
        }
        if (handler != null) {
            User u = user;
            SendBirdException e = error;
            ChatServer.post(() -> handler.onConnected(u, e));
        }
    }

    private static ChatServer.Session open(String userId) throws SendBirdException {
        ChatServer.requireInit();
        if (userId == null || userId.isEmpty()) {
            throw new SendBirdException("Invalid user id.", SendBirdException.ERR_INVALID_PARAMETER);
        }
        ChatServer.Session session = ChatServer.sessions.get(userId);
        if (session == null) {
            session = new ChatServer.Session(ChatServer.user(userId));
            session.handlers.putAll(ChatServer.pendingHandlers);
            ChatServer.pendingHandlers.clear();
            ChatServer.sessions.put(userId, session);
        }
        ChatServer.current = session;
        return session;
    }

    /** With autoAccept, invitations to channels are accepted at once (the default). */
    public static void setChannelInvitationPreference(boolean autoAccept, SetChannelInvitationPreferenceHandler handler) {
        ChatServer.call(null, session -> {
            if (autoAccept) {
                ChatServer.declinesInvitations.remove(session.user.getUserId());
            } else {
                ChatServer.declinesInvitations.add(session.user.getUserId());
            }
            return null;
        }, handler == null ? null : (v, e) -> handler.onResult(e));
    }

    /** Adds a handler for the connected user; a handler with the same identifier is replaced. */
    public static void addChannelHandler(String identifier, ChannelHandler handler) {
        synchronized (ChatServer.LOCK) {
            if (ChatServer.current == null) {
                // The SendBird SDK keeps channel handlers for the whole app, whoever is connected,
                // but this stub ties them to a user: a handler added before any connect waits here
                // and goes only to the next newly made session, and one added later belongs only
                // to the user connected last, so other connected users never receive its events.
                ChatServer.pendingHandlers.put(identifier, handler);
            } else {
                ChatServer.current.handlers.put(identifier, handler);
            }
        }
    }
}
