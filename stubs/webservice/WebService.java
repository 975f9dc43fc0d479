/*
 * Stand-in for the agent's web service (WebService.asmx), which can't be had here. It serves the
 * two methods that the app posts to, from the data files in its folder:
 *   GetNormalAgentRates  the rows of rates.tsv whose CompId is the posted CompId;
 *   DisplayAdsAPI        the rows of ads.tsv whose AccNo is the posted Accno, each ImageUrl given
 *                        as the Base64 of the image file that it names.
 * Both answer {"d":[...]}, a row an object keyed by its file's first line; a data file that can't
 * be read answers 500. JDK only. Run alone from the project's root:
 *   java stubs/webservice/WebService.java [port]     (port 8093 by default, the app's setting)
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebService {
    public static final int PORT = 8093;
    private final Path data;
    private HttpServer server;

    public WebService(Path data) {
        this.data = data;
    }

    public WebService start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/WebService.asmx/GetNormalAgentRates",
                exchange -> answer(exchange, "rates.tsv", "CompId", "CompId"));
        server.createContext("/WebService.asmx/DisplayAdsAPI",
                exchange -> answer(exchange, "ads.tsv", "AccNo", "Accno"));
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers the rows of file whose column holds the value of the posted JSON field. */
    private void answer(HttpExchange exchange, String file, String column, String field) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher posted = Pattern.compile("\"" + field + "\"\\s*:\\s*\"([^\"]*)\"").matcher(request);
        String wanted = posted.find() ? posted.group(1) : null;
        int code = 200;
        String body;
        try {
            List<String> lines = Files.readAllLines(data.resolve(file));
            List<String> names = Arrays.asList(lines.get(0).split("\t"));
            StringJoiner rows = new StringJoiner(",", "{\"d\":[", "]}");
            for (String line : lines.subList(1, lines.size())) {
                String[] values = line.split("\t");
                if (line.isEmpty() || !values[names.indexOf(column)].equals(wanted)) {
                    continue;
                }
                StringJoiner row = new StringJoiner(",", "{", "}");
                for (int i = 0; i < names.size(); i++) {
                    String value = names.get(i).equals("ImageUrl")
                            ? Base64.getEncoder().encodeToString(Files.readAllBytes(data.resolve(values[i])))
                            : values[i];
                    row.add(quote(names.get(i)) + ":" + quote(value));
                }
                rows.add(row.toString());
            }
            body = rows.toString();
        } catch (IOException e) {
            code = 500;
            body = "{\"Message\":" + quote("Can't read " + e.getMessage()) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new WebService(Paths.get("stubs")).start(port);
        System.out.println("WebService stand-in on http://localhost:" + port + "/, data in stubs/");
    }
}
