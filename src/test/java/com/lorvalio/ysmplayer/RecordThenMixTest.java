package com.lorvalio.ysmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorvalio.ysmplayer.mixer.FlyMixerAdaptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Sing over an accompaniment with HyperAudioRecorder, then mix voice and accompaniment with
 * MultiFileAudioMixer, on the audiomixer stand-in (target/native on java.library.path).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecordThenMixTest {
	private static final short VOICE = 2000;
	private static final short MUSIC = 1000;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearMic() {
		ShadowAudioRecord.clearSource();
	}

	/** 16-bit PCM WAV, every sample the same value. */
	private static void writeWav(File f, int rate, int channels, int frames, short value) throws IOException {
		int dataLen = frames * channels * 2;
		ByteBuffer b = ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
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
		assertEquals("RIFF", new String(all, 0, 4));
		Set<Short> values = new HashSet<Short>();
		for (int p = 44; p + 1 < all.length; p += 2)
			values.add(b.getShort(p));
		return values;
	}

	private static void runFor(long millis) throws InterruptedException {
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
		writeWav(music, 44100, 2, 44100 / 2, MUSIC);
		assertEquals(500, FlyMixerAdaptor.getFileDuration(music.getPath()));

		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				for (int i = offset; i + 1 < offset + size; i += 2) {
					data[i] = (byte) (VOICE & 0xff);
					data[i + 1] = (byte) (VOICE >> 8);
				}
				return size;
			}
		});

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HyperAudioRecorder recorder = new HyperAudioRecorder(activity, true);
		assertTrue(recorder.initRecorder());
		File voice = new File(tmp.getRoot(), "record.wav");
		assertTrue(recorder.start(music.getPath(), voice.getPath()));
		runFor(1500);
		recorder.stop();
		runFor(200);
		recorder.destoryRecorder();

		File bgm = new File(recorder.getBgmOutputName(voice.getPath()));
		assertTrue(samples(voice).contains(VOICE));
		assertTrue(samples(bgm).contains(MUSIC));

		MultiFileAudioMixer mixer = new MultiFileAudioMixer();
		final boolean[] stopped = new boolean[1];
		mixer.setStatusChangeListener(new IFlyMediaCallback() {
			public void engineStart() {}
			public void engineStop() { stopped[0] = true; }
			public void engineError(int errCode, String errMsg) {}
			public void enginePause() {}
			public void engineResume() {}
			public void engineFirstDataArrived() {}
		});
		assertTrue(mixer.initMixer());
		File mixed = new File(tmp.getRoot(), "mixed.m4a");
		assertTrue(mixer.saveToFile(voice.getPath(), bgm.getPath(), mixed.getPath()));
		runFor(100);
		assertTrue(stopped[0]);
		mixer.destroyMixer();

		Set<Short> out = samples(mixed);
		assertTrue(out.contains((short) (VOICE + MUSIC)));
		for (short s : out)
			assertTrue("sample " + s, s == 0 || s == VOICE || s == MUSIC || s == VOICE + MUSIC);
	}
}
