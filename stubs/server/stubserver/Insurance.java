/*
 * Replacement server routes (see StubServer) for the Insurance requests of the app.
 */
package stubserver;

final class Insurance {

    private Insurance() {
    }

    static void register(StubServer s) {
    }
}
