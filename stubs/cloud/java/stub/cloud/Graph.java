// Part of the cloud storage replacements (stub.cloud.CloudServer): Microsoft Graph (graph.microsoft.com/v1.0), the calls of storage/ms_graph (MsGraphApiService), and login.microsoftonline.com's extSTS.srf for SharePoint Online WebDAV.
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts the access tokens the sign-in gives (MSAL's: a JWT for aud https://graph.microsoft.com
 * that has not expired). One personal drive ("drives/me" → id "me") and, per SharePoint site, a
 * root drive "Documents"; each drive is a folder under graph/. Calls: drives/me, sites/root,
 * organization, sites/{host:/path | root | id}, sites/{id}/drive(s), drives/{d}/root:{path},
 * drives/{d}/items/{i} (GET, DELETE), …/children (create folder), PUT …/items/{i}:/{name}:/content,
 * the item's @microsoft.graph.downloadUrl, drives/{d}/list, …/items/{i}/listitem and PATCH
 * sites/{s}/lists/{l}/items/{i}/fields (kept in graph-fields.json).
 * login.microsoftonline.com/extSTS.srf: the SOAP answer with a BinarySecurityToken for a
 * user/password (the storage's user, CloudServer --user/--password).
 */
final class Graph implements CloudServer.Api {

	private static final String TENANT = "acme.sharepoint.com";
	private static final Pattern DRIVE = Pattern.compile("/v1\\.0/drives/([^/]+)(.*)");
	private static final Pattern ITEM = Pattern.compile("/items/([^/:]+)(/children|/listitem|/content|:/(.+):/content)?/?");

	private final CloudServer server;
	private final java.nio.file.Path base;
	private final Map<String, Items> drives = new ConcurrentHashMap<>();
	private final Map<String, Object> fields = new ConcurrentHashMap<>();

	Graph(CloudServer server, Items personal) {
		this.server = server;
		this.base = personal.root.getParent();
		drives.put("me", personal);
	}

	@Override
	public void handle(CloudServer.Call call) throws IOException {
		if (call.host.equals("login.microsoftonline.com")) {
			securityToken(call);
			return;
		}
		String p = call.path;
		Matcher m = DRIVE.matcher(p);
		if (m.matches() && m.group(2).matches("/items/[^/]+/content/?") && server.validToken(call.query.get("tempauth"))) {
			download(call, m.group(1), m.group(2));
			return;
		}
		// Only the token's payload is read, with no check of its signature or issuer, both of
		// which Graph verifies.
		if (!validAccessToken(call.bearer())) {
			call.json(401, error("InvalidAuthenticationToken", "Access token is empty or invalid."));
			return;
		}
		if (p.equals("/v1.0/drives/me") || p.equals("/v1.0/me/drive")) call.json(200, drive("me", "OneDrive", "business"));
		else if (p.equals("/v1.0/organization")) {
			// the signed-in account's organisation: its tenant, named by the domain of its address
			JsonObject claims = claims(call.bearer());
			// Built from the token's upn and tid claims, with the address domain as displayName,
			// where Graph returns the tenant's configured organisation record.
			String user = claims != null && claims.has("upn") ? claims.get("upn").getAsString() : "";
			String domain = user.substring(user.indexOf('@') + 1);
			JsonObject org = new JsonObject();
			org.addProperty("id", claims != null && claims.has("tid") ? claims.get("tid").getAsString() : "");
			org.addProperty("displayName", domain);
			JsonArray domains = new JsonArray();
			JsonObject d = new JsonObject();
			d.addProperty("name", domain);
			d.addProperty("isDefault", true);
			domains.add(d);
			org.add("verifiedDomains", domains);
			JsonObject r = new JsonObject();
			JsonArray value = new JsonArray();
			value.add(org);
			r.add("value", value);
			call.json(200, r);
		} else if (p.startsWith("/v1.0/sites/")) sites(call, p.substring("/v1.0/sites/".length()));
		else if (m.matches()) driveCall(call, m.group(1), m.group(2));
		else call.json(404, error("itemNotFound", "Not found: " + p));
	}

	private void sites(CloudServer.Call call, String rest) throws IOException {
		Matcher f = Pattern.compile("([^/]+)/lists/([^/]+)/items/([^/]+)/fields/?").matcher(rest);
		if (f.matches() && call.method.equals("PATCH")) {
			JsonObject values = JsonParser.parseString(call.text()).getAsJsonObject();
			// Replaces the item's whole set, keyed by item id alone with site and list ignored;
			// Graph merges the sent fields into the existing ones and answers with all of them.
			fields.put(f.group(3), values);
			java.nio.file.Files.writeString(base.resolveSibling("graph-fields.json"), CloudServer.GSON.toJson(fields));
			call.json(200, values);
			return;
		}
		if (rest.endsWith("/drives")) {
			String site = siteId(rest.substring(0, rest.length() - "/drives".length()));
			JsonObject r = new JsonObject();
			JsonArray value = new JsonArray();
			value.add(drive(site + "!Documents", "Documents", "documentLibrary"));
			r.add("value", value);
			call.json(200, r);
		} else if (rest.endsWith("/drive")) {
			String site = siteId(rest.substring(0, rest.length() - "/drive".length()));
			call.json(200, drive(site + "!Documents", "Documents", "documentLibrary"));
		} else {
			String site = siteId(rest);
			JsonObject o = new JsonObject();
			o.addProperty("id", site);
			o.addProperty("name", site.substring(site.indexOf(',') + 1));
			o.addProperty("webUrl", "https://" + TENANT + "/" + site.substring(site.indexOf(',') + 1));
			JsonObject collection = new JsonObject();
			collection.addProperty("hostname", TENANT);
			o.add("siteCollection", collection);
			call.json(200, o);
		}
	}

	/** "root", "host:/sites/x" and an id "host,sites-x" all name one site id "host,path". */
	private static String siteId(String ref) {
		if (ref.equals("root")) return TENANT + ",root";
		if (ref.contains(",")) return ref;
		int i = ref.indexOf(":/");
		String host = i < 0 ? TENANT : ref.substring(0, i);
		String path = Items.clean(i < 0 ? ref : ref.substring(i + 2)).replace('/', '-');
		return host + "," + (path.isEmpty() ? "root" : path);
	}

	private Items items(String driveId) {
		return drives.computeIfAbsent(driveId, d -> new Items(base.resolve("sites").resolve(d.replace('!', '/').replace(',', '_')), "root"));
	}

	private void driveCall(CloudServer.Call call, String driveId, String rest) throws IOException {
		Items items = items(driveId);
		if (rest.startsWith("/root:")) {
			String path = items.existing(rest.substring("/root:".length()).replaceFirst(":$", ""));
			if (path == null) call.json(404, error("itemNotFound", "The resource could not be found."));
			else call.json(200, item(driveId, items, path));
			return;
		}
		if (rest.startsWith("/list")) {
			JsonObject list = new JsonObject();
			list.addProperty("id", "list-" + driveId.replace('!', '-'));
			list.addProperty("name", "Documents");
			JsonObject parent = new JsonObject();
			parent.addProperty("siteId", driveId.contains("!") ? driveId.substring(0, driveId.indexOf('!')) : TENANT + ",root");
			list.add("parentReference", parent);
			JsonArray columns = new JsonArray();
			// Fixed columns, sent without any $expand, where Graph lists a list's own columns only
			// when asked with $expand=columns.
			for (String c : new String[] {"Title", "Project", "Tags", "Description"}) {
				JsonObject col = new JsonObject();
				col.addProperty("name", c);
				col.addProperty("readOnly", false);
				columns.add(col);
			}
			list.add("columns", columns);
			call.json(200, list);
			return;
		}
		Matcher m = ITEM.matcher(rest);
		if (!m.matches()) {
			call.json(404, error("itemNotFound", "Not found: " + rest));
			return;
		}
		String path = items.path(m.group(1));
		if (path == null) {
			call.json(404, error("itemNotFound", "The resource could not be found."));
			return;
		}
		String sub = m.group(2);
		if (sub == null && call.method.equals("DELETE")) {
			// Removed from disk at once, where Graph moves the item to the recycle bin.
			items.delete(path);
			call.status(204);
		} else if (sub == null) call.json(200, item(driveId, items, path));
		else if (sub.equals("/children") && call.method.equals("POST")) {
			JsonObject body = call.json(JsonObject.class);
			String child = Items.child(path, body.get("name").getAsString());
			String behavior = body.has("@microsoft.graph.conflictBehavior") ? body.get("@microsoft.graph.conflictBehavior").getAsString() : "fail";
			if (items.existing(child) != null && behavior.equals("fail")) {
				call.json(409, error("nameAlreadyExists", "An item with the same name already exists."));
				return;
			}
			// Only " 1" is appended, once; if that name is taken too, the existing folder is
			// reused, whereas Graph picks a name not in use.
			if (items.existing(child) != null && behavior.equals("rename")) child = child + " 1";
			items.mkdir(child);
			call.json(201, item(driveId, items, child));
		} else if (sub.equals("/listitem")) {
			JsonObject li = new JsonObject();
			li.addProperty("id", items.id(path));
			li.add("fields", CloudServer.GSON.toJsonTree(fields.getOrDefault(items.id(path), new JsonObject())));
			call.json(200, li);
		} else if (sub.equals("/content")) download(call, driveId, rest);
		else if (call.method.equals("PUT")) {
			String file = Items.child(path, m.group(3));
			boolean existed = items.existing(file) != null;
			items.write(file, call.body());
			call.json(existed ? 200 : 201, item(driveId, items, file));
		} else call.json(405, error("invalidRequest", "Method not allowed"));
	}

	private void download(CloudServer.Call call, String driveId, String rest) throws IOException {
		Items items = items(driveId);
		Matcher m = ITEM.matcher(rest);
		String path = m.matches() ? items.path(m.group(1)) : null;
		if (path == null || items.isFolder(path)) call.json(404, error("itemNotFound", "The resource could not be found."));
		else call.file(items.file(path));
	}

	private JsonObject item(String driveId, Items items, String path) {
		JsonObject o = new JsonObject();
		String id = items.id(path);
		o.addProperty("id", id);
		o.addProperty("name", path.isEmpty() ? "root" : Items.name(path));
		// 0 for folders here, where Graph gives a folder the total size of its contents.
		o.addProperty("size", items.size(path));
		JsonObject parent = new JsonObject();
		parent.addProperty("driveId", driveId);
		parent.addProperty("driveType", driveId.equals("me") ? "business" : "documentLibrary");
		if (!path.isEmpty()) {
			parent.addProperty("id", items.id(Items.parent(path)));
			parent.addProperty("path", "/drive/root:" + (Items.parent(path).isEmpty() ? "" : "/" + Items.parent(path)));
		}
		o.add("parentReference", parent);
		if (items.isFolder(path)) {
			JsonObject folder = new JsonObject();
			folder.addProperty("childCount", items.children(path).size());
			o.add("folder", folder);
		} else {
			JsonObject file = new JsonObject();
			file.addProperty("mimeType", java.net.URLConnection.guessContentTypeFromName(path) == null ? "application/octet-stream"
					: java.net.URLConnection.guessContentTypeFromName(path));
			o.add("file", file);
			// Points at Graph itself with a token issued here; Graph gives a short-lived
			// pre-authenticated URL on the storage host that needs no Authorization header.
			o.addProperty("@microsoft.graph.downloadUrl", "https://graph.microsoft.com/v1.0/drives/" + driveId + "/items/" + id
					+ "/content?tempauth=" + server.issueToken("graph-download"));
		}
		return o;
	}

	private static JsonObject drive(String id, String name, String type) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", name);
		o.addProperty("driveType", type);
		o.addProperty("description", "");
		return o;
	}

	/** MSAL's access token: a JWT whose aud is Graph and whose exp is still ahead; or one issued here. */
	private boolean validAccessToken(String token) {
		if (server.validToken(token)) return true;
		JsonObject claims = claims(token);
		return claims != null && claims.has("aud") && claims.get("aud").getAsString().startsWith("https://graph.microsoft.com")
				&& claims.has("exp") && claims.get("exp").getAsLong() > System.currentTimeMillis() / 1000;
	}

	/** The claims of a JWT access token (MSAL's), or null for another token. */
	private static JsonObject claims(String token) {
		String[] parts = token == null ? new String[0] : token.split("\\.");
		if (parts.length < 2) return null;
		try {
			return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** extSTS.srf: a SOAP RequestSecurityToken with the user's name and password → a BinarySecurityToken "t=…". */
	private void securityToken(CloudServer.Call call) throws IOException {
		String body = call.text();
		Matcher user = Pattern.compile("<(?:\\w+:)?Username>([^<]*)</").matcher(body);
		Matcher password = Pattern.compile("<(?:\\w+:)?Password>([^<]*)</").matcher(body);
		if (!call.path.equalsIgnoreCase("/extSTS.srf") || !user.find() || !password.find() || !server.checkUser(unescape(user.group(1)), unescape(password.group(1)))) {
			call.text(200, "application/soap+xml; charset=utf-8", "<S:Envelope xmlns:S=\"http://www.w3.org/2003/05/soap-envelope\"><S:Body><S:Fault>"
					+ "<S:Code><S:Value>S:Sender</S:Value></S:Code><S:Reason><S:Text xml:lang=\"en-US\">Authentication Failure</S:Text></S:Reason></S:Fault></S:Body></S:Envelope>");
			return;
		}
		String token = "t=" + server.issueToken("sts");
		// The AppliesTo address is fixed rather than the one the request named.
		call.text(200, "application/soap+xml; charset=utf-8",
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><S:Envelope xmlns:S=\"http://www.w3.org/2003/05/soap-envelope\""
						+ " xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\""
						+ " xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\""
						+ " xmlns:wsa=\"http://www.w3.org/2005/08/addressing\" xmlns:wst=\"http://schemas.xmlsoap.org/ws/2005/02/trust\""
						+ " xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2004/09/policy\">"
						+ "<S:Header><wsa:Action S:mustUnderstand=\"1\">http://schemas.xmlsoap.org/ws/2005/02/trust/RSTR/Issue</wsa:Action>"
						+ "<wsa:To S:mustUnderstand=\"1\">http://schemas.xmlsoap.org/ws/2004/08/addressing/role/anonymous</wsa:To></S:Header>"
						+ "<S:Body><wst:RequestSecurityTokenResponse><wst:TokenType>urn:passport:compact</wst:TokenType>"
						+ "<wsp:AppliesTo><wsa:EndpointReference><wsa:Address>https://sharepoint-tenant.example</wsa:Address></wsa:EndpointReference></wsp:AppliesTo>"
						+ "<wst:RequestedSecurityToken><wsse:BinarySecurityToken Id=\"Compact0\">" + token + "</wsse:BinarySecurityToken></wst:RequestedSecurityToken>"
						+ "</wst:RequestSecurityTokenResponse></S:Body></S:Envelope>");
	}

	private static String unescape(String xml) {
		return xml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	private static JsonObject error(String code, String message) {
		JsonObject e = new JsonObject();
		JsonObject inner = new JsonObject();
		inner.addProperty("code", code);
		inner.addProperty("message", message);
		e.add("error", inner);
		return e;
	}
}
