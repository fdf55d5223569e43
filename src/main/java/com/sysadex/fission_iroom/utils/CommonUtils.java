/*
 * String checks, boxed-number membership, ordered collection comparison and url query editing.
 * extractDelays and mergeQuery split a url at '?' and its query at '&', then rebuild it with a
 * StringBuilder. extractDelays writes the result back into the PushTarget it is given, while
 * mergeQuery returns a new string.
 */
package com.sysadex.fission_iroom.utils;

import com.sysadex.fission_iroom.aosp.Pair;
import com.sysadex.fission_iroom.data.PushTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class CommonUtils {

    private CommonUtils() {}

    public static boolean anyEmpty(String... args) {
        for (String s : args) {
            boolean empty = TextUtils.isEmpty(s);
            if (empty) return true;
        }
        return false;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * Each element is unboxed for ==, so a null element throws NullPointerException; containsInt
     * behaves the same way.
     */
    public static boolean containsLong(Collection<Long> collection, long value) {
        for (Long elem : collection) {
            if (elem == value) return true;
        }
        return false;
    }

    public static boolean containsInt(Collection<Integer> collection, int value) {
        for (Integer elem : collection) {
            if (elem == value) return true;
        }
        return false;
    }

    /**
     * Elements are compared pairwise in iteration order using equals, and two nulls count as a
     * match, so [1,2] against [2,1] gives false.
     */
    public static <T> boolean sameElements(Collection<? extends T> left, Collection<? extends T> right) {
        if (left == null) return right == null;
        if (right == null) return false;
        if (left.size() != right.size()) return false;
        Iterator<? extends T> leftIter = left.iterator();
        Iterator<? extends T> rightIter = right.iterator();
        while (leftIter.hasNext() && rightIter.hasNext()) {
            T leftElem = leftIter.next();
            T rightElem = rightIter.next();
            if (leftElem == null) {
                if (rightElem != null) return false;
            } else if (rightElem == null || !leftElem.equals(rightElem)) return false;
        }
        return true;
    }

    /**
     * Strips the livedelay and linkdelay parameters from the target's url and returns
     * their values as (linkdelay, livedelay).
     */
    public static Pair<String, String> extractDelays(PushTarget target) {
        String linkDelay = "";
        String liveDelay = "";
        String url = target.getUrl();
        if (TextUtils.isEmpty(url)) {
            return Pair.create(linkDelay, liveDelay);
        }
        // Without '?', prefixEnd is 0 and the whole url is read as the query. Example:
        // "h/a?x=1&livedelay=3&linkdelay=5" keeps the prefix "h/a?".
        int prefixEnd = url.indexOf("?") + 1;
        StringBuilder builder = new StringBuilder(url.substring(0, prefixEnd));
        String query = url.substring(prefixEnd);
        String[] tokens = query.split("&");
        for (String token : tokens) {
            // Tokens are matched by prefix, and a value is everything after the first '='. In the
            // example x=1 is kept, liveDelay becomes 3 and linkDelay becomes 5.
            if (!token.startsWith("livedelay")) {
                if (token.startsWith("linkdelay")) {
                    linkDelay = token.substring(token.indexOf("=") + 1);
                } else {
                    builder.append(token).append("&");
                }
            } else {
                liveDelay = token.substring(token.indexOf("=") + 1);
            }
        }
        url = builder.toString();
        // Removes the trailing '&', or the '?' itself when every token was a delay. The example
        // gives "h/a?x=1", while "h/a?livedelay=3" gives "h/a".
        url = url.substring(0, url.length() - 1);
        target.setUrl(url);
        return Pair.create(linkDelay, liveDelay);
    }

    /**
     * Replaces the values of the url's existing query parameters with those given in query.
     */
    public static String mergeQuery(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }

        // Keys in query that the url lacks are dropped. The url needs a '?' followed by a
        // non-empty query, or splits[1] is out of bounds.
        HashMap<String, String> newQueries = parseQuery(query);
        String[] splits = url.split("[?]");
        HashMap<String, String> queries = parseQuery(splits[1]);

        StringBuilder builder = new StringBuilder(splits[0]);
        builder.append("?");
        // HashMap order decides the parameter order, so output may be reordered. Merging
        // "u?a=1&b=2" with "b=9&c=3" gives a=1 and b=9.
        for (String k : queries.keySet()) {
            builder.append(k).append("=");
            if (newQueries.containsKey(k)) builder.append(newQueries.get(k)).append("&");
            else builder.append(queries.get(k)).append("&");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Every token needs an '=', or substring(0, -1) throws. A repeated key keeps its last value.
     */
    private static HashMap<String, String> parseQuery(String queryText) {
        HashMap<String, String> queries = new HashMap<>();
        String[] splits = queryText.split("&");
        for (String s : splits) {
            int split = s.indexOf("=");
            queries.put(s.substring(0, split), s.substring(split + 1));
        }
        return queries;
    }

    /**
     * Copies source, then appends each value not yet present, once only. [1,2] with {2,3,3} gives
     * [1,2,3]; duplicates already in source stay.
     */
    public static List<Long> addAllMissing(List<Long> source, long[] addition) {
        List<Long> result = new ArrayList<>(source);
        for (long uid : addition) {
            if (!containsLong(result, uid)) {
                result.add(uid);
            }
        }
        return result;
    }
}
