/*
 * Runs URL downloads on a fixed pool of reusable DownloadTask workers, each started on a new
 * thread, and holds URLs in a FIFO queue while every worker is busy. Queued URLs only start when
 * startNext() is called.
 */
package se.nornevan.software.trafficbuilder.controlled.download;

import java.util.ArrayDeque;
import java.util.Deque;

public class DownloadQueue {
	private final Deque<String> pending;
	private final DownloadTask[] workers;

	private final DownloadTask.DownloadListener listener;

	public DownloadQueue(int maxConcurrent, DownloadTask.DownloadListener listener) {
		this.pending = new ArrayDeque<>();
		this.listener = listener;

		this.workers = new DownloadTask[maxConcurrent];

		for (int i = 0; i < workers.length; i++) {
			workers[i] = new DownloadTask();
		}
	}

	public void enqueue(String url) {
		for (int i = 0; i < workers.length; i++) {
			if (workers[i].isFinished()) {
				startDownload(workers[i], url);
				return;
			}
		}
		
		pending.offer(url);
	}

	/**
	 * Starts at most one pending URL, on the first idle worker; does nothing if none is idle.
	 */
	public void startNext() {
		if (pending.isEmpty()) {
			return;
		}
		
		for (int i = 0; i < workers.length; i++) {
			if (workers[i].isFinished()) {
				String url = pending.pop();
				startDownload(workers[i], url);
				
				return;
			}
		}
	}

	private void startDownload(DownloadTask worker, String url) {
		System.out.println("Started downloading : " + url);
		worker.start(url, listener);
		new Thread(worker).start();
	}

	/**
	 * Drops only queued URLs; downloads already running continue.
	 */
	public void clear() {
		pending.clear();
	}
}
