/* Part of the stand-in web service (see StubServer). */
package stubserver;

final class AepsRoutes {
    private AepsRoutes() {
    }

    static void register() {
    }
}
