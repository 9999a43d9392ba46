package standin;

/** Stand-in answers of the albedex account server and talrenix. */
final class AccountRoutes {
    static void register(StandInServer server) {
    }
}
