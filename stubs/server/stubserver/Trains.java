/*
 * Replacement server routes (see StubServer) for the Trains requests of the app.
 */
package stubserver;

final class Trains {

    private Trains() {
    }

    static void register(StubServer s) {
    }
}
