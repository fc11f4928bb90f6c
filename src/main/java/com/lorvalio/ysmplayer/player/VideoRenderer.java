package com.lorvalio.ysmplayer.player;

import java.nio.ByteBuffer;

/**
 * Holder of the I420 frame type that players queue on a VideoStreamsView.
 */
public class VideoRenderer {

	/**
	 * One I420 frame: Y, U and V planes with their row strides.
	 */
	public static class I420Frame {
		public final int width;
		public final int height;
		public final int[] yuvStrides;
		public final ByteBuffer[] yuvPlanes;

		public I420Frame(int width, int height, int[] yuvStrides, ByteBuffer[] yuvPlanes) {
			this.width = width;
			this.height = height;
			this.yuvStrides = yuvStrides;
			this.yuvPlanes = yuvPlanes;
		}

		/**
		 * A black frame: Y 16, U and V 128.
		 */
		public static I420Frame createBlackImage(int width, int height) {
			int[] strides = new int[] { width, width / 2, width / 2 };
			ByteBuffer[] planes = new ByteBuffer[3];
			planes[0] = ByteBuffer.allocate(width * height);
			planes[1] = ByteBuffer.allocate(width * height / 4);
			planes[2] = ByteBuffer.allocate(width * height / 4);
			java.util.Arrays.fill(planes[0].array(), (byte) 16);
			java.util.Arrays.fill(planes[1].array(), (byte) 128);
			java.util.Arrays.fill(planes[2].array(), (byte) 128);
			return new I420Frame(width, height, strides, planes);
		}
	}
}
