/*
 * One process-wide counter: AtomicLong starts at 0, so ids start at 1 and rise by one, even across
 * threads.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out a new id for each asynchronous call.
 */
public class SessionIdGenerator {

	private static final AtomicLong last = new AtomicLong();

	public static long next() {
		return last.incrementAndGet();
	}
}
