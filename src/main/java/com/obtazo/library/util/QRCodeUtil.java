package com.obtazo.library.util;

/**
 * The chat screen's name for QrCodeUtils.decodeQrFile: the text of the QR code in an image file,
 * or null.
 */
public final class QRCodeUtil {

	private QRCodeUtil() {
	}

	public static String scanningImage(String path) {
		return QrCodeUtils.decodeQrFile(path);
	}
}
