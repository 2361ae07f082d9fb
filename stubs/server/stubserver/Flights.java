/*
 * Replacement server routes (see StubServer) for the Flights requests of the app.
 */
package stubserver;

final class Flights {

    private Flights() {
    }

    static void register(StubServer s) {
    }
}
