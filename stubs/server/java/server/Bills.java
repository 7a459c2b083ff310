// Stand-in for the app's REST backend, for tests and the start command: bill payment (phone, electricity, internet, water).
package server;

/** Paths of LivingPaymentApi. */
final class Bills {
    private Bills() {
    }

    static void register(Backend b) {
    }
}
