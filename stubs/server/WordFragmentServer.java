/*
 * Stand-in for the game's server behind HTTPClient.API_URL, which is not rebuilt: a plain HTTP
 * server that answers GET /mobile/get/wfrags?sizes=2,3&amount=N with at most N fragments of the
 * asked sizes, read from wfrags.json beside this file. HTTPClient reaches it through Java's proxy
 * settings (http.proxyHost 127.0.0.1, http.proxyPort its port).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

public class WordFragmentServer implements HttpHandler {

    public static final File DATA = new File("stubs/server/wfrags.json");

    private final HttpServer mServer;
    private final File mData;

    /**
     * Starts serving the fragments of the data file; port 0 takes a free port.
     */
    public WordFragmentServer(int port, File data) throws IOException {
        mData = data;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/mobile/get/wfrags", this);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            List<String> sizes = null;
            int amount = Integer.MAX_VALUE;
            for (String parameter : exchange.getRequestURI().getQuery().split("&")) {
                String[] pair = parameter.split("=", 2);
                if (pair[0].equals("sizes")) {
                    sizes = Arrays.asList(pair[1].split(","));
                } else if (pair[0].equals("amount")) {
                    amount = Integer.parseInt(pair[1]);
                }
            }
            if (!exchange.getRequestMethod().equals("GET") || sizes == null) {
                throw new IllegalArgumentException("GET with sizes expected");
            }
            JsonArray answer = new JsonArray();
            try (Reader reader = new InputStreamReader(new FileInputStream(mData), "UTF-8")) {
                for (JsonElement fragment : new Gson().fromJson(reader, JsonArray.class)) {
                    if (answer.size() < amount && sizes.contains(fragment.getAsJsonObject().get("size").getAsString())) {
                        answer.add(fragment);
                    }
                }
            }
            body = answer.toString();
        } catch (IOException e) {
            status = 500;
            body = "{\"error\": \"data unreadable\"}";
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"error\": \"bad request\"}";
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
