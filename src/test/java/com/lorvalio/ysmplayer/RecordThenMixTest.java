/*
 * Records a voice over a generated accompaniment and then mixes the two, checking the mix by its
 * sample values. writeWav builds inputs in which every sample holds one value. samples reads back
 * the set of distinct values, so a mix shows up as VOICE + MUSIC. runFor drives the main looper in
 * real time, so that callbacks posted from background threads run. The speaker listener and the
 * microphone source are registered on static shadow state, pace their data at real-time rates and
 * are removed again in clearDevices. Other tests cover a failed start, stopping a playing mix and
 * restarting the video encoder at once.
 */
package com.lorvalio.ysmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;

import com.lorvalio.ysmplayer.mixer.FlyMixerAdaptor;
import com.lorvalio.ysmplayer.recorder.AvcSurfaceEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Sing over an accompaniment with HyperAudioRecorder, then mix voice and accompaniment with
 * MultiFileAudioMixer, on the audiomixer stand-in (target/native on java.library.path).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class RecordThenMixTest {
	/**
	 * Both bytes alike, so a sample reads the same from either byte: the emulated microphone
	 * hands out odd-sized chunks, and the file keeps whole chunks only.
	 */
	private static final short VOICE = 0x0A0A;
	/**
	 * VOICE is 0x0A0A (2570), so the two values and their sum (3570) are all distinct and all fit
	 * in a short.
	 */
	private static final short MUSIC = 1000;

	/**
	 * Every file created here is deleted after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The speaker takes the accompaniment at its real rate (44100 Hz stereo: 176 bytes a ms). */
	private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = new ShadowAudioTrack.OnAudioDataWrittenListener() {
		@Override
		public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
			// 44100 frames × 2 channels × 2 bytes is about 176 bytes a millisecond, so a 4096-byte
			// write sleeps 23 ms; a write under 176 bytes sleeps 0 ms.
			pause(data.length / 176);
		}
	};

	@After
	public void clearDevices() {
		// The shadows keep the source and the listener in static state, so leaving them would
		// carry a microphone and a paced speaker into the next test.
		ShadowAudioRecord.clearSource();
		ShadowAudioTrack.removeAudioDataListener(speaker);
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that sleep cleared, so the caller can still see the
			// interrupt.
			Thread.currentThread().interrupt();
		}
	}

	/** 16-bit PCM WAV, every sample the same value. */
	private static void writeWav(File f, int rate, int channels, int frames, short value) throws IOException {
		// For example, 44100 stereo frames give 44100 × 2 × 2 = 176400 data bytes.
		int dataLen = frames * channels * 2;
		ByteBuffer b = ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
		// The canonical 44-byte header: the RIFF size counts everything after its own 8 bytes (36
		// + data), the fmt chunk is 16 bytes long, format 1 is PCM, and the byte rate and block
		// align follow from the channel count and 2 bytes a sample.
		b.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * channels * 2)
				.putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(dataLen);
		for (int i = 0; i < frames * channels; i++)
			b.putShort(value);
		FileOutputStream out = new FileOutputStream(f);
		out.write(b.array());
		out.close();
	}

	/** The distinct sample values of a 16-bit WAV's data chunk (header of 44 bytes). */
	private static Set<Short> samples(File f) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		byte[] all = new byte[(int) raf.length()];
		raf.readFully(all);
		raf.close();
		ByteBuffer b = ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN);
		// The mixed output goes through this reader too, so the test expects a RIFF file even
		// under the .m4a name.
		assertEquals("RIFF", new String(all, 0, 4));
		Set<Short> values = new HashSet<Short>();
		// The scan assumes the data starts right after a 44-byte header; p + 1 < length drops a
		// trailing odd byte instead of reading past the end.
		for (int p = 44; p + 1 < all.length; p += 2)
			values.add(b.getShort(p));
		return values;
	}

	private static void runFor(long millis) throws InterruptedException {
		// The looper is idled every 20 ms until the deadline, then once more, so work posted in
		// the last slice still runs.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void recordedVoiceAndAccompanimentAreMixedIntoTheOutput() throws Exception {
		File music = tmp.newFile("song.wav");
		writeWav(music, 44100, 2, 44100, MUSIC);
		// 44100 frames at 44100 Hz should report as 1000 ms.
		assertEquals(1000, FlyMixerAdaptor.getFileDuration(music.getPath()));
		ShadowAudioTrack.addAudioDataListener(speaker);

		// A microphone at 44100 Hz mono: VOICE in every sample, delivered at the real rate (88
		// bytes a ms).
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Both bytes of a sample are 0x0A, so any byte offset still decodes to VOICE.
				Arrays.fill(data, offset, offset + size, (byte) VOICE);
				// 88 bytes a millisecond is 44100 × 2 / 1000 rounded down; a 1024-byte read sleeps
				// 1 + 11 = 12 ms, and the extra millisecond keeps tiny reads from spinning.
				pause(1 + size / 88);
				return size;
			}
		});

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HyperAudioRecorder recorder = new HyperAudioRecorder(activity, true);
		assertTrue(recorder.initRecorder());
		File voice = new File(tmp.getRoot(), "record.wav");
		assertTrue(recorder.start(music.getPath(), voice.getPath()));
		// Runs a little longer than the one-second accompaniment.
		runFor(1300);
		recorder.stop();
		// Gives work posted during stop time to run before the recorder is torn down.
		runFor(200);
		recorder.destoryRecorder();

		// The recorder keeps the accompaniment it played in a second file whose path is derived
		// from the voice path.
		File bgm = new File(recorder.getBgmOutputName(voice.getPath()));
		assertTrue(samples(voice).contains(VOICE));
		assertTrue(samples(bgm).contains(MUSIC));

		MultiFileAudioMixer mixer = new MultiFileAudioMixer();
		// The listener is set before initMixer, so no stop report can be missed.
		final boolean[] stopped = stopReported(mixer);
		assertTrue(mixer.initMixer());
		File mixed = new File(tmp.getRoot(), "mixed.m4a");
		assertTrue(mixer.saveToFile(voice.getPath(), bgm.getPath(), mixed.getPath()));
		runFor(100);
		// The save is expected to report its stop within 100 ms of returning.
		assertTrue(stopped[0]);
		mixer.destroyMixer();

		Set<Short> out = samples(mixed);
		// The sum appears wherever voice and accompaniment overlap.
		assertTrue(out.contains((short) (VOICE + MUSIC)));
		// Only silence, either source alone or their plain sum may appear; any other value would
		// mean the mixer scaled or clipped the samples.
		for (short s : out)
			assertTrue("sample " + s, s == 0 || s == VOICE || s == MUSIC || s == VOICE + MUSIC);
	}

	@Test
	public void anAccompanimentThatCannotBeOpenedLeavesNoRecordingRunning() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HyperAudioRecorder recorder = new HyperAudioRecorder(activity, true);
		assertTrue(recorder.initRecorder());
		File voice = new File(tmp.getRoot(), "record.wav");
		// missing.wav is never created, so the start must fail.
		assertFalse(recorder.start(new File(tmp.getRoot(), "missing.wav").getPath(), voice.getPath()));
		runFor(300);
		// fileRecorder is read directly, to check that the failed start left no file recording
		// running.
		assertFalse(recorder.fileRecorder.isRunning());
		recorder.destoryRecorder();
	}

	/** Marks the returned flag when the mixer reports its stop. */
	private static boolean[] stopReported(MultiFileAudioMixer mixer) {
		// A one-element array lets the anonymous callback write a flag the caller can read; only
		// engineStop sets it.
		final boolean[] stopped = new boolean[1];
		mixer.setStatusChangeListener(new IFlyMediaCallback() {
			public void engineStart() {}
			public void engineStop() { stopped[0] = true; }
			public void engineError(int errCode, String errMsg) {}
			public void enginePause() {}
			public void engineResume() {}
			public void engineFirstDataArrived() {}
		});
		return stopped;
	}

	@Test
	public void stoppingThePlayingMixReportsTheStop() throws Exception {
		File voice = tmp.newFile("voice.wav");
		writeWav(voice, 44100, 1, 44100, VOICE);
		File music = tmp.newFile("music.wav");
		writeWav(music, 44100, 2, 44100, MUSIC);
		MultiFileAudioMixer mixer = new MultiFileAudioMixer();
		final boolean[] stopped = stopReported(mixer);
		assertTrue(mixer.initMixer());
		assertTrue(mixer.startPlay(voice.getPath(), music.getPath()));
		runFor(100);
		// as the sing screen's 保存 stops the playing mix and saves once the stop is reported
		mixer.stop();
		runFor(100);
		assertTrue(stopped[0]);
		mixer.destroyMixer();
	}

	/** A video encoder stopped and started again at once runs the new run alone. */
	@Test
	public void aVideoEncoderRestartedAtOnceRunsOnlyTheNewRun() throws Exception {
		// The application context is enough here; no Activity is built.
		AvcSurfaceEncoder encoder = new AvcSurfaceEncoder(RuntimeEnvironment.getApplication());
		encoder.setEncoderParam(320, 240, 15);
		encoder.switchRecordingMode(true); // screen capture, which needs no EGL
		assertTrue(encoder.start());
		pause(200);
		encoder.stop();
		assertTrue(encoder.start());
		pause(200);
		assertTrue(encoder.isEncoderRunning());
		// Counts the live threads with AvcSurfaceEncoder.run on their stack; exactly one means the
		// first run ended and did not keep going beside the second.
		assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(f -> f.getClassName().equals(AvcSurfaceEncoder.class.getName()) && f.getMethodName().equals("run"))).count());
		encoder.stop();
	}
}
