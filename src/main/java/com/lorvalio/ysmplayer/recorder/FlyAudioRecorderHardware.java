/*
 * Records like the base class, but sends each full PCM buffer to an AacEncoder instead of to the
 * receiver. Encoded frames arriving through frameReceived are passed to the receiver as compressed
 * audio. The receiver must also implement IFlyMediaCompressedDataReceiver, because the constructor
 * casts it. startRecording opens the encoder's output file before starting the device and closes
 * it again if starting fails.
 */
package com.lorvalio.ysmplayer.recorder;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.lorvalio.ysmplayer.FlyMediaStatusMessage;

public class FlyAudioRecorderHardware extends FlyAudioRecorder implements
		EncodedFrameListener {

	private static String TAG = FlyAudioRecorderHardware.class.getName();
	private AacEncoder aacEncoder = new AacEncoder();
	private IFlyMediaCompressedDataReceiver compressedDataReceiver = null;
	
	public FlyAudioRecorderHardware(Handler msg_handler,IFlyMediaDataReceiver receiver)
	{
		super(msg_handler,receiver);
		// The cast throws ClassCastException when the receiver does not implement the
		// compressed-data interface.
		compressedDataReceiver = (IFlyMediaCompressedDataReceiver)receiver;
	}
	
	@Override
	public void avcParametersSetsEstablished(byte[] sps, byte[] pps) {
		Log.w(TAG,String.format("avcParametersSetsEstablished: should not receive this!"));
	}

	@Override
	public void encodeError(int error) {
		// An encoder error ends recording and is reported to the Handler as ERROR_ENCODER.
		stopRecording();
		Log.e(TAG,String.format("encodeError: 0x%x(%d)",error,error));
		notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, FlyMediaStatusMessage.ERROR_ENCODER);
	}
	
	@Override
	public void frameReceived(byte[] data,int length,long timestamp,boolean keyframe) {
		// The keyframe flag is not passed on.
		compressedDataReceiver.onRecvCompressedAudioData(data, length, timestamp);
	}

	@Override
	public boolean initRecorder() {
		if(!super.initRecorder())
			return false;
		if(!aacEncoder.initWriter())
		{
			Log.e(TAG,"AAC encoder init failed!");
			return false;
		}
		return true;	
	}

	@Override
	public boolean initRecorder(int audioSampleRate) {
		// The recorders call this form; the AAC encoder is set up by initRecorder().
		return super.initRecorder(audioSampleRate) && initRecorder();
	}

	public void setBitrate(int bitrate) {
		aacEncoder.setOutputBitrate(bitrate);
	}

	@Override
	protected void sendDataToEncoder(byte[] data,int length) {
		aacEncoder.offerEncoder(data);
	}

	@Override
	public boolean startRecording() {
		// The output is always test.aac in the AudioMixEngineDemo folder of external storage.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		path = path + "/" + "AudioMixEngineDemo/";
		path = path + "test.aac";
		if(!aacEncoder.open(path))
		{
			Log.e(TAG,"AAC encoder open file failed!");
			return false;
		}
		if(!super.startRecording())
		{
			aacEncoder.close();
			return false;
		}
		return true;
	}

	@Override
	public void stopRecording() {
		aacEncoder.close();
		super.stopRecording();
	}
}
