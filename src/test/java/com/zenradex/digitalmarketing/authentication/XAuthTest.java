/*
 * Checks the Authorization parameters that XAuth builds for a request. The test builds a request
 * and splits the result into decoded fields. It then recomputes the HMAC-SHA1 signature over the
 * method, the encoded URL, the alphabetically sorted signed fields and the body, and compares it
 * with the Signature field.
 */
package com.zenradex.digitalmarketing.authentication;

import static org.junit.Assert.assertEquals;

import com.zenradex.digitalmarketing.AppRunner;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The Authorization header a server checks with the secret it shares with the app. */
@RunWith(RobolectricTestRunner.class)
public class XAuthTest {

    @Test
    public void signatureCoversMethodSortedFieldsAndBody() throws Exception {
        // The fresh process and fixed session id give a known SessionID to sign.
        AppRunner.freshProcess();
        SaveUtils.saveString("sessionId", "s~1");
        String body = "{\"version\":3}";

        Map<String, String> fields = new HashMap<>();
        for (String pair : new XAuth().prepareRequest("GetCourse", body).split("&")) {
            // Splitting only at the first '=' keeps the '=' padding at the end of the Base64
            // signature.
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("com.zenradex.digitalmarketing", fields.get("ClientID"));
        assertEquals("robolectric-device", fields.get("DeviceID"));
        assertEquals("2", fields.get("Version"));
        // Version is sent but left out of the signed query. The nonce has 7 characters.
        assertEquals(7, fields.get("Nonce").length());

        // The signed fields are in alphabetical order: ClientID, DeviceID, Nonce, SessionID,
        // Timestamp. The '~' in "s~1" is unreserved and stays as it is.
        String query = "ClientID=" + fields.get("ClientID") + "&DeviceID=robolectric-device&Nonce=" + fields.get("Nonce")
                + "&SessionID=s~1&Timestamp=" + fields.get("Timestamp");
        // Only '=' and '&' are percent-encoded in the query, since the signed values are expected
        // to hold no other reserved characters. A trailing '&' separates the query from the body.
        String base = "POST&https%3A%2F%2Fapi.service.example%2FGetCourse&" + query.replace("=", "%3D").replace("&", "%26") + "&";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("stand-in-shared-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal((base + body).getBytes(StandardCharsets.UTF_8)));
        // The header value is trimmed, since the signature may carry trailing whitespace.
        assertEquals(expected, fields.get("Signature").trim());
    }
}
