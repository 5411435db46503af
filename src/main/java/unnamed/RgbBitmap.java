/*
 * Holds an image as packed RGB ints, row by row with a stride equal to the width, and toImage
 * rebuilds an image with alpha processing on. The no-argument constructor leaves the pixels null
 * and the size at -1.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class RgbBitmap {
	private int[] rgbData = null;
	private int width = -1;
	private int height = -1;

	public int[] getPixels() {
		return this.rgbData;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public Image toImage() {
		return Image.createRGBImage(rgbData, width, height, true);
	}

	public RgbBitmap() {
	}

	public RgbBitmap(Image img) {
		this.height = img.getHeight();
		this.width = img.getWidth();
		rgbData = new int[width * height];
		img.getRGB(this.rgbData, 0, this.width, 0, 0, this.width, this.height);
	}

	public RgbBitmap(int width, int height) {
		this.width = width;
		this.height = height;
		this.rgbData = new int[width * height];
	}
}
