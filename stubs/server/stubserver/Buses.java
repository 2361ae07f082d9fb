/*
 * Replacement server routes (see StubServer) for the Buses requests of the app.
 */
package stubserver;

final class Buses {

    private Buses() {
    }

    static void register(StubServer s) {
    }
}
