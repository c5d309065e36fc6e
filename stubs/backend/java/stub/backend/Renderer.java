// A small working replacement of the app's backend, written from the app's calls: what it draws (report PDFs, plan images, logos) and where it files rendered reports.
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The real service renders a completed report into a PDF and files it in the company's storage at
 * the report's remote path; this does the same with iText (the PDF library the app itself uses).
 * Plan images and logos are drawn from what the seed says about them.
 */
final class Renderer {

	private Renderer() {}

	/** A PDF of the report: its title, project, the template's questions and the metadata the device sent. */
	static byte[] reportPdf(JsonObject report, JsonObject template, JsonObject company) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document doc = new Document();
		try {
			PdfWriter.getInstance(doc, out);
			doc.open();
			String title = first(report, "reportTitle", "title");
			if (title == null && template != null) title = Store.str(template, "reportTitle");
			doc.add(new Paragraph(title == null ? "Report" : title, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 18)));
			doc.add(new Paragraph(Store.str(company, "name") + " - report " + Store.longOf(report, "id")));
			doc.add(new Paragraph(" "));
			PdfPTable table = new PdfPTable(2);
			for (Map.Entry<String, JsonElement> e : report.entrySet()) {
				if (e.getValue().isJsonPrimitive()) {
					table.addCell(e.getKey());
					table.addCell(e.getValue().getAsString());
				}
			}
			doc.add(table);
			if (template != null) {
				Font bold = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 13);
				for (JsonElement ch : Store.arr(template, "chapters")) {
					JsonObject chapter = ch.getAsJsonObject();
					doc.add(new Paragraph(Store.str(chapter, "chapterTitle"), bold));
					for (JsonElement q : Store.arr(chapter, "chapterQuestions")) {
						doc.add(new Paragraph("  " + Store.str(q.getAsJsonObject(), "questionTitle")));
					}
				}
			}
			doc.close();
		} catch (Exception e) {
			throw new IllegalStateException("cannot render report " + Store.longOf(report, "id"), e);
		}
		return out.toByteArray();
	}

	static String first(JsonObject o, String... keys) {
		for (String k : keys) {
			String v = Store.str(o, k);
			if (v != null && !v.isEmpty()) return v;
		}
		return null;
	}

	/**
	 * Files the PDF in the company's storage: a WebDAV storage gets it by MKCOL + PUT at
	 * uriData + remotePath with the storage credentials; any other provider's in the folder the cloud
	 * replacements keep its files in (stub.cloud.CloudServer, files under cloudDir); with a storage
	 * directory given at start it is also written there. Returns where it went.
	 */
	static String fileInStorage(JsonObject company, String remotePath, byte[] pdf, Path storageDir, Path cloudDir) throws IOException {
		String where = "backend only";
		String path = remotePath.replaceAll("^/+", "");
		if (storageDir != null) {
			where = write(storageDir.resolve(String.valueOf(Store.longOf(company, "id"))).resolve(path).normalize(), pdf);
		}
		String provider = Store.str(company, "storageProvider");
		JsonObject data = company.has("storageData") && company.get("storageData").isJsonObject()
				? company.getAsJsonObject("storageData") : null;
		if ("WEBDAV".equals(provider) && data != null && data.has("uriData")) {
			JsonObject uri = data.getAsJsonObject("uriData");
			String base = Store.str(uri, "scheme") + "://" + Store.str(uri, "host")
					+ (Store.str(uri, "port") == null || Store.str(uri, "port").isEmpty() ? "" : ":" + Store.str(uri, "port"))
					+ "/" + (Store.str(uri, "path") == null ? "" : Store.str(uri, "path").replaceAll("^/+|/+$", ""));
			JsonObject cred = data.has("credentials") ? data.getAsJsonObject("credentials") : new JsonObject();
			String auth = "Basic " + Base64.getEncoder().encodeToString(
					(Store.str(cred, "userName") + ":" + Store.str(cred, "password")).getBytes(StandardCharsets.UTF_8));
			String[] parts = path.split("/");
			StringBuilder folder = new StringBuilder(base.replaceAll("/+$", ""));
			for (int i = 0; i < parts.length - 1; i++) {
				folder.append('/').append(parts[i]);
				send("MKCOL", folder + "/", auth, null); // 405 when it exists already
			}
			int code = send("PUT", folder + "/" + parts[parts.length - 1], auth, pdf);
			if (code >= 300) throw new IOException("WebDAV PUT " + path + " answered " + code);
			where = folder + "/" + parts[parts.length - 1];
		} else if (CLOUD_FOLDERS.containsKey(provider) && cloudDir != null) {
			// the storage's folder paths start with its drive part (pathPrefix): the drive is the folder
			String prefix = Store.str(company, "pathPrefix") == null ? "" : Store.str(company, "pathPrefix").replaceAll("^/+|/+$", "");
			String inFolder = !prefix.isEmpty() && path.startsWith(prefix + "/") ? path.substring(prefix.length() + 1) : path;
			String folder = "S3".equals(provider) ? CLOUD_FOLDERS.get(provider) + Store.str(data, "s3Bucket") : CLOUD_FOLDERS.get(provider);
			// s3rver keeps an object's bytes in "<key>._S3rver_object"
			where = write(cloudDir.resolve(folder).resolve(inFolder + ("S3".equals(provider) ? "._S3rver_object" : "")).normalize(), pdf);
		}
		return where;
	}

	private static String write(Path file, byte[] pdf) throws IOException {
		Files.createDirectories(file.getParent());
		Files.write(file, pdf);
		return file.toString();
	}

	/** Each provider's folder under the cloud replacements' files (Egnyte's app files under its /Shared; S3: the bucket's). */
	private static final Map<String, String> CLOUD_FOLDERS = Map.of("BOX", "box", "EGNYTE", "egnyte/Shared", "SHAREFILE", "sharefile",
			"MSGRAPH", "graph/me", "GOOGLE_DRIVE", "google-drive/my-drive", "S3", "s3/");

	private static final okhttp3.OkHttpClient HTTP = new okhttp3.OkHttpClient();

	private static int send(String method, String url, String auth, byte[] body) throws IOException {
		okhttp3.Request request = new okhttp3.Request.Builder().url(url.replace(" ", "%20"))
				.header("Authorization", auth)
				.method(method, body == null ? null : okhttp3.RequestBody.create(body, okhttp3.MediaType.get("application/pdf")))
				.build();
		try (okhttp3.Response response = HTTP.newCall(request).execute()) {
			return response.code();
		}
	}

	/** A floor plan: outer walls, rooms and the plan's name, as a PNG. */
	static byte[] planImage(String name, int width, int height) {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(0xDDE6F0));
		for (int x = 0; x < width; x += 20) g.drawLine(x, 0, x, height);
		for (int y = 0; y < height; y += 20) g.drawLine(0, y, width, y);
		g.setColor(Color.DARK_GRAY);
		g.setStroke(new BasicStroke(6));
		int m = 40;
		g.drawRect(m, m, width - 2 * m, height - 2 * m);
		g.setStroke(new BasicStroke(3));
		g.drawLine(width / 2, m, width / 2, height - m - 60);
		g.drawLine(m, height / 2, width / 2, height / 2);
		g.drawLine(width / 2, height * 2 / 3, width - m, height * 2 / 3);
		g.drawString(name == null ? "Plan" : name, m + 10, height - m - 10);
		g.dispose();
		return png(img);
	}

	/** The company logo: its name on its colour, 250x80 like the app's logo box. */
	static byte[] logo(String text, String colour) {
		BufferedImage img = new BufferedImage(250, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(colour == null ? new Color(0x1F5FA8) : Color.decode(colour));
		g.fillRect(0, 0, 250, 80);
		g.setColor(Color.WHITE);
		g.setFont(g.getFont().deriveFont(22f));
		g.drawString(text == null ? "" : text, 12, 48);
		g.dispose();
		return png(img);
	}

	private static byte[] png(BufferedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
