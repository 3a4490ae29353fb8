package nordenix.whitelist.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Fixed-window limit per key: at most maxRequests per window.
 */
public class RateLimiter {
    private final long windowMillis;
    private final int maxRequests;
    private final Map<Object, UserRequest> requests = new ConcurrentHashMap<>();

    public RateLimiter(int maxRequests, long windowTime, TimeUnit unit) {
        this.maxRequests = maxRequests;
        this.windowMillis = unit.toMillis(windowTime);
    }

    public synchronized boolean tryAcquire(Object key) {
        long now = System.currentTimeMillis();
        
        // Atomic update using compute
        UserRequest request = requests.compute(key, (k, v) -> {
            // A window expires only after its end; with 60000 ms starting at t=0, t=60000 still
            // counts and t=60001 opens a new one.
            if (v == null || now > v.startTime + windowMillis) {
                // A fresh window starts empty; this request is counted below like any other.
                return new UserRequest(now, 0);
            }
            return v; // Will check count outside
        });
        
        // Count the request against its window
        if (request.count < maxRequests) {
            request.count++;
            return true;
        }
        
        return false;
    }

    private static class UserRequest {
        long startTime;
        int count;

        UserRequest(long startTime, int count) {
            this.startTime = startTime;
            this.count = count;
        }
    }
}
