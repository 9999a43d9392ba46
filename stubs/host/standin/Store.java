package standin;

/** The stand-in servers' in-memory data: accounts, sessions, roles, orders. */
public final class Store {
}
