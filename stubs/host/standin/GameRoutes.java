package standin;

/** Stand-in answers of the game reports, exit ads, gift packs, update. */
final class GameRoutes {
    static void register(StandInServer server) {
    }
}
