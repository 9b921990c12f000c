/* Part of the stand-in web service (see StubServer). */
package stubserver;

final class MoneyRoutes {
    private MoneyRoutes() {
    }

    static void register() {
    }
}
