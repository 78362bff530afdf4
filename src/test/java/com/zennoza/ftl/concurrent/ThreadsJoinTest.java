/*
 * Checks that ThreadsJoin joins every thread it is given, returns false when a join is
 * interrupted, and maps the interrupted thread to its InterruptedException. A latch keeps one
 * thread alive until the second join.
 */
package com.zennoza.ftl.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class ThreadsJoinTest {

	@Test(timeout = 10000)
	public void recordsTheThreadWhoseJoinWasInterrupted() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		// Already finished, so joining it again returns at once even with the interrupt flag set;
		// it adds no exception.
		Thread finished = new Thread();
		finished.start();
		finished.join();
		Thread blocked = new Thread() {
			public void run() {
				try {
					release.await();
				} catch (InterruptedException e) {
				}
			}
		};
		blocked.start();

		ThreadsJoin join = new ThreadsJoin(new Thread[] { finished, blocked });
		// With the flag set before the join, waiting on blocked, which is still alive, throws
		// InterruptedException at once.
		Thread.currentThread().interrupt();
		assertFalse(join.join());
		assertEquals(1, join.getExceptions().size());
		assertTrue(join.getExceptions().get(blocked) instanceof InterruptedException);

		release.countDown();
		// Throwing InterruptedException cleared the flag, so this join, built from a list, waits
		// normally once the latch lets blocked finish.
		assertTrue(new ThreadsJoin(Arrays.asList(finished, blocked)).join());
		assertFalse(blocked.isAlive());
	}
}
