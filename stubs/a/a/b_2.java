// Stand-in for the offline chat bot's AIML engine (outside code under obfuscated names, served by
// no registry). b_2 is the engine: it builds a bot (a_2) from the AIML files the SDK downloaded.
package a.a;

import java.io.File;

public class b_2 {

    /**
     * Prepares the engine; this stand-in needs nothing prepared.
     */
    public void a() {
    }

    /**
     * The bot for the AIML files under dir/aiml, or null when there are none.
     */
    public a_2 a(String dir, String channel, String user) {
        return a_2.load(new File(dir, "aiml"));
    }
}
