// Part of the stand-in for the app's backend (see StubServer): the images it serves.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * PNG 图片: 验证码 (七段数字, 不用字体) 和按地址生成的小图。
 */
final class Images {

	// 七段: a 上, b 右上, c 右下, d 下, e 左下, f 左上, g 中; {x, y, 宽, 高}
	private static final int[][] SEG = { { 0, 0, 16, 3 }, { 13, 0, 3, 14 }, { 13, 14, 3, 14 },
			{ 0, 25, 16, 3 }, { 0, 14, 3, 14 }, { 0, 0, 3, 14 }, { 0, 13, 16, 3 } };
	private static final int[] DIGITS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };

	private Images() {
	}

	/** 验证码图片, code 只含数字 */
	static byte[] captcha(String code) {
		BufferedImage img = new BufferedImage(24 * code.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
		fill(img, 0, 0, img.getWidth(), img.getHeight(), 0xF0F0E0);
		for (int i = 0; i < code.length(); i++) {
			int bits = DIGITS[code.charAt(i) - '0'];
			for (int s = 0; s < 7; s++) {
				if ((bits >> s & 1) != 0) {
					fill(img, 6 + 24 * i + SEG[s][0], 6 + SEG[s][1], SEG[s][2], SEG[s][3], 0x203060);
				}
			}
		}
		return png(img);
	}

	/** 种子数据等图片地址的替身: 颜色由地址决定的 160x120 小图 */
	static byte[] picture(String url) {
		int rgb = url.hashCode() & 0xFFFFFF | 0x404040;
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		fill(img, 0, 0, 160, 120, rgb);
		fill(img, 0, 90, 160, 30, rgb >> 1 & 0x7F7F7F);
		return png(img);
	}

	private static void fill(BufferedImage img, int x, int y, int w, int h, int rgb) {
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				img.setRGB(i, j, rgb);
			}
		}
	}

	private static byte[] png(BufferedImage img) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
