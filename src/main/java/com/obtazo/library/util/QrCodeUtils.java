/*
 * Turns strings into QR code bitmaps and reads QR text back from bitmaps or image files with
 * ZXing, using UTF-8 both ways. decodeQrFile retries decodeSampledFile at shrinking target
 * heights, and each attempt passes a downsampled bitmap to decodeQrBitmap, which gives null on any
 * failure.
 */
package com.obtazo.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public final class QrCodeUtils {

	private static final QRCodeWriter writer = new QRCodeWriter();

	/**
	 * 将字符串生成二维码图片
	 * 
	 * @param qrCodeData
	 *            二维码字符串
	 * @param width
	 *            二维码图片宽度
	 * @param height
	 *            二维码图片高度
	 * @return 二维码bitmap，如果字符串无效将返回null
	 */
	public static Bitmap encodeQrBitmap(String qrCodeData, int width, int height) {
		if (StringUtils.isEmpty(qrCodeData)) {
			return null;
		}
		Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置生成的编码
		BitMatrix matrix = null;
		try {
			matrix = writer.encode(qrCodeData, BarcodeFormat.QR_CODE, width,
					height, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		// The two corner calls give [x, y] of the outermost dark modules; the smaller coordinate
		// of the first and the larger of the second make a square crop without the blank margin,
		// e.g. corners (20, 20) and (229, 229) give a 210 by 210 bitmap, below the requested size.
		int[] topLeftOnBit = matrix.getTopLeftOnBit();
		int left = Math.min(topLeftOnBit[0], topLeftOnBit[1]);
		int[] bottemRightOnBit = matrix.getBottomRightOnBit();
		int right = Math.max(bottemRightOnBit[0], bottemRightOnBit[1]);

		int qBound = right - left + 1;
		// 二维矩阵转为一维像素数组
		int[] pixels = new int[qBound * qBound];
		int y = 0;
		// Row-major fill: each matrix row starts at y times qBound, dark modules become opaque
		// black and all others opaque white.
		for (int qY = left; qY <= right; qY++) {
			int offset = y * qBound;
			for (int qX = left; qX <= right; qX++) {
				if (matrix.get(qX, qY)) {
					pixels[offset] = 0xFF000000;
				} else {
					pixels[offset] = 0xFFFFFFFF;
				}
				offset++;
			}
			y++;
		}
		Bitmap bitmap = Bitmap.createBitmap(qBound, qBound,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0/* offset */, qBound, 0, 0, qBound, qBound);
		return bitmap;
	}

	/**
	 * 从Bitmap解析二维码
	 */
	public static String decodeQrBitmap(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);

		RGBLuminanceSource source = new RGBLuminanceSource(bmp.getWidth(),
				bmp.getHeight(), pixels);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

		QRCodeReader reader = new QRCodeReader();
		Result result = null;
		String text = null;
		try {
			result = reader.decode(binaryBitmap, hints);
			text = result.getText();
		} catch (Exception e) {
			// Any failure, including no code found in the image, leaves text null.
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * 从图片文件解析二维码
	 */
	public static String decodeQrFile(String path) {
		// Tries target heights 400, 200 and 100: after the 100 attempt the scale drops to 50, so
		// that attempt's result is returned even when null, while a non-null text ends the loop
		// early.
		float optScale = 400;
		while (true) {
			// 以优化大小和内存占用解析二维码图片
			String qrCodeData = decodeSampledFile(path, optScale);
			optScale /= 2;
			if (qrCodeData != null || optScale < 100) {
				return qrCodeData;
			}
		}
	}

	private static String decodeSampledFile(String path, float reqSize) {
		if (StringUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outHeight without loading any pixels.
		options.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(path, options);

		options.inJustDecodeBounds = false;
		// The height over the target, truncated and at least 1: a 3000-pixel-tall image at target
		// 400 gives 7. An unreadable file decodes to a null bitmap, so the result is null.
		int sampleSize = (int) (options.outHeight / reqSize);
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		options.inSampleSize = sampleSize;

		bmp = BitmapFactory.decodeFile(path, options);
		return decodeQrBitmap(bmp);
	}
}
