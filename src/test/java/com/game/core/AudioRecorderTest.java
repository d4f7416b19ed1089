/*
 * Drives the recorder through GameHelper.sdkCallFunc's audio calls, with Robolectric's
 * ShadowAudioRecord feeding fixed samples, and reads the file back as little-endian shorts to
 * compare sample values.
 */
package com.game.core;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void startGame() {
		Robolectric.buildActivity(GameActivity.class).setup();
	}

	private static int audio(String name, String path, int value) {
		// The path and value take sdkCallFunc's second and third places; success and failure come
		// back as 1 and 0.
		return GameHelper.sdkCallFunc(name, path, value, 0, "");
	}

	/** Records the given microphone samples at the given volume and returns what the file holds. */
	private short[] record(int volume, final short... samples) throws Exception {
		File file = folder.newFile();
		// The source counts its reads: the first hands over the samples, and the second, made only
		// after that batch is written, returns 0 and opens the latch, so stopping cannot cut the
		// batch off.
		final CountDownLatch secondRead = new CountDownLatch(2);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				secondRead.countDown();
				if (secondRead.getCount() > 0) {
					System.arraycopy(samples, 0, buffer, offset, samples.length);
					return samples.length;
				}
				return 0;
			}
		});
		assertEquals(1, audio("audioInit", file.getPath(), 16000));
		audio("audioSetVolume", "", volume);
		assertEquals(volume, audio("audioGetVolume", "", 0));
		assertEquals(1, audio("audioStart", "", 0));
		assertEquals(1, audio("audioIsRecording", "", 0));
		assertTrue(secondRead.await(5, SECONDS));
		audio("audioStop", "", 0);
		assertEquals(0, audio("audioIsRecording", "", 0));

		ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		short[] recorded = new short[bytes.remaining() / 2];
		bytes.asShortBuffer().get(recorded);
		return recorded;
	}

	@Test
	public void recordsSamplesScaledByTheVolumeAndClipped() throws Exception {
		// Volume 50 halves each sample: 1000 gives 500, -2000 gives -1000 and 24000 gives 12000.
		assertArrayEquals(new short[] {500, -1000, 12000}, record(50, (short) 1000, (short) -2000, (short) 24000));
		// At 200, 20000 doubles to 40000 and clips to 32767, -20000 clips to -32768, while 150
		// gives 300 within range.
		assertArrayEquals(new short[] {32767, -32768, 300}, record(200, (short) 20000, (short) -20000, (short) 150));
	}

	@Test
	public void refusedRateAndStartWithoutInitGiveZero() throws Exception {
		assertEquals(0, audio("audioStart", "", 0));
		// Sample rates of 1 and 1000000 are expected to be refused, so init gives 0.
		assertEquals(0, audio("audioInit", folder.newFile().getPath(), 1));
		assertEquals(0, audio("audioInit", folder.newFile().getPath(), 1000000));
	}
}
