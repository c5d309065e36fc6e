// Part of the cloud storage replacements (stub.cloud.CloudServer): reads multipart/form-data and multipart/related bodies.
package stub.cloud;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

	static final class Part {
		final Map<String, String> headers = new HashMap<>();  // lower-case names
		byte[] content;
		String name;
		String filename;

		String text() {
			return new String(content, StandardCharsets.UTF_8);
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern NAME = Pattern.compile("\\bname=\"?([^\";]*)\"?");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	static List<Part> parts(String contentType, byte[] body) {
		List<Part> parts = new ArrayList<>();
		Matcher b = contentType == null ? null : BOUNDARY.matcher(contentType);
		if (b == null || !b.find()) return parts;
		byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length;
			if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') break;
			headersStart = skipLineEnd(body, headersStart);
			int next = indexOf(body, delimiter, headersStart);
			if (next < 0) break;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			Part part = new Part();
			String headers = new String(body, headersStart, Math.max(0, headersEnd - headersStart), StandardCharsets.UTF_8);
			for (String line : headers.split("\r\n")) {
				int i = line.indexOf(':');
				if (i > 0) part.headers.put(line.substring(0, i).trim().toLowerCase(Locale.ROOT), line.substring(i + 1).trim());
			}
			int contentStart = headersEnd < 0 || headersEnd > next ? headersStart : headersEnd + 4;
			int contentEnd = next;
			if (contentEnd >= 2 && body[contentEnd - 2] == '\r' && body[contentEnd - 1] == '\n') contentEnd -= 2;
			part.content = java.util.Arrays.copyOfRange(body, contentStart, Math.max(contentStart, contentEnd));
			String disposition = part.headers.getOrDefault("content-disposition", "");
			Matcher n = NAME.matcher(disposition);
			if (n.find()) part.name = n.group(1);
			Matcher f = FILENAME.matcher(disposition);
			if (f.find()) part.filename = f.group(1);
			parts.add(part);
			start = next;
		}
		return parts;
	}

	static Part filePart(String contentType, byte[] body) {
		for (Part p : parts(contentType, body)) if (p.filename != null) return p;
		return null;
	}

	static String field(String contentType, byte[] body, String name) {
		for (Part p : parts(contentType, body)) if (name.equals(p.name) && p.filename == null) return p.text().trim();
		return null;
	}

	private static int skipLineEnd(byte[] body, int i) {
		if (i < body.length && body[i] == '\r') i++;
		if (i < body.length && body[i] == '\n') i++;
		return i;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
			return i;
		}
		return -1;
	}
}
