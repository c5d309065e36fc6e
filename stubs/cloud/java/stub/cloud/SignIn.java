// Part of the cloud storage replacements (stub.cloud.CloudServer): plain stand-ins for the sign-in steps of WebDAV with Okta ({org}.okta.com) and of S3 (Cognito identity, STS).
package stub.cloud;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Okta: POST /api/v1/sessions {username, password} → {id, userId, cookieToken} for the storage's
 * user; GET /login/sessionCookieRedirect?token=…&redirectUrl=… sends the browser on to the WebDAV
 * host's own /login/sessionCookieRedirect (start.js), which sets the session cookie there.
 * Cognito (cognito-identity.us-east-1.amazonaws.com, JSON 1.1 by X-Amz-Target): GetId,
 * GetOpenIdToken, GetCredentialsForIdentity with a Logins token; STS AssumeRoleWithWebIdentity.
 * The credentials they hand out are s3rver's (S3RVER / S3RVER), valid one hour.
 */
final class SignIn implements CloudServer.Api {

	private final CloudServer server;

	SignIn(CloudServer server) {
		this.server = server;
	}

	@Override
	public void handle(CloudServer.Call call) throws IOException {
		if (call.host.endsWith("okta.com")) okta(call);
		else if (call.host.startsWith("sts.")) sts(call);
		else cognito(call);
	}

	private void okta(CloudServer.Call call) throws IOException {
		if (call.path.equals("/api/v1/sessions") && call.method.equals("POST")) {
			JsonObject body = call.json(JsonObject.class);
			String user = body != null && body.has("username") ? body.get("username").getAsString() : "";
			String password = body != null && body.has("password") ? body.get("password").getAsString() : "";
			if (!server.checkUser(user, password)) {
				call.json(401, "{\"errorCode\":\"E0000004\",\"errorSummary\":\"Authentication failed\"}");
				return;
			}
			JsonObject session = new JsonObject();
			session.addProperty("id", server.issueToken("okta-session"));
			session.addProperty("userId", "00u" + Integer.toHexString(user.hashCode()));
			session.addProperty("mfaActive", "false");
			session.addProperty("cookieToken", server.issueToken("okta-cookie"));
			call.json(200, session);
		} else if (call.path.equals("/login/sessionCookieRedirect")) {
			String token = call.query.get("token");
			String redirect = call.query.getOrDefault("redirectUrl", "");
			if (!server.revoke(token) || redirect.isEmpty()) {
				call.text(403, "text/html", "<html><body>Invalid session token</body></html>");
				return;
			}
			URI target = URI.create(redirect);
			call.redirect(target.getScheme() + "://" + target.getRawAuthority() + "/login/sessionCookieRedirect?token="
					+ URLEncoder.encode(token, StandardCharsets.UTF_8) + "&redirectUrl=" + URLEncoder.encode(redirect, StandardCharsets.UTF_8));
		} else call.json(404, "{\"errorCode\":\"E0000022\",\"errorSummary\":\"The endpoint does not support the provided HTTP method\"}");
	}

	private void cognito(CloudServer.Call call) throws IOException {
		String target = String.valueOf(call.header("X-Amz-Target"));
		JsonObject body = call.text().isEmpty() ? new JsonObject() : call.json(JsonObject.class);
		String identityId = body.has("IdentityId") ? body.get("IdentityId").getAsString() : "us-east-1:00000000-0000-0000-0000-00000000acme";
		JsonObject r = new JsonObject();
		r.addProperty("IdentityId", identityId);
		if (target.endsWith(".GetId")) {
			call.send(200, "application/x-amz-json-1.1", r.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		boolean signedIn = body.has("Logins") && body.getAsJsonObject("Logins").size() > 0;
		if (signedIn) {
			for (java.util.Map.Entry<String, com.google.gson.JsonElement> login : body.getAsJsonObject("Logins").entrySet()) {
				signedIn &= !login.getValue().isJsonNull() && !login.getValue().getAsString().isEmpty();
			}
		}
		if (!signedIn) {
			call.send(400, "application/x-amz-json-1.1", ("{\"__type\":\"NotAuthorizedException\",\"message\":\"Unauthenticated access is not supported for this identity pool.\"}")
					.getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (target.endsWith(".GetOpenIdToken")) {
			r.addProperty("Token", server.issueToken("cognito-openid"));
		} else {
			JsonObject c = new JsonObject();
			c.addProperty("AccessKeyId", "S3RVER");
			c.addProperty("SecretKey", "S3RVER");
			c.addProperty("SessionToken", server.issueToken("cognito-session"));
			c.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
			r.add("Credentials", c);
		}
		call.send(200, "application/x-amz-json-1.1", r.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void sts(CloudServer.Call call) throws IOException {
		java.util.Map<String, String> form = call.method.equals("POST") ? call.form() : call.query;
		if (!"AssumeRoleWithWebIdentity".equals(form.get("Action")) || form.getOrDefault("WebIdentityToken", "").isEmpty()) {
			call.text(400, "text/xml", "<ErrorResponse><Error><Type>Sender</Type><Code>InvalidIdentityToken</Code><Message>No token</Message></Error></ErrorResponse>");
			return;
		}
		String expiration = java.time.Instant.now().plusSeconds(3600).toString();
		call.text(200, "text/xml", "<AssumeRoleWithWebIdentityResponse xmlns=\"https://sts.amazonaws.com/doc/2011-06-15/\"><AssumeRoleWithWebIdentityResult>"
				+ "<Credentials><AccessKeyId>S3RVER</AccessKeyId><SecretAccessKey>S3RVER</SecretAccessKey><SessionToken>" + server.issueToken("sts-session")
				+ "</SessionToken><Expiration>" + expiration + "</Expiration></Credentials>"
				+ "<SubjectFromWebIdentityToken>" + form.get("WebIdentityToken").hashCode() + "</SubjectFromWebIdentityToken>"
				+ "</AssumeRoleWithWebIdentityResult><ResponseMetadata><RequestId>1</RequestId></ResponseMetadata></AssumeRoleWithWebIdentityResponse>");
	}
}
