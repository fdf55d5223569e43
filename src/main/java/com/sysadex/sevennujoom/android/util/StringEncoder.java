/*
 * Writes the UTF-8 bytes of text through a gzip stream into memory and returns the compressed
 * bytes.
 */
package com.sysadex.sevennujoom.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

/**
 * Gzips text for the counters upload, which is posted with Content-Encoding gzip.
 */
public class StringEncoder {

    public static byte[] encode(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(text.getBytes(Charset.forName("UTF-8")));
        } finally {
            // Closing writes the gzip trailer; reading the buffer before this would give
            // incomplete data.
            gzip.close();
        }
        return out.toByteArray();
    }
}
