/*
 * Probes the device's audio stack and gathers the findings in one AudioInfo. startTest runs the
 * steps in a fixed order: minimum buffer sizes, the codec list and AAC encoder lookup, a short
 * recording from MIC and then CAMCORDER, and a trial AAC encode. The order matters because
 * testRecording sizes its AudioRecord from the minimum stored by getStaticAudioInfo, and
 * testAacEncoding opens the encoder by the name stored by getAudioCodecInfo. Each step writes 1 or
 * 2 into the shared severity field when something goes wrong, and startTest returns whatever value
 * was written last, or 0 if none was.
 */
package com.lorvalio.ysmplayer.test;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;

import com.lorvalio.ysmplayer.FlyMediaUtils;
import com.lorvalio.ysmplayer.utils.SimpleLogUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class AudioEncodingTest {

    private AudioInfo audioInfo = new AudioInfo();
    private SimpleLogUtil logger = new SimpleLogUtil("AudioTest");
    private int sampleRate = 44100;
    private int channelCount = 2;
    private int bitrate = 128000;
    /**
     * 0 means no problem was found; the steps write 1 for a codec fallback or missing encoded
     * output and 2 for a failure.
     */
    private int severity = 0;
    /**
     * AAC MIME type, used for the codec search, both codec creations and the encoder format.
     */
    private String mimeType = "audio/mp4a-latm";

    @TargetApi(18)
    private int getAudioCodecInfo() {
        // MediaCodecList and MediaCodec need API 16, so older devices skip this probe and get the
        // current severity back.
        if (Build.VERSION.SDK_INT < 16) {
            return this.severity;
        }

        this.logger.info("Enter getAudioCodecInfo.");

        ArrayList<String> encoderList = new ArrayList<>();
        ArrayList<String> decoderList = new ArrayList<>();
        MediaCodecInfo aacEncoder = null;
        boolean isFound = false;

        int codecCount = MediaCodecList.getCodecCount();
        for (int i=0; i<codecCount; i++) {

            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            String codecName = codecInfo.getName();
            String[] supportedTypes = codecInfo.getSupportedTypes();
            // Each entry becomes the codec name followed by its types; a codec with types a and b
            // reads "name [ a, b, ]".
            if (supportedTypes != null) {
                codecName += " [ ";
                for (String sType : supportedTypes) {
                    codecName += (sType + ", ");
                }
                codecName += "]";
            }

            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                // isFound ends the search at the first encoder that lists mimeType, so later
                // matches never replace it.
                for (int j=0; j<types.length && !isFound; j++) {
                    if (types[j].equals(this.mimeType)) {
                        isFound = true;
                        aacEncoder = codecInfo;
                    }
                }

                encoderList.add(codecName);
            } else {
                decoderList.add(codecName);
            }
        }

        String[] t = new String[0];
        t = encoderList.toArray(t);
        this.audioInfo.setAudioMediaEncoderInfo(t);

        t = new String[0];
        t = decoderList.toArray(t);
        this.audioInfo.setAudioMediaDecoderInfo(t);

        try {
            // Creating the codec by the found name and again by type records which codec the
            // platform actually hands out; MediaCodec.getCodecInfo needs API 18, so older devices
            // store toString instead.
            if (aacEncoder != null) {
                this.audioInfo.setAacEncoderName(aacEncoder.getName());
                MediaCodec mediaCodec = MediaCodec.createByCodecName(aacEncoder.getName());
                if (mediaCodec == null) {
                    this.logger.error("MediaCodec.createByCodecName return null: %s", aacEncoder.getName());
                    this.severity = 2;
                } else {
                    if (Build.VERSION.SDK_INT < 18) {
                        this.audioInfo.setAacMediaCodecInfoByName(mediaCodec.toString());
                    } else {
                        this.audioInfo.setAacMediaCodecInfoByName(mediaCodec.getCodecInfo().getName());
                    }
                    mediaCodec.release();
                }
            }

            // Runs even when no AAC encoder turned up in the list, unless creation by name threw
            // first.
            MediaCodec mediaCodec = MediaCodec.createEncoderByType(this.mimeType);
            if (mediaCodec == null) {
                this.logger.error("MediaCodec.createEncoderByType return null: %s", mimeType);
                this.severity = 2;
            } else {
                if (Build.VERSION.SDK_INT < 18) {
                    this.audioInfo.setAacMediaCodecInfoByType(mediaCodec.toString());
                } else {
                    this.audioInfo.setAacMediaCodecInfoByType(mediaCodec.getCodecInfo().getName());
                }
                mediaCodec.release();
            }
        } catch (Exception e) {
            this.logger.error("Get MediaCodec failed: %s", e.getMessage());
            this.severity = 2;
        }

        return this.severity;
    }

    @TargetApi(16)
    private boolean getEncoder(MediaCodec mediaCodec)
    {
        boolean ret = false;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            // The first dequeue waits up to 20 microseconds; later ones do not wait at all, and
            // the loop ends at the first negative index, meaning no output is ready.
            int bufferIndex = mediaCodec.dequeueOutputBuffer(info, 20);

            while (bufferIndex >= 0) {
                int dataSize = info.size;
                // A codec-config buffer only marks the SPS as found; a non-empty data buffer is
                // what makes the method return true.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    this.audioInfo.setAacSpsFound(true);
                } else if (dataSize > 0) {
                    ret = true;
                }

                // Each dequeued buffer has to be released, or the codec runs out of output
                // buffers.
                mediaCodec.releaseOutputBuffer(bufferIndex, false);
                bufferIndex = mediaCodec.dequeueOutputBuffer(info, 0);
            }
        } catch (Exception e) {
            this.logger.error("offerEncoder exception: " + e.getMessage());
            this.severity = 2;
        }

        return ret;
    }

    private int getStaticAudioInfo() {
        this.logger.info("Enter getStaticAudioInfo.");

        int ret = AudioRecord.getMinBufferSize(this.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        // Both minimum-size queries use the sample rate with mono 16-bit PCM; the negative error
        // codes -1 and -2 are logged and leave the stored size null.
        if (-2 == ret || -1 == ret) {
            this.logger.error("AudioRecord.getMinBufferSize return: %d", ret);
            severity = 2;
        } else {
            this.audioInfo.setRecorderMinBufferSize(ret);
        }

        ret = AudioTrack.getMinBufferSize(this.sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

        if (-2 == ret || -1 == ret) {
            this.logger.error("AudioTrack.getMinBufferSize return: %d", ret);
            severity = 2;
        } else {
            this.audioInfo.setPlayerMinBufferSize(ret);
        }

        boolean isBluetoothConnected = FlyMediaUtils.isBluetoothConnected();
        this.audioInfo.setIsBluetoothConnected(isBluetoothConnected);

        return severity;
    }

    @TargetApi(16)
    private void offerEncoder(MediaCodec mediaCodec, byte[] buffer) {
        try {

            ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();

            // Timeout 0: if no input buffer is free right now, this chunk is dropped without any
            // error.
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);

            if (inputBufferIndex >= 0) {

                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();

                // The whole array is copied; one larger than the input buffer throws, which is
                // caught below with severity 2.
                inputBuffer.put(buffer);

                // The millisecond clock times 1000 gives the microsecond presentation time that
                // queueInputBuffer expects.
                long nowUs = System.currentTimeMillis();
                mediaCodec.queueInputBuffer(
                        inputBufferIndex,
                        0,
                        inputBuffer.position(),
                        nowUs * 1000,
                        0);
            }
        } catch (Exception e) {
            this.logger.error("offerEncoder exception: " + e.getMessage());
            this.severity = 2;
        }
    }

    @TargetApi(16)
    private int testAacEncoding()
    {
        if (Build.VERSION.SDK_INT < 16) {
            return this.severity;
        }


        this.logger.info("Enter testAacEncoding.");
        MediaCodec mediaCodec = null;

        try {
            // Opens the encoder by the name getAudioCodecInfo found; if configure fails, it falls
            // back to any encoder for mimeType and writes severity 1.
            mediaCodec = MediaCodec.createByCodecName(this.audioInfo.getAacEncoderName());

            final MediaFormat audioFormat = MediaFormat.createAudioFormat(this.mimeType, this.sampleRate, this.channelCount);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, this.bitrate);
            audioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, this.sampleRate);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);

            try {
                mediaCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (Exception e) {
                this.logger.warn("mediaCodec.configure exception 1: " + e.getMessage());
                this.severity = 1;

                mediaCodec.release();
                mediaCodec = null;
                mediaCodec = MediaCodec.createEncoderByType(this.mimeType);
                mediaCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            }
        } catch (Exception e) {
            this.logger.error("mediaCodec.configure exception 2: " + e.getMessage());
            this.severity = 2;
        }

        // Feeds 100 chunks of 1024 zero bytes, draining output after each; one non-empty encoded
        // buffer is enough for success.
        byte[] data = new byte[1024];
        int i = 100;
        boolean ret = false;
        long start = System.currentTimeMillis();
        try {
            mediaCodec.start();
            while (i-- > 0) {
                offerEncoder(mediaCodec, data);
                if (getEncoder(mediaCodec)) {
                    ret = true; // Got one encoded frame
                }
            }
            // encodingTime covers the whole feed-and-drain loop and is stored only if no exception
            // was thrown.
            long end = System.currentTimeMillis();
            this.audioInfo.setEncodingTime(end - start);
            mediaCodec.stop();
        } catch (Exception e) {
            this.logger.error("mediaCodec.configure exception: " + e.getMessage());
            this.severity = 2;
        } finally {
            if (mediaCodec != null) {
                mediaCodec.release();
            }
        }

        // No encoded output at all writes severity 1.
        if (!ret) {
            this.logger.warn("mediaCodec.encoding falied!");
            this.severity = 1;
        }

        return this.severity;
    }

    private int testRecording(int audioSource)
    {
        this.logger.info("Enter getAudioCodecInfo: audioSource=%d", audioSource);

        AudioRecord recordingTest = null;

        try {
            // The buffer size comes from getStaticAudioInfo, so that step must have run first.
            recordingTest = new AudioRecord(audioSource,
                            this.sampleRate,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            this.audioInfo.getRecorderMinBufferSize());

            if (recordingTest.getState() != AudioRecord.STATE_INITIALIZED) {
                this.logger.error("new AudioRecord failed with state: " + recordingTest.getState());
                this.severity = 2;
            } else {
                // Each read asks for half the minimum buffer: a minimum of 3584 bytes gives reads
                // of 1792.
                int readSize = this.audioInfo.getRecorderMinBufferSize() / 2;

                byte[] audioBuffer = new byte[readSize];
                int hasRecorded = 0;
                boolean started = true;

                try {
                    recordingTest.startRecording();
                } catch (IllegalStateException  e) {
                    this.logger.error("AudioSource " + audioSource + " startRecording Exception: " + e.getMessage());
                    this.severity = 2;
                    started = false;
                }

                Integer[] bufferSize = new Integer[3];

                // Exactly three reads are made, and each result, error codes included, is stored
                // as that read's size.
                while (started && hasRecorded < 3) {
                    int bytesRead = recordingTest.read(audioBuffer, 0, readSize);
                    if (bytesRead == AudioRecord.ERROR_INVALID_OPERATION || bytesRead == AudioRecord.ERROR_BAD_VALUE) {
                        this.logger.error("AudioSource " + audioSource + " read failed with error: " + bytesRead);
                        this.severity = 2;
                    }
                    bufferSize[hasRecorded++] = bytesRead;
                }

                // Sizes are recorded and stop is called only if recording started; release in
                // finally frees the recorder on every path where it was created.
                if (started) {
                    this.audioInfo.addRecorderFirstThreeBufferSizes(audioSource, bufferSize);
                    try {
                        recordingTest.stop();
                    } catch (IllegalStateException e) {
                        this.logger.error("AudioSource " + audioSource + " stop Exception: " + e.getMessage());
                        this.severity = 2;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            this.logger.error("AudioSource " + audioSource + " Exception: " + e.getMessage());
            this.severity = 2;
        } finally {
            if (recordingTest != null) {
                recordingTest.release();
            }
        }

        return this.severity;
    }

    public AudioInfo getAudioInfo() {
        return this.audioInfo;
    }

    public SimpleLogUtil getLogger() {return this.logger;}

    public int getSeverity() {
        return this.severity;
    }

    public int startTest() {

        this.getStaticAudioInfo();
        this.getAudioCodecInfo();
        this.testRecording(MediaRecorder.AudioSource.MIC);
        this.testRecording(MediaRecorder.AudioSource.CAMCORDER);
        this.testAacEncoding();

        return this.severity;
    }

    public void stopTest() {
    }
}
