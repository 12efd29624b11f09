/*
 * Stand-in for the MConnect server, which cannot be had: a small HTTP server (JDK httpserver + Jackson) on
 * 127.0.0.1 that answers MCClient's calls for real from a data file (stubs/server.json): it checks passwords,
 * issues tokens, serves the host list only to a complete login, makes and checks one-time codes, keeps single
 * sign-on sessions, sets temporary passwords, applies the password rules, logs connections and serves updates.
 * What the real server would send by mail or text it prints here; /mcsec/entry stands in for the sign-in service.
 *
 * java -cp target/mconnect-<version>-jar-with-dependencies.jar server.MConnectServer stubs/server.json 8080
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.privaren.mbtconnect.DataX;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MConnectServer {

	/** A login (by token) or a single sign-on session (by session id). */
	static class Session {
		String userId;
		boolean complete;
		String code;

		Session(String userId, boolean complete) {
			this.userId = userId;
			this.complete = complete;
		}
	}

	private static final Pattern INSTALLER = Pattern.compile("mconnect-install-(.+)\\.jar");

	private final ObjectMapper mapper = new ObjectMapper();
	private final SecureRandom random = new SecureRandom();
	private final JsonNode data;
	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	private final Map<String, Boolean> expired = new ConcurrentHashMap<String, Boolean>();
	private final Map<String, Session> logins = new ConcurrentHashMap<String, Session>();
	private final Map<String, Session> ssoSessions = new ConcurrentHashMap<String, Session>();
	private final HttpServer http;

	public MConnectServer(File dataFile, int port) throws IOException {
		data = mapper.readTree(dataFile);
		for (JsonNode user : data.path("users")) {
			passwords.put(user.path("id").asText(), user.path("password").asText());
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/api/", this::api);
		http.createContext("/mcsec/entry", this::signIn);
		http.createContext("/update/", this::update);
		// a download that a client opens and does not read must not hold up the other calls
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		System.out.println("MConnect server stand-in on http://127.0.0.1:" + getPort());
	}

	public static void main(String[] args) throws IOException {
		new MConnectServer(new File(args[0]), Integer.parseInt(args[1]));
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void api(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring("/api/".length());
		JsonNode in = mapper.readTree(exchange.getRequestBody());
		String userId = in.path("userId").asText();
		String token = exchange.getRequestHeaders().getFirst("X-Auth-Token");
		Session login = token == null ? null : logins.get(token);
		try {
			Object answer = answer(call, in, userId, login);
			if (answer == null) {
				send(exchange, 401, "text/plain", "not signed in".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json", mapper.writeValueAsBytes(answer));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object answer(String call, JsonNode in, String userId, Session login) throws Exception {
		JsonNode user = user(userId);
		switch (call) {
		case "authType":
			if (user != null && "sso".equals(user.path("kind").asText())) {
				String sessionId = UUID.randomUUID().toString();
				ssoSessions.put(sessionId, new Session(userId, false));
				System.out.println("single sign-on session " + sessionId + " for " + userId + ", waiting for /mcsec/entry?sessionid="
						+ sessionId + "&userid=" + userId);
				return sessionId;
			}
			return "mconnect";
		case "login":
			if (user == null || "sso".equals(user.path("kind").asText()) || !passwords.get(userId).equals(in.path("password").asText())) {
				System.out.println("login failed: " + userId);
				return null;
			}
			String newToken = UUID.randomUUID().toString();
			logins.put(newToken, new Session(userId, !user.path("mfa").asBoolean()));
			System.out.println("login: " + userId);
			ObjectNode mcUser = mapper.createObjectNode();
			mcUser.put("userId", userId);
			mcUser.put("token", newToken);
			mcUser.put("authenticationSuccessful", true);
			mcUser.put("mfa", user.path("mfa").asBoolean());
			mcUser.put("passwordExpired", expired.containsKey(userId));
			mcUser.put("admin", user.path("admin").asBoolean());
			return mcUser;
		case "sendAuthentication":
			if (login == null) return null;
			login.code = String.format("%06d", random.nextInt(1000000));
			System.out.println("one-time code for " + login.userId + " sent by" + (in.path("email").asBoolean() ? " mail" : "")
					+ (in.path("text").asBoolean() ? " text" : "") + ": " + login.code);
			return true;
		case "checkMfaCode":
			if (login == null) return null;
			login.complete = login.code != null && login.code.equals(in.path("mfaCode").asText());
			System.out.println("one-time code of " + login.userId + (login.complete ? " accepted" : " refused"));
			return login.complete;
		case "hostList":
			if (login == null || !login.complete) return null;
			ObjectNode hostList = mapper.createObjectNode();
			hostList.put("authenticationSuccessful", true);
			for (JsonNode host : data.path("hosts")) {
				ObjectNode sent = host.deepCopy();
				for (String secret : new String[] { "gateway", "route" }) {
					if (host.has(secret)) sent.put(secret, DataX.encrypt(host.path(secret).asText(), data.path("cipherKey").asText()));
				}
				hostList.withArray("hosts").add(sent);
			}
			return hostList;
		case "logConnection":
			System.out.println(new Date() + " connection log: user " + userId + " host " + in.path("hostId").asText());
			return true;
		case "authStatus":
			Session sso = ssoSessions.get(in.path("mfaCode").asText());
			if (sso == null || !sso.complete || !sso.userId.equals(userId)) return "false";
			ssoSessions.remove(in.path("mfaCode").asText());
			String ssoToken = UUID.randomUUID().toString();
			logins.put(ssoToken, new Session(userId, true));
			System.out.println("single sign-on login: " + userId);
			return ssoToken;
		case "sendTempPassword":
			if (user == null || "sso".equals(user.path("kind").asText())) return false;
			String temporary = "Tmp" + String.format("%05d", random.nextInt(100000)) + "!q";
			passwords.put(userId, temporary);
			expired.put(userId, true);
			System.out.println("temporary password for " + userId + " sent by" + (in.path("email").asBoolean() ? " mail" : "")
					+ (in.path("text").asBoolean() ? " text" : "") + ": " + temporary);
			return true;
		case "setPassword":
			if (user == null || !passwords.get(userId).equals(in.path("password").asText())) return "F1 current password does not match";
			String result = checkPassword(in.path("newPassword").asText());
			if ("true".equals(result)) {
				passwords.put(userId, in.path("newPassword").asText());
				expired.remove(userId);
			}
			System.out.println("set password of " + userId + ": " + result);
			return result;
		case "clientVersion":
			return newestVersion();
		default:
			return null;
		}
	}

	private JsonNode user(String userId) {
		for (JsonNode user : data.path("users")) {
			if (user.path("id").asText().equals(userId)) return user;
		}
		return null;
	}

	/** "true", or the code of the first rule that the password breaks. */
	static String checkPassword(String password) {
		int kinds = 0;
		for (String kind : new String[] { ".*[a-z].*", ".*[A-Z].*", ".*[0-9].*", ".*[^a-zA-Z0-9].*" }) {
			if (password.matches(kind)) kinds++;
		}
		if (!password.matches("[a-zA-Z0-9~!@#$%^&*]*")) return "F3 invalid characters";
		if (kinds < 3) return "F2 three of the four character kinds needed";
		String lower = password.toLowerCase();
		for (int i = 0; i + 2 < lower.length(); i++) {
			if (lower.charAt(i) == lower.charAt(i + 1) && lower.charAt(i) == lower.charAt(i + 2)) return "F4 repeated characters";
		}
		for (int i = 0; i + 3 < lower.length(); i++) {
			int step = lower.charAt(i + 1) - lower.charAt(i);
			if ((step == 1 || step == -1) && lower.charAt(i + 2) - lower.charAt(i + 1) == step && lower.charAt(i + 3) - lower.charAt(i + 2) == step) {
				return "F5 sequence of characters";
			}
		}
		return "true";
	}

	private String newestVersion() {
		String newest = null;
		File[] files = new File(data.path("updateFolder").asText("update")).listFiles();
		for (File file : files == null ? new File[0] : files) {
			Matcher m = INSTALLER.matcher(file.getName());
			if (m.matches() && (newest == null || compareVersions(m.group(1), newest) > 0)) newest = m.group(1);
		}
		return newest;
	}

	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int na = i < pa.length ? Integer.parseInt(pa[i].replaceAll("\\D", "0")) : 0;
			int nb = i < pb.length ? Integer.parseInt(pb[i].replaceAll("\\D", "0")) : 0;
			if (na != nb) return Integer.compare(na, nb);
		}
		return 0;
	}

	private void signIn(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		Session sso = ssoSessions.get(String.valueOf(query.get("sessionid")));
		String page;
		if (sso != null && sso.userId.equals(query.get("userid"))) {
			sso.complete = true;
			System.out.println("single sign-on session " + query.get("sessionid") + " signed in");
			page = "<html><body>Signed in to MConnect as " + sso.userId + ". You may close this window.</body></html>";
		} else {
			page = "<html><body>Unknown sign-in session.</body></html>";
		}
		send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
	}

	private void update(HttpExchange exchange) throws IOException {
		String name = new File(exchange.getRequestURI().getPath()).getName();
		File file = new File(data.path("updateFolder").asText("update"), name);
		if (file.isFile()) {
			System.out.println("update download: " + name);
			send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
