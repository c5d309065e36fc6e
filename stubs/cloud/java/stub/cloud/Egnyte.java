// Part of the cloud storage replacements (stub.cloud.CloudServer): Egnyte ({domain}.egnyte.com/pubapi/v1, /puboauth/token), the calls of cloudprovider/provider/egnyte.
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Sign-in: /puboauth/token (the page of the app's EgnyteAuthenticationActivity) answers as it does
 * after the user signed in: a redirect to redirect_uri with #access_token=…&token_type=bearer.
 * fs/{path}: GET lists a folder or describes a file, POST {"action":"add_folder"} creates a folder,
 * POST {"action":"move","destination":…} moves or renames; DELETE removes.
 * fs-content/{path}: POST uploads the raw body (a new version when the file exists), GET downloads;
 * fs-content/ids/file/{group_id} downloads by the file's id (the group_id the app keeps from the upload and listings).
 */
final class Egnyte implements CloudServer.Api {

	private final CloudServer server;
	private final Items items;

	Egnyte(CloudServer server, Items items) {
		this.server = server;
		this.items = items;
	}

	@Override
	public void handle(CloudServer.Call call) throws IOException {
		if (call.path.startsWith("/puboauth/token")) {
			String redirect = call.query.getOrDefault("redirect_uri", "https://www.egnyte.com");
			call.redirect(redirect + "#access_token=" + server.issueToken("egnyte") + "&token_type=bearer&expires_in=-1");
			return;
		}
		if (!server.validToken(call.bearer())) {
			call.text(401, "text/plain", "<h1>Developer Inactive</h1>");
			return;
		}
		if (call.path.startsWith("/pubapi/v1/fs-content/ids/file/")) {
			String path = items.path(call.path.substring("/pubapi/v1/fs-content/ids/file/".length()));
			if (path == null) notFound(call);
			else call.file(items.file(path));
		} else if (call.path.startsWith("/pubapi/v1/fs-content/")) {
			String path = Items.clean(call.path.substring("/pubapi/v1/fs-content/".length()));
			if (call.method.equals("POST")) {
				if (items.existing(Items.parent(path)) == null) {
					notFound(call);
					return;
				}
				items.write(path, call.body());
				JsonObject r = new JsonObject();
				r.addProperty("path", "/" + path);
				r.addProperty("entry_id", entryId(path));
				r.addProperty("group_id", items.id(path));
				r.addProperty("checksum", checksum(call.body()));
				call.json(200, r);
			} else if (items.existing(path) == null || items.isFolder(path)) notFound(call);
			else call.file(items.file(path));
		} else if (call.path.startsWith("/pubapi/v1/fs/") || call.path.equals("/pubapi/v1/fs")) {
			String path = Items.clean(call.path.substring("/pubapi/v1/fs".length()));
			if (call.method.equals("POST")) action(call, path);
			else if (items.existing(path) == null) notFound(call);
			else if (call.method.equals("DELETE")) {
				items.delete(path);
				call.status(200);
			} else call.json(200, describe(path, true));
		} else notFound(call);
	}

	private void action(CloudServer.Call call, String path) throws IOException {
		JsonObject body = call.json(JsonObject.class);
		String action = body.has("action") ? body.get("action").getAsString() : "";
		if (action.equals("add_folder")) {
			if (items.existing(path) != null) {
				call.json(403, "{\"errorMessage\":\"Folder already exists at this location\"}");
				return;
			}
			items.mkdir(path);
			JsonObject r = new JsonObject();
			r.addProperty("path", "/" + path);
			r.addProperty("folder_id", items.id(path));
			call.json(201, r);
		} else if ((action.equals("move") || action.equals("copy")) && body.has("destination") && items.existing(path) != null) {
			String to = Items.clean(body.get("destination").getAsString());
			if (action.equals("move")) items.move(path, to);
			else items.write(to, CloudServer.read(items.file(path)));
			JsonObject r = new JsonObject();
			r.addProperty("path", "/" + to);
			call.json(200, r);
		} else if (items.existing(path) == null) notFound(call);
		else call.json(400, "{\"errorMessage\":\"Unknown action\"}");
	}

	private JsonObject describe(String path, boolean children) {
		JsonObject o = new JsonObject();
		o.addProperty("name", path.isEmpty() ? "/" : Items.name(path));
		o.addProperty("path", "/" + path);
		if (items.isFolder(path)) {
			o.addProperty("is_folder", true);
			o.addProperty("folder_id", items.id(path));
			if (children) {
				JsonArray folders = new JsonArray();
				JsonArray files = new JsonArray();
				for (String c : items.children(path)) (items.isFolder(c) ? folders : files).add(describe(c, false));
				o.add("folders", folders);
				o.add("files", files);
			}
		} else {
			o.addProperty("is_folder", false);
			o.addProperty("entry_id", entryId(path));
			o.addProperty("group_id", items.id(path));
			o.addProperty("checksum", checksum(CloudServer.read(items.file(path))));
			o.addProperty("size", items.size(path));
			// Always 1 here, even after an upload over an existing file, while Egnyte counts each
			// stored version.
			o.addProperty("num_versions", 1);
			// A fixed name, where Egnyte gives the user who uploaded the file.
			o.addProperty("uploaded_by", "fotoin");
			// The time of this request, not the file's last change as Egnyte reports it, so it
			// differs on every listing.
			o.addProperty("last_modified", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC)));
		}
		return o;
	}

	private String entryId(String path) {
		// Derived from the group_id, so it stays the same across uploads, whereas Egnyte gives
		// each version its own entry_id.
		return "e-" + items.id(path);
	}

	private static String checksum(byte[] content) {
		try {
			StringBuilder s = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-512").digest(content)) s.append(String.format("%02x", b));
			return s.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void notFound(CloudServer.Call call) throws IOException {
		call.json(404, "{\"errorMessage\":\"Item not found\"}");
	}
}
