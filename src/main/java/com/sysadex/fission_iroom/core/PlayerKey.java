package com.sysadex.fission_iroom.core;

/**
 * Key of session.players. Two keys are equal when both the room id and the peer id match. peerId
 * must be non-null, or hashCode and equals throw.
 */
public class PlayerKey {
    private long rid;
    private String peerId;

    public PlayerKey(long rid, String peerId) {
        this.rid = rid;
        this.peerId = peerId;
    }

    public long getRid() {
        return rid;
    }

    public String getPeerId() {
        return peerId;
    }

    @Override
    public int hashCode() {
        // The room id fold matches Long.hashCode, so both halves of the long affect the hash.
        return 31 * (int) (rid ^ (rid >>> 32)) + peerId.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlayerKey playerKey = (PlayerKey) o;

        return rid == playerKey.rid && peerId.equals(playerKey.peerId);

    }
}
