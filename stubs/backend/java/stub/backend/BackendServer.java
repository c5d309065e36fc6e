// A small working replacement of the app's backend, written from the app's calls ({base}/api/v4/..., {base}/api/v4/auth/..., {server}/api/webapp/...).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.backend.Store.Device;
import stub.backend.Store.User;

/**
 * Serves the calls of the app's Retrofit interfaces (common/network/retrofit/api), its Kotlin
 * clients and its older HTTP clients (FotoInClient, RestApiClient) from the state in {@link Store}:
 * login and delegated login check the credentials held and issue tokens that later calls must carry
 * (Bearer, or Basic e-mail/password as the older clients send), refresh renews them.
 * Admin calls for runs: /admin/state, /admin/mails, POST /admin/companies, /admin/users,
 * /admin/devices, /admin/companies/{id}, /admin/companies/{id}/storage/{seed storage name}; the mailed links /verify and /reset-password.
 * Start: {@code java stub.backend.BackendServer [--port 8080] [--seed stubs/backend/seed.json]
 * [--location LAT,LON] [--mail-log FILE] [--storage-dir DIR] [--cloud-dir target/cloud] [--hosts-file FILE] [--token-ttl SECONDS] [--storage NAME]}
 * ({@code --storage} names one of the seed's storages for the companies instead of their own).
 */
public final class BackendServer {

	private final Store store = new Store();
	private final HttpServer http;
	private Path storageDir;
	/** Where the cloud replacements (stub.cloud.CloudServer) keep their files: a non-WebDAV storage's reports go there. */
	private Path cloudDir = Paths.get("target/cloud");
	/** The app's JVM hosts file (--hosts-file): each log bucket named gets its host there, as DNS has every bucket's. */
	private Path hostsFile;

	private BackendServer(HttpServer http) {
		this.http = http;
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = start(args);
		System.out.println("backend replacement listening on " + server.baseUrl()
				+ " (app setting: environment CUSTOM, custom URL " + server.baseUrl() + ")");
	}

	/** Starts on 127.0.0.1; "--port 0" takes a free port. Same options as main. */
	public static BackendServer start(String... args) throws IOException {
		Map<String, String> opt = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i].replaceFirst("^--", ""), args[i + 1]);
		HttpServer http = HttpServer.create(new InetSocketAddress(opt.getOrDefault("bind", "127.0.0.1"),
				Integer.parseInt(opt.getOrDefault("port", "8080"))), 0);
		BackendServer server = new BackendServer(http);
		Double lat = null, lon = null;
		if (opt.containsKey("location")) {
			String[] ll = opt.get("location").split(",");
			lat = Double.valueOf(ll[0].trim());
			lon = Double.valueOf(ll[1].trim());
		}
		if (opt.containsKey("mail-log")) server.store.mailLog = Paths.get(opt.get("mail-log"));
		if (opt.containsKey("storage-dir")) server.storageDir = Paths.get(opt.get("storage-dir"));
		if (opt.containsKey("cloud-dir")) server.cloudDir = Paths.get(opt.get("cloud-dir"));
		if (opt.get("hosts-file") != null) server.hostsFile = Paths.get(opt.get("hosts-file"));
		if (opt.containsKey("token-ttl")) server.store.tokenTtlMillis = Long.parseLong(opt.get("token-ttl")) * 1000;
		Path seed = Paths.get(opt.getOrDefault("seed", "stubs/backend/seed.json"));
		if (Files.exists(seed)) server.store.loadSeed(Files.readString(seed), lat, lon);
		if (opt.containsKey("storage")) for (JsonObject c : server.store.companies.values()) server.store.useStorage(c, opt.get("storage"));
		http.createContext("/", server::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-replacement");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		return server;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	// ---- plumbing ---------------------------------------------------------------------------

	/** One request: its parts, and the answer written back. */
	private static final class Call {
		final HttpExchange ex; final String method, path, base; final Map<String, String> query = new HashMap<>();
		String body;
		Call(HttpExchange ex) throws IOException {
			this.ex = ex;
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
			String q = ex.getRequestURI().getRawQuery();
			if (q != null) for (String kv : q.split("&")) {
				String[] p = kv.split("=", 2);
				query.put(decode(p[0]), p.length > 1 ? decode(p[1]) : "");
			}
			try (InputStream in = ex.getRequestBody()) { body = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
		}
		JsonObject json() {
			JsonElement e = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
			// Retrofit's Gson converter sends a String body as a quoted JSON string
			if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) e = JsonParser.parseString(e.getAsString());
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		}
		String header(String name) { return ex.getRequestHeaders().getFirst(name); }
	}

	private static final class Reply extends RuntimeException {
		final int code; final byte[] body; final String type;
		Reply(int code, byte[] body, String type) { super(null, null, false, false); this.code = code; this.body = body; this.type = type; }
	}

	private static Reply json(int code, JsonElement body) {
		return new Reply(code, body == null ? new byte[0] : Store.GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json");
	}

	/** The app's RestResponse: {"data": ..., "messages": {"global": {...}, "local": []}}. */
	private static Reply rest(int code, JsonElement data, String error) {
		JsonObject r = new JsonObject();
		r.add("data", data);
		JsonObject global = new JsonObject();
		for (String k : new String[] {"info", "warning", "error"}) global.add(k, new JsonArray());
		if (error != null) global.getAsJsonArray(code < 300 ? "info" : "error").add(error);
		JsonObject messages = new JsonObject();
		messages.add("global", global);
		messages.add("local", new JsonArray());
		r.add("messages", messages);
		return json(code, r);
	}

	private static Reply empty(int code) {
		return new Reply(code, new byte[0], null);
	}

	private static Reply fail(int code, String message) {
		return rest(code, null, message);
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Call call = new Call(ex);
			synchronized (store) {
				reply = route(call);
			}
		} catch (Reply r) {
			reply = r;
		} catch (com.google.gson.JsonParseException | IllegalStateException | NumberFormatException e) {
			reply = fail(400, "cannot read the request: " + e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = fail(500, String.valueOf(e));
		}
		if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(reply.body); }
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String[] match(String path, String pattern) {
		Matcher m = Pattern.compile("^" + pattern.replace("{}", "([^/]+)") + "/?$").matcher(path);
		if (!m.matches()) return null;
		String[] g = new String[m.groupCount()];
		for (int i = 0; i < g.length; i++) g[i] = decode(m.group(i + 1));
		return g;
	}

	// ---- routes -----------------------------------------------------------------------------

	private Reply route(Call c) {
		String p = c.path, m = c.method;
		String[] a;
		if (p.startsWith("/admin/") || p.equals("/verify") || p.equals("/reset-password")) return admin(c);
		if (p.startsWith("/api/webapp/")) {
			if (m.equals("POST") && match(p, "/api/webapp/s3/pre-register") != null) return preRegister(c.json());
			if (m.equals("PUT") && match(p, "/api/webapp/register/me") != null) return registerMe(c.json(), c.base);
			throw fail(404, "no such call " + m + " " + p);
		}
		if (!p.startsWith("/api/v4/")) throw fail(404, "no such call " + m + " " + p);
		String r = p.substring("/api/v4".length());
		// calls without authentication
		if (m.equals("POST") && r.equals("/auth/login")) return login(c.json());
		if (m.equals("POST") && r.equals("/auth/login-delegated")) return loginDelegated(c.json());
		if (m.equals("POST") && r.equals("/auth/refresh")) return refresh(c.json());
		if (m.equals("GET") && (a = match(r, "/user/account-status/{}")) != null) return accountStatus(a[0]);
		if (m.equals("POST") && match(r, "/user/invite-viewer") != null) return inviteViewer(c.json(), c.base);
		if (m.equals("PUT") && (a = match(r, "/user/resend-verification/{}")) != null) return resendVerification(a[0], c.base);
		if (m.equals("POST") && match(r, "/forgotPassword") != null) return forgotPassword(c.json(), c.base);
		if (m.equals("POST") && match(r, "/registration/delegated") != null) return registerDelegated(c.json());
		if (m.equals("POST") && match(r, "/device/transform") != null) return transform(c.json(), c.base);
		if (m.equals("GET") && (a = match(r, "/device-transformation/status/{}")) != null) return transformStatus(a[0]);
		if (m.equals("POST") && (a = match(r, "/device-transformation/resend-email/{}")) != null) return transformResend(a[0], c.base);
		if (m.equals("GET") && (a = match(r, "/company/{}/logo")) != null) return logo(Long.parseLong(a[0]));
		// calls that must carry a token (or the older clients' Basic e-mail/password)
		if (m.equals("POST") && r.matches("/device/?")) return registerDevice(deviceOwner(c), c);
		User user = authenticate(c);
		if (m.equals("PUT") && match(r, "/device/me") != null) return deviceMe(user, c);
		if (m.equals("GET") && r.matches("/photo/?")) return listPhotos(user, c);
		if (m.equals("POST") && r.matches("/photo/?")) return savePhoto(user, c.json(), -1);
		if (m.equals("PUT") && (a = match(r, "/photo/{}")) != null) return savePhoto(user, c.json(), Long.parseLong(a[0]));
		if (m.equals("POST") && (a = match(r, "/path/create/{}")) != null) return createPaths(user, a[0], c.json());
		if (m.equals("POST") && r.matches("/report/?")) return saveReport(user, c, -1);
		if (m.equals("POST") && match(r, "/report/complete") != null) return completeReport(user, c.json());
		if (m.equals("PUT") && (a = match(r, "/report/{}")) != null) return saveReport(user, c, Long.parseLong(a[0]));
		if (m.equals("GET") && (a = match(r, "/report/status/{}")) != null) return reportStatuses(user, Long.parseLong(a[0]));
		if (m.equals("GET") && (a = match(r, "/report/{}/status")) != null) return reportStatus(user, a[0]);
		if (m.equals("GET") && (a = match(r, "/report-template/{}/{}")) != null) return template(user, Long.parseLong(a[0]), Long.parseLong(a[1]), c.base);
		if (m.equals("GET") && (a = match(r, "/plans/{}")) != null) return plan(user, a[0]);
		if (m.equals("POST") && match(r, "/sync/status-check-in") != null) return record(store.checkIns, user, c);
		if (m.equals("POST") && match(r, "/sync/summary-report") != null) return record(store.summaries, user, c);
		if (m.equals("POST") && match(r, "/logs/uploaded-file") != null) return record(store.logNotices, user, c);
		if (m.equals("GET") && match(r, "/logs/credentials") != null) return loggingCredentials(user);
		if (m.equals("POST") && match(r, "/storage/token") != null) return storeStorageToken(user, c);
		if (m.equals("GET") && match(r, "/storage/token") != null) return storageToken(user);
		throw fail(404, "no such call " + m + " " + p);
	}

	private User authenticate(Call c) {
		String auth = c.header("Authorization");
		User user = null;
		if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
			user = store.userForAccessToken(auth.substring(7).trim());
		} else if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
			String[] up = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
			User u = store.user(up[0]);
			if (u != null && u.password != null && up.length == 2 && u.password.equals(up[1]) && "VERIFIED".equals(u.status)) user = u;
		}
		if (user == null) throw fail(401, auth == null ? "authentication required" : "invalid or expired credentials");
		return user;
	}

	/**
	 * RegistrationAPI marks device registration "No-Authentication": without a token the device is
	 * registered for the account that logged in last (LoginTask registers the device right after
	 * auth/login) while that login's token is valid, or else for its earlier owner.
	 */
	private User deviceOwner(Call c) {
		if (c.header("Authorization") != null) return authenticate(c);
		if (store.lastLogin != null && store.lastLogin.expiresOn > System.currentTimeMillis()) return store.user(store.lastLogin.email);
		Device known = store.devices.get(Renderer.first(c.json(), "deviceId"));
		if (known != null && store.user(known.userEmail) != null) return store.user(known.userEmail);
		throw fail(401, "no login to register this device for");
	}

	private JsonObject companyOf(User user) {
		JsonObject company = store.company(user.companyId);
		if (company == null) throw fail(403, "user " + user.email + " belongs to no company");
		return company;
	}

	// ---- login and accounts -----------------------------------------------------------------

	private Reply login(JsonObject body) {
		User u = store.user(Store.str(body, "userName"));
		String password = Store.str(body, "password");
		if (u == null || u.password == null || !u.password.equals(password) || !"VERIFIED".equals(u.status)) {
			throw fail(401, "invalid user name or password");
		}
		return json(200, store.issueTokens(u));
	}

	/** The id token is a JWT from Microsoft or Google: its e-mail claim names the account. */
	private Reply loginDelegated(JsonObject body) {
		JsonObject claims = claims(Store.str(body, "idToken"));
		User u = claims == null ? null : store.user(emailClaim(claims));
		if (u == null || !"VERIFIED".equals(u.status)) throw fail(401, "no delegated account for this id token");
		if (u.delegatedProvider == null) u.delegatedProvider = provider(claims);
		return json(200, store.issueTokens(u));
	}

	private Reply refresh(JsonObject body) {
		JsonObject tokens = store.refresh(Store.str(body, "refreshToken"));
		if (tokens == null) throw fail(400, "invalid refresh token");
		return json(200, tokens);
	}

	static JsonObject claims(String idToken) {
		try {
			String[] parts = idToken.split("\\.");
			return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String emailClaim(JsonObject claims) {
		String email = Renderer.first(claims, "email", "preferred_username", "upn");
		return email == null ? null : email.toLowerCase(Locale.ROOT);
	}

	private static String provider(JsonObject claims) {
		String iss = Store.str(claims, "iss");
		return iss != null && iss.contains("google") ? "Google" : "Microsoft";
	}

	private Reply accountStatus(String email) {
		User u = store.user(email);
		if (u == null) throw fail(404, "no account for " + email);
		JsonObject data = new JsonObject();
		data.addProperty("accountStatus", u.status);
		return rest(200, data, null);
	}

	/** Sign-up of a personal account (no company): unverified until the mailed link is opened. */
	private Reply inviteViewer(JsonObject body, String base) {
		String email = Renderer.first(body, "email", "userEmail", "userName");
		String password = Renderer.first(body, "password", "userPassword");
		if (email == null || password == null) throw fail(400, "e-mail and password are required");
		if (store.user(email) != null) throw fail(409, "an account exists for " + email);
		JsonObject u = new JsonObject();
		u.addProperty("email", email);
		u.addProperty("password", password);
		u.addProperty("userType", "VIEWER");
		User user = store.addUser(u);
		JsonObject data = new JsonObject();
		data.addProperty("token", mailVerification(user, base));
		return rest(200, data, null);
	}

	private String mailVerification(User user, String base) {
		if (user.verifyToken == null) user.verifyToken = Store.randomToken();
		store.sendMail(user.email, "verification", "Verify your e-mail address", base + "/verify?token=" + user.verifyToken);
		return user.verifyToken;
	}

	private Reply resendVerification(String email, String base) {
		User u = store.user(email);
		if (u == null) throw fail(404, "no account for " + email);
		if ("VERIFIED".equals(u.status)) throw fail(409, email + " is verified already");
		mailVerification(u, base);
		JsonObject data = new JsonObject();
		data.addProperty("email", u.email);
		return rest(200, data, null);
	}

	private Reply forgotPassword(JsonObject body, String base) {
		User u = store.user(Store.str(body, "email"));
		if (u != null) {
			String token = Store.randomToken();
			store.transformations.put("reset:" + token, u.email);
			store.sendMail(u.email, "password-reset", "Reset your password", base + "/reset-password?token=" + token);
		}
		return rest(200, null, "if the account exists, a reset mail was sent");
	}

	private Reply registerDelegated(JsonObject body) {
		JsonObject claims = claims(Store.str(body, "idToken"));
		String email = Store.str(body, "email");
		JsonObject data = new JsonObject();
		if (claims == null || email == null || !email.equalsIgnoreCase(emailClaim(claims))) {
			data.addProperty("failureReason", "The id token does not match " + email);
			throw rest(400, data, null);
		}
		if (store.user(email) != null) {
			data.addProperty("failureReason", "EmailConflict"); // the codes the app tells apart (LoginUserEmailFragment.showErrorDialog)
			throw rest(409, data, null);
		}
		String companyName = Store.str(body, "companyName");
		String provider = Store.str(body, "cloudProviderType");
		long companyId = -1;
		if (companyName != null && !companyName.isBlank()) {
			if (store.companyByName(companyName) != null) {
				data.addProperty("failureReason", "CompanyNameConflict");
				throw rest(409, data, null);
			}
			JsonObject c = newCompany(companyName, provider);
			JsonObject opts = body.has("cloudProviderOptions") && body.get("cloudProviderOptions").isJsonObject()
					? body.getAsJsonObject("cloudProviderOptions") : new JsonObject();
			if ("MSGRAPH".equals(provider)) {
				JsonObject sd = new JsonObject();
				sd.addProperty("tenantId", Store.str(opts, "MsGraphTenantId"));
				sd.addProperty("tenantDomain", Store.str(opts, "MsGraphSharepointDomain"));
				sd.addProperty("defaultDestination", Store.str(opts, "MsGraphDefaultDestination"));
				c.add("storageData", sd);
			}
			companyId = store.addCompany(c);
		}
		JsonObject u = new JsonObject();
		u.addProperty("email", email);
		u.addProperty("firstName", Store.str(body, "firstName"));
		u.addProperty("lastName", Store.str(body, "lastName"));
		u.addProperty("status", "VERIFIED");
		u.addProperty("userType", companyId > 0 ? "ADMIN" : "VIEWER");
		u.addProperty("companyId", companyId);
		u.addProperty("delegatedProvider", provider(claims));
		User user = store.addUser(u);
		data.addProperty("email", user.email);
		data.addProperty("firstName", user.firstName);
		data.addProperty("lastName", user.lastName);
		data.addProperty("userType", user.userType);
		data.addProperty("companyName", companyName == null ? "" : companyName);
		data.addProperty("companyId", companyId);
		data.addProperty("cloudProviderType", provider == null ? "" : provider);
		data.addProperty("failureReason", "");
		return rest(200, data, null);
	}

	/** A new company with the settings of the first seeded one, minus its projects and tags. */
	private JsonObject newCompany(String name, String storageProvider) {
		JsonObject c = new JsonObject();
		c.addProperty("name", name);
		c.addProperty("companyKey", name.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", ""));
		c.addProperty("storageProvider", storageProvider);
		c.addProperty("useCompanyToken", false);
		JsonObject template = store.companies.isEmpty() ? null : store.companies.values().iterator().next();
		c.add("settings", template == null ? new JsonObject() : template.getAsJsonObject("settings").deepCopy());
		c.add("projectConfigurations", template == null ? new JsonArray() : template.getAsJsonArray("projectConfigurations").deepCopy());
		if (template != null && "S3".equals(storageProvider) && "S3".equals(Store.str(template, "storageProvider"))) {
			c.add("storageData", template.get("storageData").deepCopy());
		}
		return c;
	}

	/** Legacy device accounts become user accounts: checked against the device's password. */
	private Reply transform(JsonObject body, String base) {
		String email = Store.str(body, "email");
		if (email == null) throw fail(400, "e-mail is required");
		if (store.user(email) != null) throw rest(208, null, "an account exists for " + email);
		Device d = store.devices.get(Store.str(body, "deviceId"));
		if (d == null || d.devicePassword == null || !d.devicePassword.equals(Store.str(body, "devicePassword"))) {
			throw fail(401, "unknown device or wrong device password");
		}
		JsonObject u = new JsonObject();
		u.addProperty("email", email);
		u.addProperty("password", Store.str(body, "userPassword"));
		u.addProperty("companyId", d.companyId);
		User user = store.addUser(u);
		String token = mailVerification(user, base);
		store.transformations.put(token, user.email);
		JsonObject data = new JsonObject();
		data.addProperty("token", token);
		return rest(200, data, null);
	}

	private Reply transformStatus(String token) {
		User u = store.user(store.transformations.get(token));
		if (u == null) throw fail(404, "unknown transformation");
		JsonObject data = new JsonObject();
		data.addProperty("status", u.status);
		return rest(200, data, null);
	}

	/** The app sends the transformation token here (FotoInClient calls it an e-mail): either is taken. */
	private Reply transformResend(String tokenOrEmail, String base) {
		User u = store.user(store.transformations.getOrDefault(tokenOrEmail, tokenOrEmail));
		if (u == null) throw fail(404, "unknown transformation " + tokenOrEmail);
		mailVerification(u, base);
		JsonObject data = new JsonObject(); // UserTransformationEmail: the app shows where the mail went
		data.addProperty("email", u.email);
		return rest(200, data, null);
	}

	/** Company sign-up from the profile screen, step one: the company name must be free. */
	private Reply preRegister(JsonObject body) {
		String name = Store.str(body, "companyName");
		JsonObject data = new JsonObject();
		if (name == null || name.isBlank()) throw fail(400, "company name is required");
		if (store.companyByName(name) != null) {
			data.addProperty("status", "COMPANY_NAME_CONFLICT");
			throw rest(409, data, null);
		}
		User existing = store.user(Store.str(body, "email"));
		boolean existingUser = body.has("existingUser") && body.get("existingUser").getAsBoolean();
		if (existing != null && (!existingUser || existing.companyId > 0
				|| (existing.password != null && !existing.password.equals(Store.str(body, "adminPassword"))))) {
			data.addProperty("status", "EMAIL_CONFLICT");
			throw rest(409, data, null);
		}
		long id = store.ids.incrementAndGet();
		store.preRegistrations.put(id, body);
		data.addProperty("id", id);
		return rest(200, data, null);
	}

	/** Step two: the pre-registered company is registered with its admin. */
	private Reply registerMe(JsonObject body, String base) {
		JsonObject pre = store.preRegistrations.remove(Store.longOf(body, "id"));
		if (pre == null) throw fail(404, "no pre-registration " + Store.longOf(body, "id"));
		JsonObject c = newCompany(Store.str(pre, "companyName"), "S3");
		if (Store.str(pre, "companyKey") != null) c.addProperty("companyKey", Store.str(pre, "companyKey"));
		long companyId = store.addCompany(c);
		User user = store.user(Store.str(pre, "email"));
		if (user == null) {
			JsonObject u = new JsonObject();
			u.addProperty("email", Store.str(pre, "email"));
			u.addProperty("password", Store.str(pre, "adminPassword"));
			user = store.addUser(u);
			mailVerification(user, base);
		}
		user.companyId = companyId;
		user.userType = "ADMIN";
		if (Store.str(pre, "firstName") != null) user.firstName = Store.str(pre, "firstName");
		if (Store.str(pre, "lastName") != null) user.lastName = Store.str(pre, "lastName");
		JsonObject data = new JsonObject();
		data.addProperty("status", "REGISTERED");
		data.addProperty("companyId", companyId);
		return rest(200, data, null);
	}

	// ---- devices ----------------------------------------------------------------------------

	private Device device(User user, Call c, JsonObject body) {
		String id = Renderer.first(body, "deviceId");
		if (id == null) id = c.header("FotoIN-Device-Id");
		if (id == null) throw fail(400, "device id is required");
		Device d = store.devices.computeIfAbsent(id, k -> new Device());
		d.deviceId = id;
		d.userEmail = user.email; // the device now belongs to the user who registered it last
		d.companyId = user.companyId;
		if (user.delegatedProvider != null) d.authenticationProviderType = user.delegatedProvider;
		return d;
	}

	private Reply registerDevice(User user, Call c) {
		JsonObject body = c.json();
		Device d = device(user, c, body);
		if (Store.str(body, "deviceName") != null) d.deviceName = Store.str(body, "deviceName");
		if (Store.str(body, "appVersion") != null) d.appVersion = Store.str(body, "appVersion");
		JsonObject company = store.company(user.companyId);
		JsonObject r = new JsonObject();
		r.addProperty("deviceId", d.deviceId);
		r.addProperty("userEmail", user.email);
		r.addProperty("authenticationProviderType", d.authenticationProviderType);
		r.addProperty("companyId", user.companyId);
		if (company != null) {
			r.addProperty("storageProvider", Store.str(company, "storageProvider"));
			r.addProperty("storageUsername", Store.str(company, "storageUsername"));
			r.addProperty("companyKey", Store.str(company, "companyKey"));
			r.addProperty("useCompanyToken", company.has("useCompanyToken") && company.get("useCompanyToken").getAsBoolean());
			r.add("storageData", company.get("storageData"));
			JsonObject token = company.has("storageToken") ? company.getAsJsonObject("storageToken") : null;
			if (token != null) {
				r.addProperty("accessToken", Store.str(token, "accessToken"));
				r.addProperty("accessTokenExpiresIn", Math.max(0, (Store.longOf(token, "expiresAt") - System.currentTimeMillis()) / 1000));
			}
		} else {
			r.addProperty("useCompanyToken", false);
		}
		return json(200, r);
	}

	/** Device settings and permissions; 405 for a disabled device, 406 for a too old app version. */
	private Reply deviceMe(User user, Call c) {
		JsonObject body = c.json();
		Device d = device(user, c, body);
		if (Store.str(body, "appVersion") != null) d.appVersion = Store.str(body, "appVersion");
		if (d.disabled) throw fail(405, "device " + d.deviceId + " is disabled");
		JsonObject company = store.company(user.companyId);
		String min = company == null ? null : Store.str(company, "minAppVersion");
		if (min != null && compareVersions(d.appVersion, min) < 0) throw fail(406, "app version " + d.appVersion + " is older than " + min);
		JsonObject s = company == null ? new JsonObject() : company.getAsJsonObject("settings").deepCopy();
		s.addProperty("companyId", user.companyId);
		s.addProperty("deviceName", d.deviceName);
		s.addProperty("userName", Store.displayName(user));
		JsonArray mine = new JsonArray();
		for (Device other : store.devices.values()) if (user.email.equals(other.userEmail)) mine.add(other.deviceId);
		s.add("myDevices", mine);
		// empty: the app's default logo (a company made without one)
		s.addProperty("logo", company != null && company.has("logo") ? c.base + "/api/v4/company/" + user.companyId + "/logo" : "");
		if (company != null) {
			JsonObject token = company.has("storageToken") ? company.getAsJsonObject("storageToken") : null;
			if (token != null) { // the company's storage token, for companies that share one
				s.addProperty("accessToken", Store.str(token, "accessToken"));
				s.addProperty("accessTokenExpiresIn", Math.max(0, (Store.longOf(token, "expiresAt") - System.currentTimeMillis()) / 1000));
			}
			s.add("tags", company.get("tags"));
			s.add("projectConfigurations", company.get("projectConfigurations"));
			s.add("storageData", company.get("storageData"));
			JsonArray reports = new JsonArray();
			for (JsonElement t : Store.arr(company, "reportTemplates")) {
				JsonObject info = new JsonObject();
				long id = Store.longOf(t.getAsJsonObject(), "id");
				info.addProperty("id", id);
				info.addProperty("url", c.base + "/api/v4/report-template/" + user.companyId + "/" + id);
				info.addProperty("timestamp", Math.max(0, Store.longOf(t.getAsJsonObject(), "timestamp")));
				reports.add(info);
			}
			s.add("reports", reports);
			JsonArray projects = new JsonArray();
			for (JsonElement pe : Store.arr(company, "projects")) projects.add(projectInfo(pe.getAsJsonObject(), c.base));
			s.add("projectsInfo", projects);
		}
		return json(200, s);
	}

	private static JsonObject projectInfo(JsonObject p, String base) {
		JsonObject info = p.deepCopy();
		JsonArray plans = new JsonArray();
		for (JsonElement pl : Store.arr(p, "plans")) {
			JsonObject plan = new JsonObject();
			plan.addProperty("uuid", Store.str(pl.getAsJsonObject(), "uuid"));
			plan.addProperty("name", Store.str(pl.getAsJsonObject(), "name"));
			plan.addProperty("imageUrl", base + "/api/v4/plans/" + Store.str(pl.getAsJsonObject(), "uuid"));
			plans.add(plan);
		}
		info.add("plans", plans);
		return info;
	}

	/** Compares the last dotted number in each string: "Android FotoIN 3.11.3" against "3.10". */
	static int compareVersions(String have, String min) {
		int[] a = version(have), b = version(min);
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? a[i] : 0, y = i < b.length ? b[i] : 0;
			if (x != y) return Integer.compare(x, y);
		}
		return 0;
	}

	private static int[] version(String s) {
		Matcher m = Pattern.compile("(\\d+(?:\\.\\d+)*)(?!.*\\d)").matcher(s == null ? "" : s);
		if (!m.find()) return new int[0];
		String[] parts = m.group(1).split("\\.");
		int[] v = new int[parts.length];
		for (int i = 0; i < v.length; i++) v[i] = Integer.parseInt(parts[i]);
		return v;
	}

	// ---- photos, paths, reports -------------------------------------------------------------

	private Reply listPhotos(User user, Call c) {
		long since = c.query.containsKey("ts") ? Long.parseLong(c.query.get("ts")) : 0;
		long now = System.currentTimeMillis();
		JsonArray list = new JsonArray();
		for (JsonObject photo : store.photos.values()) {
			if (Store.longOf(photo, "companyId") == user.companyId && Store.longOf(photo, "lastUpdated") > since) list.add(photo);
		}
		c.ex.getResponseHeaders().set("FotoIN-Synced-At", Long.toString(now));
		return json(200, list);
	}

	/** New photo metadata, or an update of a known one; an unknown project the device made is created. */
	private Reply savePhoto(User user, JsonObject photo, long id) {
		JsonObject company = companyOf(user);
		if (id > 0) {
			JsonObject old = store.photos.get(id);
			if (old == null || Store.longOf(old, "companyId") != user.companyId) throw fail(404, "no photo " + id);
		} else {
			id = store.ids.incrementAndGet();
		}
		photo.addProperty("id", id);
		photo.addProperty("companyId", user.companyId);
		photo.addProperty("lastUpdated", System.currentTimeMillis());
		store.photos.put(id, photo);
		String externalId = Store.str(photo, "projectExternalId");
		JsonObject project = store.projectByExternalId(company, externalId);
		boolean created = false;
		if (project == null && externalId != null && !externalId.isEmpty()) {
			project = new JsonObject();
			project.addProperty("externalId", externalId);
			JsonObject loc = photo.has("location") && photo.get("location").isJsonObject() ? photo.getAsJsonObject("location") : null;
			String name = Renderer.first(loc == null ? new JsonObject() : loc, "description", "address");
			project.addProperty("projectName", name != null ? name : externalId);
			project.addProperty("address", loc == null ? null : Store.str(loc, "address"));
			if (loc != null && loc.has("latitude")) {
				JsonObject pl = new JsonObject();
				pl.add("latitude", loc.get("latitude"));
				pl.add("longitude", loc.get("longitude"));
				pl.addProperty("radius", 100.0);
				JsonArray locs = new JsonArray();
				locs.add(pl);
				project.add("locations", locs);
			}
			project.addProperty("id", store.ids.incrementAndGet());
			company.getAsJsonArray("projects").add(project);
			created = true;
		}
		JsonObject data = new JsonObject();
		data.addProperty("id", id);
		data.addProperty("projectCreated", created);
		data.addProperty("projectExternalId", externalId);
		data.addProperty("projectId", project == null ? -1 : Store.longOf(project, "id"));
		return rest(200, data, null);
	}

	/** Cloud folders and file names from the company's path templates (PathCreatorListJson). */
	private Reply createPaths(User user, String kind, JsonObject body) {
		JsonObject company = companyOf(user);
		JsonArray list = new JsonArray();
		if (kind.equals("report")) {
			for (JsonElement e : Store.arr(body, "reports")) {
				JsonObject rep = e.getAsJsonObject();
				Map<String, String> v = new HashMap<>();
				v.put("PROJECT_NAME", Store.str(rep, "projectName"));
				v.put("REPORT_TEMPLATE", Store.str(rep, "reportTitle"));
				v.put("DATE_CREATED", Store.day(0));
				v.put("DEVICE_NAME", Store.str(rep, "deviceName"));
				v.put("LOCATION", Store.str(rep, "address"));
				String folder = store.composePath(company, null, "REPORT", false, v);
				String file = store.composePath(company, null, "REPORT_FILE_NAME", true, v);
				String given = Store.str(rep, "fileName");
				JsonObject pc = new JsonObject();
				pc.addProperty("id", Store.longOf(rep, "id"));
				pc.addProperty("reportPath", folder != null ? folder : "FotoIN/Reports/" + nonEmpty(v.get("PROJECT_NAME"), "No project"));
				pc.addProperty("filename", file != null && !file.isEmpty() ? file
						: given != null ? given.replaceAll("\\.pdf$", "") : nonEmpty(v.get("REPORT_TEMPLATE"), "report"));
				list.add(pc);
			}
		} else if (kind.equals("photo") || kind.equals("spreport")) {
			for (JsonElement e : Store.arr(body, "photos")) {
				JsonObject photo = e.getAsJsonObject();
				JsonObject project = store.projectByExternalId(company, Store.str(photo, "projectExternalId"));
				Map<String, String> v = photoValues(photo, project);
				String folder = store.composePath(company, project, kind.equals("photo") ? "PHOTO" : "SINGLE_PAGE_REPORT", false, v);
				String thumbs = store.composePath(company, project, "THUMBNAIL", false, v);
				String file = store.composePath(company, project, "PHOTO_FILE_NAME", true, v);
				String given = Store.str(photo, "fileName");
				String ext = given != null && given.contains(".") ? given.substring(given.lastIndexOf('.')) : ".jpg";
				String remote = Store.str(photo, "remotePath");
				if (folder == null) folder = remote != null && remote.contains("/") ? remote.substring(0, remote.lastIndexOf('/'))
						: "FotoIN/" + nonEmpty(v.get("PROJECT_NAME"), "No project");
				JsonObject pc = new JsonObject();
				pc.addProperty("id", Store.longOf(photo, "id"));
				pc.addProperty("photoPath", folder);
				pc.addProperty("thumbnailPath", thumbs != null ? thumbs : folder + "/thumbnails");
				pc.addProperty("reportPath", folder);
				pc.addProperty("filename", file != null && !file.isEmpty() ? file + ext : given);
				list.add(pc);
			}
		} else {
			throw fail(404, "no path creator for " + kind);
		}
		JsonObject r = new JsonObject();
		r.add("pathCreatorList", list);
		return json(200, r);
	}

	private static Map<String, String> photoValues(JsonObject photo, JsonObject project) {
		Map<String, String> v = new HashMap<>();
		v.put("PROJECT_NAME", Store.str(project, "projectName"));
		v.put("PROJECT_KEY", Store.str(project, "projectKey"));
		JsonElement created = photo.get("photoCreated");
		v.put("DATE_CREATED", created != null && created.isJsonPrimitive() && created.getAsJsonPrimitive().isNumber()
				? Store.day(created.getAsLong()) : created != null && created.isJsonPrimitive() && created.getAsString().length() >= 10
				? created.getAsString().substring(0, 10) : Store.day(0));
		long millis = created != null && created.isJsonPrimitive() && created.getAsJsonPrimitive().isNumber() ? created.getAsLong() : 0;
		v.put("DATE_TIME", new java.text.SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.US)
				.format(new java.util.Date(millis > 0 ? millis : System.currentTimeMillis())));
		v.put("DEVICE_NAME", Store.str(photo, "deviceName"));
		JsonObject loc = photo.has("location") && photo.get("location").isJsonObject() ? photo.getAsJsonObject("location") : null;
		v.put("LOCATION", loc == null ? null : Renderer.first(loc, "description", "address", "city"));
		for (JsonElement t : Store.arr(photo, "customTags")) {
			JsonObject tag = t.getAsJsonObject();
			String name = Renderer.first(tag, "tagName", "name");
			JsonArray values = Store.arr(tag, tag.has("tagValues") ? "tagValues" : "values");
			if (name != null && values.size() > 0) v.put("TAG:" + name, values.get(0).getAsString());
		}
		return v;
	}

	private static String nonEmpty(String s, String otherwise) {
		return s == null || s.isEmpty() ? otherwise : s;
	}

	/** Report metadata from a device: a new synced draft, or an update of a known report. */
	private Reply saveReport(User user, Call c, long id) {
		companyOf(user);
		JsonObject report = c.json();
		JsonObject old = null;
		if (id <= 0) {
			for (String key : new String[] {"reportId", "fotoinId", "fotoInId", "id"}) {
				long known = Store.longOf(report, key);
				JsonObject r = store.reports.get(known);
				if (known > 0 && r != null && Store.longOf(r, "companyId") == user.companyId) { id = known; old = r; break; }
			}
		} else {
			old = store.reports.get(id);
			if (old == null || Store.longOf(old, "companyId") != user.companyId) throw fail(404, "no report " + id);
		}
		if (id <= 0) id = store.ids.incrementAndGet();
		boolean fin = report.has("final") && report.get("final").getAsBoolean()
				|| String.valueOf(Store.str(report, "status")).toUpperCase(Locale.ROOT).contains("FINAL");
		report.addProperty("id", id);
		report.addProperty("companyId", user.companyId);
		report.addProperty("deviceId", c.header("FotoIN-Device-Id"));
		report.addProperty("syncStatus", fin ? "SYNCED_FINAL" : old != null && "SYNCED_FINAL".equals(Store.str(old, "syncStatus")) ? "SYNCED_FINAL" : "SYNCED_DRAFT");
		report.addProperty("lastUpdatedTimestamp", System.currentTimeMillis());
		store.reports.put(id, report);
		JsonObject data = new JsonObject();
		data.addProperty("reportId", id);
		return rest(200, data, null);
	}

	/** Renders the report's PDF into the company's storage at its remote path; then it is COMPLETED. */
	private Reply completeReport(User user, JsonObject body) {
		JsonObject company = companyOf(user);
		long id = Store.longOf(body, "reportId") > 0 ? Store.longOf(body, "reportId") : Store.longOf(body, "id");
		JsonObject report = store.reports.get(id);
		if (report == null || Store.longOf(report, "companyId") != user.companyId) throw fail(404, "no report " + id);
		JsonObject template = null;
		for (String key : new String[] {"reportTemplateId", "templateId", "customReportTemplateId", "reportConfigId"}) {
			for (JsonElement t : Store.arr(company, "reportTemplates")) {
				if (Store.longOf(report, key) > 0 && Store.longOf(t.getAsJsonObject(), "id") == Store.longOf(report, key)) template = t.getAsJsonObject();
			}
		}
		byte[] pdf = Renderer.reportPdf(report, template, company);
		store.renderedReports.put(id, pdf);
		String remotePath = Store.str(report, "remotePath");
		// the real service renders after answering; a report it cannot file stays unfinished
		try {
			if (remotePath != null && !remotePath.isEmpty()) {
				report.addProperty("renderedTo", Renderer.fileInStorage(company, remotePath, pdf, storageDir, cloudDir));
			}
			report.addProperty("syncStatus", "COMPLETED");
			report.addProperty("lastUpdatedTimestamp", System.currentTimeMillis());
		} catch (IOException e) {
			report.addProperty("renderError", String.valueOf(e));
			System.err.println("backend: report " + id + " not filed in storage: " + e);
		}
		return empty(200);
	}

	private static JsonObject status(JsonObject report) {
		JsonObject s = new JsonObject();
		s.addProperty("id", Store.longOf(report, "id"));
		s.addProperty("status", Store.str(report, "syncStatus"));
		s.addProperty("lastUpdatedTimestamp", Store.longOf(report, "lastUpdatedTimestamp"));
		return s;
	}

	private Reply reportStatuses(User user, long since) {
		JsonArray list = new JsonArray();
		for (JsonObject r : store.reports.values()) {
			if (Store.longOf(r, "companyId") == user.companyId && Store.longOf(r, "lastUpdatedTimestamp") > since) list.add(status(r));
		}
		return rest(200, list, null);
	}

	private Reply reportStatus(User user, String id) {
		JsonObject r = id.matches("\\d+") ? store.reports.get(Long.parseLong(id)) : null;
		if (r == null || Store.longOf(r, "companyId") != user.companyId) throw fail(404, "no report " + id);
		return rest(200, status(r), null);
	}

	private Reply template(User user, long companyId, long id, String base) {
		if (companyId != user.companyId) throw fail(403, "not this user's company");
		for (JsonElement t : Store.arr(companyOf(user), "reportTemplates")) {
			if (Store.longOf(t.getAsJsonObject(), "id") == id) {
				JsonObject json = t.getAsJsonObject().deepCopy();
				json.addProperty("url", base + "/api/v4/report-template/" + companyId + "/" + id);
				return json(200, json);
			}
		}
		throw fail(404, "no report template " + id);
	}

	// ---- binaries, records, tokens ----------------------------------------------------------

	private Reply plan(User user, String uuid) {
		for (JsonElement p : Store.arr(companyOf(user), "projects")) {
			for (JsonElement pl : Store.arr(p.getAsJsonObject(), "plans")) {
				JsonObject plan = pl.getAsJsonObject();
				if (uuid.equals(Store.str(plan, "uuid"))) {
					int w = plan.has("width") ? plan.get("width").getAsInt() : 1200, h = plan.has("height") ? plan.get("height").getAsInt() : 800;
					return new Reply(200, Renderer.planImage(Store.str(plan, "name"), w, h), "image/png");
				}
			}
		}
		throw fail(404, "no plan " + uuid);
	}

	private Reply logo(long companyId) {
		JsonObject c = store.company(companyId);
		if (c == null || !c.has("logo")) throw fail(404, "no logo for company " + companyId);
		JsonObject logo = c.getAsJsonObject("logo");
		return new Reply(200, Renderer.logo(Renderer.first(logo, "text") != null ? Store.str(logo, "text") : Store.str(c, "name"),
				Store.str(logo, "colour")), "image/png");
	}

	private Reply record(java.util.List<JsonObject> list, User user, Call c) {
		JsonObject entry = c.json();
		entry.addProperty("receivedFrom", user.email);
		entry.addProperty("receivedAt", System.currentTimeMillis());
		list.add(entry);
		return empty(200);
	}

	private Reply loggingCredentials(User user) {
		JsonObject r = new JsonObject();
		r.addProperty("bucket", "fotoin-logs-" + Math.max(0, user.companyId));
		resolvable("fotoin-logs-" + Math.max(0, user.companyId) + ".s3.amazonaws.com");
		r.addProperty("scope", "logs/" + user.email);
		r.addProperty("timeStamp", Long.toString(System.currentTimeMillis()));
		r.addProperty("policy", Base64.getEncoder().encodeToString(("{\"user\":\"" + user.email + "\"}").getBytes(StandardCharsets.UTF_8)));
		r.addProperty("signature", Store.randomToken());
		return json(200, r);
	}

	/** Adds a bucket's host to the hosts file at the address of s3.amazonaws.com there, unless it is named already. */
	private synchronized void resolvable(String host) {
		if (hostsFile == null) return;
		try {
			String s3 = null;
			for (String line : Files.readAllLines(hostsFile)) {
				java.util.List<String> fields = java.util.Arrays.asList(line.trim().split("\\s+"));
				if (line.startsWith("#")) continue;
				if (fields.contains(host)) return;
				if (fields.contains("s3.amazonaws.com")) s3 = fields.get(0);
			}
			if (s3 != null) Files.writeString(hostsFile, s3 + " " + host + "\n", java.nio.file.StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** A storage token sent by a device; 202 (not used) when the company keeps no company token. */
	private Reply storeStorageToken(User user, Call c) {
		JsonObject company = companyOf(user);
		JsonObject token = c.json();
		JsonObject entry = token.deepCopy();
		entry.addProperty("receivedFrom", user.email);
		store.storageTokens.add(entry);
		if (!company.has("useCompanyToken") || !company.get("useCompanyToken").getAsBoolean()) return empty(202);
		double expiresIn = token.has("accessTokenExpiresInS") ? token.get("accessTokenExpiresInS").getAsDouble()
				: token.has("accessTokenExpiresIn") ? token.get("accessTokenExpiresIn").getAsDouble() : 3600;
		token.addProperty("expiresAt", System.currentTimeMillis() + (long) (expiresIn * 1000));
		company.add("storageToken", token);
		return empty(200);
	}

	private Reply storageToken(User user) {
		JsonObject company = companyOf(user);
		if (!company.has("storageToken")) throw fail(404, "no storage token stored");
		JsonObject t = company.getAsJsonObject("storageToken").deepCopy();
		double left = Math.max(0, (Store.longOf(t, "expiresAt") - System.currentTimeMillis()) / 1000.0);
		t.addProperty("accessTokenExpiresIn", left);
		t.addProperty("accessTokenExpiresInS", left);
		t.addProperty("accessTokenTimestampOfExpiration", Store.longOf(t, "expiresAt") / 1000.0);
		return json(200, t);
	}

	// ---- admin calls for runs ---------------------------------------------------------------

	private Reply admin(Call c) {
		String p = c.path, m = c.method;
		String[] a;
		if (p.equals("/verify")) {
			for (User u : store.users.values()) {
				if (u.verifyToken != null && u.verifyToken.equals(c.query.get("token"))) {
					u.status = "VERIFIED";
					return new Reply(200, ("Verified " + u.email).getBytes(StandardCharsets.UTF_8), "text/plain");
				}
			}
			throw fail(404, "unknown verification token");
		}
		if (p.equals("/reset-password")) {
			User u = store.user(store.transformations.remove("reset:" + c.query.get("token")));
			if (u == null || c.query.get("password") == null) throw fail(404, "unknown reset token or no password");
			u.password = c.query.get("password");
			return new Reply(200, ("New password set for " + u.email).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
		if (m.equals("GET") && p.equals("/admin/mails")) return json(200, Store.GSON.toJsonTree(store.mails));
		if (m.equals("GET") && p.equals("/admin/state")) return json(200, state());
		if (m.equals("POST") && p.equals("/admin/companies")) {
			JsonObject r = new JsonObject();
			r.addProperty("id", store.addCompany(c.json()));
			return json(200, r);
		}
		if (m.equals("POST") && (a = match(p, "/admin/companies/{}/storage/{}")) != null) {
			JsonObject company = store.company(Long.parseLong(a[0]));
			if (company == null) throw fail(404, "no company " + a[0]);
			try {
				store.useStorage(company, a[1]);
			} catch (IllegalArgumentException e) {
				throw fail(404, e.getMessage());
			}
			return json(200, company);
		}
		if (m.equals("POST") && (a = match(p, "/admin/companies/{}")) != null) {
			JsonObject company = store.company(Long.parseLong(a[0]));
			if (company == null) throw fail(404, "no company " + a[0]);
			for (Map.Entry<String, JsonElement> e : c.json().entrySet()) company.add(e.getKey(), e.getValue());
			return json(200, company);
		}
		if (m.equals("POST") && p.equals("/admin/users")) return json(200, Store.GSON.toJsonTree(store.addUser(c.json())));
		if (m.equals("POST") && p.equals("/admin/devices")) return json(200, Store.GSON.toJsonTree(store.addDevice(c.json())));
		if (m.equals("GET") && (a = match(p, "/admin/reports/{}/pdf")) != null) {
			byte[] pdf = store.renderedReports.get(Long.parseLong(a[0]));
			if (pdf == null) throw fail(404, "report " + a[0] + " is not rendered");
			return new Reply(200, pdf, "application/pdf");
		}
		throw fail(404, "no such admin call " + m + " " + p);
	}

	private JsonObject state() {
		JsonObject s = new JsonObject();
		s.add("companies", Store.GSON.toJsonTree(store.companies.values()));
		JsonArray users = new JsonArray();
		for (User u : store.users.values()) {
			JsonObject o = Store.GSON.toJsonTree(u).getAsJsonObject();
			o.remove("password");
			users.add(o);
		}
		s.add("users", users);
		s.add("devices", Store.GSON.toJsonTree(store.devices.values()));
		s.add("photos", Store.GSON.toJsonTree(store.photos.values()));
		s.add("reports", Store.GSON.toJsonTree(store.reports.values()));
		s.add("mails", Store.GSON.toJsonTree(store.mails));
		s.add("syncCheckIns", Store.GSON.toJsonTree(store.checkIns));
		s.add("syncSummaries", Store.GSON.toJsonTree(store.summaries));
		s.add("logNotifications", Store.GSON.toJsonTree(store.logNotices));
		s.add("storageTokens", Store.GSON.toJsonTree(store.storageTokens));
		s.add("location", new JsonPrimitive(store.latitude + "," + store.longitude));
		return s;
	}
}
