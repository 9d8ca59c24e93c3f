// Stand-in for the SendBird chat SDK's User (com.sendbird.android.User), written for this project
// because no registry serves the SDK. A chat user, known by the id it connected with.
package com.sendbird.android;

public class User {
    private final String userId;

    User(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof User && ((User) other).userId.equals(userId);
    }

    @Override
    public int hashCode() {
        return userId.hashCode();
    }

    @Override
    public String toString() {
        return "User{userId=" + userId + "}";
    }
}
