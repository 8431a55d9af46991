package stubs.camera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the phone's camera (a device). It hands the scanner one preview frame read from
 * an image file (PNG, JPEG, BMP or GIF) named by the system property {@code camera.frame}, as the
 * luminance plane a camera preview frame carries.
 */
public class FileCamera {
	public final int width;
	public final int height;
	/** One byte of brightness per pixel, row by row. */
	public final byte[] luminance;

	private FileCamera(int width, int height, byte[] luminance) {
		this.width = width;
		this.height = height;
		this.luminance = luminance;
	}

	/** The frame the camera sees now, or null when no image is in front of it. */
	public static FileCamera takeFrame() {
		String path = System.getProperty("camera.frame");
		try {
			BufferedImage image = path == null ? null : ImageIO.read(new File(path));
			if (image == null) {
				return null;
			}
			int w = image.getWidth(), h = image.getHeight();
			byte[] y = new byte[w * h];
			for (int row = 0; row < h; row++) {
				for (int col = 0; col < w; col++) {
					int rgb = image.getRGB(col, row);
					y[row * w + col] = (byte) ((((rgb >> 16) & 0xff) * 3 + ((rgb >> 8) & 0xff) * 6 + (rgb & 0xff)) / 10);
				}
			}
			return new FileCamera(w, h, y);
		} catch (IOException e) {
			return null;
		}
	}
}
