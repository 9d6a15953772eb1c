/*
 * Stand-in for the third-party vehicle list service (Constants.VEHICLES_LIST_SERVER,
 * ".../VehicleListService.svc/"). A small working server on the JDK's com.sun.net.httpserver that
 * answers the four calls the app makes, from its own data file (vehicles.json beside this file: one
 * row per year, make, model and trim, with the trim's colours), in the JSON the app's
 * Vehicle*ListResponse classes read:
 *   GET  GetMake/{year}                                  -> [{Make, MakeYear}]
 *   POST GetModel {Make, Year}                           -> [{Make, Model, ModelYear}]
 *   POST GetTrim  {Model, Make, ModelYear}               -> [{ModelYear, VehicleId, Trim}]
 *   POST GetImage {VehicleId (or Make, Model, Trim, Year)} -> [{Id, ImageName, ImageURL}]
 * and serves each colour image it names (Images/{name}.png, a PNG of the colour drawn on request).
 * Runs by itself: java stubs.vehicles.VehicleListServer [port] [data file]; tests use start().
 */
package stubs.vehicles;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

public class VehicleListServer {

    public static final String SERVICE_PATH = "/VehicleListService.svc/";
    public static final String DEFAULT_DATA_FILE = "stubs/host/stubs/vehicles/vehicles.json";

    private final HttpServer server;
    private final JSONArray vehicles;
    private final List<String> requests = new ArrayList<>();

    private VehicleListServer(int port, JSONArray vehicles) throws IOException {
        this.vehicles = vehicles;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(SERVICE_PATH, this::handle);
        server.start();
    }

    /** A running server on a free loopback port, answering from vehicles.json. */
    public static VehicleListServer start() throws IOException {
        return new VehicleListServer(0, load(null));
    }

    public static void main(String[] args) throws IOException {
        VehicleListServer vl = new VehicleListServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081,
                load(args.length > 1 ? args[1] : null));
        System.out.println("Vehicle list stand-in at " + vl.url());
    }

    /** The service's base, ending in "/", as Constants.VEHICLES_LIST_SERVER is. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + SERVICE_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request received, as "METHOD /path" followed by " body" when there is one. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The data file: the given path, else the copy on the class path, else the file in the tree. */
    private static JSONArray load(String path) throws IOException {
        InputStream in = path != null ? new FileInputStream(path)
                : VehicleListServer.class.getResourceAsStream("vehicles.json");
        if (in == null) {
            in = new FileInputStream(DEFAULT_DATA_FILE);
        }
        try {
            return new JSONArray(new String(read(in), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Bad vehicle data: " + e.getMessage(), e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String call = exchange.getRequestURI().getPath().substring(SERVICE_PATH.length());
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (this) {
            requests.add(method + " " + SERVICE_PATH + call + (body.isEmpty() ? "" : " " + body));
        }
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] answer;
        try {
            if (method.equals("GET") && call.startsWith("Images/")) {
                answer = image(call.substring("Images/".length()));
                type = "image/png";
            } else if (method.equals("GET") && call.startsWith("GetMake/")) {
                answer = bytes(makes(Integer.parseInt(call.substring("GetMake/".length()))));
            } else if (method.equals("POST") && call.equals("GetModel")) {
                answer = bytes(models(new JSONObject(body)));
            } else if (method.equals("POST") && call.equals("GetTrim")) {
                answer = bytes(trims(new JSONObject(body)));
            } else if (method.equals("POST") && call.equals("GetImage")) {
                answer = bytes(images(new JSONObject(body)));
            } else {
                code = 404;
                answer = bytes("\"No such call: " + method + " " + call + "\"");
            }
        } catch (JSONException | NumberFormatException e) {
            code = 400;
            answer = bytes(JSONObject.quote("Bad request: " + e.getMessage()));
        }
        if (answer == null) {
            code = 404;
            answer = bytes("\"No such image\"");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private String makes(int year) throws JSONException {
        JSONArray result = new JSONArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JSONObject row : rows()) {
            if (row.getInt("Year") == year && seen.add(row.getString("Make"))) {
                result.put(new JSONObject().put("Make", row.getString("Make")).put("MakeYear", year));
            }
        }
        return result.toString();
    }

    private String models(JSONObject query) throws JSONException {
        JSONArray result = new JSONArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JSONObject row : rows()) {
            if (row.getInt("Year") == query.getInt("Year") && row.getString("Make").equals(query.getString("Make"))
                    && seen.add(row.getString("Model"))) {
                result.put(new JSONObject().put("Make", row.getString("Make")).put("Model", row.getString("Model"))
                        .put("ModelYear", row.getInt("Year")));
            }
        }
        return result.toString();
    }

    private String trims(JSONObject query) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject row : rows()) {
            if (row.getInt("Year") == query.getInt("ModelYear") && row.getString("Make").equals(query.getString("Make"))
                    && row.getString("Model").equals(query.getString("Model"))) {
                result.put(new JSONObject().put("ModelYear", row.getInt("Year")).put("VehicleId", row.getString("VehicleId"))
                        .put("Trim", row.getString("Trim")));
            }
        }
        return result.toString();
    }

    /** The colours of the vehicle named by its id, or else by its make, model, trim and year. */
    private String images(JSONObject query) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject row : rows()) {
            boolean match = query.has("VehicleId") ? row.getString("VehicleId").equals(query.getString("VehicleId"))
                    : row.getString("Make").equals(query.optString("Make")) && row.getString("Model").equals(query.optString("Model"))
                    && row.getString("Trim").equals(query.optString("Trim")) && row.getInt("Year") == query.optInt("Year");
            if (match) {
                JSONArray colors = row.getJSONArray("Colors");
                for (int i = 0; i < colors.length(); i++) {
                    String name = imageName(row, colors.getJSONObject(i));
                    result.put(new JSONObject().put("Id", colors.getJSONObject(i).getInt("Id")).put("ImageName", name)
                            .put("ImageURL", url() + "Images/" + name));
                }
            }
        }
        return result.toString();
    }

    /** The PNG of a colour this server named, or null for any other name. */
    private byte[] image(String name) throws JSONException, IOException {
        for (JSONObject row : rows()) {
            JSONArray colors = row.getJSONArray("Colors");
            for (int i = 0; i < colors.length(); i++) {
                if (imageName(row, colors.getJSONObject(i)).equals(name)) {
                    return png(Color.decode(colors.getJSONObject(i).getString("Rgb")));
                }
            }
        }
        return null;
    }

    private static String imageName(JSONObject row, JSONObject color) throws JSONException {
        return row.getString("VehicleId") + "-" + color.getString("Name") + ".png";
    }

    /** A 640x380 picture: the colour as a car body on white. */
    private static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(640, 380, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 380);
        g.setColor(color);
        g.fillRoundRect(60, 120, 520, 160, 60, 60);
        g.fillRoundRect(180, 60, 280, 100, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private List<JSONObject> rows() throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < vehicles.length(); i++) {
            rows.add(vehicles.getJSONObject(i));
        }
        return rows;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }
}
