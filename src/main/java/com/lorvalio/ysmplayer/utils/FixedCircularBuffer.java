/*
 * Keeps a fixed number of equal-sized byte arrays as a ring of reusable slots. A writer takes the
 * slot from acquireBufferForWrite, fills it in place and then calls finishWrite; a reader does the
 * same with acquireBufferForRead and finishRead. The remain field counts the filled slots between
 * the two sides.
 */
package com.lorvalio.ysmplayer.utils;

public class FixedCircularBuffer {
    private int capacity = 0;
    private int remain = 0;
    private byte[][] recordedDataBuf = null;
	private int readIndex = 0;
	private int writeIndex = 0;
	
	public FixedCircularBuffer(int count, int size) {
		if (count > 0 && size > 0) {
			recordedDataBuf = new byte[count][size];
			capacity = count;
		}
	}

    public byte[] acquireBufferForWrite() {
        if (remain >= capacity) {
            return null; // No unused buffer to store recorded data.
        }
        return recordedDataBuf[writeIndex];
    }

    public void finishWrite() {
        remain++;
        writeIndex++;
        if (writeIndex >= capacity) {
            writeIndex = 0;
        }
    }

    public byte[] acquireBufferForRead() {
        if (remain <= 0) {
            return null; // No available data
        }
        return recordedDataBuf[readIndex];
    }

    public void finishRead() {
        readIndex++;
        if (readIndex >= capacity) {
            readIndex = 0;
        }
        remain--;
    }
}
