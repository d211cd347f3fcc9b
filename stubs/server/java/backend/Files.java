// Part of the replacement backend (stubs/): the pages and files it serves. Every relative
// image path answers the same small plain PNG, but for the images the app uploaded.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Files {
	/** the uploaded images (avatars) by their relative path */
	static final Map<String, byte[]> uploaded = new ConcurrentHashMap<String, byte[]>();

	static byte[] image(String path) throws Exception {
		byte[] image = uploaded.get(path);
		return image != null ? image : read("placeholder.png");
	}

	/** A file kept beside seed.json, or null. */
	static byte[] read(String name) throws Exception {
		InputStream in = Files.class.getResourceAsStream("files/" + name);
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
