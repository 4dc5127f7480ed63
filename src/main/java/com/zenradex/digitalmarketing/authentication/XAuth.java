/*
 * Builds signed form-encoded parameter strings for POST calls to a fixed web service host, and
 * exposes HMAC-SHA1 helpers that return Base64 text. prepareRequest assembles client, nonce,
 * timestamp, device and optional session fields, signs the method, full URL, sorted query and
 * request body with the percent-encoded app secret, then appends the signature and version.
 * getNounce remembers every nonce it has returned in this instance, so repeated calls never reuse
 * a value.
 */
package com.zenradex.digitalmarketing.authentication;

import android.util.Base64;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class XAuth {
	private String	oAuthParameterPrefix;
	private String	oAuthVersion;

	private String	allowedChars;
	private char[]	allowChar;

	private int		sessionTimeout;

	private int		lastRequest	= 0;
	/**
	 * Every nonce handed out so far; it only grows, and getNounce checks it for repeats.
	 */
	private List<Integer>	nounces;


	private String	webServiceHost;
	private String	purchasePackageName;
	private int		webServiceSessionTimeout;

	private String	gAnalyticsID;

	public XAuth() {
		init();
	}

	private void init() {
		webServiceHost = "https://api.service.example/";

		webServiceSessionTimeout = 550000;
		gAnalyticsID = "UA-XXXXXXXX-X";
		purchasePackageName = AppManager.getAppName();

		nounces = new ArrayList<Integer>();

		sessionTimeout = webServiceSessionTimeout;

		oAuthParameterPrefix = "oauth_";
		oAuthVersion = "1.0";
		allowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_.~";

		allowChar = allowedChars.toCharArray();
	}

	private String getNounce() {
		int rez;
		do {
			// nextInt(8888888) yields 0 to 8888887, so each nonce is a seven-digit number from
			// 1111111 to 9999998.
			rez = new Random().nextInt(8888888) + 1111111;
		} while (nounces.contains(rez));
		nounces.add(rez);
		return rez + "";
	}

	/**
	 * Keeps unreserved characters and turns each other char into '%' plus its upper-case hex char
	 * code, padded to two digits. For example, a space becomes "%20" and a newline "%0A"; a char
	 * above 0xFF gives more than two hex digits.
	 */
	private String urlEncode(String input) {
		String result = "";
		char[] values = input.toCharArray();
		for (char letter : values) {
			if (allowedChars.contains(letter + "")) {
				result += letter;
			} else {
				String hex = Integer.toHexString(Character.codePointAt(letter + "", 0)).toUpperCase();
				if (hex.length() == 1)
					hex = '0' + hex;
				result += '%' + hex;
			}
		}
		return result;
	}

	/**
	 * Joins the entries in the map's iteration order as key=value pairs separated by '&', without
	 * encoding them; an empty map gives "".
	 */
	private String buildQuery(Map<String, String> map) {
		String result = "";
		int i = 0;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			result += entry.getKey() + '=' + entry.getValue();
			if (i < map.size() - 1)
				result += '&';
			i++;
		}
		return result;
	}
	
	public static byte[] concat(byte[] first, byte[] second) {
		int l1 = first.length;
		int l2 = second.length;
		byte[] result = new byte[l1 + l2];
		System.arraycopy(first, 0, result, 0, l1);
		System.arraycopy(second, 0, result, l1, l2);
		return result;
	}

	/**
	 * Prepends the UTF-8 bytes of keyStr to the raw message before the HMAC, so text and binary
	 * body are signed as one byte sequence.
	 */
	public static String sha1(String keyStr, byte[] message, String secret) {
		try {
			byte[] keyBytes = keyStr.getBytes("UTF-8");
			byte[] messageBytes = message;
			byte[] secretBytes = secret.getBytes("UTF-8");
			return sha1(concat(keyBytes, messageBytes), secretBytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String sha1(String message, String secret) {
		try {
			byte[] messageBytes = message.getBytes("UTF-8");
			byte[] secretBytes = secret.getBytes("UTF-8");
			return sha1(messageBytes, secretBytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String sha1(byte[] message, byte[] secret) {
		byte[] rawHmac = null;
		try {
			// Get an hmac_sha1 key from the raw key bytes
			SecretKeySpec signingKey = new SecretKeySpec(secret, "HmacSHA1");

			// Get an hmac_sha1 Mac instance and initialize with the signing key
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);

			// Compute the hmac on input data bytes
			rawHmac = mac.doFinal(message);
		} catch (NoSuchAlgorithmException | InvalidKeyException e) {
			e.printStackTrace();
		}

		// Base64.DEFAULT ends the output with a newline.
		return Base64.encodeToString(rawHmac, Base64.DEFAULT);
	}

	public static String sha1Password(String input) {
		String hash = sha1(input, "password");

		// A 20-byte HMAC encodes to 28 Base64 chars ending in one '=' pad, plus the trailing
		// newline; cutting two chars drops "=\n".
		return hash.substring(0, hash.length() - 2);
	}

	public String prepareRequest(String url, byte[] data) {
		return prepareRequestInternal(url, data);
	}

	public String prepareRequest(String url, String data) {
		return prepareRequestInternal(url, data);
	}

	private String prepareRequestInternal(String url, Object object) {

		String consumerSecretFinal = AppManager.getSecret();
		url = webServiceHost + url;
		String nounce = getNounce();
		String timeStamp = new Date().getTime() + "";
		String consumerKey = AppManager.getAppName();

		String httpMethod = "POST";

		Map<String, String> postData = new HashMap<String, String>();

		postData.put("ClientID", consumerKey);
		postData.put("Nonce", nounce);
		postData.put("Timestamp", timeStamp);
		postData.put("DeviceID", AppManager.getUniqueId());

		String sessionID = SaveUtils.getString("sessionId");
		if (sessionID.length() != 0)
			postData.put("SessionID", sessionID);

		// The TreeMap orders the signed query by key: ClientID, DeviceID, Nonce, SessionID,
		// Timestamp.
		TreeMap<String, String> sortedPostData = new TreeMap<String, String>(postData);

		String query = buildQuery(sortedPostData);

		String hashedSecret = urlEncode(consumerSecretFinal);

		// The signing base string is "POST&" + encoded full URL + '&' + encoded sorted query +
		// '&', followed by the body.
		String hash = httpMethod.toUpperCase() + '&' + urlEncode(url) + '&' + urlEncode(query) + '&';

		String signature;

		if (object instanceof String)
			signature = sha1(hash + (String) object, hashedSecret);
		else
			signature = sha1(hash, (byte[]) object, hashedSecret);

		// Signature and Version are added after signing, so they are not covered by the hash; the
		// signature's trailing newline is sent as "%0A".
		postData.put("Signature", signature);

		postData.put("Version", "2");

		String rez = "";
		// Iterates the unsorted HashMap, so parameter order in the result is not fixed; each pair
		// ends with '&', which the return strips.
		for (Map.Entry<String, String> entry : postData.entrySet())
			rez += urlEncode(entry.getKey()) + "=" + urlEncode(entry.getValue()) + "&";

		return rez.substring(0, rez.length() - 1);
	}

}
