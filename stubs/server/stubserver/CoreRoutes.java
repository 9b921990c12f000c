/* Part of the stand-in web service (see StubServer). */
package stubserver;

final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register() {
    }
}
