/*
 * Carries one stream to play, as received from the server. isValidAfterRefined rejects targets
 * that name no room, come from the local user, or lack a url for their mode. isSamePlayTarget
 * compares two targets only on the fields that select a stream, so targets differing in other
 * fields count as the same.
 */
package com.sysadex.fission_iroom.data;

import com.sysadex.fission_iroom.utils.TextUtils;

import java.util.List;

/**
 * A remote stream to play: whose (from_uid) in which room (rid), with one url and pzb data per
 * stream mode (index play_stream_mode - 1: 1 the encoded stream, 2 the link stream).
 */
public class PlayTarget {
    private long rid;
    private String from_uid;
    private int slot;
    private int diffnum;
    private boolean force_start;
    private int play_stream_mode = 1;
    private int push_tcs_mode;
    private List<String> url;
    private List<String> pzb_data;
    private String enc_url;
    private String link_url;
    private String enc_pzb_data;
    private String link_pzb_data;

    /**
     * Valid when it names a room and another user, and has a url for its stream mode.
     */
    public static boolean isValidAfterRefined(PlayTarget target, String selfUid) {
        // A null target, room 0, an empty sender, or the local user's own uid all fail before the
        // url is looked at.
        if (target == null || target.rid == 0 || TextUtils.isEmpty(target.from_uid)
                || TextUtils.equals(target.from_uid, selfUid)) {
            return false;
        }
        // Example: mode 2 with url ["a", ""] gives index 1 and an empty string, so the result is
        // false. Mode 0 gives index -1 and is rejected without reading the list.
        int index = target.play_stream_mode - 1;
        return target.url != null && index >= 0 && index < target.url.size()
                && !TextUtils.isEmpty(target.url.get(index));
    }

    public boolean isSamePlayTarget(PlayTarget other) {
        // diffnum, force_start and the enc and link url and pzb fields are not compared. The lists
        // compare element by element in order; two null lists match, but a null list and an empty
        // list do not.
        return other != null && rid == other.rid && slot == other.slot
                && play_stream_mode == other.play_stream_mode && push_tcs_mode == other.push_tcs_mode
                && TextUtils.equals(from_uid, other.from_uid)
                && (url == null ? other.url == null : url.equals(other.url))
                && (pzb_data == null ? other.pzb_data == null : pzb_data.equals(other.pzb_data));
    }

    public long getRid() { return rid; }
    public void setRid(long rid) { this.rid = rid; }
    public String getFrom_uid() { return from_uid; }
    public void setFrom_uid(String from_uid) { this.from_uid = from_uid; }
    public int getSlot() { return slot; }
    public void setSlot(int slot) { this.slot = slot; }
    public int getDiffnum() { return diffnum; }
    public void setDiffnum(int diffnum) { this.diffnum = diffnum; }
    public boolean isForce_start() { return force_start; }
    public void setForce_start(boolean force_start) { this.force_start = force_start; }
    public int getPlay_stream_mode() { return play_stream_mode; }
    public void setPlay_stream_mode(int play_stream_mode) { this.play_stream_mode = play_stream_mode; }
    public int getPush_tcs_mode() { return push_tcs_mode; }
    public void setPush_tcs_mode(int push_tcs_mode) { this.push_tcs_mode = push_tcs_mode; }
    public List<String> getUrl() { return url; }
    public void setUrl(List<String> url) { this.url = url; }
    public List<String> getPzb_data() { return pzb_data; }
    public void setPzb_data(List<String> pzb_data) { this.pzb_data = pzb_data; }
    public String getEnc_url() { return enc_url; }
    public void setEnc_url(String enc_url) { this.enc_url = enc_url; }
    public String getLink_url() { return link_url; }
    public void setLink_url(String link_url) { this.link_url = link_url; }
    public String getEnc_pzb_data() { return enc_pzb_data; }
    public void setEnc_pzb_data(String enc_pzb_data) { this.enc_pzb_data = enc_pzb_data; }
    public String getLink_pzb_data() { return link_pzb_data; }
    public void setLink_pzb_data(String link_pzb_data) { this.link_pzb_data = link_pzb_data; }

    @Override
    public String toString() {
        // Leaves out push_tcs_mode and every pzb, enc and link field.
        return "PlayTarget{rid=" + rid + ", from_uid=" + from_uid + ", slot=" + slot + ", diffnum=" + diffnum
                + ", force_start=" + force_start + ", play_stream_mode=" + play_stream_mode + ", url=" + url + "}";
    }
}
