// Part of the cloud storage replacements (stub.cloud.CloudServer): ShareFile (secure.sharefile.com/oauth, {sub}.sharefile.com/oauth/token, {sub}.sf-api.com/sf/v3), the calls of cloudprovider/provider/sharefile and ShareFileAuthentication.
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OAuth: /oauth/authorize answers as the page does after the user signed in (redirect_uri with
 * code, subdomain, apicp, appcp); /oauth/token takes the code (query or form) or a refresh token.
 * sf/v3: Items(id), Items/ByPath?path=…[&$expand=Children], Items(id)/Folder (create),
 * Items(id)/Upload (a ChunkUri, then a multipart POST there), Items(id)/Download, PATCH Items(id)
 * (move/rename), DELETE Items(id). The root folder's id is "allshared" (also "home", "top", "root").
 */
final class ShareFile implements CloudServer.Api {

	private static final Pattern ITEM = Pattern.compile("/sf/v3/Items\\(([^)]*)\\)(/Folder|/Upload|/Download|/Children)?/?");
	private static final String SUBDOMAIN = "acme";

	private final CloudServer server;
	private final Items items;
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
	private final Map<String, String> uploads = new ConcurrentHashMap<>();

	ShareFile(CloudServer server, Items items) {
		this.server = server;
		this.items = items;
	}

	@Override
	public void handle(CloudServer.Call call) throws IOException {
		String p = call.path;
		if (p.startsWith("/oauth/authorize")) {
			String code = server.issueToken("sharefile-code");
			codes.put(code, "");
			String redirect = call.query.getOrDefault("redirect_uri", "https://localhost/");
			call.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + "&state=" + call.query.getOrDefault("state", "")
					+ "&subdomain=" + SUBDOMAIN + "&apicp=sf-api.com&appcp=sharefile.com");
			return;
		}
		if (p.startsWith("/oauth/token")) {
			Map<String, String> params = call.method.equals("POST") ? call.form() : new java.util.HashMap<>();
			params.putAll(call.query);
			boolean ok = "authorization_code".equals(params.get("grant_type")) ? codes.remove(String.valueOf(params.get("code"))) != null
					: "refresh_token".equals(params.get("grant_type")) && refreshTokens.remove(String.valueOf(params.get("refresh_token"))) != null;
			if (!ok) {
				call.json(400, "{\"error\":\"invalid_grant\"}");
				return;
			}
			JsonObject t = new JsonObject();
			t.addProperty("access_token", server.issueToken("sharefile"));
			String refresh = server.issueToken("sharefile-refresh");
			refreshTokens.put(refresh, "");
			t.addProperty("refresh_token", refresh);
			t.addProperty("token_type", "bearer");
			t.addProperty("expires_in", 28800);
			t.addProperty("appcp", "sharefile.com");
			t.addProperty("apicp", "sf-api.com");
			t.addProperty("subdomain", SUBDOMAIN);
			call.json(200, t);
			return;
		}
		if (p.startsWith("/upload/")) {
			String folder = uploads.remove(p.substring("/upload/".length()));
			Multipart.Part file = call.filePart();
			if (folder == null || file == null) {
				call.json(404, "{\"message\":{\"value\":\"upload not found\"}}");
				return;
			}
			items.write(Items.child(folder, file.filename), file.content);
			call.text(200, "text/plain", "OK");
			return;
		}
		if (!server.validToken(call.bearer())) {
			call.json(401, "{\"code\":\"Unauthorized\",\"message\":{\"value\":\"Unauthorized\"}}");
			return;
		}
		Matcher m;
		if (p.equals("/sf/v3/Items/ByPath")) {
			String path = items.existing(call.query.getOrDefault("path", ""));
			if (path == null) notFound(call);
			else call.json(200, item(path, "Children".equalsIgnoreCase(call.query.get("$expand"))));
		} else if ((m = ITEM.matcher(p)).matches()) {
			String path = path(m.group(1));
			String sub = m.group(2);
			if (path == null) notFound(call);
			else if ("/Folder".equals(sub)) {
				JsonObject body = call.json(JsonObject.class);
				String name = field(body, "Name").getAsString();
				String child = Items.child(path, name);
				if (items.existing(child) != null && !"true".equals(call.query.get("overwrite"))) {
					call.json(409, "{\"code\":\"Conflict\",\"message\":{\"value\":\"A folder with this name already exists\"}}");
					return;
				}
				items.mkdir(child);
				call.json(200, item(child, false));
			} else if ("/Upload".equals(sub)) {
				String upload = server.issueToken("upload");
				uploads.put(upload, path);
				JsonObject r = new JsonObject();
				r.addProperty("Method", "Standard");
				r.addProperty("ChunkUri", "https://" + SUBDOMAIN + ".sf-api.com/upload/" + upload);
				r.addProperty("odata.type", "ShareFile.Api.Models.UploadSpecification");
				call.json(200, r);
			} else if ("/Download".equals(sub)) call.file(items.file(path));
			else if ("/Children".equals(sub)) call.json(200, item(path, true).get("Children"));
			else if (call.method.equals("DELETE")) {
				items.delete(path);
				call.status(204);
			} else if (call.method.equals("PATCH")) {
				JsonObject body = call.json(JsonObject.class);
				JsonElement parent = field(body, "Parent");
				String folder = parent != null && parent.isJsonObject() ? path(field(parent.getAsJsonObject(), "Id").getAsString()) : Items.parent(path);
				JsonElement name = field(body, "FileName") != null ? field(body, "FileName") : field(body, "Name");
				String to = Items.child(folder, name != null ? name.getAsString() : Items.name(path));
				items.move(path, to);
				call.json(200, item(to, false));
			} else call.json(200, item(path, false));
		} else notFound(call);
	}

	private String path(String id) {
		if (id.equalsIgnoreCase("home") || id.equalsIgnoreCase("top") || id.equalsIgnoreCase("root")) id = items.rootId();
		return items.path(id);
	}

	private static JsonElement field(JsonObject o, String name) {
		for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
		return null;
	}

	private JsonObject item(String path, boolean children) {
		boolean folder = items.isFolder(path);
		JsonObject o = new JsonObject();
		o.addProperty("odata.type", folder ? "ShareFile.Api.Models.Folder" : "ShareFile.Api.Models.File");
		o.addProperty("Id", items.id(path));
		o.addProperty("Name", path.isEmpty() ? "Shared Folders" : Items.name(path));
		o.addProperty("FileName", path.isEmpty() ? "" : Items.name(path));
		o.addProperty("FileSizeBytes", items.size(path));
		o.addProperty("url", "https://" + SUBDOMAIN + ".sf-api.com/sf/v3/Items(" + items.id(path) + ")");
		if (folder) {
			java.util.List<String> list = items.children(path);
			o.addProperty("FileCount", list.size());
			if (children) {
				JsonArray a = new JsonArray();
				for (String c : list) a.add(item(c, false));
				o.add("Children", a);
			}
		}
		return o;
	}

	private static void notFound(CloudServer.Call call) throws IOException {
		call.json(404, "{\"code\":\"NotFound\",\"message\":{\"lang\":\"en-US\",\"value\":\"Item not found\"}}");
	}
}
