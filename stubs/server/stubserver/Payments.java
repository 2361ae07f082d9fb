/*
 * Replacement server routes (see StubServer) for the Payments requests of the app.
 */
package stubserver;

final class Payments {

    private Payments() {
    }

    static void register(StubServer s) {
    }
}
