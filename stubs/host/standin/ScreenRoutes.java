package standin;

/** Stand-in answers of the login screens: the user agreement page of the launch page. */
final class ScreenRoutes {
    static void register(StandInServer server) {
        server.route("/protocol.html", r -> {
            r.contentType = "text/html;charset=UTF-8";
            return "<html><body><h3>User agreement</h3><p>Stand-in agreement text.</p></body></html>";
        });
    }
}
