package com.jalterel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.Backend;

/**
 * Keeps the stand-in from answering, as a slow network does, until letGo or half a minute passes:
 * it holds the lock that the stand-in takes for each request. A screen that asks on the UI thread
 * then waits inside the step that started it and shows the answer right after it, which
 * waitOffUiThread refuses; one that asks on a worker thread shows it only after letGo.
 */
public class SlowAnswers extends Thread {
	private final Backend backend;
	private final CountDownLatch held = new CountDownLatch(1), go = new CountDownLatch(1);

	public SlowAnswers(Backend backend) throws InterruptedException {
		this.backend = backend;
		start();
		held.await();
	}

	@Override
	public void run() {
		synchronized (backend) {
			held.countDown();
			try {
				go.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		}
	}

	public void letGo() {
		go.countDown();
	}
}
