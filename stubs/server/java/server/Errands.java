// Stand-in for the app's REST backend, for tests and the start command: errands (pick-up and delivery).
package server;

/** Paths of ErrandApi. */
final class Errands {
    private Errands() {
    }

    static void register(Backend b) {
    }
}
