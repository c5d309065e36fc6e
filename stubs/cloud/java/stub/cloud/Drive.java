// Part of the cloud storage replacements (stub.cloud.CloudServer): Google Drive v3 (www.googleapis.com/drive/v3, /upload/drive/v3), the calls of storage/google_drive through google-api-services-drive.
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts the access tokens the sign-in gives (the Play-services stand-in's "ya29." + base64url JSON
 * with a drive scope and an exp still ahead). My Drive ("root") and one team drive "Acme Team"
 * (id "team-acme") are folders under google-drive/. Calls: files.list (q: name, mimeType,
 * 'id' in parents, trashed), files.create (metadata; media by uploadType=multipart or resumable),
 * files.update (addParents/removeParents, name, new media), files.get (alt=media, with Range),
 * files.delete, teamdrives.list. X-HTTP-Method-Override (PATCH over POST) is honoured.
 */
final class Drive implements CloudServer.Api {

	static final String FOLDER = "application/vnd.google-apps.folder";
	private static final String MY_DRIVE = "my-drive";
	private static final String TEAM_ID = "team-acme";
	private static final String TEAM = "team/Acme Team";
	private static final Pattern FILE = Pattern.compile("/(upload/)?drive/v3/files(?:/([^/]+))?/?");

	private final CloudServer server;
	private final Items items;
	private final Map<String, JsonObject> pendingUploads = new ConcurrentHashMap<>();

	Drive(CloudServer server, Items items) throws RuntimeException {
		this.server = server;
		this.items = items;
		try {
			items.mkdir(MY_DRIVE);
			items.mkdir(TEAM);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	@Override
	public void handle(CloudServer.Call call) throws IOException {
		String method = call.header("X-HTTP-Method-Override") != null ? call.header("X-HTTP-Method-Override").toUpperCase() : call.method;
		if (!validAccessToken(call.bearer())) {
			call.json(401, error(401, "Invalid Credentials"));
			return;
		}
		if (call.path.matches("/drive/v3/(teamdrives|drives)/?")) {
			JsonObject r = new JsonObject();
			JsonArray a = new JsonArray();
			JsonObject team = new JsonObject();
			team.addProperty("kind", "drive#teamDrive");
			team.addProperty("id", TEAM_ID);
			team.addProperty("name", Items.name(TEAM));
			a.add(team);
			r.add(call.path.contains("teamdrives") ? "teamDrives" : "drives", a);
			call.json(200, r);
			return;
		}
		Matcher m = FILE.matcher(call.path);
		if (!m.matches()) {
			call.json(404, error(404, "Not found"));
			return;
		}
		boolean upload = m.group(1) != null;
		String id = m.group(2);
		if (upload && call.query.containsKey("upload_id")) {
			// A single request ends a resumable upload here. Chunks with Content-Range get no 308
			// reply as in Drive; the body is saved whole and the upload id is used up.
			JsonObject pending = pendingUploads.remove(call.query.get("upload_id"));
			if (pending == null) call.json(404, error(404, "Upload not found"));
			else save(call, pending, call.body());
		} else if (id == null && method.equals("GET")) list(call);
		else if (id == null && method.equals("POST")) create(call, upload);
		else if (path(id) == null) call.json(404, error(404, "File not found: " + id));
		else if (method.equals("DELETE")) {
			items.delete(path(id));
			call.status(204);
		} else if (method.equals("PATCH") || method.equals("PUT")) update(call, id, upload);
		else if ("media".equals(call.query.get("alt"))) media(call, path(id));
		else call.json(200, file(path(id)));
	}

	private void list(CloudServer.Call call) throws IOException {
		String q = call.query.getOrDefault("q", "");
		Matcher name = Pattern.compile("name\\s*=\\s*'((?:\\\\.|[^'\\\\])*)'").matcher(q);
		Matcher type = Pattern.compile("mimeType\\s*=\\s*'([^']*)'").matcher(q);
		Matcher parent = Pattern.compile("'([^']*)'\\s+in\\s+parents").matcher(q);
		// Without an 'in parents' term, only My Drive's direct children are searched, whereas
		// Drive searches every file the user can reach; the trashed term is not read.
		String folder = parent.find() ? path(parent.group(1)) : MY_DRIVE;
		List<String> found = new ArrayList<>();
		String wanted = name.find() ? name.group(1).replace("\\'", "'").replace("\\\\", "\\") : null;
		String wantedType = type.find() ? type.group(1) : null;
		if (folder != null) {
			for (String c : items.children(folder)) {
				if (wanted != null && !wanted.equals(Items.name(c))) continue;
				if (wantedType != null && !wantedType.equals(mimeType(c))) continue;
				found.add(c);
			}
		}
		// No nextPageToken is ever given. The list stops at pageSize, with the default of 100 as
		// in Drive, and later pages cannot be asked for.
		int size = call.query.containsKey("pageSize") ? Integer.parseInt(call.query.get("pageSize")) : 100;
		JsonArray files = new JsonArray();
		for (int i = 0; i < found.size() && i < size; i++) files.add(file(found.get(i)));
		JsonObject r = new JsonObject();
		r.addProperty("kind", "drive#fileList");
		r.addProperty("incompleteSearch", false);
		r.add("files", files);
		call.json(200, r);
	}

	/** Metadata only (a folder), multipart (metadata + media) or the first step of a resumable upload. */
	private void create(CloudServer.Call call, boolean upload) throws IOException {
		String uploadType = call.query.getOrDefault("uploadType", "");
		if (upload && uploadType.equals("multipart")) {
			List<Multipart.Part> parts = Multipart.parts(call.header("Content-Type"), call.body());
			save(call, JsonParser.parseString(parts.get(0).text()).getAsJsonObject(), parts.get(1).content);
		} else if (upload && uploadType.equals("resumable")) {
			resumable(call, JsonParser.parseString(call.text().isEmpty() ? "{}" : call.text()).getAsJsonObject());
		} else if (upload) {
			JsonObject meta = new JsonObject();
			meta.addProperty("name", "Untitled");
			save(call, meta, call.body());
		} else {
			JsonObject meta = JsonParser.parseString(call.text()).getAsJsonObject();
			String folder = parentOf(meta);
			if (folder == null) {
				call.json(404, error(404, "File not found: parent"));
				return;
			}
			String child = Items.child(folder, meta.get("name").getAsString());
			if (FOLDER.equals(meta.has("mimeType") ? meta.get("mimeType").getAsString() : "")) items.mkdir(child);
			else items.write(child, new byte[0]);
			call.json(200, file(child));
		}
	}

	private void resumable(CloudServer.Call call, JsonObject meta) throws IOException {
		String uploadId = server.issueToken("drive-upload");
		pendingUploads.put(uploadId, meta);
		call.ex.getResponseHeaders().set("Location", "https://www.googleapis.com" + call.path + "?uploadType=resumable&upload_id=" + uploadId);
		call.status(200);
	}

	private void update(CloudServer.Call call, String id, boolean upload) throws IOException {
		String path = path(id);
		String uploadType = call.query.getOrDefault("uploadType", "");
		JsonObject meta = new JsonObject();
		byte[] media = null;
		if (upload && uploadType.equals("multipart")) {
			List<Multipart.Part> parts = Multipart.parts(call.header("Content-Type"), call.body());
			meta = JsonParser.parseString(parts.get(0).text()).getAsJsonObject();
			media = parts.get(1).content;
		} else if (upload && uploadType.equals("resumable")) {
			meta = call.text().isEmpty() ? meta : JsonParser.parseString(call.text()).getAsJsonObject();
			meta.addProperty("id", id);
			resumable(call, meta);
			return;
		} else if (upload) {
			media = call.body();
		} else if (call.body().length > 0) {
			meta = JsonParser.parseString(call.text()).getAsJsonObject();
		}
		meta.addProperty("id", id);
		String folder = Items.parent(path);
		// removeParents is not read, and addParents alone moves the file, unlike Drive, where
		// addParents alone never takes it out of its old folder.
		String add = call.query.get("addParents");
		if (add != null && path(add) != null) folder = path(add);
		String name = meta.has("name") ? meta.get("name").getAsString() : Items.name(path);
		String to = Items.child(folder, name);
		if (!to.equals(path)) items.move(path, to);
		if (media != null) java.nio.file.Files.write(items.file(to), media);
		call.json(200, file(to));
	}

	/** The end of an upload: a new file (metadata with parents) or new content of a file (metadata with id). */
	private void save(CloudServer.Call call, JsonObject meta, byte[] content) throws IOException {
		String target;
		if (meta.has("id") && path(meta.get("id").getAsString()) != null) {
			String path = path(meta.get("id").getAsString());
			target = meta.has("name") ? Items.child(Items.parent(path), meta.get("name").getAsString()) : path;
			if (!target.equals(path)) items.move(path, target);
		} else {
			String folder = parentOf(meta);
			if (folder == null) {
				call.json(404, error(404, "File not found: parent"));
				return;
			}
			// A file is placed by folder and name, so a second file of the same name in one folder
			// gets the first one's path, whereas Drive tells them apart by id.
			target = Items.child(folder, meta.has("name") ? meta.get("name").getAsString() : "Untitled");
		}
		items.write(target, content);
		call.json(200, file(target));
	}

	private void media(CloudServer.Call call, String path) throws IOException {
		byte[] all = CloudServer.read(items.file(path));
		String range = call.header("Range");
		Matcher r = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
		if (r == null || !r.matches() || all.length == 0) {
			call.send(200, mimeType(path), all);
			return;
		}
		int from = Integer.parseInt(r.group(1));
		int to = r.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(r.group(2)));
		call.ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
		call.send(206, mimeType(path), java.util.Arrays.copyOfRange(all, from, to + 1));
	}

	private String parentOf(JsonObject meta) {
		if (meta.has("parents") && meta.getAsJsonArray("parents").size() > 0) {
			String p = meta.getAsJsonArray("parents").get(0).getAsString();
			if (p.isEmpty() && meta.has("teamDriveId")) return path(meta.get("teamDriveId").getAsString());
			return path(p);
		}
		return meta.has("teamDriveId") ? path(meta.get("teamDriveId").getAsString()) : MY_DRIVE;
	}

	private String path(String id) {
		if (id == null) return null;
		if (id.equals("root")) return MY_DRIVE;
		if (id.equals(TEAM_ID)) return TEAM;
		String p = items.path(id);
		return p == null || p.isEmpty() || p.equals("team") ? null : p;
	}

	private String id(String path) {
		return path.equals(MY_DRIVE) ? "root" : path.equals(TEAM) ? TEAM_ID : items.id(path);
	}

	/**
	 * The type comes from the name alone, and a mimeType sent in a file's metadata is not kept,
	 * unlike Drive, which stores it.
	 */
	private String mimeType(String path) {
		if (items.isFolder(path)) return FOLDER;
		String t = java.net.URLConnection.guessContentTypeFromName(Items.name(path));
		return t != null ? t : Items.name(path).endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
	}

	/**
	 * Every call returns the same fields. The fields parameter, which Drive uses to choose the
	 * fields of its answer, is ignored.
	 */
	private JsonObject file(String path) {
		JsonObject o = new JsonObject();
		o.addProperty("kind", "drive#file");
		o.addProperty("id", id(path));
		o.addProperty("name", Items.name(path));
		o.addProperty("mimeType", mimeType(path));
		if (!items.isFolder(path)) o.addProperty("size", String.valueOf(items.size(path)));
		JsonArray parents = new JsonArray();
		if (!path.equals(MY_DRIVE) && !path.equals(TEAM)) parents.add(id(Items.parent(path)));
		o.add("parents", parents);
		if (path.startsWith(TEAM)) o.addProperty("teamDriveId", TEAM_ID);
		return o;
	}

	/** The stand-in's token: "ya29." + base64url JSON naming a drive scope and an exp still ahead; or one issued here. */
	private boolean validAccessToken(String token) {
		if (server.validToken(token)) return true;
		if (token == null || !token.startsWith("ya29.")) return false;
		try {
			JsonObject t = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token.substring(5)), StandardCharsets.UTF_8)).getAsJsonObject();
			return t.has("scope") && t.get("scope").getAsString().contains("drive")
					&& t.has("exp") && t.get("exp").getAsLong() > System.currentTimeMillis() / 1000;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static JsonObject error(int code, String message) {
		JsonObject e = new JsonObject();
		JsonObject inner = new JsonObject();
		inner.addProperty("code", code);
		inner.addProperty("message", message);
		JsonArray errors = new JsonArray();
		JsonObject one = new JsonObject();
		one.addProperty("message", message);
		one.addProperty("reason", code == 401 ? "authError" : "notFound");
		errors.add(one);
		inner.add("errors", errors);
		e.add("error", inner);
		return e;
	}
}
