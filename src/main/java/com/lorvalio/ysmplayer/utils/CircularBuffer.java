/*
 * Stores bytes in a fixed-size ring so that one side can append and another can drain them in FIFO
 * order without shifting data. Both putData overloads and getData share the write index, the read
 * index and the fill count. Each call clamps its length to the room or data available, then copies
 * in at most two pieces across the array end.
 */
package com.lorvalio.ysmplayer.utils;

import java.nio.ByteBuffer;

public class CircularBuffer {
    private byte[] mDataBuffer;

    private int mWriteIndex;
    private int mReadIndex;
    /**
     * Capacity in bytes; mDataBufferSize counts the filled bytes and stays between 0 and this
     * value.
     */
    private int mDataLimit;
    private int mDataBufferSize;

    public CircularBuffer(int bufferSize) {
        clear();
        if (bufferSize > 0) {
            mDataLimit = bufferSize;
            mDataBuffer = new byte[mDataLimit];
        }
    }

    /**
     * Discards stored data by resetting both indexes and the count; the array contents are left as
     * they are.
     */
    public void clear() {
        mWriteIndex = 0;
        mReadIndex = 0;
        mDataBufferSize = 0;
    }

    public int getFreeSize() {
        return mDataLimit - mDataBufferSize;
    }

    public int getDataSize() {
        return mDataBufferSize;
    }

    public int getBufferSize() {
        return mDataLimit;
    }

    /**
     * Reads from the ByteBuffer's current position and advances it; bytes beyond the free space
     * are neither copied nor consumed, so callers can check getFreeSize first to know how many
     * will be taken.
     */
    public void putData(ByteBuffer inBuffer, int inSize) {
        int dataSize = inSize;
        int freeSize = getFreeSize();
        if (dataSize > freeSize) {
            dataSize = freeSize;
        }

        // Fill up to the end of the buffer first, then wrap around to the start.
        int tailSize = mDataLimit - mWriteIndex;
        // With capacity 8, write index 6 and 5 bytes to store, tailSize is 2: two bytes go to
        // slots 6 and 7, the index wraps to 0, and the other 3 land in slots 0 to 2, leaving the
        // index at 3.
        if (dataSize > tailSize) {
            inBuffer.get(mDataBuffer, mWriteIndex, tailSize);
            dataSize -= tailSize;
            mWriteIndex = 0;
            mDataBufferSize += tailSize;
        }

        inBuffer.get(mDataBuffer, mWriteIndex, dataSize);
        mWriteIndex += dataSize;
        // Wraps when a write ends exactly at the array end, keeping the index below the capacity.
        if (mWriteIndex >= mDataLimit) {
            mWriteIndex = 0;
        }
        mDataBufferSize += dataSize;
    }

    public void putData(final byte[] data, int offset, int length) {
        int dataSize = length;
        int freeSize = getFreeSize();
        if (dataSize > freeSize) {
            dataSize = freeSize;
        }

        // Fill up to the end of the buffer first, then wrap around to the start.
        int tailSize = mDataLimit - mWriteIndex;
        if (dataSize > tailSize) {
            System.arraycopy(data, offset, mDataBuffer, mWriteIndex, tailSize);
            dataSize -= tailSize;
            mWriteIndex = 0;
            mDataBufferSize += tailSize;
            offset += tailSize;
        }

        System.arraycopy(data, offset, mDataBuffer, mWriteIndex, dataSize);
        mWriteIndex += dataSize;
        if (mWriteIndex >= mDataLimit) {
            mWriteIndex = 0;
        }
        mDataBufferSize += dataSize;
    }

    /**
     * Returns the number of bytes copied: the smaller of length and the stored count, so 0 when
     * the buffer is empty.
     */
    public int getData(byte[] data, int offset, int length) {
        int retDataSize = length;
        int dataSize = length;
        if (dataSize > mDataBufferSize) {
            dataSize = mDataBufferSize;
            retDataSize = mDataBufferSize;
        }

        // Read up to the end of the buffer first, then wrap around to the start.
        int tailSize = mDataLimit - mReadIndex;
        if (dataSize > tailSize) {
            System.arraycopy(mDataBuffer, mReadIndex, data, offset, tailSize);
            dataSize -= tailSize;
            mReadIndex = 0;
            mDataBufferSize -= tailSize;
            offset += tailSize;
        }

        System.arraycopy(mDataBuffer, mReadIndex, data, offset, dataSize);
        mReadIndex += dataSize;
        if (mReadIndex >= mDataLimit) {
            mReadIndex = 0;
        }
        mDataBufferSize -= dataSize;
        return retDataSize;
    }
}
