// Stand-in for the app's REST backend, for tests and the start command: orders, their statuses, refunds, ratings and payment.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Backend.Req;
import server.Backend.User;

import static server.Backend.arr;
import static server.Backend.dbl;
import static server.Backend.fail;
import static server.Backend.list;
import static server.Backend.money;
import static server.Backend.num;
import static server.Backend.str;

/**
 * Paths of OrderApi. Order statuses as the app reads them: 0 unpaid, 1 paid (waiting for the shop),
 * 2 accepted, 3 rider assigned, 4 rider at the shop, 5 on the way, 6 delivered (to rate), 7 cancelled,
 * 8 completed (rated). Refund status (rerund_status): 1 applied, 2 refused, 4 refunded.
 */
final class Orders {
    private Orders() {
    }

    static void register(Backend b) {
    }

    static int count(Backend b, User u) {
        int n = 0;
        for (JsonObject o : b.orders) {
            n += num(o, "userId") == u.id && num(o, "status") != 7 ? 1 : 0;
        }
        return n;
    }

    static JsonObject order(Backend b, User u, String id) {
        for (JsonObject o : b.orders) {
            if (str(o, "id").equals(id) && num(o, "userId") == u.id) {
                return o;
            }
        }
        throw fail(Backend.NOT_FOUND, "No such order");
    }

    /** innerService/orderInfo: prices the goods list itself and returns the new order's id. */
    static Object create(Backend b, Req r) {
        User u = r.user();
        JsonObject s = Shops.seller(b, r.i("sellerId", 0));
        JsonElement parsed = new JsonParser().parse(r.need("GoodsList"));
        JsonArray rows = parsed.isJsonArray() ? parsed.getAsJsonArray() : arr(parsed.getAsJsonObject(), "GoodsList");
        // The app may send a discounted item as two rows; lines are merged before pricing.
        Map<String, int[]> merged = new LinkedHashMap<>();
        for (JsonObject row : list(rows)) {
            int[] k = {Integer.parseInt(str(row, "goodsId")), num(row, "goodsSpecificationsId"), num(row, "goodsAttributeId"), num(row, "goodsLabelId"), 0};
            merged.computeIfAbsent(k[0] + ":" + k[1] + ":" + k[2] + ":" + k[3], x -> k)[4] += num(row, "num");
        }
        if (merged.isEmpty()) {
            throw fail("Your cart is empty");
        }
        JsonArray goods = new JsonArray();
        double goodsMoney = 0, original = 0, lunchbox = 0;
        int count = 0;
        for (int[] k : merged.values()) {
            JsonObject g = b.goods.get(k[0]);
            if (g == null || num(g, "sellerId") != num(s, "id")) {
                throw fail("An item in your cart is no longer sold");
            }
            JsonObject sp = Shops.spec(g, k[1]);
            JsonObject lb = Shops.label(g, k[3]);
            if (k[4] > Integer.parseInt(str(g, "stock"))) {
                throw fail(str(g, "goodsName") + ": only " + str(g, "stock") + " left");
            }
            double[] l = Shops.line(g, sp, k[4]);
            goodsMoney += l[0];
            original += k[4] * l[2];
            lunchbox += k[4] * dbl(g, "lunchboxPrice");
            count += k[4];
            goods.add(b.obj("goodsId", k[0], "goodsName", str(g, "goodsName"), "goodsPhoto", str(g, "goodsPhoto"),
                    "specsId", k[1], "specs", sp == null ? null : str(sp, "goodsSpecs"), "attributeId", k[2], "labelId", k[3],
                    "label", lb == null ? null : str(lb, "goodsAttributeLabel"), "num", k[4], "money", l[0], "presentPrice", l[1],
                    "originalPrice", l[2], "lunchboxPrice", dbl(g, "lunchboxPrice")));
        }
        boolean pickup = "1".equals(r.s("isnvite"));
        JsonObject address = null;
        double logistics = 0;
        if (!pickup) {
            for (JsonObject a : u.addresses) {
                if (String.valueOf(num(a, "id")).equals(r.s("AdderId"))) {
                    address = a;
                }
            }
            if (address == null) {
                throw fail("Please choose a delivery address");
            }
            if (Shops.km(s, address) > Double.parseDouble(str(s, "deliveryDistance"))) {
                throw fail(Backend.OUT_OF_RANGE, "This address is outside the shop's delivery range");
            }
            if (goodsMoney < dbl(s, "limitDeliveryCost")) {
                throw fail("The minimum order is " + Backend.amount(dbl(s, "limitDeliveryCost")));
            }
            logistics = dbl(s, "logistics");
        }
        // Discounts the app names: a full reduction of the shop, a held coupon or voucher, a promo code.
        double discount = 0;
        List<String> used = new ArrayList<>();
        List<String> ids = ruleIds(r.s("activityRuleId"));
        for (JsonObject p : list(jsonArray(r.s("distribution")))) {
            ids.add(str(p, "id"));
        }
        for (String id : ids) {
            JsonObject rule = null;
            for (JsonObject f : Shops.reductions(s)) {
                rule = String.valueOf(num(f, "id")).equals(id) ? f : rule;
            }
            if (rule != null) {
                if (goodsMoney >= dbl(rule, "limitcontent")) {
                    discount += dbl(rule, "discountAmount");
                }
                continue;
            }
            JsonObject c = Mine.instance(u, id);
            if (c != null && Mine.live(b, c) && !used.contains(id)) {
                JsonObject t = Mine.template(b, num(c, "couponId"));
                boolean shopOk = t.get("sellerId") == null || num(t, "sellerId") == num(s, "id");
                if (shopOk && goodsMoney >= dbl(t, "limitcontent")) {
                    discount += dbl(t, "discountAmount");
                    used.add(id);
                }
            }
        }
        discount = Math.min(discount, goodsMoney);
        double actual = money(goodsMoney + lunchbox + logistics - discount);
        for (String id : used) {
            JsonObject c = Mine.instance(u, id);
            c.addProperty("status", 1);
        }
        String id = b.number("");
        long now = b.now();
        JsonObject o = b.obj("id", id, "orderNo", id, "userId", u.id, "sellerId", num(s, "id"), "goods", goods,
                "goodsCount", count, "goodsMoney", money(goodsMoney), "originalMoney", money(original), "lunchboxPrice", money(lunchbox),
                "logistics", logistics, "discountMoney", money(discount), "totalPrice", money(goodsMoney + lunchbox + logistics),
                "actualPrice", actual, "clientActualPrice", r.s("actualPrice"), "couponIds", used, "remark", r.s("remark"),
                "address", address, "selfPickup", pickup, "phonePre", r.s("phonePre"), "phone", r.s("phone"),
                "mealTime", r.s("nvitetime"), "device", r.s("device"), "status", 0, "refundStatus", 0, "payType", 0,
                "createTime", now, "statusLog", new JsonArray());
        logStatus(b, o, 0);
        b.orders.add(0, o);
        // The ordered goods leave the cart.
        u.cart.values().removeIf(row -> num(row, "sellerId") == num(s, "id"));
        return b.ok(id, "Order placed");
    }

    static void logStatus(Backend b, JsonObject o, int status) {
        o.addProperty("status", status);
        arr(o, "statusLog").add(b.obj("status", status, "createTime", b.now()));
    }

    /** Ids from activityRuleId: {"activityRuleId":[{"activityId":..}]}, or a bare id. */
    static List<String> ruleIds(String raw) {
        List<String> out = new ArrayList<>();
        if (raw == null || raw.isEmpty() || raw.equals("null")) {
            return out;
        }
        try {
            JsonElement e = new JsonParser().parse(raw);
            if (e.isJsonObject()) {
                for (JsonObject a : list(arr(e.getAsJsonObject(), "activityRuleId"))) {
                    out.add(String.valueOf(num(a, "activityId")));
                }
                return out;
            }
        } catch (RuntimeException ignored) {
            // a bare id
        }
        out.add(raw.trim());
        return out;
    }

    static JsonArray jsonArray(String raw) {
        try {
            JsonElement e = new JsonParser().parse(raw);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }
}
