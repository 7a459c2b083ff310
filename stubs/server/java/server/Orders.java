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
        b.on("innerService/TheOrderList", r -> {
            // status 1: all, 2: to rate, 3: with a refund.
            User u = r.user();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : b.orders) {
                if (num(o, "userId") != u.id) {
                    continue;
                }
                expire(b, o);
                String st = r.s("status");
                if (st.equals("2") && num(o, "status") != 6 || st.equals("3") && num(o, "refundStatus") == 0) {
                    continue;
                }
                mine.add(listView(b, o));
            }
            int size = r.i("showCount", 10), page = r.i("currentPage", 1);
            return b.obj("currentPage", page, "totalPage", Backend.pages(mine.size(), size), "orderCommentList", Backend.page(mine, page, size));
        });
        b.on("innerService/TheOrderDetails", r -> detailView(b, expire(b, order(b, r.user(), r.need("orderId")))));
        b.on("innerService/CancelTheOrder", r -> {
            JsonObject o = expire(b, order(b, r.user(), r.need("orderId")));
            if (num(o, "status") != 0) {
                throw fail("Only an unpaid order can be cancelled; apply for a refund instead");
            }
            cancel(b, r.user(), o, "Cancelled by you");
            return b.ok(null, "Order cancelled");
        });
        b.on("innerService/reminderOrder", r -> {
            JsonObject o = order(b, r.user(), r.need("orderId"));
            int st = num(o, "status");
            if (st < 1 || st > 5) {
                throw fail("This order cannot be reminded");
            }
            if (b.now() - Backend.lng(o, "reminderTime") < 5 * 60_000L) {
                throw fail("You reminded the shop a moment ago, please wait 5 minutes");
            }
            o.addProperty("reminderTime", b.now());
            return b.ok(null, "The shop has been reminded");
        });
        b.on("innerService/ToApplyForARefund", r -> {
            User u = r.user();
            JsonObject o = order(b, u, r.need("orderId"));
            int st = num(o, "status");
            if (st < 1 || st > 6 || num(o, "refundStatus") == 1 || num(o, "refundStatus") == 4) {
                throw fail("This order cannot be refunded");
            }
            // remark: the reason (its code in the app's list, or a text); remarkEn: the user's own words.
            o.addProperty("refundStatus", 1);
            o.addProperty("refundRemark", r.s("remark"));
            o.addProperty("refundDesc", r.has("remarkEn") ? r.s("remarkEn") : null);
            // A new application starts its own steps (the app shows at most three).
            o.add("refundLog", new JsonArray());
            refundLog(b, o, 1, "Refund applied");
            if (st == 1) {
                // Not yet accepted by the shop: refunded at once.
                decide(b, o, true);
            }
            return b.ok(null, "Refund applied");
        });
        b.on("innerService/DetailsOfTheRefund", r -> {
            JsonObject o = order(b, r.user(), r.need("orderId"));
            JsonArray steps = new JsonArray();
            JsonArray log = arr(o, "refundLog");
            for (int i = 0; i < log.size(); i++) {
                JsonObject l = log.get(i).getAsJsonObject();
                steps.add(b.obj("id", i + 1, "orderId", str(o, "id"), "orderStatus", num(o, "status"), "rerundStatus", num(l, "rerundStatus"),
                        "remark", str(l, "remark"), "createTime", Backend.lng(l, "createTime"), "isFlag", i == log.size() - 1, "isChangImg", i == log.size() - 1));
            }
            JsonObject s = b.sellers.get(num(o, "sellerId"));
            return b.obj("orderMap", b.obj("orderId", str(o, "id"), "sellerName", str(s, "sellerName"), "actualPrice", dbl(o, "actualPrice"),
                    "discountMoney", dbl(o, "discountMoney"), "totalPrice", dbl(o, "totalPrice"), "remark", str(o, "refundRemark"),
                    "remarkEn", str(o, "refundDesc"), "rerundWay", num(o, "payType") == COD ? 0 : 1,
                    "newOrderStatus", refundText(o)), "listStatus", steps);
        });
        b.on("innerService/orderInvite", r -> {
            JsonObject o = order(b, r.user(), r.need("orderId"));
            if (!o.get("selfPickup").getAsBoolean() || num(o, "status") < 2 || num(o, "status") > 5) {
                throw fail("This order is not ready for pick-up");
            }
            logStatus(b, o, 6);
            return b.ok(null, "Picked up");
        });
        b.on("innerService/OrderAgain", r -> {
            User u = r.user();
            JsonObject o = order(b, u, r.need("orderId"));
            boolean all = true;
            for (JsonObject g : list(arr(o, "goods"))) {
                try {
                    Shops.addToCart(b, u, num(o, "sellerId"), num(g, "goodsId"), num(g, "specsId"), num(g, "attributeId"), num(g, "labelId"), num(g, "num"));
                } catch (Backend.Fail f) {
                    all = false;
                }
            }
            return b.obj("sellerId", String.valueOf(num(o, "sellerId")), "flag", all);
        });
        b.on("innerService/EvaluationOrderInfo", r -> {
            JsonObject o = order(b, r.user(), r.need("orderId"));
            JsonObject s = b.sellers.get(num(o, "sellerId"));
            JsonArray goods = new JsonArray();
            for (JsonObject g : list(arr(o, "goods"))) {
                goods.add(b.obj("goodsId", String.valueOf(num(g, "goodsId")), "goodsName", str(g, "goodsName"), "goodsPhoto", str(g, "goodsPhoto"), "evaluation", -1));
            }
            return b.obj("orderId", str(o, "id"), "sellerId", String.valueOf(num(s, "id")), "sellerName", str(s, "sellerName"),
                    "sellerPhoto", str(s, "sellerLogoPath"), "deliveryId", deliveryId(o), "orderGoodsList", goods);
        });
        b.on("innerService/EvaluationOfTheOrder", r -> {
            User u = r.user();
            JsonObject o = order(b, u, r.need("orderId"));
            if (num(o, "status") != 6) {
                throw fail("This order cannot be rated now");
            }
            int score = r.i("orderScore", 0);
            if (score < 1 || score > 5) {
                throw fail("Please rate the shop");
            }
            JsonObject c = b.obj("id", b.id(), "orderId", str(o, "id"), "sellerId", num(o, "sellerId"), "userId", u.id,
                    "userName", u.name, "profilePhotoPath", u.photo, "orderScore", score, "deliveryScore", r.i("deliveryScore", 0),
                    "userDesc", r.s("userDesc"), "deliveryDesc", r.s("deliveryDesc"), "picturePath", r.s("picture"),
                    "goodsEvaluation", r.s("goodsId"), "createTime", b.now());
            StringBuilder liked = new StringBuilder();
            for (JsonObject g : list(arr(new JsonParser().parse(r.s("goodsId").isEmpty() ? "{}" : r.s("goodsId")).getAsJsonObject(), "goodsList"))) {
                JsonObject goods = b.goods.get(Integer.parseInt(str(g, "goodsId")));
                if (goods != null && num(g, "evaluation") == 0) {
                    liked.append(liked.length() == 0 ? "" : ",").append(str(goods, "goodsName"));
                }
            }
            c.addProperty("recommendGoodsName", liked.toString());
            b.comments.add(c);
            o.add("comment", c);
            logStatus(b, o, 8);
            return b.ok(null, "Thank you for your rating");
        });
        b.on("innerService/OrderCommentDetailsInfo", r -> {
            JsonObject o = order(b, r.user(), r.need("orderId"));
            JsonObject c = comment(b, o);
            if (c == null) {
                throw fail("This order has not been rated");
            }
            JsonObject s = b.sellers.get(num(o, "sellerId"));
            return b.obj("seller_name", str(s, "sellerName"), "seller_logo", str(s, "sellerLogoPath"), "location", str(s, "location"),
                    "order_score", num(c, "orderScore"), "delivery_score", num(c, "deliveryScore"), "user_desc", str(c, "userDesc"),
                    "delivery_desc", str(c, "deliveryDesc"), "picture", str(c, "picturePath"), "goodsName", str(c, "recommendGoodsName"),
                    "time", Backend.lng(c, "createTime"), "is_reply", c.has("reply") ? 1 : 0, "reply", str(c, "reply"),
                    "reply_time", c.get("replyTime"));
        });
        b.on("innerService/DistributionLocation", r -> {
            JsonObject o = order(b, r.user(), r.need("orderId"));
            JsonObject s = b.sellers.get(num(o, "sellerId"));
            JsonObject a = o.getAsJsonObject("address");
            JsonObject rider = rider(b);
            boolean shop = shopDelivers(s);
            // The rider is at the shop until the order is on its way, then halfway to the customer.
            double lat = dbl(s, "lat"), lon = dbl(s, "lon");
            if (num(o, "status") >= 5 && a != null) {
                lat = (lat + Double.parseDouble(str(a, "lat"))) / 2;
                lon = (lon + Double.parseDouble(str(a, "lon"))) / 2;
            }
            JsonArray steps = new JsonArray();
            // The delivery progress starts once the order is paid (status 1).
            for (JsonObject l : list(arr(o, "statusLog"))) {
                if (num(l, "status") > 0) {
                    steps.add(b.obj("orderStatus", num(l, "status"), "createTime", Backend.lng(l, "createTime")));
                }
            }
            // flag 1: the shop delivers; 2: a platform rider does.
            return b.obj("orderStatus", num(o, "status"), "flag", shop ? 1 : 2, "name", shop ? str(s, "sellerName") : str(rider, "name"),
                    "phonePre", "63", "phone", shop ? str(s, "phone") : str(rider, "tel"),
                    "lat", num(o, "status") >= 3 ? String.valueOf(lat) : "0", "lon", num(o, "status") >= 3 ? String.valueOf(lon) : "0",
                    "sellerLat", dbl(s, "lat"), "sellerLon", dbl(s, "lon"), "sellerphonePre", str(s, "phonePre"), "sellerphone", str(s, "phone"),
                    "userLat", a == null ? str(s, "lat") : str(a, "lat"), "userLon", a == null ? str(s, "lon") : str(a, "lon"),
                    "orderStatusInfo", steps);
        });
        b.on("innerService/redPacketShare", r -> redPacket(b, order(b, r.user(), r.need("orderId"))));
        b.on("maps/api/directions/json", r -> {
            // The order maps' routes: a straight line in four legs, as the Directions API encodes it.
            String[] from = r.need("origin").split(","), to = r.need("destination").split(",");
            double lat0 = Double.parseDouble(from[0]), lon0 = Double.parseDouble(from[1]);
            double lat1 = Double.parseDouble(to[0]), lon1 = Double.parseDouble(to[1]);
            StringBuilder line = new StringBuilder();
            long lastLat = 0, lastLon = 0;
            for (int i = 0; i <= 4; i++) {
                long lat = Math.round((lat0 + (lat1 - lat0) * i / 4) * 1e5), lon = Math.round((lon0 + (lon1 - lon0) * i / 4) * 1e5);
                polyline(line, lat - lastLat);
                polyline(line, lon - lastLon);
                lastLat = lat;
                lastLon = lon;
            }
            // The single leg carries only distance.value in metres, computed from the two end
            // points alone; in the public API each leg also holds the distance text, the duration,
            // the start and end addresses and the steps, and the distance follows the route.
            JsonObject leg = b.obj("distance", b.obj("value", Math.round(Backend.km(lat0, lon0, lat1, lon1) * 1000)));
            // The status here is always OK with exactly one route; the public service can also
            // answer ZERO_RESULTS, NOT_FOUND or an error status, and its routes carry bounds, a
            // summary and other fields besides overview_polyline and legs.
            return b.raw(b.obj("status", "OK", "routes", List.of(b.obj("overview_polyline", b.obj("points", line.toString()), "legs", List.of(leg)))));
        });
        b.on("openservice/cashOnDelivery", r -> {
            JsonObject o = null;
            for (JsonObject x : b.orders) {
                o = str(x, "id").equals(r.s("orderId")) ? x : o;
            }
            if (o == null) {
                throw fail(Backend.NOT_FOUND, "No such order");
            }
            User u = b.users.get(num(o, "userId"));
            JsonObject a = o.getAsJsonObject("address");
            boolean ok = dbl(o, "actualPrice") <= COD_LIMIT && !o.get("selfPickup").getAsBoolean();
            JsonArray help = new JsonArray();
            for (JsonObject h : list(arr(b.seed, "helpPhones"))) {
                help.add(b.obj("globalCode", "+63", "phone", str(h, "phone").replaceFirst("^\\+63 ", "")));
            }
            return b.obj("verify", ok, "userName", a == null ? u.name : str(a, "name"), "userSex", a == null ? 0 : num(a, "sex"),
                    "userPhone", a == null ? u.phone : str(a, "phone"), "deliverAdress", a == null ? null : str(a, "address") + " " + str(a, "houseNumber"),
                    "helpPhone", help, "promptInfo", b.obj("single_limit", "A cash-on-delivery order can be up to " + Backend.amount(COD_LIMIT) + "P.",
                            "notice", ok ? "Pay the rider in cash when your order arrives." : "Cash on delivery is not available for this order."));
        });
        b.on("innerService/orderCodSalesSetting", r -> {
            JsonObject o = expire(b, order(b, r.user(), r.need("orderId")));
            if (num(o, "status") != 0) {
                throw fail("This order is not waiting for payment");
            }
            if (dbl(o, "actualPrice") > COD_LIMIT || o.get("selfPickup").getAsBoolean()) {
                throw fail("Cash on delivery is not available for this order");
            }
            o.addProperty("payType", COD);
            logStatus(b, o, 1);
            return b.ok(null, "Order confirmed, pay on delivery");
        });
        b.on("innerService/distanceJudgment", r -> {
            // Whether the shop delivers to the point (the app reads data as a Boolean).
            JsonObject s = Shops.seller(b, r.i("sellerId", 0));
            return Shops.km(s, r.d("lat", 0), r.d("lon", 0)) <= Double.parseDouble(str(s, "deliveryDistance"));
        });

        // ---- payment ----
        // Food orders and bills share this path; bills send no orderId.
        b.on("innerService/getPaymentList", r -> permitted(b, payWays(b, r.user(), r.has("orderId") ? order(b, r.user(), r.s("orderId")) : null,
                r.d("orderMoney", 0), true), r.s("payPermission")));
        b.on("innerService/addPayOrder", r -> addPayOrder(b, r));
        b.on("innerService/balancePaymentOrder", r -> {
            User u = r.user();
            JsonObject p = payOrder(b, u, r.need("payOrderNo"));
            Accounts.checkPay(u, r.s("moneyPassword"));
            if (!"balancepay".equals(str(p, "payType"))) {
                throw fail("This payment is not a balance payment");
            }
            if (u.balance < dbl(p, "money")) {
                throw fail("Your balance is not enough");
            }
            u.balance = money(u.balance - dbl(p, "money"));
            b.logBalance(u, 2, -dbl(p, "money"), str(p, "title"), str(p, "orderId"));
            paid(b, u, p);
            return b.ok(null, "Paid");
        });
        b.on("innerService/updatePayOrderbyPaypal", r -> {
            JsonObject p = payOrder(b, r.user(), r.need("payOrderNo"));
            r.need("paypalPayno");
            paid(b, r.user(), p);
            return b.ok(null, "Paid");
        });
        b.on("innerService/updatePayOrderbyPayOrderNo", r -> {
            JsonObject p = payOrder(b, r.user(), r.need("payOrderNo"));
            r.need("checkoutId");
            paid(b, r.user(), p);
            return b.ok(null, "Paid");
        });
    }

    /** Pay types (payType of an order): 0 online, 1 balance, 2 cash on delivery (is_order_payment). */
    static final int BALANCE = 1, COD = 2;
    static final double COD_LIMIT = 1500;
    static final long PAY_WINDOW = 15 * 60_000L;

    /** An unpaid order past its 15-minute pay window is cancelled. */
    static JsonObject expire(Backend b, JsonObject o) {
        if (num(o, "status") == 0 && b.now() - Backend.lng(o, "createTime") > PAY_WINDOW) {
            cancel(b, b.users.get(num(o, "userId")), o, "Not paid in time");
        }
        return o;
    }

    static void cancel(Backend b, User u, JsonObject o, String why) {
        o.addProperty("cancelReason", why);
        for (JsonElement id : arr(o, "couponIds")) {
            JsonObject c = Mine.instance(u, id.getAsString());
            if (c != null) {
                c.addProperty("status", 0);
            }
        }
        logStatus(b, o, 7);
    }

    /** The shop's (or rider's) decision on a refund; approved refunds go back to the balance. */
    static void decide(Backend b, JsonObject o, boolean approve) {
        User u = b.users.get(num(o, "userId"));
        if (approve) {
            if (num(o, "payType") != COD) {
                u.balance = money(u.balance + dbl(o, "actualPrice"));
                b.logBalance(u, 3, dbl(o, "actualPrice"), "Refund for order " + str(o, "id"), str(o, "id"));
            }
            o.addProperty("refundStatus", 4);
            refundLog(b, o, 3, "The shop agreed");
            refundLog(b, o, 4, num(o, "payType") == COD ? "Cancellation approved" : "Refunded to your balance");
            cancel(b, u, o, "Refunded");
            b.message(u, "Refund", "Your refund for order " + str(o, "id") + " has been approved.", 1, orderParams(b, o));
        } else {
            o.addProperty("refundStatus", 2);
            refundLog(b, o, 2, "The shop refused the refund");
            b.message(u, "Refund", "Your refund for order " + str(o, "id") + " was refused by the shop.", 1, orderParams(b, o));
        }
    }

    /**
     * The red packet a paid order may share for a day after it was placed (RedPacketBean): status 1
     * is nothing to share, with the reason in message; otherwise mapInfo holds the activity, with
     * timeLong the milliseconds left.
     */
    static JsonObject redPacket(Backend b, JsonObject o) {
        long end = Backend.lng(o, "createTime") + 24 * 3600_000L;
        if (num(o, "status") == 0 || num(o, "status") == 7 || b.now() >= end) {
            return b.obj("status", 1, "message", "No red packet for this order");
        }
        JsonObject info = b.obj("activityId", 1, "recordId", Math.abs(str(o, "id").hashCode() % 100_000), "activityTitle", "Share a red packet",
                "activityRule", "Friends who open the link get a coupon for their next order.", "activityPicture", b.baseUrl() + "/img/red-packet.png",
                "sharePicture", b.baseUrl() + "/img/red-packet.png", "shareTile", "A red packet from Loong", "shareDesc", "Open it for a coupon on your next order",
                "redPacketNumber", 10, "maxMoney", 20.0, "shopType", "1", "timeStatus", 1, "timeLong", end - b.now(), "endTime", end);
        return b.obj("status", 0, "message", "ok", "mapInfo", info);
    }

    /** One value of an encoded polyline: 5-bit chunks, deltas in 1e-5 degrees. */
    static void polyline(StringBuilder out, long v) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    /** The refund state in words (newOrderStatus of the refund details). */
    static String refundText(JsonObject o) {
        boolean cod = num(o, "payType") == COD;
        switch (num(o, "refundStatus")) {
            case 1:
                return cod ? "Cancellation under approval" : "Refund in progress";
            case 2:
                return cod ? "Cancellation refused" : "Refund refused";
            case 4:
                return cod ? "Order cancelled" : "Refunded to your balance";
            default:
                return "";
        }
    }

    static String orderParams(Backend b, JsonObject o) {
        return b.obj("orderType", "1", "id", str(o, "id")).toString();
    }

    static void refundLog(Backend b, JsonObject o, int status, String remark) {
        if (!o.has("refundLog")) {
            o.add("refundLog", new JsonArray());
        }
        arr(o, "refundLog").add(b.obj("rerundStatus", status, "remark", remark, "createTime", b.now()));
    }

    /** The order's rating, unless the user has deleted it. */
    static JsonObject comment(Backend b, JsonObject o) {
        JsonObject c = o.getAsJsonObject("comment");
        return c != null && b.comments.contains(c) ? c : null;
    }

    static JsonObject rider(Backend b) {
        return list(arr(b.seed.getAsJsonObject("errand"), "riders")).get(0);
    }

    static String deliveryId(JsonObject o) {
        return num(o, "status") >= 3 && !o.get("selfPickup").getAsBoolean() ? "R1" : null;
    }

    /** The goods names, comma-separated (the app shows the first and the count). */
    static String title(Backend b, JsonObject o) {
        StringBuilder names = new StringBuilder();
        for (JsonObject g : list(arr(o, "goods"))) {
            names.append(names.length() == 0 ? "" : ",").append(str(g, "goodsName"));
        }
        return names.toString();
    }

    /** An order as OrderInfo.OrderCommentListBean. */
    static JsonObject listView(Backend b, JsonObject o) {
        JsonObject s = b.sellers.get(num(o, "sellerId"));
        return b.obj("id", str(o, "id"), "seller_id", num(s, "id"), "seller_name", str(s, "sellerName"), "seller_picture", str(s, "sellerLogoPath"),
                "order_name", title(b, o), "order_goods_num", num(o, "goodsCount"), "actual_price", dbl(o, "actualPrice"),
                "create_time", Backend.lng(o, "createTime"), "order_status", num(o, "status"), "rerund_status", num(o, "refundStatus"),
                "is_order_payment", num(o, "payType") == COD ? COD : null, "is_invite", o.get("selfPickup").getAsBoolean() ? 1 : 0,
                "orderinviteStatus", num(o, "inviteStatus"), "getSellerOrderTime", o.has("acceptTime") ? str(o, "acceptTime") : null);
    }

    /** An order as OrderDetailInfo. */
    static JsonObject detailView(Backend b, JsonObject o) {
        JsonObject v = listView(b, o);
        JsonObject s = b.sellers.get(num(o, "sellerId"));
        JsonObject a = o.getAsJsonObject("address");
        JsonArray goods = new JsonArray();
        for (JsonObject g : list(arr(o, "goods"))) {
            goods.add(b.obj("goodsId", String.valueOf(num(g, "goodsId")), "goodsName", str(g, "goodsName"), "goodsPhoto", str(g, "goodsPhoto"),
                    "goodsSpecifications", str(g, "specs"), "goodsAttributeLabel", str(g, "label"), "num", num(g, "num"),
                    "presentPrice", dbl(g, "presentPrice"), "totalPrice", money(num(g, "num") * dbl(g, "originalPrice")),
                    // the undiscounted line, struck through beside it when the goods were discounted
                    "goodsActualPrice", dbl(g, "originalPrice") > dbl(g, "presentPrice") ? money(num(g, "num") * dbl(g, "originalPrice")) : null,
                    "Evaluation", -1));
        }
        JsonArray steps = new JsonArray();
        int i = 1;
        for (JsonObject l : list(arr(o, "statusLog"))) {
            steps.add(b.obj("id", i++, "orderId", str(o, "id"), "orderStatus", num(l, "status"), "rerundStatus", num(o, "refundStatus"),
                    "createTime", Backend.lng(l, "createTime")));
        }
        JsonObject rider = rider(b);
        v.addProperty("seller_photo", str(s, "sellerLogoPath"));
        v.addProperty("sellerPhone", str(s, "phone"));
        v.addProperty("sellerPhonePre", str(s, "phonePre"));
        v.addProperty("user_id", num(o, "userId"));
        v.addProperty("logistics", dbl(o, "logistics"));
        v.addProperty("discount_money", dbl(o, "discountMoney"));
        v.addProperty("total_lunchbox_price", dbl(o, "lunchboxPrice"));
        v.addProperty("userPayMoney", dbl(o, "logistics"));
        v.addProperty("subsidyMoney", 0);
        v.addProperty("remark", str(o, "remark"));
        v.addProperty("payType", num(o, "payType"));
        // 0: a Loong rider delivers; 1: the shop delivers itself.
        v.addProperty("deliveryMode", shopDelivers(s) ? 1 : 0);
        // The shop may be reminded while it works on the order, once in five minutes.
        int st = num(o, "status");
        v.addProperty("timeStatus", st >= 1 && st <= 5 ? 1 : 0);
        v.addProperty("reminderTime", b.now() - Backend.lng(o, "reminderTime") < 5 * 60_000L ? String.valueOf(Backend.lng(o, "reminderTime")) : null);
        v.addProperty("selleraddress", str(s, "location"));
        v.addProperty("sellerLat", dbl(s, "lat"));
        v.addProperty("sellerLon", dbl(s, "lon"));
        if (o.get("selfPickup").getAsBoolean()) {
            v.addProperty("invite_time", str(o, "mealTime"));
            v.addProperty("delivery_pickup_num", String.valueOf(Math.abs(str(o, "id").hashCode() % 1000)));
            if (num(o, "inviteStatus") == 1 && st < 6) {
                steps.add(b.obj("id", i, "orderId", str(o, "id"), "orderStatus", -1, "rerundStatus", num(o, "refundStatus")));
            }
        }
        v.addProperty("orderCommentStatus", comment(b, o) != null ? 1 : 0);
        v.addProperty("statusRemark", str(o, "cancelReason"));
        v.add("packetShare", redPacket(b, o));
        v.addProperty("delivery_id", deliveryId(o));
        if (deliveryId(o) != null) {
            v.addProperty("deliveryPhone", shopDelivers(s) ? str(s, "phone") : str(rider, "tel"));
            v.addProperty("deliveryPre", "63");
        }
        if (a != null) {
            v.addProperty("name", str(a, "name"));
            v.addProperty("sex", num(a, "sex"));
            v.addProperty("phone", str(a, "phone"));
            v.addProperty("phone_pre", str(a, "tel"));
            v.addProperty("address", str(a, "address"));
            v.addProperty("house_number", str(a, "houseNumber"));
            v.addProperty("lat", str(a, "lat"));
            v.addProperty("lon", str(a, "lon"));
        } else {
            v.addProperty("phone", str(o, "phone"));
            v.addProperty("phone_pre", str(o, "phonePre"));
            v.addProperty("address", str(s, "location"));
        }
        v.add("Goods", goods);
        v.add("orderInfo", steps);
        return v;
    }

    /** The pay ways (the balance one only where it may pay), each with the balance and the amount. */
    static JsonObject payWays(Backend b, User u, JsonObject order, double money, boolean balance) {
        if (order != null) {
            expire(b, order);
            if (num(order, "status") != 0) {
                throw fail("This order is not waiting for payment");
            }
            money = dbl(order, "actualPrice");
        }
        JsonArray ways = new JsonArray();
        for (JsonObject p : list(arr(b.seed, "payments"))) {
            if (balance || !"balancepay".equals(str(p, "pay_type"))) {
                ways.add(b.obj("id", num(p, "id"), "pay_type", str(p, "pay_type"), "paymentName", str(p, "paymentName"), "logo", str(p, "logo"),
                        "accountBalance", money(u.balance), "orderMoney", money(money)));
            }
        }
        return b.obj("defaultPaymentId", 1, "exchangeRate", dbl(b.seed, "exchangeRate"),
                "orderTime", order == null ? b.now() : Backend.lng(order, "createTime"), "paymentList", ways);
    }

    /** Only the pay ways the app's payPermission may offer (seed "permissions"; none listed: every build). */
    static JsonObject permitted(Backend b, JsonObject ways, String permission) {
        JsonArray kept = new JsonArray();
        for (JsonObject w : list(arr(ways, "paymentList"))) {
            JsonArray allowed = arr(payment(b, num(w, "id")), "permissions");
            if (allowed.size() == 0 || allowed.contains(new com.google.gson.JsonPrimitive(permission))) {
                kept.add(w);
            }
        }
        ways.add("paymentList", kept);
        return ways;
    }

    static JsonObject payment(Backend b, int id) {
        for (JsonObject p : list(arr(b.seed, "payments"))) {
            if (num(p, "id") == id) {
                return p;
            }
        }
        throw fail("Please choose a pay way");
    }

    /**
     * innerService/addPayOrder: a pay order for a food order (type 2), a recharge (9) or a bill
     * (3 phone, 4 electricity, 5 internet, 6 water). Answers the payload the pay way needs: the
     * pay order number for the balance, a JSON object for an SDK.
     */
    static Object addPayOrder(Backend b, Req r) {
        User u = r.user();
        JsonObject way = payment(b, r.i("paymentId", 0));
        String type = r.s("payOrderType");
        JsonObject p;
        if (type.equals("2")) {
            JsonObject o = expire(b, order(b, u, r.need("orderId")));
            if (num(o, "status") != 0) {
                throw fail("This order is not waiting for payment");
            }
            p = newPayOrder(b, u, type, str(o, "id"), dbl(o, "actualPrice"), "Order at " + str(b.sellers.get(num(o, "sellerId")), "sellerName"));
        } else if (type.equals("9")) {
            p = Mine.rechargeOrder(b, u, r);
        } else {
            p = Bills.payOrder(b, u, r);
        }
        p.addProperty("payType", str(way, "pay_type"));
        p.addProperty("paymentId", num(way, "id"));
        if ("balancepay".equals(str(way, "pay_type"))) {
            if (type.equals("9")) {
                throw fail("A recharge cannot be paid from the balance");
            }
            // The pay password is checked when it is given (balancePaymentOrder).
            return b.ok(str(p, "payOrderNo"));
        }
        return b.ok(sdkPayload(b, u, p, str(way, "pay_type")));
    }

    static JsonObject newPayOrder(Backend b, User u, String type, String orderId, double money, String title) {
        JsonObject p = b.obj("payOrderNo", b.number("P"), "userId", u.id, "payOrderType", type, "orderId", orderId,
                "money", money(money), "title", title, "status", 0, "createTime", b.now());
        b.payOrders.put(str(p, "payOrderNo"), p);
        return p;
    }

    static JsonObject payOrder(Backend b, User u, String no) {
        JsonObject p = b.payOrders.get(no);
        if (p == null || num(p, "userId") != u.id) {
            throw fail(Backend.NOT_FOUND, "No such payment");
        }
        if (num(p, "status") != 0) {
            throw fail("This payment is already settled");
        }
        return p;
    }

    /** What an SDK needs, as the app parses it for each pay way. */
    static String sdkPayload(Backend b, User u, JsonObject p, String way) {
        String amount = String.format(java.util.Locale.ROOT, "%.2f", dbl(p, "money"));
        JsonObject o;
        switch (way) {
            case "paypal" -> o = b.obj("payOrderNo", str(p, "payOrderNo"), "mode", "sandbox", "clientId", "stand-in-client",
                    "successUrl", b.baseUrl() + "/img/paypal-success.html", "cancelUrl", b.baseUrl() + "/img/paypal-cancel.html",
                    "currency", "PHP", "amount", amount, "remark", str(p, "title"));
            case "paymaya" -> o = b.obj("requestReferenceNumber", str(p, "payOrderNo"), "currency", "PHP", "totalAmount", amount,
                    "buyer", b.obj("firstName", u.name, "lastName", ""),
                    "items", List.of(b.obj("goodsName", str(p, "title"), "num", "1", "totalPrice", amount)));
            case "wx" -> o = b.obj("appid", "stand-in-app", "partnerid", "stand-in-partner", "prepayid", str(p, "payOrderNo"),
                    "packageValue", "Sign=WXPay", "noncestr", b.token(), "timestamp", String.valueOf(b.now() / 1000), "sign", b.token());
            case "zfb" -> {
                return "out_trade_no=" + str(p, "payOrderNo") + "&total_amount=" + amount + "&subject=" + str(p, "title");
            }
            // iPay88: the fields of IPayIHPayment, as Gson reads them.
            default -> o = b.obj("MerchantCode", "STANDIN01", "MerchantKey", "stand-in-merchant-key", "PaymentId", "",
                    "RefNo", str(p, "payOrderNo"), "Amount", amount, "Currency", "PHP", "ProdDesc", str(p, "title"),
                    "UserName", u.name, "UserEmail", u.mail, "UserContact", u.phone, "Remark", "", "Lang", "UTF-8", "Country", "PH");
        }
        return b.gson.toJson(o);
    }

    /** A platform rider delivers only for deliveryScheme "1", as the app reads it; otherwise the shop delivers itself. */
    static boolean shopDelivers(JsonObject seller) {
        return !"1".equals(str(seller, "deliveryScheme"));
    }

    /** A pay order is settled: the food order, recharge or bill it pays moves on. */
    static void paid(Backend b, User u, JsonObject p) {
        p.addProperty("status", 1);
        p.addProperty("paidTime", b.now());
        switch (str(p, "payOrderType")) {
            case "2" -> {
                JsonObject o = order(b, u, str(p, "orderId"));
                if (num(o, "status") == 0) {
                    o.addProperty("payType", "balancepay".equals(str(p, "payType")) ? BALANCE : 0);
                    logStatus(b, o, 1);
                }
            }
            case "9" -> Mine.recharged(b, u, p);
            case "errand" -> Errands.paid(b, u, p);
            default -> Bills.paid(b, u, p);
        }
    }

    /**
     * Moves an order one step as the shop and rider would: paid to accepted, then rider assigned,
     * on its way and delivered (a self-pickup order: accepted, then ready for pick-up); on a rated
     * order the shop replies to the rating.
     */
    static JsonObject advance(Backend b, JsonObject o) {
        int st = num(o, "status");
        boolean pickup = o.get("selfPickup").getAsBoolean();
        if (st == 1) {
            o.addProperty("acceptTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            logStatus(b, o, 2);
        } else if (st == 2 && pickup && num(o, "inviteStatus") == 0) {
            o.addProperty("inviteStatus", 1);
        } else if (st == 2 && !pickup) {
            logStatus(b, o, 3);
        } else if (st == 3) {
            logStatus(b, o, 5);
        } else if (st == 5) {
            logStatus(b, o, 6);
        } else if (st == 8 && comment(b, o) != null && !comment(b, o).has("reply")) {
            // The shop answers the rating.
            comment(b, o).addProperty("reply", "Thank you, " + str(comment(b, o), "userName") + "! We hope to serve you again soon.");
            comment(b, o).addProperty("replyTime", b.now());
        } else {
            throw fail("This order cannot move on");
        }
        return o;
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
        // Their thresholds count the goods at original prices, as the quotes do (Shops.reaches).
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
                if (Shops.reaches(original, rule)) {
                    discount += dbl(rule, "discountAmount");
                }
                continue;
            }
            JsonObject c = Mine.instance(u, id);
            if (c != null && Mine.live(b, c) && !used.contains(id)) {
                JsonObject t = Mine.template(b, num(c, "couponId"));
                boolean shopOk = t.get("sellerId") == null || num(t, "sellerId") == num(s, "id");
                if (shopOk && Shops.reaches(original, t)) {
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
