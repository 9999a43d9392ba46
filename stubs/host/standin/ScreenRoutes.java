package standin;

/** Stand-in answers of the login screens. */
final class ScreenRoutes {
    static void register(StandInServer server) {
    }
}
