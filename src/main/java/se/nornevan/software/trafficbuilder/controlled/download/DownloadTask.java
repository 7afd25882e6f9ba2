/*
 * Downloads one image URL into a reusable byte buffer, decodes it to a Pixmap on the worker thread
 * and reports it through a DownloadListener. The Texture is built via Gdx.app.postRunnable on the
 * application thread, and finished returns to true only after a callback, which lets a queue reuse
 * the task.
 */
package se.nornevan.software.trafficbuilder.controlled.download;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.StreamUtils;
import com.squareup.okhttp.Request;

import java.io.InputStream;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;

public class DownloadTask implements Runnable {
	private String url;
	private DownloadListener listener;
	private byte[] buffer;
	/**
	 * Volatile because the worker and application threads write it while the queue polls it.
	 */
	private volatile boolean finished;

	public static abstract class DownloadListener {
		public void onLoaded(String url, Texture texture, Pixmap pixmap) {}

		public void onFailed(String url) {}
	}

	public DownloadTask() {
		// 76,800 bytes; a larger response is cut off at that size.
		this.buffer = new byte[256 * 300];
		this.finished = true;
	}

	public void start(String url, DownloadListener listener) {
		this.finished = false;
		this.url = url;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			download();

		} catch (Exception e) {
			listener.onFailed(url);
			finished = true;
		}
	}

	private void download() {
		TrafficSettings.sleepIfFlagged();

		int count = 0;

		// Zero bytes, from an empty body or a failed request, goes to onFailed.
		if ((count = fetchInto(buffer, url)) != 0) {
			final Pixmap pixmap = new Pixmap(buffer, 0, count);
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					Texture texture = new Texture(pixmap);
					listener.onLoaded(url, texture, pixmap);
					finished = true;
				}
			});

		} else {
			listener.onFailed(url);
			finished = true;
		}
	}

	
	private int fetchInto(byte[] buffer, String url) {
		Request request = new Request.Builder().url(url).build();
		InputStream in = null;
		
		try {
			in = ApiService.getInstance().getHttpClient().newCall(request).execute().body().byteStream();

			int count;
			int nread = 0;

			// Stop once the buffer is full, a zero-length read would never end
			while(nread < buffer.length && (count = in.read(buffer, nread, buffer.length-nread)) != -1) {
				nread += count;
			}

			// Bytes read; for example, a 100,000-byte body returns 76,800.
			return nread;
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeQuietly(in);
		}

		return 0;
	}

	public boolean isFinished() {
		return finished;
	}
}
