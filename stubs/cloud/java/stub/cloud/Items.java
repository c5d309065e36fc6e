// Part of the cloud storage replacements (stub.cloud.CloudServer): files kept in a folder, with the ids an API hands out for them.
package stub.cloud;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The files of one provider under {@code root}: an item is a relative path ("" is the root folder);
 * ids are handed out on first sight and kept while the server runs (the root has {@code rootId}).
 */
final class Items {

	final Path root;
	private final String rootId;
	private final Map<String, String> pathById = new HashMap<>();
	private final Map<String, String> idByPath = new HashMap<>();
	private long next = 1000;

	Items(Path root, String rootId) {
		this.root = root;
		this.rootId = rootId;
		pathById.put(rootId, "");
		idByPath.put("", rootId);
		try {
			Files.createDirectories(root);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	synchronized String id(String path) {
		path = clean(path);
		String id = idByPath.get(path);
		if (id == null) {
			id = String.valueOf(next++);
			idByPath.put(path, id);
			pathById.put(id, path);
		}
		return id;
	}

	/** The path of an id that still exists, or null. */
	synchronized String path(String id) {
		String path = pathById.get(id);
		return path != null && Files.exists(file(path)) ? path : null;
	}

	/** The path of an existing item, or null. */
	String existing(String path) {
		path = clean(path);
		return Files.exists(file(path)) ? path : null;
	}

	Path file(String path) {
		Path f = root.resolve(clean(path)).normalize();
		if (!f.startsWith(root)) throw new IllegalArgumentException("outside the store: " + path);
		return f;
	}

	boolean isFolder(String path) {
		return Files.isDirectory(file(path));
	}

	String rootId() {
		return rootId;
	}

	static String clean(String path) {
		String p = path == null ? "" : path.replace('\\', '/');
		while (p.startsWith("/")) p = p.substring(1);
		while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
		return p.replaceAll("/+", "/");
	}

	static String name(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	static String parent(String path) {
		int i = path.lastIndexOf('/');
		return i < 0 ? "" : path.substring(0, i);
	}

	static String child(String folder, String name) {
		return folder.isEmpty() ? name : folder + "/" + name;
	}

	List<String> children(String folder) {
		List<String> result = new ArrayList<>();
		try (Stream<Path> s = Files.list(file(folder))) {
			s.sorted().forEach(p -> result.add(child(folder, p.getFileName().toString())));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return result;
	}

	String mkdir(String path) throws IOException {
		Files.createDirectories(file(path));
		return id(path);
	}

	String write(String path, byte[] content) throws IOException {
		Files.createDirectories(file(parent(clean(path))));
		Files.write(file(path), content);
		return id(path);
	}

	/** Moves an item and keeps its id. */
	synchronized void move(String from, String to) throws IOException {
		from = clean(from);
		to = clean(to);
		Files.createDirectories(file(parent(to)));
		Files.move(file(from), file(to), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		String id = idByPath.remove(from);
		if (id != null) {
			idByPath.put(to, id);
			pathById.put(id, to);
		}
	}

	void delete(String path) throws IOException {
		Path f = file(path);
		if (Files.isDirectory(f)) {
			try (Stream<Path> s = Files.walk(f)) {
				for (Path p : (Iterable<Path>) s.sorted(java.util.Comparator.reverseOrder())::iterator) Files.delete(p);
			}
		} else {
			Files.deleteIfExists(f);
		}
	}

	long size(String path) {
		try {
			return isFolder(path) ? 0 : Files.size(file(path));
		} catch (IOException e) {
			return 0;
		}
	}

	/** Every item below the root whose name contains {@code text} (case-insensitive). */
	List<String> search(String text) {
		List<String> result = new ArrayList<>();
		try (Stream<Path> s = Files.walk(root)) {
			s.filter(p -> !p.equals(root) && p.getFileName().toString().toLowerCase().contains(text.toLowerCase()))
					.forEach(p -> result.add(root.relativize(p).toString().replace('\\', '/')));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return result;
	}
}
