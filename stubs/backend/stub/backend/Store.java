// Part of the backend stand-in (see Backend.java): the in-memory state, seeded from seed.json.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/** The backend's data, in memory: the seed's lists plus sessions, binds, pending prepay orders and files. */
public class Store {
    public final String host;
    public final List<JsonObject> units, users, drivers, cars, carTypes, records, orders;
    public final JsonObject useCarTypes, version, wechat;
    public final JsonArray banners;
    public final Map<String, String> tokens = new HashMap<>();      // ptoken -> passenger_id
    public final Map<String, String> binds = new HashMap<>();       // passenger_id -> push id
    public final Map<String, JsonObject> prepays = new HashMap<>(); // prepayid -> pending payment
    public final Map<String, String> hidePhones = new HashMap<>();  // order|phone1|phone2 -> masked number
    public final Map<String, byte[]> files = new HashMap<>();      // uploaded files by path
    public final List<String> plainHttp = new ArrayList<>();        // API paths asked over plain http
    int nextOrderId = 1001;

    Store() {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        host = seed.get("host").getAsString();
        units = list(seed, "units");
        users = list(seed, "users");
        drivers = list(seed, "drivers");
        cars = list(seed, "cars");
        carTypes = list(seed, "car_types");
        records = list(seed, "records");
        orders = list(seed, "orders");
        useCarTypes = seed.getAsJsonObject("use_car_types");
        version = seed.getAsJsonObject("version");
        wechat = seed.getAsJsonObject("wechat");
        banners = seed.getAsJsonArray("banners");
        for (JsonObject o : orders) {
            nextOrderId = Math.max(nextOrderId, Integer.parseInt(s(o, "order_id")) + 1);
            if (!s(o, "driver_id").isEmpty()) {
                driverFields(o, find(drivers, "driver_id", s(o, "driver_id")), find(cars, "car_id", s(o, "car_id")));
            }
            if (!s(o, "mileage").isEmpty()) {
                Handler.endTrip(this, o, o.get("order_state").getAsString().equals("41"));
            }
            if (s(o, "order_state").matches("10|11")) {
                Handler.payRecord(this, o);
            }
        }
    }

    /** Logs in as the app does: the user's fields as UserInfoNew holds them, with a new ptoken. */
    public JsonObject login(String username, String password) {
        Handler.must(!username.isEmpty(), "请输入账号");
        Handler.must(!password.isEmpty(), "密码不能为空");
        JsonObject u = find(users, "username", username);
        Handler.must(u != null && s(u, "password").equals(password), "用户名或密码错误");
        tokens.values().remove(s(u, "passenger_id"));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(u, "passenger_id"));
        JsonObject d = new JsonObject();
        for (String k : new String[]{"passenger_id", "user_id", "passenger_name", "passenger_phone", "head_url",
                "pay_authority", "is_check", "role_id", "prop"}) {
            d.addProperty(k, s(u, k));
        }
        d.addProperty("passenger_unit", s(find(units, "unit_id", s(u, "unit_id")), "name"));
        d.addProperty("ptoken", token);
        return d;
    }

    public JsonObject user(String passengerId) {
        return find(users, "passenger_id", passengerId);
    }

    public JsonObject order(String orderId) {
        return find(orders, "order_id", orderId);
    }

    /** GET: an uploaded file, a generated solid-colour PNG for any other *.png, or the update package. */
    byte[] file(String path) throws Exception {
        if (files.containsKey(path)) {
            return files.get(path);
        }
        if (path.endsWith(".apk")) {
            byte[] b = new byte[64 * 1024];
            System.arraycopy("PK".getBytes(), 0, b, 0, 2);
            return b;
        }
        if (!path.endsWith(".png")) {
            return null;
        }
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Copies the driver's and car's fields that MyOrder shows onto the order. */
    void driverFields(JsonObject o, JsonObject d, JsonObject c) {
        o.addProperty("driver_id", s(d, "driver_id"));
        o.addProperty("car_id", s(c, "car_id"));
        o.addProperty("name", s(d, "name"));
        o.addProperty("phone", s(d, "phone"));
        o.addProperty("star", s(d, "star"));
        o.addProperty("order_count", s(d, "order_count"));
        o.addProperty("head_img", host + "/files/driver_" + s(d, "driver_id") + ".png");
        o.addProperty("number", s(c, "number"));
        o.addProperty("brand_name", s(c, "brand_name"));
        o.addProperty("colour", s(c, "colour"));
    }

    static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    static JsonObject find(List<JsonObject> l, String key, String value) {
        for (JsonObject o : l) {
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** A field as text; "" when absent or null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
