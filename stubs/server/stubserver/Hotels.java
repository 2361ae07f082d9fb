/*
 * Replacement server routes (see StubServer) for the Hotels requests of the app.
 */
package stubserver;

final class Hotels {

    private Hotels() {
    }

    static void register(StubServer s) {
    }
}
