/* Part of the stand-in web service (see StubServer). */
package stubserver;

final class RechargeRoutes {
    private RechargeRoutes() {
    }

    static void register() {
    }
}
