/*
 * Holds push settings received from the room server as plain fields with getters and setters;
 * nothing here checks them.
 */
package com.sysadex.fission_iroom.data;

/**
 * Where and how the local stream is pushed, as sent by the room server.
 */
public class PushTarget {
    private String url;
    private int slot;
    private int tcs_mode;
    private String push_pzb_data;
    /**
     * A nested config object; it is null when absent, since nothing here creates one.
     */
    private PushTargetConfig push_config;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getSlot() { return slot; }
    public void setSlot(int slot) { this.slot = slot; }
    public int getTcs_mode() { return tcs_mode; }
    public void setTcs_mode(int tcs_mode) { this.tcs_mode = tcs_mode; }
    public String getPush_pzb_data() { return push_pzb_data; }
    public void setPush_pzb_data(String push_pzb_data) { this.push_pzb_data = push_pzb_data; }
    public PushTargetConfig getPush_config() { return push_config; }
    public void setPush_config(PushTargetConfig push_config) { this.push_config = push_config; }

    @Override
    public String toString() {
        // Prints every field, push_pzb_data included. push_config is shown through its own
        // toString, and null prints as "null".
        return "PushTarget{url=" + url + ", slot=" + slot + ", tcs_mode=" + tcs_mode + ", push_pzb_data=" + push_pzb_data
                + ", push_config=" + push_config + "}";
    }
}
