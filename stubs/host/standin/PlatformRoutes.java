package standin;

/** Stand-in answers of the platform server (sdkcore, sdklogic). */
final class PlatformRoutes {
    static void register(StandInServer server) {
    }
}
