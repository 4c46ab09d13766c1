/*
 * Stand-in for the game's servers, on 127.0.0.1 (one small HTTP program): the hi-score server
 * (keeps each player's best score by device UUID and ranks them), the ad server (one ad, its image
 * and its beacons), analytics and feedback. What reaches it is kept in memory and listed at /log.
 * Run: java -cp target/stunt-extreme.jar server.GameServer [port]   (port 8765 by default)
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class GameServer implements HttpHandler {

    // UUID -> {name, best score}
    private final Map<String, Object[]> players = new LinkedHashMap<String, Object[]>();
    private final List<String> log = new ArrayList<String>();
    private final HttpServer http;

    public GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("game servers on http://127.0.0.1:" + server.port() + "/");
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        Map<String, String> form = parse(body.length() > 0 ? body : query);
        String base = "http://127.0.0.1:" + port();
        byte[] answer;
        String type = "text/plain";
        synchronized (this) {
            if (path.startsWith("/scores")) {
                answer = scores(form.get("UUID"), form.get("fname"), form.get("score")).getBytes("UTF-8");
            } else if (path.equals("/ad")) {
                answer = ad(base, form.get("type")).getBytes("UTF-8");
                type = "text/xml";
            } else if (path.equals("/ad.png")) {
                answer = image();
                type = "image/png";
            } else if (path.equals("/beacon") || path.equals("/click")) {
                log.add(path.substring(1) + ": " + query);
                answer = new byte[0];
            } else if (path.equals("/analytics")) {
                log.add("analytics: " + query);
                answer = new byte[0];
            } else if (path.equals("/feedback")) {
                log.add("feedback: " + form.get("text"));
                answer = "OK".getBytes("UTF-8");
            } else if (path.equals("/log")) {
                StringBuilder all = new StringBuilder();
                for (String line : log) {
                    all.append(line).append('\n');
                }
                answer = all.toString().getBytes("UTF-8");
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /**
     * Keeps the player's best score and name, then answers the top 30 as "name|score|" (empty
     * places as "-|0|") followed by the player's rank and "|".
     */
    String scores(String uuid, String name, String score) {
        if (uuid != null && score != null) {
            Object[] player = players.get(uuid);
            int value = Integer.parseInt(score.trim());
            if (player == null) {
                players.put(uuid, new Object[] {name, value});
            } else {
                player[0] = name;
                player[1] = Math.max((Integer) player[1], value);
            }
        }
        List<Map.Entry<String, Object[]>> ranked = new ArrayList<Map.Entry<String, Object[]>>(players.entrySet());
        Collections.sort(ranked, new Comparator<Map.Entry<String, Object[]>>() {
            public int compare(Map.Entry<String, Object[]> a, Map.Entry<String, Object[]> b) {
                return (Integer) b.getValue()[1] - (Integer) a.getValue()[1];
            }
        });
        StringBuilder out = new StringBuilder();
        String rank = "NA";
        for (int i = 0; i < 30; i++) {
            if (i < ranked.size()) {
                out.append(ranked.get(i).getValue()[0]).append('|').append(ranked.get(i).getValue()[1]).append('|');
            } else {
                out.append("-|0|");
            }
        }
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).getKey().equals(uuid)) {
                rank = Integer.toString(i + 1);
            }
        }
        return out.append(rank).append('|').toString();
    }

    /**
     * A banner ad; "?type=prompt" gives a prompt ad, "update" an update notice and "broken" one
     * without its type.
     */
    private static String ad(String base, String kind) {
        String type = "update".equals(kind) ? "<type>update</type>" : "broken".equals(kind) ? "" : "<type>ad</type>";
        String adType = "prompt".equals(kind) ? "prompt" : "banner";
        return "<ad>" + type + "<isMandatory>false</isMandatory><adType>" + adType + "</adType>"
                + "<clickText>Open</clickText><skipText>Skip</skipText><clickWait>0</clickWait>"
                + "<beaconList><count>2</count><1>" + base + "/beacon?n=1</1><2>" + base + "/ad.png?beacon=2</2></beaconList>"
                + "<isResize>false</isResize><isMaintainAspectRatio>true</isMaintainAspectRatio><rotation>0</rotation><scale>1</scale>"
                + "<showFullScreen>false</showFullScreen><isFlipButtons>false</isFlipButtons><action>0</action><actionT>0</actionT>"
                + "<clickUrl>" + base + "/click?ad=1</clickUrl><imgUrl>" + base + "/ad.png</imgUrl>"
                + "<text>Try our other racing games!</text><positiveText>Yes</positiveText><negativeText>No</negativeText>"
                + "<bgColor>000000</bgColor><textColor>FFFFFF</textColor><positiveButtonImgUrl>null</positiveButtonImgUrl>"
                + "<negativeButtonImgUrl>null</negativeButtonImgUrl><title>Games</title>"
                + "<clickUrlList><count>0</count></clickUrlList><imgUrlList><count>0</count></imgUrlList><textList><count>0</count></textList>"
                + "<callNumber></callNumber><webViewUrl></webViewUrl><freeCoinCount>0</freeCoinCount></ad>";
    }

    private static byte[] image() throws IOException {
        BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 120, 200));
        g.fillRect(0, 0, 160, 100);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<String, String>();
        if (form == null) {
            return values;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }
}
