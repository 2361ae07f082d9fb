/*
 * Stand-in for the SMS service through which the backend sends verification codes and new
 * passwords (see Account), which can't be had here. It sends nothing: it writes each message it
 * would send to the server's log and keeps the last one per mobile, which only a test's route
 * (TestRoutes) reads back.
 */
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Sms {

    private final Map<String, String> last = new ConcurrentHashMap<>();

    void send(String mobile, String text) {
        System.out.println("SMS to " + mobile + ": " + text);
        last.put(mobile, text);
    }

    /** The last message sent to the mobile, or null. */
    String last(String mobile) {
        return last.get(mobile);
    }
}
