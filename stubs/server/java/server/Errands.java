// Stand-in for the app's REST backend, for tests and the start command: errands (pick-up and delivery).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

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
 * Paths of ErrandApi. Errand statuses as the app reads them: 0 unpaid, 1 waiting for a rider, 2
 * rider took it, 3 picked up, 4 arriving, 5 delivered (to rate), 6 rated, 7 cancelled; refund
 * status (rerundStatus) 1 applied, 2 refused, 4 refunded (its log also records 3, agreed). Pick-up
 * address id 0 is the errand hub.
 */
final class Errands {
    private Errands() {
    }

    static void register(Backend b) {
        b.on("innerService/SelectItems", r -> {
            JsonObject e = cfg(b);
            return b.obj("baseCost", str(e, "baseCost"), "baseRadius", str(e, "baseRadius"), "cost", String.valueOf(dbl(e, "kmCost")),
                    "timeCost", "[]", "tipMaxMoney", dbl(e, "tipMaxMoney"), "collectionInfo", e.get("collectionInfo"),
                    "WeightInfo", e.get("WeightInfo"), "orderCatList", e.get("orderCatList"), "tipLiat", e.get("tipLiat"),
                    "sellerAddress", e.get("sellerAddress"));
        });
        b.on("innerService/selectAddressListByUserId", r -> {
            // Each address priced as the other end of an errand starting at (lat, lon).
            User u = r.user();
            double lat = r.d("lat", 0), lon = r.d("lon", 0);
            JsonArray out = new JsonArray();
            for (JsonObject a : u.addresses) {
                double km = lat == 0 && lon == 0 ? 0 : Backend.km(lat, lon, Double.parseDouble(str(a, "lat")), Double.parseDouble(str(a, "lon")));
                double extra = extraKmCost(b, km);
                JsonObject v = a.deepCopy();
                v.addProperty("km", money(km));
                v.addProperty("baseCost", Double.parseDouble(str(cfg(b), "baseCost")));
                v.addProperty("distanceAdditional", Backend.amount(Math.max(0, km - Double.parseDouble(str(cfg(b), "baseRadius")))));
                v.addProperty("distanceAdditionalCost", extra);
                v.addProperty("additionalLogistics", extra);
                v.addProperty("timeAdditionalCost", 0);
                v.addProperty("logistics", logistics(b, km));
                v.addProperty("multiplyingPower", "1");
                v.addProperty("status", 0);
                out.add(v);
            }
            return b.obj("listMap", out);
        });
        b.on("innerService/waimaiOrderInfo", r -> create(b, r));
        b.on("openService/getRunningrrandsPaymentList", r -> Orders.payWays(b, r.user(), null, r.d("orderMoney", 0), true));
        b.on("innerService/runningErrandsPay", r -> {
            User u = r.user();
            JsonObject o = errand(b, u, r.need("orderId"));
            if (num(o, "orderStatus") != 0) {
                throw fail("This errand is not waiting for payment");
            }
            JsonObject way = Orders.payment(b, r.i("paymentId", 0));
            JsonObject p = Orders.newPayOrder(b, u, "errand", str(o, "id"), dbl(o, "actualPrice"), "Errand " + str(o, "id"));
            p.addProperty("payType", str(way, "pay_type"));
            if ("balancepay".equals(str(way, "pay_type"))) {
                if (u.payPassword == null) {
                    throw fail(Backend.PAY_PASSWORD, "Please set a pay password first");
                }
                return b.ok(str(p, "payOrderNo"));
            }
            return b.ok(Orders.sdkPayload(b, u, p, str(way, "pay_type")));
        });
        b.on("innerService/getOrderRunningListPage", r -> {
            User u = r.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : b.errands) {
                if (num(o, "userId") == u.id) {
                    rows.add(listView(b, expire(b, o)));
                }
            }
            int size = r.i("showCount", 10);
            return b.obj("currentPage", r.i("currentPage", 1), "totalPage", Backend.pages(rows.size(), size), "totalResult", rows.size(),
                    "orderRunningList", Backend.page(rows, r.i("currentPage", 1), size));
        });
        b.on("innerService/getOrderRunningDetail", r -> detail(b, expire(b, errand(b, r.user(), r.need("orderId")))));
        b.on("innerService/cancelOrderRunning", r -> {
            User u = r.user();
            JsonObject o = expire(b, errand(b, u, r.need("orderId")));
            int st = num(o, "orderStatus");
            if (st == 0) {
                o.addProperty("cancelType", 1);
                status(b, o, 7);
            } else if (st == 1) {
                // No rider yet: cancelled and refunded at once.
                refund(b, u, o, "Cancelled before a rider took it");
            } else {
                throw fail("A rider has taken this errand; apply for a refund instead");
            }
            return b.ok(null, "Errand cancelled");
        });
        b.on("innerService/applyRefund", r -> {
            User u = r.user();
            JsonObject o = errand(b, u, r.need("orderId"));
            int st = num(o, "orderStatus");
            if (st < 1 || st > 4 || num(o, "rerundStatus") == 1 || num(o, "rerundStatus") == 4) {
                throw fail("This errand cannot be refunded");
            }
            o.addProperty("rerundStatus", 1);
            o.addProperty("refundCause", r.i("remark", 0));
            o.addProperty("remarkEn", r.s("remarkEn"));
            refundLog(b, o, 1, "Refund applied: " + r.s("remarkEn"));
            if (st == 1) {
                refund(b, u, o, "Refunded to your balance");
            }
            return b.ok(null, "Refund applied");
        });
        b.on("innerService/getOrderRefundDetails", r -> {
            JsonObject o = errand(b, r.user(), r.need("orderId"));
            JsonArray steps = new JsonArray();
            JsonArray log = arr(o, "refundLog");
            for (int i = 0; i < log.size(); i++) {
                JsonObject l = log.get(i).getAsJsonObject();
                steps.add(b.obj("createTime", Backend.lng(l, "createTime"), "refundDesc", str(l, "remark"),
                        "rerundStatus", num(l, "rerundStatus"), "isFlag", i == log.size() - 1));
            }
            return b.obj("orderRunningInfo", detail(b, o), "refundDetailsList", steps, "remark", num(o, "refundCause"), "remarkEn", str(o, "remarkEn"));
        });
        b.on("innerService/getOrderEvaluation", r -> {
            JsonObject o = errand(b, r.user(), r.need("orderId"));
            JsonObject rider = Orders.rider(b);
            JsonObject e = o.getAsJsonObject("evaluation");
            return b.obj("deliveryName", str(rider, "name"), "personalPhoto", str(rider, "photo"),
                    "deliveryScore", e == null ? 0f : (float) dbl(e, "deliveryScore"), "deliveryDesc", e == null ? null : str(e, "deliveryDesc"));
        });
        b.on("innerService/evaluationOrder", r -> {
            JsonObject o = errand(b, r.user(), r.need("orderId"));
            if (num(o, "orderStatus") != 5) {
                throw fail("This errand cannot be rated now");
            }
            int score = r.i("deliveryScore", 0);
            if (score < 1 || score > 5) {
                throw fail("Please rate the rider");
            }
            o.add("evaluation", b.obj("deliveryScore", score, "deliveryDesc", r.s("deliveryDesc"), "createTime", b.now()));
            status(b, o, 6);
            return b.ok(null, "Thank you for your rating");
        });
        b.on("innerService/orderRunningAgain", r -> {
            User u = r.user();
            JsonObject o = errand(b, u, r.need("orderId"));
            JsonObject take = address(b, u, num(o, "takeId")), send = address(b, u, num(o, "sendId"));
            // 1: the old errand still fits the rules (addresses exist, weight allowed); 0: it does not.
            boolean fits = take != null && send != null && dbl(o, "goodsWeight") <= num(cfg(b).getAsJsonObject("WeightInfo"), "maxWeight");
            JsonObject info = detail(b, o);
            info.addProperty("takeId", num(o, "takeId"));
            info.addProperty("sendId", num(o, "sendId"));
            if (fits) {
                info.addProperty("takeLat", str(take, "lat"));
                info.addProperty("takeLon", str(take, "lon"));
                info.addProperty("sendLat", str(send, "lat"));
                info.addProperty("sendLon", str(send, "lon"));
            }
            info.addProperty("goodsTypeId", num(o, "goodsTypeId"));
            info.addProperty("goodsTypeEn", str(o, "goodsType"));
            info.addProperty("userId", u.id);
            double km = fits ? km(take, send) : 0;
            JsonObject logistics = fits ? b.obj("id", num(send, "id"), "name", str(send, "name"), "phone", str(send, "phone"),
                    "tel", str(send, "tel"), "address", str(send, "address"), "houseNumber", str(send, "houseNumber"), "lat", str(send, "lat"),
                    "lon", str(send, "lon"), "km", money(km), "lineKm", money(km), "logistics", logistics(b, km),
                    "baseCost", Double.parseDouble(str(cfg(b), "baseCost")), "distanceAdditionalCost", extraKmCost(b, km),
                    "distanceAdditional", Backend.amount(Math.max(0, km - Double.parseDouble(str(cfg(b), "baseRadius")))),
                    "additionalLogistics", extraKmCost(b, km), "multiplyingPower", 1.0, "status", 0, "userId", String.valueOf(u.id)) : null;
            return b.obj("againStatus", fits ? 1 : 0, "orderRunningInfo", info, "logisticsInfo", logistics);
        });
    }

    static JsonObject cfg(Backend b) {
        return b.seed.getAsJsonObject("errand");
    }

    static double extraKmCost(Backend b, double km) {
        double over = km - Double.parseDouble(str(cfg(b), "baseRadius"));
        return over <= 0 ? 0 : money(Math.ceil(over) * dbl(cfg(b), "kmCost"));
    }

    /** Delivery fee: the base cost within the base radius, then a fee for each started km beyond. */
    static double logistics(Backend b, double km) {
        return money(Double.parseDouble(str(cfg(b), "baseCost")) + extraKmCost(b, km));
    }

    /** An address of the user, or the hub (id 0). */
    static JsonObject address(Backend b, User u, int id) {
        if (id == 0) {
            JsonObject h = cfg(b).getAsJsonObject("sellerAddress");
            return b.obj("id", 0, "name", str(h, "name"), "address", str(h, "address"), "houseNumber", "", "lat", String.valueOf(dbl(h, "lat")),
                    "lon", String.valueOf(dbl(h, "lon")), "phone", str(h, "phone"), "tel", str(h, "tel"));
        }
        for (JsonObject a : u.addresses) {
            if (num(a, "id") == id) {
                return a;
            }
        }
        return null;
    }

    static double km(JsonObject a, JsonObject c) {
        return Backend.km(Double.parseDouble(str(a, "lat")), Double.parseDouble(str(a, "lon")), Double.parseDouble(str(c, "lat")), Double.parseDouble(str(c, "lon")));
    }

    static JsonObject errand(Backend b, User u, String id) {
        for (JsonObject o : b.errands) {
            if (str(o, "id").equals(id) && num(o, "userId") == u.id) {
                return o;
            }
        }
        throw fail(Backend.NOT_FOUND, "No such errand");
    }

    /** innerService/waimaiOrderInfo: prices the errand itself and returns its id. */
    static Object create(Backend b, Req r) {
        User u = r.user();
        JsonObject take = address(b, u, r.i("pickupAddress", -1)), send = address(b, u, r.i("harvestAddress", -1));
        if (take == null) {
            throw fail("Please choose the pick-up address");
        }
        if (send == null) {
            throw fail("Please choose the delivery address");
        }
        JsonObject e = cfg(b), weight = e.getAsJsonObject("WeightInfo"), collection = e.getAsJsonObject("collectionInfo");
        String type = null;
        for (JsonObject c : list(arr(e, "orderCatList"))) {
            type = num(c, "id") == r.i("goodsType", -1) ? str(c, "name") : type;
        }
        if (type == null) {
            throw fail("Please choose the goods type");
        }
        double w = r.d("goodsWeight", -1);
        if (w <= 0 || w > num(weight, "maxWeight")) {
            throw fail("The weight must be between 1 and " + num(weight, "maxWeight") + " kg");
        }
        boolean collecting = r.i("isCollecting", 0) == 1;
        double collect = collecting ? r.d("collectingPrice", 0) : 0;
        if (collecting && (collect <= 0 || collect > dbl(collection, "maxMoney"))) {
            throw fail("The amount to collect must be between 1 and " + Backend.amount(dbl(collection, "maxMoney")));
        }
        double tip = r.d("tipPrice", 0);
        if (tip < 0 || tip > dbl(e, "tipMaxMoney")) {
            throw fail("The tip can be at most " + Backend.amount(dbl(e, "tipMaxMoney")));
        }
        double km = km(take, send);
        double logistics = logistics(b, km);
        double weightPrice = money(Math.max(0, w - num(weight, "baseWeight")) * dbl(weight, "kgMoney"));
        double collectingFee = collecting ? dbl(collection, "addMoney") : 0;
        double total = money(logistics + weightPrice + collectingFee + tip);
        String id = b.number("E");
        JsonObject o = b.obj("id", id, "userId", u.id, "takeId", num(take, "id"), "sendId", num(send, "id"), "goodsTypeId", r.i("goodsType", 0),
                "goodsType", type, "goodsWeight", w, "isCollecting", collecting ? 1 : 0, "collectingPrice", collect, "collectingFee", collectingFee,
                "tipPrice", tip, "logistics", logistics, "goodsWeightPrice", weightPrice, "distance", money(km), "totalPrice", total,
                "actualPrice", total, "clientTotalPrice", r.s("totalPrice"), "remark", r.s("remark"), "orderStatus", 0, "rerundStatus", 0,
                "cancelType", 0, "createTime", b.now(), "take", take.deepCopy(), "send", send.deepCopy(), "statusLog", new JsonArray());
        status(b, o, 0);
        b.errands.add(0, o);
        return b.ok(id, "Errand placed");
    }

    static void status(Backend b, JsonObject o, int st) {
        o.addProperty("orderStatus", st);
        arr(o, "statusLog").add(b.obj("orderStatus", st, "rerundStatus", num(o, "rerundStatus"), "orderId", str(o, "id"), "createTime", b.now()));
    }

    static void refundLog(Backend b, JsonObject o, int st, String remark) {
        if (!o.has("refundLog")) {
            o.add("refundLog", new JsonArray());
        }
        arr(o, "refundLog").add(b.obj("rerundStatus", st, "remark", remark, "createTime", b.now()));
    }

    static void refund(Backend b, User u, JsonObject o, String why) {
        u.balance = money(u.balance + dbl(o, "actualPrice"));
        b.logBalance(u, 3, dbl(o, "actualPrice"), "Refund for errand " + str(o, "id"), str(o, "id"));
        o.addProperty("rerundStatus", 4);
        o.addProperty("cancelType", 2);
        refundLog(b, o, 4, why);
        status(b, o, 7);
    }

    /** An unpaid errand past the 15-minute pay window is cancelled. */
    static JsonObject expire(Backend b, JsonObject o) {
        if (num(o, "orderStatus") == 0 && b.now() - Backend.lng(o, "createTime") > Orders.PAY_WINDOW) {
            o.addProperty("cancelType", 1);
            status(b, o, 7);
        }
        return o;
    }

    /** A paid errand waits for a rider. */
    static void paid(Backend b, User u, JsonObject p) {
        JsonObject o = errand(b, u, str(p, "orderId"));
        if (num(o, "orderStatus") == 0) {
            status(b, o, 1);
        }
    }

    /** The rider's next step; returns the new status. */
    static int advance(Backend b, String id) {
        for (JsonObject o : b.errands) {
            if (str(o, "id").equals(id)) {
                int st = num(o, "orderStatus");
                if (st < 1 || st > 4) {
                    throw fail("This errand cannot move on");
                }
                status(b, o, st + 1);
                return num(o, "orderStatus");
            }
        }
        throw new IllegalArgumentException("no errand " + id);
    }

    /** The rider's decision on a pending errand refund. */
    static boolean decide(Backend b, String id, boolean approve) {
        for (JsonObject o : b.errands) {
            if (str(o, "id").equals(id) && num(o, "rerundStatus") == 1) {
                User u = b.users.get(num(o, "userId"));
                if (approve) {
                    refundLog(b, o, 3, "The rider agreed");
                    refund(b, u, o, "Refunded to your balance");
                } else {
                    o.addProperty("rerundStatus", 2);
                    refundLog(b, o, 2, "The rider refused the refund");
                }
                return true;
            }
        }
        return false;
    }

    static JsonObject listView(Backend b, JsonObject o) {
        JsonObject t = o.getAsJsonObject("take"), s = o.getAsJsonObject("send");
        return b.obj("id", str(o, "id"), "createTime", Backend.lng(o, "createTime"), "goodsType", str(o, "goodsType"),
                "goodsWeight", dbl(o, "goodsWeight"), "isCollecting", num(o, "isCollecting"), "collectingPrice", dbl(o, "collectingPrice"),
                "totalPrice", dbl(o, "totalPrice"), "orderStatus", num(o, "orderStatus"), "rerundStatus", num(o, "rerundStatus"),
                "takeAddress", str(t, "address"), "takeHouseNumber", str(t, "houseNumber"), "takeName", str(t, "name"),
                "takePhone", str(t, "phone"), "takePhonePre", str(t, "tel"), "sendAddress", str(s, "address"),
                "sendHouseNumber", str(s, "houseNumber"), "sendName", str(s, "name"), "sendPhone", str(s, "phone"), "sendPhonePre", str(s, "tel"));
    }

    /** An errand as ErrandOrderDetailBean. */
    static JsonObject detail(Backend b, JsonObject o) {
        JsonObject v = listView(b, o);
        JsonObject t = o.getAsJsonObject("take"), s = o.getAsJsonObject("send");
        JsonObject rider = Orders.rider(b);
        int st = num(o, "orderStatus");
        boolean hasRider = st >= 2 && st <= 6;
        v.addProperty("logistics", dbl(o, "logistics"));
        v.addProperty("goodsWeightPrice", dbl(o, "goodsWeightPrice"));
        v.addProperty("collectingFee", dbl(o, "collectingFee"));
        v.addProperty("tipPrice", dbl(o, "tipPrice"));
        v.addProperty("actualPrice", dbl(o, "actualPrice"));
        v.addProperty("distance", dbl(o, "distance"));
        v.addProperty("pickDistance", dbl(o, "distance"));
        v.addProperty("cancelType", num(o, "cancelType"));
        v.addProperty("remark", str(o, "remark"));
        v.addProperty("isFlag", o.has("evaluation"));
        v.addProperty("takeLat", Double.parseDouble(str(t, "lat")));
        v.addProperty("takeLon", Double.parseDouble(str(t, "lon")));
        v.addProperty("sendLat", Double.parseDouble(str(s, "lat")));
        v.addProperty("sendLon", Double.parseDouble(str(s, "lon")));
        if (hasRider) {
            v.addProperty("deliveryId", str(rider, "id"));
            v.addProperty("deliveryName", str(rider, "name"));
            v.addProperty("deliveryTel", str(rider, "tel"));
            v.addProperty("deliveryPhoto", str(rider, "photo"));
            // At the pick-up until it is picked up, then halfway.
            boolean moving = st >= 3;
            v.addProperty("deliveryLat", moving ? (Double.parseDouble(str(t, "lat")) + Double.parseDouble(str(s, "lat"))) / 2 : Double.parseDouble(str(t, "lat")));
            v.addProperty("deliveryLon", moving ? (Double.parseDouble(str(t, "lon")) + Double.parseDouble(str(s, "lon"))) / 2 : Double.parseDouble(str(t, "lon")));
        }
        if (o.has("evaluation")) {
            v.addProperty("deliveryScore", (float) dbl(o.getAsJsonObject("evaluation"), "deliveryScore"));
        }
        v.add("orderRunningStatusList", arr(o, "statusLog"));
        return v;
    }
}
