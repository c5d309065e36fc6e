// Part of the cloud storage replacements (stub.cloud.CloudServer): Box (api.box.com/2.0, upload.box.com/api/2.0, www.box.com/api/oauth2), the calls of cloudprovider/provider/box.
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OAuth: /api/oauth2/authorize answers as the page does after the user signed in (a redirect to
 * redirect_uri with a code); /api/oauth2/token takes that code or a refresh token. The 2.0 calls:
 * users/me, folders (get, items, create), files (get, content, rename/move, delete, metadata
 * properties), search, upload and new version (multipart, as the app's UploadExecutor sends it).
 */
final class Box implements CloudServer.Api {

	private static final Pattern FILE = Pattern.compile("/(?:api/)?2\\.0/files/([^/]+)(/content|/metadata/properties)?/?");
	private static final Pattern FOLDER = Pattern.compile("/2\\.0/folders/([^/]+)(/items)?/?");

	private final CloudServer server;
	private final Items items;
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
	private final Map<String, JsonObject> metadata = new ConcurrentHashMap<>();

	Box(CloudServer server, Items items) {
		this.server = server;
		this.items = items;
	}

	@Override
	public void handle(CloudServer.Call call) throws IOException {
		String p = call.path;
		if (p.endsWith("/oauth2/authorize")) {
			String code = server.issueToken("box-code");
			codes.put(code, call.query.getOrDefault("client_id", ""));
			String state = call.query.get("state");
			String redirect = call.query.getOrDefault("redirect_uri", "https://localhost/");
			call.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + (state != null ? "&state=" + state : ""));
			return;
		}
		if (p.endsWith("/oauth2/token")) {
			Map<String, String> form = call.form();
			// The token call ignores client_id, client_secret and redirect_uri in this stub,
			// whereas Box checks the client credentials; any code this stub issued, for any
			// client, is accepted once.
			boolean ok = "authorization_code".equals(form.get("grant_type")) ? codes.remove(String.valueOf(form.get("code"))) != null
					: "refresh_token".equals(form.get("grant_type")) && refreshTokens.remove(String.valueOf(form.get("refresh_token"))) != null;
			if (!ok) {
				call.json(400, "{\"error\":\"invalid_grant\",\"error_description\":\"Invalid grant\"}");
				return;
			}
			JsonObject t = new JsonObject();
			t.addProperty("access_token", server.issueToken("box"));
			String refresh = server.issueToken("box-refresh");
			refreshTokens.put(refresh, "");
			t.addProperty("refresh_token", refresh);
			t.addProperty("expires_in", 3600);
			t.addProperty("token_type", "bearer");
			call.json(200, t);
			return;
		}
		if (!server.validToken(call.bearer())) {
			call.json(401, "{\"type\":\"error\",\"status\":401,\"code\":\"unauthorized\"}");
			return;
		}
		Matcher m;
		if (p.matches("/2\\.0/users/me/?")) {
			// A fixed account is answered whatever the token, unlike Box, which gives the account
			// the token belongs to.
			JsonObject u = new JsonObject();
			u.addProperty("type", "user");
			u.addProperty("id", "1");
			u.addProperty("name", "Acme Construction");
			u.addProperty("login", "box@acme.example");
			u.addProperty("status", "active");
			u.addProperty("space_amount", 10L << 30);
			u.addProperty("space_used", 0);
			u.addProperty("max_upload_size", 1L << 30);
			call.json(200, u);
		} else if (p.matches("/2\\.0/folders/?") && call.method.equals("POST")) {
			JsonObject body = call.json(JsonObject.class);
			String parent = items.path(body.getAsJsonObject("parent").get("id").getAsString());
			String name = body.get("name").getAsString();
			if (parent == null || !items.isFolder(parent)) notFound(call);
			else if (items.existing(Items.child(parent, name)) != null) conflict(call, Items.child(parent, name));
			else {
				items.mkdir(Items.child(parent, name));
				call.json(201, item(Items.child(parent, name), true));
			}
		} else if ((m = FOLDER.matcher(p)).matches()) {
			String path = items.path(m.group(1));
			if (path == null || !items.isFolder(path)) notFound(call);
			else if (m.group(2) != null) call.json(200, collection(path, intQuery(call, "limit", 100), intQuery(call, "offset", 0)));
			else if (call.method.equals("DELETE")) {
				items.delete(path);
				call.status(204);
			} else call.json(200, item(path, true));
		} else if (p.matches("/api/2\\.0/files/content/?") && call.method.equals("POST")) {
			String parent = items.path(String.valueOf(Multipart.field(call.header("Content-Type"), call.body(), "parent_id")));
			Multipart.Part file = call.filePart();
			if (parent == null || file == null) notFound(call);
			else if (items.existing(Items.child(parent, file.filename)) != null) conflict(call, Items.child(parent, file.filename));
			else {
				items.write(Items.child(parent, file.filename), file.content);
				call.json(201, entries(Items.child(parent, file.filename)));
			}
		} else if ((m = FILE.matcher(p)).matches()) {
			String path = items.path(m.group(1));
			String sub = m.group(2);
			if (path == null || items.isFolder(path)) notFound(call);
			else if ("/content".equals(sub) && call.method.equals("POST")) {
				Multipart.Part file = call.filePart();
				Files.write(items.file(path), file.content);
				if (!Items.name(path).equals(file.filename)) items.move(path, Items.child(Items.parent(path), file.filename));
				call.json(201, entries(items.path(m.group(1))));
			} else if ("/content".equals(sub)) call.file(items.file(path));
			else if (sub != null) metadata(call, m.group(1));
			else if (call.method.equals("DELETE")) {
				items.delete(path);
				call.status(204);
			} else if (call.method.equals("PUT")) {
				JsonObject body = call.json(JsonObject.class);
				String folder = body.has("parent") ? items.path(body.getAsJsonObject("parent").get("id").getAsString()) : Items.parent(path);
				String name = body.has("name") ? body.get("name").getAsString() : Items.name(path);
				if (folder == null) notFound(call);
				else if (items.existing(Items.child(folder, name)) != null && !Items.child(folder, name).equals(path)) conflict(call, Items.child(folder, name));
				else {
					items.move(path, Items.child(folder, name));
					call.json(200, item(Items.child(folder, name), true));
				}
			} else call.json(200, item(path, true));
		} else if (p.matches("/2\\.0/search/?")) {
			List<String> found = items.search(call.query.getOrDefault("query", ""));
			int offset = intQuery(call, "offset", 0);
			int limit = intQuery(call, "limit", 30);
			JsonArray entries = new JsonArray();
			for (int i = offset; i < found.size() && i < offset + limit; i++) entries.add(item(found.get(i), true));
			JsonObject r = new JsonObject();
			r.addProperty("total_count", found.size());
			r.addProperty("offset", offset);
			r.addProperty("limit", limit);
			r.add("entries", entries);
			call.json(200, r);
		} else notFound(call);
	}

	/** metadata/properties of a file: POST creates (409 if there), PUT replaces, GET reads, DELETE removes. */
	private void metadata(CloudServer.Call call, String id) throws IOException {
		JsonObject held = metadata.get(id);
		switch (call.method) {
			case "POST":
			case "PUT":
				if (call.method.equals("POST") && held != null) {
					call.json(409, "{\"type\":\"error\",\"status\":409,\"code\":\"tuple_already_exists\"}");
					return;
				}
				// PUT here takes the whole new instance as one JSON object and stores it in place
				// of the old one, whereas Box's update takes a list of JSON Patch operations,
				// which this parsing would not accept as an object.
				JsonObject m = JsonParser.parseString(call.text()).getAsJsonObject();
				m.addProperty("$parent", "file_" + id);
				m.addProperty("$template", "properties");
				m.addProperty("$scope", "global");
				metadata.put(id, m);
				Files.writeString(items.root.resolve("../box-metadata-" + id + ".json").normalize(), m.toString());
				call.json(201, m);
				return;
			case "DELETE":
				if (metadata.remove(id) == null) notFound(call);
				else call.status(204);
				return;
			default:
				if (held == null) notFound(call);
				else call.json(200, held);
		}
	}

	private JsonObject entries(String path) {
		JsonObject r = new JsonObject();
		JsonArray a = new JsonArray();
		a.add(item(path, true));
		r.addProperty("total_count", 1);
		r.add("entries", a);
		return r;
	}

	private JsonObject collection(String folder, int limit, int offset) {
		List<String> children = items.children(folder);
		JsonArray entries = new JsonArray();
		for (int i = offset; i < children.size() && i < offset + limit; i++) entries.add(item(children.get(i), false));
		JsonObject r = new JsonObject();
		r.addProperty("total_count", children.size());
		r.addProperty("offset", offset);
		r.addProperty("limit", limit);
		r.add("entries", entries);
		return r;
	}

	/** A file or folder as Box gives it; the full form has its path and, for a folder, its first items. */
	private JsonObject item(String path, boolean full) {
		boolean folder = items.isFolder(path);
		JsonObject o = new JsonObject();
		o.addProperty("type", folder ? "folder" : "file");
		o.addProperty("id", items.id(path));
		// sequence_id and etag stay "0" in this stub, while Box changes them each time the item is
		// changed.
		o.addProperty("sequence_id", "0");
		o.addProperty("etag", "0");
		o.addProperty("name", path.isEmpty() ? "All Files" : Items.name(path));
		if (!full) return o;
		o.addProperty("size", items.size(path));
		o.addProperty("item_status", "active");
		if (!path.isEmpty()) o.add("parent", item(Items.parent(path), false));
		JsonArray chain = new JsonArray();
		for (String p = path; !p.isEmpty(); ) {
			p = Items.parent(p);
			chain.add(item(p, false));
		}
		JsonArray ordered = new JsonArray();
		for (int i = chain.size() - 1; i >= 0; i--) ordered.add(chain.get(i));
		JsonObject pathCollection = new JsonObject();
		pathCollection.addProperty("total_count", ordered.size());
		pathCollection.add("entries", ordered);
		o.add("path_collection", pathCollection);
		if (folder) o.add("item_collection", collection(path, 100, 0));
		return o;
	}

	private static int intQuery(CloudServer.Call call, String name, int fallback) {
		try {
			return Integer.parseInt(call.query.get(name));
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private void conflict(CloudServer.Call call, String existing) throws IOException {
		JsonObject e = new JsonObject();
		e.addProperty("type", "error");
		e.addProperty("status", 409);
		e.addProperty("code", "item_name_in_use");
		e.addProperty("message", "Item with the same name already exists");
		JsonObject info = new JsonObject();
		JsonArray conflicts = new JsonArray();
		conflicts.add(item(existing, false));
		info.add("conflicts", conflicts);
		e.add("context_info", info);
		call.json(409, e);
	}

	private static void notFound(CloudServer.Call call) throws IOException {
		call.json(404, "{\"type\":\"error\",\"status\":404,\"code\":\"not_found\"}");
	}
}
