package standin;

/** Stand-in answers of the account centre, notices, real name. */
final class CentreRoutes {
    static void register(StandInServer server) {
    }
}
