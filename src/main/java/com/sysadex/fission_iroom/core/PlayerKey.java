package com.sysadex.fission_iroom.core;

/**
 * Key of session.players. Two keys are equal when both the user id and the peer id match. peerId
 * must be non-null, or hashCode and equals throw.
 */
public class PlayerKey {
    private long userId;
    private String peerId;

    public PlayerKey(long userId, String peerId) {
        this.userId = userId;
        this.peerId = peerId;
    }

    public long getUserId() {
        return userId;
    }

    public String getPeerId() {
        return peerId;
    }

    @Override
    public int hashCode() {
        // The user id fold matches Long.hashCode, so both halves of the long affect the hash.
        return 31 * (int) (userId ^ (userId >>> 32)) + peerId.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlayerKey playerKey = (PlayerKey) o;

        return userId == playerKey.userId && peerId.equals(playerKey.peerId);

    }
}
