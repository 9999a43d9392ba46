package standin;

/** Stand-in answers of the orders and payment. */
final class BillingRoutes {
    static void register(StandInServer server) {
    }
}
