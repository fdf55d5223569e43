// Stand-in for gomobile's go.Seq runtime class (the bridge between Java and a Go library built with
// gomobile bind; not served, and the Go library's native part is not part of the build). It counts the
// references Java hands to Go objects.
package go;

import java.util.HashMap;
import java.util.Map;

public class Seq {
    private static final Map<Integer, Integer> goRefs = new HashMap<>();

    /** Implemented by every Java proxy of a Go object. */
    public interface Proxy {
        int incRefnum();
    }

    /** A reference to a Go object, by its number. */
    public static final class Ref {
        public final int refnum;

        public Ref(int refnum) {
            this.refnum = refnum;
        }
    }

    /** Makes sure the runtime is set up; loading this class is all it takes. */
    public static void touch() {
    }

    public static synchronized void incGoRef(int refnum) {
        Integer count = goRefs.get(refnum);
        goRefs.put(refnum, count == null ? 1 : count + 1);
    }
}
