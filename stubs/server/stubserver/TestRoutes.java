/*
 * Replacement server routes (see StubServer) that only the tests call, never the app: they set
 * the server's state for a case, such as settings that ask for an update.
 */
package stubserver;

final class TestRoutes {

    private TestRoutes() {
    }

    static void register(StubServer s) {
        // settings put over front.json until the next call; an empty body clears them
        s.route("POST", "/test/front", c -> {
            s.state.frontOverrides = c.body;
            return c.body;
        });
    }
}
