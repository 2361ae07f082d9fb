/*
 * Replacement server routes (see StubServer) for the LocalHotels requests of the app.
 */
package stubserver;

final class LocalHotels {

    private LocalHotels() {
    }

    static void register(StubServer s) {
    }
}
