// Part of the backend stand-in (see Backend.java): answers each /api/passenger/* path and the stand-in-only paths.
package stub.backend;

import static stub.backend.Store.find;
import static stub.backend.Store.now;
import static stub.backend.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** Answers GET with the served files and POST /api/passenger/<name> and /stub/<name> with JSON. */
public class Handler implements HttpHandler {

    /** A failing reply: {"code":0,"msg":message}. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().trim();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (ex.getRequestMethod().equals("GET")) {
                synchronized (Backend.class) {
                    out = Backend.store().file(path);
                }
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".apk")
                        ? "application/vnd.android.package-archive" : "image/jpeg";
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                }
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject req = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                String reply;
                synchronized (Backend.class) {
                    if (!(ex instanceof HttpsExchange) && path.startsWith("/api/")) {
                        Backend.store().plainHttp.add(path);
                    }
                    reply = answer(Backend.store(), path.replaceFirst("^/api/passenger/", ""), req).toString();
                }
                out = reply.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            out = fail("服务器错误: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static JsonObject answer(Store s, String name, JsonObject r) {
        try {
            if (name.equals("login")) {
                return ok(s.login(p(r, "username"), p(r, "password")));
            }
            if (name.startsWith("/stub/")) {
                return stub(s, name, r);
            }
            String me = s.tokens.get(p(r, "ptoken"));
            must(me != null, "登录已失效，请重新登录");
            return call(s, name, r, s.user(me));
        } catch (Fail f) {
            return fail(f.getMessage());
        } catch (RuntimeException e) {
            return fail("参数错误: " + e.getMessage());
        }
    }

    static JsonObject call(Store s, String name, JsonObject r, JsonObject u) {
        String me = s(u, "passenger_id");
        String unit = s(u, "unit_id");
        JsonObject o;
        JsonObject d = new JsonObject();
        JsonArray a = new JsonArray();
        switch (name) {
            case "addBind":
                s.binds.put(me, p(r, "push_user_id"));
                return ok(null);
            case "listOrder": {
                List<JsonObject> l = new ArrayList<>();
                for (int i = s.orders.size() - 1; i >= 0; i--) {
                    o = s.orders.get(i);
                    if (s(o, "passenger_id").equals(me) && match(r, "orderid", s(o, "order_id"))
                            && match(r, "order_type", s(o, "order_type")) && (p(r, "order_state").isEmpty()
                            || Arrays.asList(p(r, "order_state").split(",")).contains(s(o, "order_state")))) {
                        o = o.deepCopy();
                        if (!o.has("head_img")) {
                            o.addProperty("head_img", ""); // the driver's avatar reads "" before a driver is assigned
                        }
                        l.add(o);
                    }
                }
                return page(l, r, "pagenum", "暂无订单");
            }
            case "approval_order_number":
                d.addProperty("count", approvals(s, me, "1").size());
                return ok(d);
            case "getBanner":
                return ok(s.banners);
            case "upload_head_img": {
                byte[] img = Base64.getMimeDecoder().decode(p(r, "head_portrait").replaceFirst("^data:[^,]*,", ""));
                must(img.length > 0, "请选择头像图片");
                String f = "/files/head_" + me + ".jpg";
                s.files.put(f, img);
                u.addProperty("head_url", s.host + f + "?v=" + new Date().getTime());
                return ok(null);
            }
            case "getVersion": {
                JsonObject rep = ok(null);
                for (Map.Entry<String, JsonElement> e : s.version.entrySet()) {
                    rep.add(e.getKey(), e.getValue());
                }
                return rep;
            }
            case "passenger_history": {
                Map<String, JsonObject> m = new LinkedHashMap<>();
                for (int i = s.orders.size() - 1; i >= 0; i--) {
                    o = s.orders.get(i);
                    if (s(o, "passenger_id").equals(me) && !m.containsKey(s(o, "passenger_phone"))) {
                        JsonObject x = new JsonObject();
                        x.addProperty("passenger_name", s(o, "passenger_name"));
                        x.addProperty("passenger_phone", s(o, "passenger_phone"));
                        m.put(s(o, "passenger_phone"), x);
                    }
                }
                m.values().forEach(a::add);
                return ok(a);
            }
            case "searchMan": {
                List<JsonObject> people = new ArrayList<>();
                for (JsonObject x : s.users) {
                    if (s(x, "unit_id").equals(unit)) {
                        JsonObject y = new JsonObject();
                        y.addProperty("passenger_id", s(x, "passenger_id"));
                        y.addProperty("name", s(x, "passenger_name"));
                        y.addProperty("passenger_phone", s(x, "passenger_phone"));
                        people.add(y);
                    }
                }
                for (JsonElement e : find(s.units, "unit_id", unit).getAsJsonArray("staff")) {
                    people.add(e.getAsJsonObject());
                }
                for (JsonObject y : people) {
                    if (s(y, "name").contains(p(r, "pname"))) {
                        a.add(y);
                    }
                }
                must(a.size() > 0, "未找到相关乘车人");
                return ok(a);
            }
            case "use_car_type_info":
                return ok(s.useCarTypes.has(p(r, "pay_type")) ? s.useCarTypes.get(p(r, "pay_type")) : a);
            case "getCarType":
                for (JsonObject t : s.carTypes) {
                    if (!p(r, "use_type").isEmpty() && t.has("use_types")
                            && !t.getAsJsonArray("use_types").toString().contains("\"" + p(r, "use_type") + "\"")) {
                        continue;
                    }
                    JsonObject g = new JsonObject();
                    g.addProperty("name", s(t, "name"));
                    g.addProperty("rank", s(t, "rank"));
                    JsonArray types = new JsonArray();
                    if (p(r, "service").equals("1")) {
                        for (JsonElement e : t.getAsJsonArray("chartered")) {
                            types.add(carType(t, e.getAsJsonObject()));
                        }
                    } else {
                        types.add(carType(t, t));
                    }
                    g.add("types", types);
                    d.add(s(t, "car_type"), g);
                }
                return ok(d);
            case "use_car_daily": {
                JsonObject t = find(s.carTypes, "car_type", p(r, "car_type"));
                must(t != null, "请选择车型");
                double cost = num(t, "start_fee") + num(t, "per_km") * num(r, "estimate_mileage")
                        + num(t, "per_min") * num(r, "estimate_time") / 60;
                d.addProperty("starting_price", s(t, "start_fee"));
                d.addProperty("estimate_cost", money(p(r, "is_return").equals("1") ? cost * 2 : cost));
                return ok(d);
            }
            case "change_part_approval":
                for (JsonObject x : s.users) {
                    if (s(x, "unit_id").equals(unit) && s(x, "is_check").equals("1") && !s(x, "passenger_id").equals(me)) {
                        JsonObject y = new JsonObject();
                        y.addProperty("approval_id", s(x, "passenger_id"));
                        y.addProperty("approval_name", s(x, "passenger_name"));
                        y.addProperty("approval_phone", s(x, "passenger_phone"));
                        a.add(y);
                    }
                }
                must(a.size() > 0, "暂无审批人");
                return ok(a);
            case "orderApply":
                d.addProperty("order_id", apply(s, r, u));
                return ok(d);
            case "unitUseCar":
            case "selectDriverCar": {
                o = mine(s, r, me);
                must(s(o, "order_state").matches("2|4"), "订单当前状态不可派车");
                JsonObject dr = find(s.drivers, "driver_id", p(r, "driver_id"));
                JsonObject car = find(s.cars, "car_id", p(r, "car_id"));
                must(dr != null && car != null && dr.getAsJsonArray("car_ids").toString().contains("\"" + p(r, "car_id") + "\""),
                        "司机或车辆不存在");
                must(name.equals("unitUseCar") ? s(dr, "unit_id").equals(unit)
                        : u.has("drivers") && u.getAsJsonArray("drivers").toString().contains("\"" + p(r, "driver_id") + "\""),
                        "不能选择该司机");
                must(!busy(s, s(dr, "driver_id")), "该司机正在执行其他订单");
                s.driverFields(o, dr, car);
                o.addProperty("order_state", "5");
                return ok(null);
            }
            case "wait_send_car":
                o = mine(s, r, me);
                must(s(o, "order_state").matches("2|4"), "订单当前状态不可派车");
                o.addProperty("order_state", "4");
                return ok(null);
            case "automatic_send_car":
                o = mine(s, r, me);
                must(s(o, "order_state").matches("2|4"), "订单当前状态不可派车");
                must(dispatch(s, o), "附近暂无空闲车辆");
                return ok(null);
            case "cancel_order":
                o = mine(s, r, me);
                must(s(o, "order_state").matches("1|2|4|5|6"), "订单当前状态不可取消");
                o.addProperty("order_state", "12");
                o.addProperty("cancel_time", now());
                return ok(null);
            case "circleQueryOrder": {
                JsonObject rep = ok(null);
                rep.addProperty("order_state", s(mine(s, r, me), "order_state"));
                return rep;
            }
            case "getHidePhone": {
                o = mine(s, r, me);
                String key = s(o, "order_id") + "|" + p(r, "phone1") + "|" + p(r, "phone2");
                s.hidePhones.putIfAbsent(key, "1700000" + (1000 + s.hidePhones.size()));
                return ok(s.hidePhones.get(key));
            }
            case "getOrderFee":
                o = mine(s, r, me);
                must(o.has("fee"), "订单费用尚未生成");
                return ok(o.get("fee"));
            case "getOrderTrack":
                o = mine(s, r, me);
                return ok(o.has("track") ? o.get("track") : a);
            case "order_pay":
                o = mine(s, r, me);
                must(s(o, "order_state").equals("9"), "订单当前状态无需支付");
                if (blank(s(o, "approval_id"))) {
                    JsonObject pending = new JsonObject();
                    pending.addProperty("order_id", s(o, "order_id"));
                    return ok(prepay(s, pending));
                }
                o.addProperty("order_state", "10");
                payRecord(s, o);
                return ok(null);
            case "evaluation_star":
                o = mine(s, r, me);
                // awaiting rating: paid (10), or done or free (11, 41) and not rated yet
                must(s(o, "order_state").matches("10|11|41") && s(o, "order_star").isEmpty(), "订单当前状态不可评价");
                must(p(r, "star").matches("[1-5]"), "请选择星级");
                o.addProperty("order_star", p(r, "star"));
                o.addProperty("evaluate", p(r, "evaluation"));
                o.addProperty("order_state", s(o, "order_state").equals("41") ? "41" : "11");
                return ok(null);
            case "getUnitDriverCar": {
                JsonObject rep = ok(null);
                JsonArray cs = new JsonArray();
                for (JsonObject x : s.drivers) {
                    if (!unit.isEmpty() && s(x, "unit_id").equals(unit)) {
                        a.add(driverInfo(s, x, false));
                    }
                }
                for (JsonObject x : s.cars) {
                    if (!unit.isEmpty() && s(x, "unit_id").equals(unit)) {
                        JsonObject y = new JsonObject();
                        y.addProperty("car_id", s(x, "car_id"));
                        y.addProperty("number", s(x, "number"));
                        y.addProperty("car_type_id", s(find(s.carTypes, "car_type", s(x, "car_type")), "car_type_id"));
                        cs.add(y);
                    }
                }
                rep.add("drivers", a);
                rep.add("cars", cs);
                return rep;
            }
            case "getLeaderDrivers":
                if (u.has("drivers")) {
                    for (JsonElement e : u.getAsJsonArray("drivers")) {
                        a.add(driverInfo(s, find(s.drivers, "driver_id", e.getAsString()), true));
                    }
                }
                return ok(a);
            case "changeApproval": {
                o = mine(s, r, me);
                must(s(o, "order_state").equals("1"), "订单已审批，不能修改审批人");
                approver(s, o, u, p(r, "approval_id"));
                return ok(null);
            }
            case "approval_auth_person":
                return page(approvals(s, me, p(r, "order_state")), r, "num", "暂无审批订单");
            case "approval_opration":
                o = find(s.orders, "order_id", p(r, "order_id"));
                must(o != null && s(o, "approval_id").equals(me), "无权审批该订单");
                must(s(o, "order_state").equals("1"), "该订单已审批");
                must(p(r, "order_state").matches("2|3"), "审批状态有误");
                must(p(r, "order_state").equals("2") || !p(r, "reject_note").isEmpty(), "请填写驳回理由");
                o.addProperty("order_state", p(r, "order_state"));
                o.addProperty("approval_state", p(r, "order_state"));
                o.addProperty("reject_note", p(r, "reject_note"));
                o.addProperty("approval_time", now());
                return ok(null);
            case "cancelApproval":
                o = find(s.orders, "order_id", p(r, "order_id"));
                must(o != null && s(o, "approval_id").equals(me), "无权撤回该订单");
                must(s(o, "order_state").matches("2|3|4"), "订单当前状态不可撤回");
                o.addProperty("order_state", "1");
                o.remove("reject_note");
                o.remove("approval_time");
                o.remove("approval_state");
                return ok(null);
            case "get_table_field":
                o = find(s.orders, p(r, "querykey"), p(r, "queryvalue"));
                must(o != null && (s(o, "passenger_id").equals(me) || s(o, "approval_id").equals(me)), "订单不存在");
                d.addProperty(p(r, "field"), s(o, p(r, "field")));
                return ok(d);
            case "getUserQuote":
                return ok(quota(s, u, d));
            case "passenger_wallet":
                d.addProperty("balance", s(u, "balance"));
                return ok(d);
            case "wallet_recharge": {
                must(num(r, "money") > 0, "充值金额有误");
                JsonObject pending = new JsonObject();
                pending.addProperty("passenger_id", me);
                pending.addProperty("money", money(num(r, "money")));
                return ok(prepay(s, pending));
            }
            case "trading_detail":
                for (int i = s.records.size() - 1; i >= 0; i--) {
                    JsonObject x = s.records.get(i);
                    String t = p(r, "type");
                    if (s(x, "passenger_id").equals(me) && (t.equals(s(x, "type"))
                            || t.equals("9") && !s(x, "type").equals("5"))) {
                        a.add(x);
                    }
                }
                return ok(a);
            case "modifyPassword":
                must(s(u, "password").equals(p(r, "old_password")), "原密码错误");
                must(!p(r, "new_password").isEmpty(), "新密码不能为空");
                u.addProperty("password", p(r, "new_password"));
                return ok(null);
            default:
                throw new Fail("接口不存在: " + name);
        }
    }

    /** Stand-in-only paths: the driver's side of a trip, and WeChat confirming a prepay order. */
    static JsonObject stub(Store s, String name, JsonObject r) {
        if (name.equals("/stub/confirm_recharge")) {
            JsonObject pending = s.prepays.remove(p(r, "prepayid"));
            must(pending != null, "预支付订单不存在");
            if (pending.has("order_id")) {
                JsonObject o = s.order(s(pending, "order_id"));
                o.addProperty("order_state", "10");
                payRecord(s, o);
            } else {
                JsonObject u = s.user(s(pending, "passenger_id"));
                u.addProperty("balance", money(num(u, "balance") + num(pending, "money")));
                JsonObject rec = new JsonObject();
                rec.addProperty("passenger_id", s(u, "passenger_id"));
                rec.addProperty("unit_id", s(u, "unit_id"));
                rec.addProperty("type", "5");
                rec.addProperty("money", s(pending, "money"));
                rec.addProperty("give_money", "0");
                rec.addProperty("recharge_time", now());
                s.records.add(rec);
            }
            return ok(null);
        }
        must(name.equals("/stub/driver"), "接口不存在: " + name);
        JsonObject o = s.order(p(r, "order_id"));
        must(o != null, "订单不存在");
        int st = Integer.parseInt(p(r, "order_state"));
        if (st >= 5 && st != 12 && s(o, "driver_id").isEmpty()) {
            must(dispatch(s, o), "暂无空闲司机");
        }
        for (String k : new String[]{"mileage", "minutes"}) {
            if (!p(r, k).isEmpty()) {
                o.addProperty(k, p(r, k));
            }
        }
        if (st == 7 && p(r, "go").equals("1")) {
            o.addProperty("go_time", now());
        }
        if (st >= 8 && st != 12 && !o.has("fee")) {
            endTrip(s, o, st == 41);
        }
        o.addProperty("order_state", String.valueOf(st));
        if (st == 12) {
            o.addProperty("cancel_time", now());
        }
        return ok(o);
    }

    /** Creates the order of an orderApply; it awaits its approver (1) or, with none, a car (2). */
    static String apply(Store s, JsonObject r, JsonObject u) {
        must(!blank(p(r, "from_addr")), "请选择出发地");
        must(p(r, "booking_type").equals("2") || !blank(p(r, "to_addr")), "请选择目的地");
        must(!blank(p(r, "passenger_name")) && p(r, "passenger_phone").matches("1\\d{10}"), "乘车人信息有误");
        String typeId = p(r, "car_type_id");
        JsonObject type = null, pkg = null;
        for (JsonObject t : s.carTypes) {
            pkg = typeId.isEmpty() ? null : find(Store.list(t, "chartered"), "car_type_id", typeId);
            if (s(t, "car_type_id").equals(typeId) || pkg != null) {
                type = t;
                break;
            }
        }
        must(type != null, "请选择车型");
        JsonObject o = new JsonObject();
        String id = String.valueOf(s.nextOrderId++);
        o.addProperty("order_id", id);
        o.addProperty("order_no", "YC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
        o.addProperty("order_time", now());
        o.addProperty("passenger_id", s(u, "passenger_id"));
        o.addProperty("unit_id", s(u, "unit_id"));
        o.addProperty("prop", s(u, "prop"));
        for (String k : new String[]{"car_type_id", "order_type", "pay_type", "passenger_name", "passenger_phone", "from_addr",
                "to_addr", "booking_type", "pre_fee", "pre_meter", "pre_time", "estimate_mileage", "appointment_time",
                "is_timely", "use_explain", "use_type", "is_return", "reorder"}) {
            if (!blank(p(r, k))) {
                o.addProperty(k, p(r, k));
            }
        }
        for (String k : new String[]{"from_lat", "from_lon", "to_lat", "to_lon"}) {
            o.addProperty(k, num(r, k));
        }
        o.addProperty("plan_time", blank(p(r, "appointment_time")) ? now() : p(r, "appointment_time"));
        o.addProperty("car_type", s(type, "car_type"));
        if (pkg != null) {
            o.addProperty("chartered_hour", s(pkg, "chartered_hour"));
        }
        o.addProperty("order_state", "2");
        if (!blank(p(r, "approval_id"))) {
            approver(s, o, u, p(r, "approval_id"));
            o.addProperty("order_state", "1");
        }
        s.orders.add(o);
        return id;
    }

    static void approver(Store s, JsonObject o, JsonObject u, String id) {
        JsonObject a = s.user(id);
        must(a != null && s(a, "is_check").equals("1") && s(a, "unit_id").equals(s(u, "unit_id")), "审批人无效");
        o.addProperty("approval_id", id);
        o.addProperty("approval_name", s(a, "passenger_name"));
        o.addProperty("approval_phone", s(a, "passenger_phone"));
    }

    /** Gives the order a free platform driver with a car of its type: state 5. */
    static boolean dispatch(Store s, JsonObject o) {
        for (JsonObject c : s.cars) {
            if (s(c, "unit_id").isEmpty() && s(c, "car_type").equals(s(o, "car_type"))) {
                for (JsonObject d : s.drivers) {
                    if (s(d, "unit_id").isEmpty() && !busy(s, s(d, "driver_id"))
                            && d.getAsJsonArray("car_ids").toString().contains("\"" + s(c, "car_id") + "\"")) {
                        s.driverFields(o, d, c);
                        o.addProperty("order_state", "5");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static boolean busy(Store s, String driverId) {
        for (JsonObject o : s.orders) {
            if (s(o, "driver_id").equals(driverId) && s(o, "order_state").matches("[5-8]")) {
                return true;
            }
        }
        return false;
    }

    /** Trip end: times, the track from start to end, and the fee from the car type's rates. */
    static void endTrip(Store s, JsonObject o, boolean free) {
        if (s(o, "arrival_time").isEmpty()) {
            o.addProperty("arrival_time", now());
        }
        double km = num(o, "mileage"), min = num(o, "minutes");
        long end;
        try {
            end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(o, "arrival_time")).getTime();
        } catch (Exception e) {
            end = new Date().getTime();
        }
        if (s(o, "go_time").isEmpty()) {
            o.addProperty("go_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end - (long) (min * 60000)));
        }
        JsonArray track = new JsonArray();
        for (int i = 0; i <= 10; i++) {
            JsonObject pt = new JsonObject();
            pt.addProperty("latitude", num(o, "from_lat") + (num(o, "to_lat") - num(o, "from_lat")) * i / 10);
            pt.addProperty("longitude", num(o, "from_lon") + (num(o, "to_lon") - num(o, "from_lon")) * i / 10);
            pt.addProperty("speed", money(min > 0 ? km / (min / 60) : 0));
            pt.addProperty("bearing", "0");
            pt.addProperty("time", end - (long) (min * 60000) * (10 - i) / 10);
            track.add(pt);
        }
        o.add("track", track);
        String typeId = s(o, "car_type_id");
        JsonObject t = find(s.carTypes, "car_type", s(o, "car_type"));
        JsonObject pkg = find(Store.list(t, "chartered"), "car_type_id", typeId);
        double start = pkg != null ? num(pkg, "chartered_charge") : num(t, "start_fee");
        double travel = num(t, "per_km") * Math.max(0, km - (pkg != null ? num(pkg, "chartered_km") : 0));
        double time = num(t, "per_min") * Math.max(0, min - (pkg != null ? num(pkg, "chartered_hour") * 60 : 0));
        JsonObject fee = new JsonObject();
        for (String k : new String[]{"low_time", "low_fee", "toll", "park_fee", "other_fee", "remote_meter", "remote_fee",
                "wait_time", "wait_fee", "high_fee", "cancel_fee", "night_time", "night_service_fee"}) {
            fee.addProperty(k, "0");
        }
        fee.addProperty("other_note", free ? "免单" : "");
        fee.addProperty("use_time", s(o, "minutes"));
        fee.addProperty("meter", s(o, "mileage"));
        fee.addProperty("start_fee", money(start));
        fee.addProperty("travel_fee", money(travel));
        fee.addProperty("time_fee", money(time));
        fee.addProperty("passenger_money", money(free ? 0 : start + travel + time));
        o.add("fee", fee);
        o.addProperty("passenger_money", money(free ? 0 : start + travel + time));
    }

    /** Records a settled order's payment; its pay_type as trading_detail names it (1 personal … 4 own car). */
    static void payRecord(Store s, JsonObject o) {
        JsonObject rec = new JsonObject();
        String pay = s(o, "pay_type");
        rec.addProperty("passenger_id", s(o, "passenger_id"));
        rec.addProperty("unit_id", s(o, "unit_id"));
        rec.addProperty("order_id", s(o, "order_id"));
        rec.addProperty("type", blank(s(o, "approval_id")) ? "1" : pay.equals("1") ? "2" : pay.equals("4") ? "4" : "3");
        rec.addProperty("pay_type", s(rec, "type"));
        rec.addProperty("money", s(o, "passenger_money"));
        rec.addProperty("give_money", "0");
        rec.addProperty("payment_time", now());
        s.records.add(rec);
    }

    /** A pending WeChat prepay order and the fields the app hands to PayReq, signed as WeChat signs. */
    static JsonObject prepay(Store s, JsonObject pending) {
        JsonObject w = new JsonObject();
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        w.addProperty("appid", s(s.wechat, "appid"));
        w.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        w.addProperty("package", "Sign=WXPay");
        w.addProperty("partnerid", s(s.wechat, "partnerid"));
        w.addProperty("prepayid", prepayId);
        w.addProperty("timestamp", String.valueOf(new Date().getTime() / 1000));
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : w.entrySet()) {
            b.append(e.getKey()).append('=').append(e.getValue().getAsString()).append('&');
        }
        b.append("key=").append(s(s.wechat, "key"));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(b.toString().getBytes(StandardCharsets.UTF_8));
            w.addProperty("sign", String.format("%032X", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.prepays.put(prepayId, pending);
        return w;
    }

    /** Quotas from the seed less the payments recorded: official (3) of the user, unit pay (2) of the unit. */
    static JsonObject quota(Store s, JsonObject u, JsonObject d) {
        double used = 0, unitUsed = 0;
        for (JsonObject x : s.records) {
            if (s(x, "type").equals("3") && s(x, "passenger_id").equals(s(u, "passenger_id"))) {
                used += num(x, "money");
            } else if (s(x, "type").equals("2") && s(x, "unit_id").equals(s(u, "unit_id"))) {
                unitUsed += num(x, "money");
            }
        }
        d.addProperty("quota", s(u, "quota"));
        d.addProperty("used_quota", money(used));
        d.addProperty("unit_quota", s(find(s.units, "unit_id", s(u, "unit_id")), "unit_quota"));
        d.addProperty("used_unit_quota", money(unitUsed));
        return d;
    }

    /** Orders the caller approves, by their approval state: 1 awaiting, 2 approved, 3 rejected (whatever came after). */
    static List<JsonObject> approvals(Store s, String me, String states) {
        List<JsonObject> l = new ArrayList<>();
        for (int i = s.orders.size() - 1; i >= 0; i--) {
            JsonObject o = s.orders.get(i);
            String st = s(o, "order_state").equals("1") ? "1" : s(o, "approval_state");
            if (s(o, "approval_id").equals(me) && Arrays.asList(states.split(",")).contains(st)) {
                l.add(o);
            }
        }
        return l;
    }

    static JsonObject driverInfo(Store s, JsonObject d, boolean withCars) {
        JsonObject y = new JsonObject();
        y.addProperty("driver_id", s(d, "driver_id"));
        y.addProperty("name", s(d, "name"));
        y.addProperty("note", s(d, "note"));
        if (withCars) {
            JsonArray cs = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("car_ids")) {
                JsonObject c = find(s.cars, "car_id", e.getAsString());
                JsonObject z = new JsonObject();
                z.addProperty("car_id", s(c, "car_id"));
                z.addProperty("number", s(c, "number"));
                cs.add(z);
            }
            y.add("cars", cs);
        }
        return y;
    }

    static JsonObject carType(JsonObject t, JsonObject pkg) {
        JsonObject c = pkg.deepCopy();
        c.remove("chartered");
        c.remove("use_types");
        for (String k : new String[]{"car_type", "name", "rank"}) {
            c.addProperty(k, s(t, k));
        }
        c.addProperty("car_type_name", s(t, "name"));
        if (!c.has("seats")) {
            c.addProperty("seats", s(t, "seats"));
        }
        return c;
    }

    /** The caller's own order named by order_id or orderid. */
    static JsonObject mine(Store s, JsonObject r, String me) {
        JsonObject o = s.order(p(r, "order_id").isEmpty() ? p(r, "orderid") : p(r, "order_id"));
        must(o != null && s(o, "passenger_id").equals(me), "订单不存在");
        return o;
    }

    static JsonObject page(List<JsonObject> l, JsonObject r, String numKey, String emptyMsg) {
        int n = p(r, numKey).isEmpty() ? l.size() : Integer.parseInt(p(r, numKey));
        int from = p(r, "page").isEmpty() ? 0 : (Integer.parseInt(p(r, "page")) - 1) * n;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(l.size(), from + n); i++) {
            a.add(l.get(i));
        }
        must(a.size() > 0, emptyMsg);
        return ok(a);
    }

    static boolean match(JsonObject r, String key, String value) {
        return p(r, key).isEmpty() || p(r, key).equals(value);
    }

    static void must(boolean ok, String msg) {
        if (!ok) {
            throw new Fail(msg);
        }
    }

    static boolean blank(String v) {
        return v.isEmpty() || v.equals("null");
    }

    static String p(JsonObject r, String key) {
        return s(r, key).trim();
    }

    static double num(JsonObject o, String key) {
        String v = s(o, key).replace(",", "");
        return blank(v) ? 0 : Double.parseDouble(v);
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static JsonObject ok(Object data) {
        JsonObject rep = new JsonObject();
        rep.addProperty("code", 1);
        rep.addProperty("msg", "操作成功");
        if (data instanceof JsonElement) {
            rep.add("data", (JsonElement) data);
        } else if (data != null) {
            rep.addProperty("data", data.toString());
        }
        return rep;
    }

    static JsonObject fail(String msg) {
        JsonObject rep = new JsonObject();
        rep.addProperty("code", 0);
        rep.addProperty("msg", msg);
        return rep;
    }
}
