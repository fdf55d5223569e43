package testsupport;

import com.sysadex.stub.api.ApiServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;

import server.logic.LogicServer;
import server.room.RoomServer;

/**
 * The API and logic server stand-ins on the ports the surefire settings point the app at
 * (api.host, socket.port). Started once per JVM; a second start finds them running. The API's socket
 * pushes (a gift's new balance ...) go out through the logic stand-in.
 */
public final class Servers {

    public static final int API_PORT = Integer.parseInt(System.getProperty("api.port", "18089"));
    public static final int LOGIC_PORT = Integer.parseInt(System.getProperty("socket.port", "18090"));

    private static ApiServer api;
    private static LogicServer logic;
    private static RoomServer room;

    private Servers() {
    }

    /** The API stand-in, serving stubs/api-data. */
    public static synchronized ApiServer api() {
        if (api == null) {
            try {
                api = ApiServer.start(API_PORT, new File("stubs/api-data"));
                api.pushes = (loginKey, message) -> { // the socket messages of the API's answers go out through the logic stand-in
                    try {
                        logic().push(loginKey, message);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                };
            } catch (BindException running) {
                return null; // another sandbox of this JVM runs it
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return api;
    }

    /** The logic (socket) server stand-in. */
    public static synchronized LogicServer logic() {
        if (logic == null) {
            try {
                logic = new LogicServer(LOGIC_PORT);
                logic.roomUsers = loginKey -> api == null ? null : api.roomUser(loginKey); // who enters a room, from the API's accounts
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return logic;
    }

    /**
     * The room server stand-in, on room.server.port or else a free port, which it then sets as
     * room.server.port for the room SDK's posts.
     */
    public static synchronized RoomServer room() {
        if (room == null) {
            try {
                room = new RoomServer(Integer.getInteger("room.server.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("room.server.port", String.valueOf(room.getPort()));
        }
        return room;
    }
}
