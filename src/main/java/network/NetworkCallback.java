/*
 * Callbacks for a connection: connected, packet received, and disconnected with a long and a
 * String.
 */
package network;

public interface NetworkCallback {
    public void onConnected();

    public void onDataRecv(NetworkPacket p0);

    public void onDisconnect(long p0, String p1);

}
