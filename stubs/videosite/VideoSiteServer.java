/*
 * Stand-in for the video site and its detail API, which can't be reached here: a small HTTP
 * server on 127.0.0.1 that serves a folder of <id>.mp4 files. Every answer is computed from the
 * request and the folder.
 */
package videosite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET .../video/&lt;id&gt; answers the share page, whose link carries "aweme/detail/&lt;id&gt;?refer=";
 * POST /aweme/v1/aweme/detail/?aweme_id=&lt;id&gt; answers the detail JSON, whose
 * aweme_detail.video.play_addr.url_list holds the file's address; GET /video/&lt;id&gt;.mp4
 * answers the file, or 404 when the folder has none.
 */
public class VideoSiteServer {

    private static final Pattern SHARE_PAGE = Pattern.compile(".*/video/(\\w+)/?");
    private static final Pattern VIDEO_FILE = Pattern.compile("/video/(\\w+)\\.mp4");
    private static final Pattern AWEME_ID = Pattern.compile("(?:^|&)aweme_id=(\\w+)");

    public final File folder;
    public final HttpServer server;

    /** Starts serving the folder on the given port, 0 for a free one. */
    public VideoSiteServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** This server's address, e.g. http://127.0.0.1:PORT, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Matcher file = VIDEO_FILE.matcher(path);
        Matcher page = SHARE_PAGE.matcher(path);
        Matcher aweme = AWEME_ID.matcher(query == null ? "" : query);
        if (file.matches() && new File(folder, file.group(1) + ".mp4").isFile()) {
            answer(exchange, 200, "video/mp4", Files.readAllBytes(new File(folder, file.group(1) + ".mp4").toPath()));
        } else if (path.equals("/aweme/v1/aweme/detail/") && "POST".equals(exchange.getRequestMethod()) && aweme.find()) {
            String id = aweme.group(1);
            String json = "{\"aweme_detail\":{\"aweme_id\":\"" + id + "\",\"video\":{\"play_addr\":{\"url_list\":[\""
                    + url() + "/video/" + id + ".mp4\"]}}}}";
            answer(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else if (!file.matches() && page.matches()) {
            String html = "<html><head><title>Video " + page.group(1) + "</title></head><body>"
                    + "<a href=\"snssdk1233://aweme/detail/" + page.group(1) + "?refer=web\">Open in app</a></body></html>";
            answer(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            answer(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves the folder given first, on the port given second (default 8080), until stopped. */
    public static void main(String[] args) throws IOException {
        VideoSiteServer site = new VideoSiteServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + site.folder.getAbsolutePath() + " at " + site.url()
                + "; share links look like " + site.url() + "/@tiktok/video/<id>");
    }
}
