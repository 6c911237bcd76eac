// Routes of the web-services stand-in (see WebStandin): plain stand-in, not the maker's service.
package standin;

final class AlmanacRoutes {

    private AlmanacRoutes() {
    }

    static void register() {
    }
}
