package com.privaren.mconnect;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.privaren.mbtconnect.api.to.Auth;
import com.privaren.mbtconnect.api.to.HostList;
import com.privaren.mbtconnect.api.to.MCUser;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client of the MConnect server: JSON over HTTP to mconnect.server.url, one endpoint a call;
 * after login the token goes with every call.
 */
public class MCClient {

	private static final Logger log = LoggerFactory.getLogger(MCClient.class);

	private static MCClient instance = null;

	/**
	 * Field access lets the transfer classes fill without setters. Unknown keys are ignored, so
	 * new server fields don't break this client.
	 */
	private final ObjectMapper mapper = new ObjectMapper()
			.setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * Connecting may take up to 10 s; each request then gets 30 s in call.
	 */
	private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	/**
	 * Sent as X-Auth-Token once set; calls made before that go without it.
	 */
	private String authToken = null;

	private MCClient() {
	}

	public static MCClient getInstance() {
		if (instance == null) instance = new MCClient();
		return instance;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	/** "mconnect" for a password login, else the id of a new single sign-on session. */
	public String getAuthType(Auth auth) throws IOException {
		// Unlike the other calls, a missing answer here is an error, not a default.
		String authType = call("authType", auth, String.class);
		if (authType == null) throw new IOException("no answer from the MConnect server");
		return authType;
	}

	/** The user with a token when the password is right, else null. */
	public MCUser getUserWithCredentials(String userId, String password) {
		return call("login", body("userId", userId, "password", password), MCUser.class);
	}

	public void logConnection(String userId, String hostId) {
		call("logConnection", body("userId", userId, "hostId", hostId), Boolean.class);
	}

	/** Asks the server to send a one-time code; true when a code is pending. */
	public boolean sendAuthentication(String userId, String password, boolean email, boolean text) {
		// A null answer, which any failure gives, counts as false.
		return Boolean.TRUE.equals(call("sendAuthentication", body("userId", userId, "password", password, "email", email, "text", text), Boolean.class));
	}

	public boolean checkMfaCode(Auth auth) {
		return Boolean.TRUE.equals(call("checkMfaCode", auth, Boolean.class));
	}

	public HostList getHostList() {
		return call("hostList", body(), HostList.class);
	}

	/** The token of a single sign-on session once it is signed in, else "false". */
	public String getAuthStatus(Auth auth) {
		String status = call("authStatus", auth, String.class);
		// A failure reads as "false", the same as a session that is not signed in yet.
		return status == null ? "false" : status;
	}

	public void sendTempPassword(Auth auth) {
		call("sendTempPassword", auth, Boolean.class);
	}

	/** "true" when the password was changed, else the server's code (F2..F6) or message. */
	public String setPassword(String userId, String password, String newPassword) {
		return call("setPassword", body("userId", userId, "password", password, "newPassword", newPassword), String.class);
	}

	/** The newest client version that the server offers, or null. */
	public String getClientVersion() {
		return call("clientVersion", body(), String.class);
	}

	/**
	 * Keys and values alternate: body("userId", "u", "email", true) gives
	 * {"userId":"u","email":true} in that order. An odd count throws
	 * ArrayIndexOutOfBoundsException; a key that is not a String throws ClassCastException.
	 */
	private Map<String, Object> body(Object... keysAndValues) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			body.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return body;
	}

	private <T> T call(String endpoint, Object body, Class<T> answerType) {
		// Read on every call, so a changed server URL applies to the next call.
		String url = MConnect.getInstance().getConfig().getString("mconnect.server.url") + "/api/" + endpoint;
		try {
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
					.timeout(Duration.ofSeconds(30))
					.header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString(mapper.writeValueAsString(body)));
			if (authToken != null) request.header("X-Auth-Token", authToken);
			HttpResponse<String> response = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
			// Any status but 200 is logged and turned into null, like network and JSON errors
			// below; callers cannot tell these apart.
			if (response.statusCode() != 200) {
				log.info(endpoint + ": " + response.statusCode() + " " + response.body());
				return null;
			}
			return mapper.readValue(response.body(), answerType);
		} catch (Exception e) {
			log.error(url, e);
			return null;
		}
	}
}
