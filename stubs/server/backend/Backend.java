package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's servers (staff-service, admin-service, main-service and the new-user
 * page's host), which can't be had: one small HTTP server that does their work on its own data,
 * in memory, seeded from seed.txt (one record a line: its kind, then key=value fields, by tabs).
 * Answers are JSON: status "1" with a message and data, or status "0" with the refusal's message.
 * An SMS code is "sent" by printing it. Run alone: java stubs/server/backend/Backend.java [port]
 */
public class Backend {
    private static final String OPEN = "待接单";
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    /** The last code sent to each number. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 100;
    private HttpServer server;

    public Backend(String seedFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t");
            Map<String, String> record = new LinkedHashMap<>();
            for (int i = 1; i < fields.length; i++) {
                record.put(fields[i].substring(0, fields[i].indexOf('=')), fields[i].substring(fields[i].indexOf('=') + 1));
            }
            table(fields[0]).add(record);
        }
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 1 ? args[1] : "stubs/server/seed.txt");
        System.out.println("mywater stub server on http://127.0.0.1:" + backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    /** Starts on the port (0: any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.startsWith("/upload/")) {
            body = uploads.getOrDefault(path.substring(8), new byte[0]);
        } else {
            Map<String, Object> answer;
            try {
                answer = route(path, params(exchange), "http://" + exchange.getRequestHeaders().getFirst("Host"));
            } catch (Refusal refusal) {
                answer = map("status", "0", "message", refusal.getMessage(), "data", refusal.data);
            }
            body = json(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> route(String path, Map<String, String> p, String host) {
        switch (path) {
            case "/index.php/CourierSign/toLogin": {
                Map<String, String> courier = find("courier", "account", p.get("account"));
                if (courier == null || !courier.get("pwd").equals(p.get("pwd"))) {
                    throw new Refusal("账号或密码错误");
                }
                Map<String, String> info = new LinkedHashMap<>(courier);
                info.remove("pwd");
                return ok("登录成功", info);
            }
            case "/index.php/CourierSign/toRegister": {
                String account = p.get("account");
                if (find("courier", "account", account) != null) {
                    throw new Refusal("该手机号已注册");
                }
                passwordFor(account, p);
                String nickname = p.getOrDefault("code", "").isEmpty() ? account : p.get("code");
                table("courier").add(map("c_id", id(), "account", account, "pwd", p.get("pwd"), "nickname", nickname, "head", "",
                        "cer_healthy", "", "address", "", "site_id", "0", "status", "0", "is_work", "0", "lon", "", "lat", ""));
                return ok("注册成功", "");
            }
            case "/index.php/CourierSign/savePwd": {
                Map<String, String> courier = find("courier", "account", p.get("basis"));
                if (courier == null) {
                    throw new Refusal("该手机号未注册");
                }
                courier.put("pwd", passwordFor(p.get("basis"), p));
                return ok("修改成功", "");
            }
            case "/index.php/CourierSign/registerAgreement":
                return ok("", find("page", "name", "agreement"));
            case "/index.php/About/index":
                return ok("", find("page", "name", "about"));
            case "/dj/djxc/list.do":
                return ok("", rows("newtry", "id", p.get("id")));
            case "/index.php/Sms/registerVerify":
                return verify(p.get("account"), p.get("verify"), false);
            case "/index.php/Sms/editPwdVerify":
                return verify(p.get("account"), p.get("verify"), true);
            case "/index.php/Rules/codeRules":
                return ok("", table("rules").get(0));
            case "/index.php/Extra/isQR": {
                Map<String, String> site = find("site", "code", p.get("c_id"));
                return ok("", site == null ? map("is_qr", "0") : map("is_qr", "1", "site_id", site.get("site_id"), "site_name", site.get("site_name")));
            }
            case "/index.php/Extra/logoImg": {
                List<Map<String, String>> logos = new ArrayList<>();
                for (Map<String, String> logo : table("logo")) {
                    logos.add(map("name", logo.get("name"), "img", host + logo.get("img")));
                }
                return ok("", logos);
            }
            case "/index.php/Contact/isSite": {
                Map<String, String> courier = courier(p);
                if (isNumber(p.get("lon")) && isNumber(p.get("lat"))) {
                    courier.put("lon", p.get("lon"));
                    courier.put("lat", p.get("lat"));
                }
                return ok("", map("site_id", courier.get("site_id")));
            }
            case "/index.php/Contact/messageDetail": {
                Map<String, String> courier = courier(p);
                Map<String, String> message = find("message", "message_id", p.get("message_id"));
                if (message == null) {
                    throw new Refusal("消息不存在");
                }
                Map<String, Object> detail = new LinkedHashMap<>(message);
                Map<String, String> site = find("site", "site_id", message.get("site_id"));
                detail.put("sender_info", site == null ? map() : map("site_id", site.get("site_id"), "site_name", site.get("site_name"),
                        "brand", site.get("brand"), "cover", site.get("cover"), "address", site.get("address"), "ensure", site.get("ensure"),
                        "distance", String.valueOf(meters(courier, site))));
                return ok("", detail);
            }
            case "/index.php/Contact/agreeRecruitMessage": {
                Map<String, String> courier = courier(p);
                if (find("site", "site_id", p.get("site_id")) == null) {
                    throw new Refusal("水站不存在");
                }
                courier.put("site_id", p.get("site_id"));
                courier.put("status", "0");
                return ok("绑定成功", map("site_id", p.get("site_id")));
            }
            case "/index.php/Courier/toWork": {
                Map<String, String> courier = courier(p);
                courier.put("is_work", courier.get("is_work").equals("1") ? "0" : "1");
                return ok("", map("is_work", courier.get("is_work")));
            }
            case "/index.php/Courier/onHead":
            case "/index.php/Courier/onHealthy": {
                String field = path.endsWith("onHead") ? "head" : "cer_healthy";
                if (!uploads.containsKey(p.get(field))) {
                    throw new Refusal("请选择图片");
                }
                String url = host + "/upload/" + p.get(field);
                courier(p).put(field, url);
                return ok("上传成功", map(field, url));
            }
            case "/index.php/Courier/onNickname":
                courier(p).put("nickname", p.get("nickname"));
                return ok("修改成功", "");
            case "/index.php/Courier/onRess": {
                Map<String, String> courier = courier(p);
                for (String key : Arrays.asList("province", "city", "district", "address")) {
                    courier.put(key, p.get(key));
                }
                return ok("修改成功", "");
            }
            case "/index.php/PhoneOrder/phoneOrder": {
                Map<String, String> courier = courier(p);
                Map<String, String> here = map("lon", p.get("lon"), "lat", p.get("lat"));
                List<Map<String, String>> orders = new ArrayList<>();
                for (Map<String, String> order : rows("order", "account", p.get("account"))) {
                    if (order.get("site_id").equals(courier.get("site_id"))) {
                        Map<String, String> row = new LinkedHashMap<>(order);
                        row.put("distance", String.format(Locale.ROOT, "%.1f", meters(here, find("site", "site_id", order.get("site_id"))) / 1000.0));
                        orders.add(row);
                    }
                }
                return ok("", orders);
            }
            case "/index.php/PhoneOrder/beforeOrder": {
                Map<String, Object> quote = quote(p);
                customer(p).put("order_id", p.getOrDefault("order_id", ""));
                return ok("", quote);
            }
            case "/index.php/PhoneOrder/submitOrder":
                return submit(p);
            case "/index.php/PhoneOrder/addressList":
                return ok("", rows("address", "m_id", customer(p).get("m_id")));
            case "/index.php/PhoneOrder/addressInfo":
                return ok("", address(p.get("address_id")));
            case "/index.php/PhoneOrder/addAddress": {
                Map<String, String> address = map("address_id", id(), "m_id", customer(p).get("m_id"));
                saveAddress(address, p);
                table("address").add(address);
                return ok("添加成功", address.get("address_id"));
            }
            case "/index.php/PhoneOrder/editAddress":
                saveAddress(address(p.get("address_id")), p);
                return ok("编辑成功", "");
            case "/index.php/PhoneOrder/deleteAddress":
                table("address").remove(address(p.get("address_id")));
                return ok("删除成功", "");
            case "/index.php/PhoneOrder/seekCourier": {
                List<Map<String, String>> couriers = new ArrayList<>();
                for (Map<String, String> courier : rows("courier", "site_id", courier(p).get("site_id"))) {
                    couriers.add(map("c_id", courier.get("c_id"), "head", courier.get("head"), "nickname", courier.get("nickname")));
                }
                return ok("", couriers);
            }
            default:
                throw new Refusal("没有这个接口");
        }
    }

    /** Without a code: makes one and "sends" it. With one: checks it, and the number may then set a password. */
    private Map<String, Object> verify(String account, String code, boolean forgot) {
        if (forgot && find("courier", "account", account) == null) {
            throw new Refusal("该手机号未注册");
        }
        if (code == null) {
            StringBuilder sent = new StringBuilder();
            for (int i = Integer.parseInt(table("rules").get(0).get("length")); i > 0; i--) {
                sent.append(random.nextInt(10));
            }
            codes.put(account, sent.toString());
            System.out.println("SMS to " + account + ": " + sent);
            return forgot ? ok("", map("success", "验证码已发送")) : ok("验证码已发送", "");
        }
        if (!code.equals(codes.get(account))) {
            throw new Refusal("验证码错误");
        }
        codes.remove(account);
        verified.add(account);
        return ok("验证成功", "");
    }

    private String passwordFor(String account, Map<String, String> p) {
        if (!verified.remove(account)) {
            throw new Refusal("请先验证手机号");
        }
        if (p.get("pwd").length() < 6 || !p.get("pwd").equals(p.get("re_pwd"))) {
            throw new Refusal("密码不符合要求");
        }
        return p.get("pwd");
    }

    /** The price of an order as asked: goods, count, gift tickets used, a ticket bundle bought, address. */
    private Map<String, Object> quote(Map<String, String> p) {
        Map<String, String> site = find("site", "site_id", courier(p).get("site_id"));
        if (site == null) {
            throw new Refusal("您还未绑定水站");
        }
        Map<String, String> order = find("order", "order_id", p.get("order_id"));
        if (!p.getOrDefault("order_id", "").isEmpty() && (order == null || !OPEN.equals(order.get("order_status")))) {
            throw new Refusal("该订单已失效", "go_back");
        }
        Map<String, String> customer = customer(p);
        Map<String, String> goods = find("goods", "goods_id", given(p, "goods_id", order));
        if (goods == null || !goods.get("site_id").equals(site.get("site_id"))) {
            goods = rows("goods", "site_id", site.get("site_id")).get(0);
        }
        String buyNum = given(p, "buy_num", order);
        int count = buyNum.isEmpty() ? 1 : Math.max(1, Integer.parseInt(buyNum));
        Map<String, String> address = find("address", "address_id", given(p, "address_id", order));
        if (address == null || !address.get("m_id").equals(customer.get("m_id"))) {
            address = null;
            for (Map<String, String> own : rows("address", "m_id", customer.get("m_id"))) {
                if (address == null || own.get("is_default").equals("1")) {
                    address = own;
                }
            }
        }
        int owned = Integer.parseInt(customer.get("tickets"));
        int used = "1".equals(p.get("ticket_pay")) ? Math.min(owned, count) : 0;
        Map<String, String> bought = find("ticket", "ticket_id", p.get("ticket_id"));
        int boughtNumber = bought == null ? 0 : Integer.parseInt(bought.get("number"));
        int covered = Math.min(boughtNumber, count - used);
        BigDecimal price = new BigDecimal(goods.get("goods_price"));
        BigDecimal fee = price.multiply(BigDecimal.valueOf(count - used - covered)).add(bought == null ? BigDecimal.ZERO : new BigDecimal(bought.get("price")));

        Map<String, Object> quote = new LinkedHashMap<>();
        quote.put("m_id", customer.get("m_id"));
        quote.put("address", address == null ? "[]" : address);
        quote.put("pay_fee", fee.setScale(2).toPlainString());
        quote.put("inc_time", site.get("inc_time"));
        quote.put("shipping_time", p.getOrDefault("shipping_time", "").isEmpty() ? "尽快送达" : p.get("shipping_time"));
        quote.put("order_time", Arrays.asList(site.get("order_time").split(",")));
        quote.put("goods", map("goods_id", goods.get("goods_id"), "goods_name", goods.get("goods_name"), "goods_cover", goods.get("goods_cover"),
                "goods_attr", goods.get("goods_attr"), "goods_price", goods.get("goods_price"), "buy_num", String.valueOf(count),
                "goods_amount", price.multiply(BigDecimal.valueOf(count)).setScale(2).toPlainString(), "site_name", site.get("site_name")));
        quote.put("goods_list", rows("goods", "site_id", site.get("site_id")));
        quote.put("my_ticket", map("name", "水票", "number", String.valueOf(owned), "ticket_num", String.valueOf(used)));
        quote.put("is_has_ticket", owned > 0 ? "1" : "0");
        quote.put("ticket_pay", used > 0 ? "1" : "0");
        quote.put("ticket_list", rows("ticket", "goods_id", goods.get("goods_id")));
        quote.put("tickets_left", String.valueOf(owned - used + boughtNumber - covered));
        return quote;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> submit(Map<String, String> p) {
        Map<String, Object> quote = quote(p);
        if (!(quote.get("address") instanceof Map)) {
            throw new Refusal("地址不能为空");
        }
        Map<String, String> site = find("site", "site_id", courier(p).get("site_id"));
        Map<String, String> worker = find("courier", "c_id", p.get("to_c_id"));
        if ("1".equals(p.get("is_deal")) && (worker == null || !worker.get("site_id").equals(site.get("site_id")))) {
            throw new Refusal("请选择本水站的水工");
        }
        Map<String, String> customer = customer(p);
        Map<String, String> order = find("order", "order_id", customer.get("order_id"));
        if (order == null || !OPEN.equals(order.get("order_status"))) {
            order = map("order_id", id(), "source", "2", "is_first", rows("order", "account", customer.get("account")).isEmpty() ? "1" : "0",
                    "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            table("order").add(order);
        }
        Map<String, String> goods = (Map<String, String>) quote.get("goods");
        Map<String, String> address = (Map<String, String>) quote.get("address");
        order.putAll(map("site_id", site.get("site_id"), "account", customer.get("account"), "m_id", customer.get("m_id"),
                "goods_id", goods.get("goods_id"), "goods_cover", goods.get("goods_cover"), "goods_name", goods.get("goods_name"),
                "goods_attr", goods.get("goods_attr"), "buy_num", goods.get("buy_num"), "address_id", address.get("address_id"),
                "consignee", address.get("name"), "contact", address.get("mobile"), "address", address.get("address"),
                "pay_fee", (String) quote.get("pay_fee"), "pay_name", "3".equals(p.get("pay_type")) ? "货到付款" : "水票支付",
                "order_status", "1".equals(p.get("is_deal")) ? "配送中" : "2".equals(p.get("is_deal")) ? "水站处理中" : OPEN,
                "is_deal", p.get("is_deal"), "to_c_id", p.getOrDefault("to_c_id", ""), "shipping_time", (String) quote.get("shipping_time"),
                "invoice_type", p.getOrDefault("invoice_type", ""), "invoice_head", p.getOrDefault("invoice_head", ""), "remarks", p.getOrDefault("remarks", "")));
        customer.put("tickets", (String) quote.get("tickets_left"));
        customer.put("order_id", "");
        return ok("下单成功", map("order_id", order.get("order_id")));
    }

    private void saveAddress(Map<String, String> address, Map<String, String> p) {
        for (String key : Arrays.asList("name", "mobile", "address")) {
            if (p.getOrDefault(key, "").isEmpty()) {
                throw new Refusal("请填写收货人、手机号和地址");
            }
        }
        if ("1".equals(p.get("is_default"))) {
            for (Map<String, String> own : rows("address", "m_id", address.get("m_id"))) {
                own.put("is_default", "0");
            }
        }
        for (String key : Arrays.asList("name", "mobile", "tag", "address", "is_default")) {
            address.put(key, p.getOrDefault(key, ""));
        }
    }

    private String given(Map<String, String> p, String key, Map<String, String> order) {
        String value = p.getOrDefault(key, "");
        return value.isEmpty() && order != null ? order.get(key) : value;
    }

    private Map<String, String> courier(Map<String, String> p) {
        Map<String, String> courier = find("courier", "c_id", p.get("c_id"));
        if (courier == null) {
            throw new Refusal("请先登录");
        }
        return courier;
    }

    /** The customer of m_id, else of the number, made on its first order or address. */
    private Map<String, String> customer(Map<String, String> p) {
        Map<String, String> customer = find("customer", "m_id", p.get("m_id"));
        if (customer == null) {
            customer = find("customer", "account", p.get("account"));
        }
        if (customer == null) {
            customer = map("m_id", id(), "account", p.get("account"), "tickets", "0");
            table("customer").add(customer);
        }
        return customer;
    }

    private Map<String, String> address(String id) {
        Map<String, String> address = find("address", "address_id", id);
        if (address == null) {
            throw new Refusal("地址不存在");
        }
        return address;
    }

    private List<Map<String, String>> table(String kind) {
        return tables.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private List<Map<String, String>> rows(String kind, String key, String value) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : table(kind)) {
            if (row.get(key) != null && row.get(key).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private Map<String, String> find(String kind, String key, String value) {
        List<Map<String, String>> rows = rows(kind, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private static boolean isNumber(String text) {
        return text != null && text.matches("-?\\d+(\\.\\d+)?");
    }

    /** Great-circle distance between two records' lon and lat, in metres. */
    private static long meters(Map<String, String> from, Map<String, String> to) {
        if (!isNumber(from.get("lat")) || !isNumber(from.get("lon"))) {
            return 0;
        }
        double a = Math.toRadians(Double.parseDouble(from.get("lat")));
        double b = Math.toRadians(Double.parseDouble(to.get("lat")));
        double lon = Math.toRadians(Double.parseDouble(to.get("lon")) - Double.parseDouble(from.get("lon")));
        return Math.round(6371000 * Math.acos(Math.min(1, Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(lon))));
    }

    /** Query and body fields; a multipart file is kept in the uploads and its field holds its name. */
    private Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), p);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/")) {
            decode(new String(body, StandardCharsets.UTF_8), p);
            return p;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (end < 0 || !name.find() || name.start() > end) {
                continue;
            }
            byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, end).contains("filename=")) {
                String file = id() + "_" + name.group(1);
                uploads.put(file, content);
                p.put(name.group(1), file);
            } else {
                p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static void decode(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> ok(String message, Object data) {
        return map("status", "1", "message", message, "data", data);
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... keysAndValues) {
        Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], (V) keysAndValues[i + 1]);
        }
        return map;
    }

    private static String json(Object value) {
        if (value instanceof Map || value instanceof List) {
            boolean isMap = value instanceof Map;
            StringJoiner joiner = new StringJoiner(",", isMap ? "{" : "[", isMap ? "}" : "]");
            for (Object item : isMap ? ((Map<?, ?>) value).entrySet() : (List<?>) value) {
                joiner.add(isMap ? json(((Map.Entry<?, ?>) item).getKey()) + ":" + json(((Map.Entry<?, ?>) item).getValue()) : json(item));
            }
            return joiner.toString();
        }
        StringBuilder text = new StringBuilder("\"");
        for (char c : String.valueOf(value == null ? "" : value).toCharArray()) {
            text.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return text.append('"').toString();
    }

    private static class Refusal extends RuntimeException {
        final String data;

        Refusal(String message) {
            this(message, "");
        }

        Refusal(String message, String data) {
            super(message);
            this.data = data;
        }
    }
}
