/*
 * Checks that a RateLimiter lets at most its maximum of requests through per key in each window,
 * that keys count apart, and that a key passes again once its window has passed.
 */
package nordenix.whitelist.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class RateLimiterTest {

    @Test
    void atMostMaxRequestsPassPerKeyAndWindow() throws InterruptedException {
        RateLimiter one = new RateLimiter(1, 500, TimeUnit.MILLISECONDS);
        assertTrue(one.tryAcquire("a"));
        assertFalse(one.tryAcquire("a"));
        assertTrue(one.tryAcquire("b"));
        // 600 ms outlasts the 500 ms window.
        Thread.sleep(600);
        assertTrue(one.tryAcquire("a"));

        RateLimiter two = new RateLimiter(2, 1, TimeUnit.MINUTES);
        assertTrue(two.tryAcquire("a"));
        assertTrue(two.tryAcquire("a"));
        assertFalse(two.tryAcquire("a"));
    }
}
