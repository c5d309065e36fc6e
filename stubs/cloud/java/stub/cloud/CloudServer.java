// Cloud storage replacements: small working stand-ins of the storage APIs the app calls (Box, Egnyte, ShareFile, Microsoft Graph, Google Drive) and of the sign-in steps of WebDAV (Okta, Microsoft STS) and S3 (Cognito), Google's reverse geocoding, plus the served WebDAV and S3 servers of stubs/cloud/start.js.
package stub.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One HTTPS server on 127.0.0.1:443 that answers, by the Host header, for the fixed hosts named in
 * stubs/cloud/hosts (Box, Egnyte, ShareFile, Graph and Microsoft sign-in, Google Drive, Okta,
 * Cognito/STS, and the geocoding of maps.googleapis.com from stubs/cloud/places.csv), over files kept in {@code DIR/<provider>}; and the node process of start.js
 * (webdav-server on 127.0.0.1:8081 and, for SharePoint Online, 127.0.0.3:443; s3rver on
 * 127.0.0.2:443). The app's JVM reaches them with -Djdk.net.hosts.file=stubs/cloud/hosts and
 * -Djavax.net.ssl.trustStore=DIR/tls/truststore.p12 (password changeit).
 * Start: {@code java stub.cloud.CloudServer [--dir target/cloud] [--port 443] [--user fotoin --password fotoin] [--no-node]}.
 * Tokens: the sign-in stand-ins issue them; every API call must carry one they issued.
 */
public final class CloudServer {

	static final Gson GSON = new Gson();
	/** Answers, on any host, the folder the replacements keep their files in (which run they belong to). */
	private static final String WHO = "/.well-known/fotoin-cloud-replacements";
	private static Running shared;

	final Path dir;
	private final String user;
	private final String password;
	private final HttpsServer https;
	private Process node;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Map<String, Api> apis = new HashMap<>();

	/** A provider's handler: the call is for one of its hosts. */
	interface Api {
		void handle(Call call) throws IOException;
	}

	public static void main(String[] args) throws Exception {
		CloudServer server = start(args);
		System.out.println("cloud storage replacements listening (files in " + server.dir + "); JVM options for the app: "
				+ server.jvmOptions());
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
	}

	/**
	 * The replacements for tests and the start, with the defaults (files in target/cloud): the ones
	 * already listening on 127.0.0.1:443, or else started once per JVM in a child JVM (a Robolectric
	 * sandbox's security providers break the JDK's TLS server in-process), ended with this JVM.
	 */
	public static synchronized Running shared() throws IOException {
		if (shared == null) {
			Path dir = Paths.get("target/cloud").toAbsolutePath();
			Process p = null;
			try (java.net.Socket probe = new java.net.Socket()) {
				probe.connect(new InetSocketAddress("127.0.0.1", 443), 500);
				String running = runningDir(dir);
				if (!dir.toString().equals(running)) {
					throw new IOException("127.0.0.1:443 is held by " + (running == null ? "a server without this run's certificate"
							: "another run of the cloud storage replacements (files in " + running + ")") + ": stop it, or run after it");
				}
			} catch (java.net.ConnectException notListening) {
				String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
				p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), CloudServer.class.getName(), "--dir", dir.toString())
						.redirectErrorStream(true).start();
				BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
				String line;
				while ((line = out.readLine()) != null && !line.startsWith("cloud storage replacements listening")) System.out.println(line);
				if (line == null) throw new IOException("stub.cloud.CloudServer ended before it listened");
				drain(out, "cloud");
				Process child = p;
				// waits, so that 443 and 8081 are free again when this JVM has ended (Surefire forks one per test class)
				Runtime.getRuntime().addShutdownHook(new Thread(() -> {
					child.destroy();
					try {
						child.waitFor(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}));
			}
			shared = new Running(dir, p);
		}
		return shared;
	}

	/** The files folder of the replacements listening on 127.0.0.1:443, asked with this run's trust store; null if they aren't ours. */
	private static String runningDir(Path dir) {
		try (InputStream in = Files.newInputStream(dir.resolve("tls/truststore.p12"))) {
			KeyStore trust = KeyStore.getInstance("PKCS12");
			trust.load(in, "changeit".toCharArray());
			javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trust);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, tmf.getTrustManagers(), null);
			javax.net.ssl.HttpsURLConnection c = (javax.net.ssl.HttpsURLConnection) new java.net.URL("https://127.0.0.1" + WHO).openConnection();
			c.setSSLSocketFactory(ctx.getSocketFactory());
			try (InputStream body = c.getInputStream()) {
				return new String(body.readAllBytes(), StandardCharsets.UTF_8).trim();
			}
		} catch (IOException | java.security.GeneralSecurityException e) {
			return null;
		}
	}

	/** Replacements running in another process. */
	public static final class Running {
		private final Path dir;
		private final Process process;

		Running(Path dir, Process process) {
			this.dir = dir;
			this.process = process;
		}

		/** Where a provider keeps its files: box, egnyte, sharefile, graph/me, google-drive, webdav, s3/BUCKET. */
		public Path files(String provider) {
			return dir.resolve(provider);
		}

		public void stop() {
			if (process != null) process.destroy();
		}
	}

	private static void drain(BufferedReader out, String name) {
		Thread drain = new Thread(() -> {
			try {
				for (String l; (l = out.readLine()) != null; ) System.out.println("[" + name + "] " + l);
			} catch (IOException ignored) {
			}
		}, name + " output");
		drain.setDaemon(true);
		drain.start();
	}

	public static CloudServer start(String... args) throws IOException {
		Map<String, String> opt = new HashMap<>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--no-node")) opt.put("no-node", "true");
			else opt.put(args[i].replaceFirst("^--", ""), args[++i]);
		}
		Path dir = Paths.get(opt.getOrDefault("dir", "target/cloud")).toAbsolutePath();
		Path stubs = Paths.get(opt.getOrDefault("stubs", "stubs/cloud")).toAbsolutePath();
		Path tls = dir.resolve("tls");
		run(stubs.getParent().getParent().toFile(), "bash", stubs.resolve("make-tls.sh").toString(), tls.toString());
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(opt.getOrDefault("port", "443"))), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(tls.resolve("server.p12"))));
		CloudServer server = new CloudServer(dir, https, opt.getOrDefault("user", "fotoin"), opt.getOrDefault("password", "fotoin"));
		server.apis.put("maps.googleapis.com", new Geocode(stubs.resolve("places.csv")));
		if (!opt.containsKey("no-node")) server.startNode(stubs, tls);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		return server;
	}

	private CloudServer(Path dir, HttpsServer https, String user, String password) {
		this.dir = dir;
		this.user = user;
		this.password = password;
		this.https = https;
		Box box = new Box(this, new Items(dir.resolve("box"), "0"));
		for (String h : new String[] {"api.box.com", "upload.box.com", "www.box.com", "account.box.com"}) apis.put(h, box);
		apis.put("egnyte.com", new Egnyte(this, new Items(dir.resolve("egnyte"), "root")));
		ShareFile sharefile = new ShareFile(this, new Items(dir.resolve("sharefile"), "allshared"));
		apis.put("sharefile.com", sharefile);
		apis.put("sf-api.com", sharefile);
		Graph graph = new Graph(this, new Items(dir.resolve("graph/me"), "root"));
		apis.put("graph.microsoft.com", graph);
		apis.put("login.microsoftonline.com", graph);
		Drive drive = new Drive(this, new Items(dir.resolve("google-drive"), "root"));
		for (String h : new String[] {"www.googleapis.com", "oauth2.googleapis.com", "accounts.google.com"}) apis.put(h, drive);
		SignIn signIn = new SignIn(this);
		apis.put("okta.com", signIn);
		apis.put("cognito-identity.us-east-1.amazonaws.com", signIn);
		apis.put("sts.amazonaws.com", signIn);
		https.createContext("/", this::dispatch);
	}

	/** The JVM options with which the app reaches the replacements. */
	public String jvmOptions() {
		return "-Djdk.net.hosts.file=" + Paths.get("stubs/cloud/hosts").toAbsolutePath()
				+ " -Djavax.net.ssl.trustStore=" + dir.resolve("tls/truststore.p12")
				+ " -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12";
	}

	public void stop() {
		https.stop(0);
		((java.util.concurrent.ExecutorService) https.getExecutor()).shutdownNow();
		if (node != null) {
			node.destroy();
			try {
				node.waitFor(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	String issueToken(String prefix) {
		String token = prefix + "-" + java.util.UUID.randomUUID();
		tokens.add(token);
		return token;
	}

	/** The storage's user (WebDAV, Okta, SharePoint Online): --user / --password, default fotoin / fotoin. */
	boolean checkUser(String name, String secret) {
		return user.equalsIgnoreCase(name) && password.equals(secret);
	}

	boolean validToken(String token) {
		return token != null && tokens.contains(token);
	}

	boolean revoke(String token) {
		return tokens.remove(token);
	}

	private void dispatch(HttpExchange ex) throws IOException {
		Call call = new Call(ex);
		try {
			if (call.path.equals(WHO)) {
				call.text(200, "text/plain", dir.toString());
				return;
			}
			Api api = apis.get(call.host);
			for (int i = call.host.indexOf('.'); api == null && i >= 0; i = call.host.indexOf('.', i + 1)) {
				api = apis.get(call.host.substring(i + 1));
			}
			if (api == null) call.json(404, "{\"error\":\"no replacement for host " + call.host + "\"}");
			else api.handle(call);
		} catch (RuntimeException e) {
			e.printStackTrace();
			call.json(500, "{\"error\":" + GSON.toJson(String.valueOf(e)) + "}");
		} finally {
			ex.close();
		}
	}

	private void startNode(Path stubs, Path tls) throws IOException {
		if (!Files.isDirectory(stubs.resolve("node_modules/webdav-server")) || !Files.isDirectory(stubs.resolve("node_modules/s3rver"))) {
			run(stubs.toFile(), "npm", "ci", "--no-audit", "--no-fund");
		}
		ProcessBuilder pb = new ProcessBuilder("node", stubs.resolve("start.js").toString(), "--dir", dir.toString(),
				"--webdav", "127.0.0.1:8081", "--webdav-tls", "127.0.0.3:443", "--s3", "127.0.0.2:443",
				"--user", user, "--password", password, "--cert", tls.resolve("cert.pem").toString(), "--key", tls.resolve("key.pem").toString(), "--bucket", "fotoin-acme,fotoin-logs-1")
				.redirectErrorStream(true);
		node = pb.start();
		BufferedReader out = new BufferedReader(new InputStreamReader(node.getInputStream(), StandardCharsets.UTF_8));
		String line;
		while ((line = out.readLine()) != null && !line.equals("READY")) System.out.println("[start.js] " + line);
		if (line == null) throw new IOException("start.js ended before it listened");
		drain(out, "start.js");
	}

	private static void run(File cwd, String... command) throws IOException {
		try {
			Process p = new ProcessBuilder(command).directory(cwd).inheritIO().start();
			if (p.waitFor() != 0) throw new IOException(String.join(" ", command) + " failed");
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	private static SSLContext sslContext(Path p12) throws IOException {
		try (InputStream in = Files.newInputStream(p12)) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, "changeit".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** One request: its parts read once, and the ways to answer it. */
	static final class Call {
		final HttpExchange ex;
		final String method;
		final String host;
		final String path;      // decoded
		final String rawPath;
		final Map<String, String> query = new HashMap<>();
		private byte[] body;

		Call(HttpExchange ex) {
			this.ex = ex;
			method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
			String h = ex.getRequestHeaders().getFirst("Host");
			host = (h == null ? "" : h.replaceFirst(":\\d+$", "")).toLowerCase(Locale.ROOT);
			rawPath = ex.getRequestURI().getRawPath();
			path = ex.getRequestURI().getPath();
			parseForm(ex.getRequestURI().getRawQuery(), query);
		}

		String header(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}

		String bearer() {
			String a = header("Authorization");
			return a != null && a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : null;
		}

		byte[] body() throws IOException {
			if (body == null) {
				// google-http-client sends JSON bodies gzip-encoded
				boolean gzip = "gzip".equalsIgnoreCase(header("Content-Encoding"));
				try (InputStream in = gzip ? new java.util.zip.GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody()) {
					body = in.readAllBytes();
				}
			}
			return body;
		}

		String text() throws IOException {
			return new String(body(), StandardCharsets.UTF_8);
		}

		<T> T json(Class<T> type) throws IOException {
			return GSON.fromJson(text(), type);
		}

		Map<String, String> form() throws IOException {
			Map<String, String> m = new HashMap<>();
			parseForm(text(), m);
			return m;
		}

		void json(int status, Object body) throws IOException {
			String s = body instanceof String ? (String) body : body instanceof JsonElement ? body.toString() : GSON.toJson(body);
			send(status, "application/json", s.getBytes(StandardCharsets.UTF_8));
		}

		void text(int status, String contentType, String body) throws IOException {
			send(status, contentType, body.getBytes(StandardCharsets.UTF_8));
		}

		void send(int status, String contentType, byte[] bytes) throws IOException {
			if (contentType != null) ex.getResponseHeaders().set("Content-Type", contentType);
			if (status == 204 || bytes == null) {
				ex.sendResponseHeaders(status, -1);
				return;
			}
			ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}

		void file(Path file) throws IOException {
			send(200, "application/octet-stream", Files.readAllBytes(file));
		}

		void redirect(String location) throws IOException {
			ex.getResponseHeaders().set("Location", location);
			send(302, null, null);
		}

		void status(int status) throws IOException {
			send(status, null, null);
		}

		/** The file part of a multipart/form-data body (the only one with a filename), or null. */
		Multipart.Part filePart() throws IOException {
			return Multipart.filePart(header("Content-Type"), body());
		}
	}

	static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) return;
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static byte[] read(Path p) {
		try {
			return Files.readAllBytes(p);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
