// A small working replacement of the app's backend, written from the app's calls: the state it keeps in memory.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Users, companies (with storage, path templates, projects, plans, tags, report templates, logo),
 * devices, tokens, photos, reports, sent mails and what devices report (check-ins, summaries, log
 * notices, storage tokens). Companies, projects, photos and reports are kept as the JSON the app
 * reads and writes, so the field names live in the seed file and in the app's own requests.
 * Every method is called under the server's single lock.
 */
final class Store {

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final SecureRandom RANDOM = new SecureRandom();

	static final class User {
		String email, password, firstName, lastName, userType = "USER";
		String status = "NOT_VERIFIED"; // VERIFIED | NOT_VERIFIED, as GET user/account-status answers
		String delegatedProvider; // Microsoft | Google for delegated accounts
		long companyId = -1;
		String verifyToken;
	}

	static final class Device {
		String deviceId, deviceName, appVersion, userEmail, devicePassword;
		long companyId = -1;
		boolean disabled;
		String authenticationProviderType = "UserNameAndPassword";
	}

	static final class Token {
		final String email; final long expiresOn;
		Token(String email, long expiresOn) { this.email = email; this.expiresOn = expiresOn; }
	}

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<Long, JsonObject> companies = new LinkedHashMap<>();
	final Map<String, Device> devices = new LinkedHashMap<>();
	final Map<String, Token> accessTokens = new LinkedHashMap<>();
	final Map<String, String> refreshTokens = new LinkedHashMap<>();
	final Map<String, String> transformations = new LinkedHashMap<>(); // token -> e-mail
	final Map<Long, JsonObject> preRegistrations = new LinkedHashMap<>();
	final Map<Long, JsonObject> photos = new LinkedHashMap<>();
	final Map<Long, JsonObject> reports = new LinkedHashMap<>();
	final Map<Long, byte[]> renderedReports = new LinkedHashMap<>();
	final List<JsonObject> mails = new ArrayList<>();
	final List<JsonObject> checkIns = new ArrayList<>();
	final List<JsonObject> summaries = new ArrayList<>();
	final List<JsonObject> logNotices = new ArrayList<>();
	final List<JsonObject> storageTokens = new ArrayList<>();
	final AtomicLong ids = new AtomicLong(1000);

	long tokenTtlMillis = 60 * 60 * 1000L;
	Token lastLogin;
	Path mailLog;
	double latitude = 47.3769, longitude = 8.5417;
	/** The seed's named storages (provider, storage data, token, path prefix) a company can be switched to. */
	JsonObject storages = new JsonObject();

	// ---- seed -------------------------------------------------------------------------------

	/** Reads the seed file: the location the projects are placed around, companies and users. */
	void loadSeed(String json, Double lat, Double lon) {
		JsonObject seed = JsonParser.parseString(json).getAsJsonObject();
		if (seed.has("location")) {
			latitude = seed.getAsJsonObject("location").get("latitude").getAsDouble();
			longitude = seed.getAsJsonObject("location").get("longitude").getAsDouble();
		}
		if (lat != null) { latitude = lat; longitude = lon; }
		if (seed.has("storages")) storages = seed.getAsJsonObject("storages");
		for (JsonElement c : arr(seed, "companies")) addCompany(c.getAsJsonObject());
		for (JsonElement u : arr(seed, "users")) addUser(u.getAsJsonObject());
		for (JsonElement d : arr(seed, "devices")) addDevice(d.getAsJsonObject());
	}

	/** Adds a company as the seed file or the admin call describes it; returns its id. */
	long addCompany(JsonObject c) {
		long id = c.has("id") ? c.get("id").getAsLong() : ids.incrementAndGet();
		c.addProperty("id", id);
		for (String list : new String[] {"projects", "tags", "reportTemplates", "projectConfigurations"}) {
			if (!c.has(list)) c.add(list, new JsonArray());
		}
		if (!c.has("settings")) c.add("settings", new JsonObject());
		for (JsonElement p : arr(c, "projects")) placeProject(p.getAsJsonObject());
		companies.put(id, c);
		return id;
	}

	/** Projects named with offsets in metres get their locations around the run's location. */
	private void placeProject(JsonObject p) {
		if (!p.has("id")) p.addProperty("id", ids.incrementAndGet());
		if (!p.has("externalId")) p.addProperty("externalId", "P-" + p.get("id").getAsLong());
		if (!p.has("plans")) p.add("plans", new JsonArray());
		if (p.has("offsetMeters")) {
			JsonArray off = p.getAsJsonArray("offsetMeters");
			double north = off.get(0).getAsDouble(), east = off.get(1).getAsDouble();
			JsonObject loc = new JsonObject();
			loc.addProperty("latitude", latitude + north / 111_320.0);
			loc.addProperty("longitude", longitude + east / (111_320.0 * Math.cos(Math.toRadians(latitude))));
			loc.addProperty("radius", p.has("radius") ? p.get("radius").getAsDouble() : 100.0);
			JsonArray locs = new JsonArray();
			locs.add(loc);
			p.add("locations", locs);
			p.remove("offsetMeters");
		}
		if (!p.has("locations")) p.add("locations", new JsonArray());
	}

	User addUser(JsonObject u) {
		User user = new User();
		user.email = u.get("email").getAsString().toLowerCase(Locale.ROOT);
		user.password = str(u, "password");
		user.firstName = str(u, "firstName");
		user.lastName = str(u, "lastName");
		if (u.has("userType")) user.userType = u.get("userType").getAsString();
		if (u.has("status")) user.status = u.get("status").getAsString();
		user.delegatedProvider = str(u, "delegatedProvider");
		if (u.has("companyId")) user.companyId = u.get("companyId").getAsLong();
		users.put(user.email, user);
		return user;
	}

	Device addDevice(JsonObject d) {
		Device device = devices.computeIfAbsent(d.get("deviceId").getAsString(), k -> new Device());
		device.deviceId = d.get("deviceId").getAsString();
		if (d.has("deviceName")) device.deviceName = d.get("deviceName").getAsString();
		if (d.has("devicePassword")) device.devicePassword = d.get("devicePassword").getAsString();
		if (d.has("companyId")) device.companyId = d.get("companyId").getAsLong();
		if (d.has("disabled")) device.disabled = d.get("disabled").getAsBoolean();
		return device;
	}

	/**
	 * Makes one of the seed's named storages the company's: its fields (storageProvider,
	 * storageData, storageToken, pathPrefix, ...) replace the company's storage fields.
	 */
	void useStorage(JsonObject company, String name) {
		JsonElement storage = storages.get(name);
		if (storage == null) throw new IllegalArgumentException("no storage named " + name + " in the seed");
		for (String key : new String[] {"storageProvider", "storageUsername", "storageData", "storageToken", "pathPrefix"}) company.remove(key);
		for (Map.Entry<String, JsonElement> e : storage.getAsJsonObject().entrySet()) {
			if (!e.getKey().startsWith("_")) company.add(e.getKey(), e.getValue().deepCopy());
		}
	}

	// ---- users and tokens -------------------------------------------------------------------

	User user(String email) {
		return email == null ? null : users.get(email.toLowerCase(Locale.ROOT));
	}

	JsonObject company(long id) {
		return companies.get(id);
	}

	JsonObject companyByName(String name) {
		for (JsonObject c : companies.values()) {
			if (name != null && name.equalsIgnoreCase(str(c, "name"))) return c;
		}
		return null;
	}

	/** A LoginResponse: a new access token and refresh token for the user. */
	JsonObject issueTokens(User user) {
		String access = randomToken(), refresh = randomToken();
		long expiresOn = System.currentTimeMillis() + tokenTtlMillis;
		accessTokens.put(access, new Token(user.email, expiresOn));
		lastLogin = accessTokens.get(access);
		refreshTokens.put(refresh, user.email);
		JsonObject r = new JsonObject();
		r.addProperty("userName", displayName(user));
		r.addProperty("userEmail", user.email);
		r.addProperty("accessToken", access);
		r.addProperty("refreshToken", refresh);
		r.addProperty("expiresOn", expiresOn);
		return r;
	}

	/** The refresh token is used up; null when it is unknown. */
	JsonObject refresh(String refreshToken) {
		String email = refreshToken == null ? null : refreshTokens.remove(refreshToken);
		User user = user(email);
		return user == null ? null : issueTokens(user);
	}

	User userForAccessToken(String token) {
		Token t = accessTokens.get(token);
		if (t == null || t.expiresOn < System.currentTimeMillis()) return null;
		return user(t.email);
	}

	static String displayName(User user) {
		String name = ((user.firstName == null ? "" : user.firstName) + " "
				+ (user.lastName == null ? "" : user.lastName)).trim();
		return name.isEmpty() ? user.email : name;
	}

	static String randomToken() {
		byte[] b = new byte[24];
		RANDOM.nextBytes(b);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	// ---- mails ------------------------------------------------------------------------------

	/** Records a mail the real service would send; a run reads them at /admin/mails or in the mail log. */
	void sendMail(String to, String kind, String subject, String link) {
		JsonObject m = new JsonObject();
		m.addProperty("to", to);
		m.addProperty("kind", kind);
		m.addProperty("subject", subject);
		m.addProperty("link", link);
		m.addProperty("sentAt", System.currentTimeMillis());
		mails.add(m);
		if (mailLog != null) {
			try {
				Files.writeString(mailLog, GSON.toJson(m) + "\n", StandardCharsets.UTF_8,
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			} catch (IOException e) {
				System.err.println("backend: cannot write mail log " + mailLog + ": " + e);
			}
		}
	}

	// ---- projects and path templates ---------------------------------------------------------

	JsonObject projectByExternalId(JsonObject company, String externalId) {
		for (JsonElement p : arr(company, "projects")) {
			if (externalId != null && externalId.equals(str(p.getAsJsonObject(), "externalId"))) return p.getAsJsonObject();
		}
		return null;
	}

	/**
	 * The filing path of the given scope (PHOTO, THUMBNAIL, PHOTO_FILE_NAME, REPORT, ...) from the
	 * project's configuration, built like the app's FilePathCreator: folders joined with "/", file
	 * names with "_". Null when the company has no template for the scope.
	 */
	String composePath(JsonObject company, JsonObject project, String scope, boolean fileName, Map<String, String> values) {
		JsonObject filing = filingPaths(company, project, scope);
		if (filing == null) return null;
		List<JsonObject> items = new ArrayList<>();
		for (JsonElement e : arr(filing, "pathTemplate")) items.add(e.getAsJsonObject());
		items.sort((a, b) -> Integer.compare(intOf(a, "ordinalPosition"), intOf(b, "ordinalPosition")));
		StringBuilder sb = new StringBuilder();
		String base = str(filing, "basePath");
		if (!fileName && base != null && !base.isEmpty()) sb.append(base.replaceAll("^/+|/+$", ""));
		// a storage whose folder paths start with a drive part (Graph's /ONEDRIVE/root, Drive's PERSONAL)
		String prefix = str(company, "pathPrefix");
		if (!fileName && prefix != null) sb.insert(0, sb.length() > 0 ? prefix + "/" : prefix);
		for (JsonObject item : items) {
			String type = str(item, "itemType"), value = str(item, "itemValue");
			String part = switch (type == null ? "" : type) {
				case "TEXT" -> value;
				case "TAG" -> values.get("TAG:" + value);
				// in file names the creation time, so that photos of one day get names of their own
				case "DATE_CREATED" -> fileName && values.containsKey("DATE_TIME") ? values.get("DATE_TIME") : values.get(type);
				default -> values.get(type);
			};
			if (part == null || part.isEmpty()) continue;
			if (sb.length() > 0) sb.append(fileName ? "_" : "/");
			sb.append(part.replace('/', '-'));
		}
		return sb.toString();
	}

	private JsonObject filingPaths(JsonObject company, JsonObject project, String scope) {
		long configId = project != null && project.has("configurationId") ? project.get("configurationId").getAsLong()
				: longOf(company.getAsJsonObject("settings"), "defaultProjectConfigurationId");
		JsonObject fallback = null;
		for (JsonElement ce : arr(company, "projectConfigurations")) {
			JsonObject conf = ce.getAsJsonObject();
			for (JsonElement fe : arr(conf, "fillingPaths")) {
				JsonObject f = fe.getAsJsonObject();
				if (!scope.equals(str(f, "scope"))) continue;
				if (longOf(conf, "id") == configId) return f;
				if (fallback == null) fallback = f;
			}
		}
		return fallback;
	}

	static String day(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis > 0 ? millis : System.currentTimeMillis()));
	}

	// ---- JSON helpers ------------------------------------------------------------------------

	static JsonArray arr(JsonObject o, String key) {
		return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	static String str(JsonObject o, String key) {
		return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
	}

	static long longOf(JsonObject o, String key) {
		try {
			return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsLong() : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static int intOf(JsonObject o, String key) {
		return (int) longOf(o, key);
	}
}
