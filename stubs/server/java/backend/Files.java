// Part of the replacement backend (stubs/): the pages and files it serves. Every relative
// image path answers a small plain PNG of its own solid colour, but for the images the app uploaded.
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class Files {
	/** the uploaded images (avatars) by their relative path */
	static final Map<String, byte[]> uploaded = new ConcurrentHashMap<String, byte[]>();

	static byte[] image(String path) throws Exception {
		byte[] image = uploaded.get(path);
		if (image != null) {
			return image;
		}
		// one solid square, its colour derived from the path, so pictures tell apart
		BufferedImage square = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				square.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(square, "png", out);
		return out.toByteArray();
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
