package com.lorvalio.ysmplayer.utils;

/**
 * Converts RGBA pixel bytes (as Bitmap.copyPixelsToBuffer gives them: R, G, B, A) to YUV 4:2:0,
 * planar I420 or semi-planar NV12, with BT.601 coefficients.
 */
public final class YuvTools {
	private YuvTools() {
	}

	/**
	 * Converts without rotation into I420: Y plane, then U, then V.
	 */
	public static void ARGBtoYUVI420(byte[] rgba, int width, int height, byte[] yuv) {
		convert(rgba, width, height, yuv, 0, false, false);
	}

	/**
	 * Rotates by rotation degrees (0, 90, 180, 270) clockwise, mirrors horizontally when asked,
	 * and writes I420.
	 */
	public static void RBGAtoYUVI420withRotation(byte[] rgba, int width, int height, byte[] yuv, int rotation, boolean mirror) {
		convert(rgba, width, height, yuv, rotation, mirror, false);
	}

	/**
	 * As RBGAtoYUVI420withRotation, but writes NV12: Y plane, then interleaved U and V.
	 */
	public static void RBGAtoNV12withRotation(byte[] rgba, int width, int height, byte[] yuv, int rotation, boolean mirror) {
		convert(rgba, width, height, yuv, rotation, mirror, true);
	}

	private static void convert(byte[] rgba, int width, int height, byte[] yuv, int rotation, boolean mirror, boolean nv12) {
		rotation = ((rotation % 360) + 360) % 360;
		boolean swap = rotation == 90 || rotation == 270;
		int outW = swap ? height : width;
		int outH = swap ? width : height;
		int ySize = outW * outH;
		int cW = outW / 2;
		int uBase = ySize;
		int vBase = ySize + ySize / 4;

		for (int oy = 0; oy < outH; oy++) {
			for (int ox = 0; ox < outW; ox++) {
				int tx = mirror ? outW - 1 - ox : ox;
				int sx, sy;
				switch (rotation) {
				case 90:
					sx = oy;
					sy = height - 1 - tx;
					break;
				case 180:
					sx = width - 1 - tx;
					sy = height - 1 - oy;
					break;
				case 270:
					sx = width - 1 - oy;
					sy = tx;
					break;
				default:
					sx = tx;
					sy = oy;
					break;
				}
				int p = (sy * width + sx) * 4;
				int r = rgba[p] & 0xff;
				int g = rgba[p + 1] & 0xff;
				int b = rgba[p + 2] & 0xff;
				yuv[oy * outW + ox] = (byte) clip(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
				if ((ox & 1) == 0 && (oy & 1) == 0) {
					int u = clip(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
					int v = clip(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
					int c = (oy / 2) * cW + ox / 2;
					if (nv12) {
						yuv[ySize + 2 * c] = (byte) u;
						yuv[ySize + 2 * c + 1] = (byte) v;
					} else {
						yuv[uBase + c] = (byte) u;
						yuv[vBase + c] = (byte) v;
					}
				}
			}
		}
	}

	private static int clip(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}
}
