/*
 * Reads a named JSON resource from the classpath's standin folder into one JSONObject, copying the
 * stream in 8 KB chunks and decoding the bytes as UTF-8.
 */
package com.zenradex.digitalmarketing;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The stand-in server's data files (stubs/server/resources), read as the client receives them. */
public final class TestData {

    private TestData() {
    }

    public static JSONObject json(String name) throws Exception {
        // If the resource is absent the stream is null, so the first read throws
        // NullPointerException.
        try (InputStream in = TestData.class.getResourceAsStream("/standin/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }
}
