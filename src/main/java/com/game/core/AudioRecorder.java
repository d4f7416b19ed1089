/*
 * Records the microphone on a background thread into the file set by init, which must succeed
 * before start can begin. init calls stop first, so a running recording is ended and its
 * AudioRecord released before a new one is built. The writer thread and the caller share
 * m_recording and m_volume, which are volatile so that changes made by stop and setVolume reach
 * the loop.
 */
package com.game.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the microphone as raw little-endian 16-bit mono PCM into a file, each sample scaled by
 * the volume percentage and clipped to 16 bits.
 */
public class AudioRecorder {
	private static final String TAG = "AudioRecorder";

	private static AudioRecorder instance = null;

	private AudioRecord m_record;
	private int m_bufferSize;
	private String m_path;
	private Thread m_thread;
	private volatile boolean m_recording;
	private volatile int m_volume = 100;

	public static AudioRecorder getInstance() {
		if (instance == null) {
			instance = new AudioRecorder();
		}
		return instance;
	}

	public boolean init(int sampleRate, String path) {
		stop();
		m_bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// A negative value is the platform's error for a refused sample rate, so init reports
		// failure.
		if (m_bufferSize <= 0) {
			return false;
		}
		try {
			m_record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, m_bufferSize);
		} catch (IllegalArgumentException e) {
			return false;
		}
		if (m_record.getState() != AudioRecord.STATE_INITIALIZED) {
			m_record.release();
			m_record = null;
			return false;
		}
		m_path = path;
		return true;
	}

	public boolean start() {
		if (m_record == null || m_recording) {
			return false;
		}
		final OutputStream out;
		try {
			out = new FileOutputStream(m_path);
		} catch (IOException e) {
			Log.i(TAG, "start failed: " + e);
			return false;
		}
		m_record.startRecording();
		m_recording = true;
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				write(out);
			}
		});
		m_thread.start();
		return true;
	}

	private void write(OutputStream file) {
		// The minimum buffer size is in bytes, and each 16-bit sample takes two of them.
		short[] samples = new short[m_bufferSize / 2];
		byte[] bytes = new byte[samples.length * 2];
		try (OutputStream out = file) {
			while (m_recording) {
				int count = m_record.read(samples, 0, samples.length);
				for (int i = 0; i < count; i++) {
					// The product is computed as an int before clipping: 20000 at 200 percent
					// gives 40000, which is stored as 32767.
					int value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, samples[i] * m_volume / 100));
					// The low byte comes first, so the file is little-endian.
					bytes[2 * i] = (byte) value;
					bytes[2 * i + 1] = (byte) (value >> 8);
				}
				if (count > 0) {
					out.write(bytes, 0, count * 2);
				}
			}
		} catch (IOException e) {
			Log.i(TAG, "write failed: " + e);
		}
	}

	public void stop() {
		if (m_record == null) {
			return;
		}
		if (m_recording) {
			// Clearing the flag before stopping lets the loop end after its current read, and the
			// join keeps release from running while the thread still reads or has not yet closed
			// the file.
			m_recording = false;
			m_record.stop();
			try {
				m_thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		m_record.release();
		m_record = null;
	}

	public void setVolume(int percent) {
		m_volume = percent;
	}

	public int getVolume() {
		return m_volume;
	}

	public boolean isRecording() {
		return m_recording;
	}
}
