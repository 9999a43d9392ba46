package standin;

/** Registers every area's paths on the stand-in server. */
final class Routes {
    static void registerAll(StandInServer server) {
        AccountRoutes.register(server);
        PlatformRoutes.register(server);
        ScreenRoutes.register(server);
        CentreRoutes.register(server);
        BillingRoutes.register(server);
        GameRoutes.register(server);
    }
}
