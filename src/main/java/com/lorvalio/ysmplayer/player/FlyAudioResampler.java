/*
 * Wraps a native resampler from the audiomixer library that converts PCM between channel counts
 * and sample rates. init stores the native handle in pid, resample converts one chunk between byte
 * arrays, and uninit frees the handle. A negative pid means no resampler, and resample then
 * returns 0.
 */
package com.lorvalio.ysmplayer.player;

import android.util.Log;

public class FlyAudioResampler {
    static {
        try {
            System.loadLibrary("audiomixer");
        } catch (Exception | UnsatisfiedLinkError e) {
            // A load failure is only logged, so the class still loads.
            Log.i("FlyAudioResampler","loadLibrary failed: "+e.getMessage());
        }
    }
    private int pid = -1;
    public boolean init(int sChNum, int sSr, int dChNum, int dSr) {
        pid = n_InitResampler(sChNum, sSr, dChNum, dSr);
        return pid>=0 ? true : false;
    }
    public void uninit() {
        if(pid>=0) {
            n_DestroyResampler(pid);
            // Reset so repeated uninit calls do nothing.
            pid = -1;
        }
    }
    public int resample(byte [] pSrcData, int srcDataSize, byte [] pDstData, int dstDataSize) {
        if(pid<0)
            return 0;
        return n_Resample(pid, pSrcData, srcDataSize, pDstData, dstDataSize);
    }

    private native int n_InitResampler(int sChNum, int sSr, int dChNum, int dSr);
    private native void n_DestroyResampler(int pid);
    private native int n_Resample(int pid, byte [] pSrcData, int srcDataSize, byte [] pDstData, int dstDataSize);
}
