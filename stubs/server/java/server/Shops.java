// Stand-in for the app's REST backend, for tests and the start command: home feed, shops, goods, cart and checkout.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.Backend.Req;
import server.Backend.User;

import static server.Backend.arr;
import static server.Backend.dbl;
import static server.Backend.fail;
import static server.Backend.list;
import static server.Backend.money;
import static server.Backend.num;
import static server.Backend.str;

/** Paths of HomeApi (and MineApi's UserOrderAddress): feed, shop lists, shop pages, cart, order creation. */
final class Shops {
    private Shops() {
    }

    static void register(Backend b) {
        // ---- home feed ----
        b.on("openService/selectBanner", r -> arr(b.seed, "banners"));
        b.on("openService/getAdvertising", r -> arr(b.seed, "advertising"));
        b.on("openservice/getGoogleAPI", r -> str(b.seed, "mapKey"));
        b.on("openservice/getImgToken", r -> {
            // An upload token in Qiniu's form (access key, signature, URL-safe Base64 policy) for the upload below.
            String policy = b.obj("scope", "loong", "deadline", b.now() / 1000 + 3600).toString();
            // The middle field is b.token(), not the HMAC-SHA1 of the encoded policy under a
            // secret key that a Qiniu upload token carries, so this token only has the shape of
            // Qiniu's.
            return "stand-in:" + b.token() + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        });
        // The Qiniu form upload (POST / as multipart): the stored name is the file's SHA-1, as a raw JSON reply.
        b.on("/", r -> {
            String type = r.ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || !type.contains("boundary=")) {
                throw fail("Not an upload");
            }
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String token = null;
            byte[] file = null;
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split), value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                // Only the token and file fields are read here, so a key field is ignored, whereas
                // Qiniu stores the upload under a key given in the form.
                if (head.contains("name=\"token\"")) {
                    token = value;
                } else if (head.contains("name=\"file\"")) {
                    file = value.getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            String[] t = token == null ? new String[0] : token.split(":");
            // Only the field count and the policy's deadline are checked, whereas Qiniu also
            // verifies the signature against the access key's secret and answers 401 when it does
            // not match.
            if (t.length != 3 || file == null) {
                return Backend.reply(401, b.obj("error", "bad token or no file"));
            }
            JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (Backend.lng(policy, "deadline") * 1000 < b.now()) {
                return Backend.reply(401, b.obj("error", "expired token"));
            }
            StringBuilder key = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(file)) {
                key.append(String.format("%02x", x));
            }
            // Key and hash are both the hex SHA-1 of the uploaded bytes, whereas Qiniu's hash is
            // its etag, a URL-safe Base64 string built on SHA-1, and with no key given Qiniu names
            // the file by that etag.
            return b.raw(b.obj("key", key.toString(), "hash", key.toString()));
        });
        b.on("openservice/getIndexSellerLabel", r -> arr(b.seed, "labels"));
        b.on("openservice/getIndexLable", r -> b.seed.get("screen"));
        b.on("openService/selectHomeActivity", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : list(arr(b.seed, "homeActivities"))) {
                JsonObject s = b.sellers.get(num(a, "sellerId"));
                JsonArray goods = new JsonArray();
                for (JsonElement id : arr(a, "goods")) {
                    goods.add(goodsView(b, b.goods.get(id.getAsInt())));
                }
                out.add(b.obj("id", num(a, "id"), "sellerId", num(s, "id"), "sellerName", str(s, "sellerName"),
                        "activityPhotos", str(a, "activityPhotos"), "sellerGoodsMap", goods));
            }
            return out;
        });
        b.on("openservice/getPlatformActivity", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : list(arr(b.seed, "coupons"))) {
                if (c.get("sellerId") == null && c.get("couponCode") == null && "1".equals(str(c, "supportPlatform"))) {
                    out.add(Mine.couponOffer(b, c, r.user));
                }
            }
            return out;
        });
        b.on("openservice/getSellerActivity", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : sellerCoupons(b, r.i("sellerId", 0))) {
                out.add(Mine.couponOffer(b, c, r.user));
            }
            return out;
        });
        b.on("innerservice/collectCoupon", r -> {
            JsonObject c = Mine.template(b, r.i("activityId", 0));
            if (c == null || c.get("couponCode") != null) {
                throw fail("No such coupon");
            }
            if (Mine.holds(r.user(), num(c, "id"))) {
                throw fail("You have already claimed this coupon");
            }
            Mine.giveCoupon(b, r.user(), num(c, "id"), "claimed");
            return b.ok(null, "Coupon claimed");
        });
        b.on("openService/firstFullReductionOne", r -> {
            // Offered to guests and to users who have not ordered yet.
            if (r.user != null && Orders.count(b, r.user) > 0) {
                return null;
            }
            return b.seed.get("firstReduction");
        });
        b.on("openservice/getSortSellerListPageELK", r -> sellerList(b, r));

        // ---- shop page ----
        b.on("openservice/getSellerInfo", r -> sellerView(b, seller(b, r.i("sellerId", 0)), r.d("lat", 0), r.d("lon", 0), r.user, null));
        b.on("openservice/getSellerGoodsCat", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : list(arr(seller(b, r.i("sellerId", 0)), "categories"))) {
                out.add(b.obj("id", num(c, "id"), "name", str(c, "name"), "isCheck", false));
            }
            return out;
        });
        b.on("openservice/getSellerGoodsListPage", r -> {
            JsonObject s = seller(b, r.i("sellerId", 0));
            int cat = r.has("catId") ? r.i("catId", -1) : -1;
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject c : list(arr(s, "categories"))) {
                if (cat == -1 || num(c, "id") == cat) {
                    for (JsonObject g : list(arr(c, "goods"))) {
                        all.add(goodsView(b, g));
                    }
                }
            }
            int size = r.i("showCount", 20);
            return b.obj("sellerId", num(s, "id"), "id", cat, "totalPage", Backend.pages(all.size(), size),
                    "goodsList", Backend.page(all, r.i("currentPage", 1), size));
        });
        b.on("openservice/searchForGoods", r -> {
            JsonArray out = new JsonArray();
            String key = r.s("keyWord").toLowerCase(Locale.ROOT);
            for (JsonObject g : b.goods.values()) {
                if (num(g, "sellerId") == r.i("sellerId", 0) && !key.isEmpty()
                        && (str(g, "goodsName").toLowerCase(Locale.ROOT).contains(key) || String.valueOf(str(g, "goodsDesc")).toLowerCase(Locale.ROOT).contains(key))) {
                    out.add(goodsView(b, g));
                }
            }
            return out;
        });
        b.on("openservice/getOrderCommentInfo", r -> {
            List<JsonObject> cs = comments(b, r.i("sellerId", 0));
            return b.obj("orderScoreAvg", average(cs, "orderScore"), "deliveryScoreAvg", average(cs, "deliveryScore"),
                    "orderCommentNum", cs.size());
        });
        b.on("openservice/getOrderCommentListPage", r -> {
            JsonObject s = seller(b, r.i("sellerId", 0));
            List<JsonObject> cs = new ArrayList<>();
            for (JsonObject c : comments(b, num(s, "id"))) {
                JsonObject v = c.deepCopy();
                v.addProperty("sellerName", str(s, "sellerName"));
                v.addProperty("sellerLogo", str(s, "sellerLogoPath"));
                v.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Backend.lng(c, "createTime"))));
                cs.add(v);
            }
            int size = r.i("showCount", 10);
            return b.obj("currentPage", r.i("currentPage", 1), "totalPage", Backend.pages(cs.size(), size),
                    "orderCommentList", Backend.page(cs, r.i("currentPage", 1), size));
        });
        b.on("openservice/getSellerSaterial", r -> seller(b, r.i("sellerId", 0)).get("aptitude"));
        b.on("innerService/browseRecord", r -> {
            r.user().browsed.add(seller(b, r.i("sellerId", 0)).get("id").getAsInt());
            return null;
        });
        b.on("innerservice/collectionSeller", r -> {
            r.user().favourites.add(num(seller(b, r.i("sellerId", 0)), "id"));
            return b.ok(null, "Added to favourites");
        });
        b.on("innerservice/disCollectionSeller", r -> {
            for (String id : r.s("sellerIds").split(",")) {
                if (!id.trim().isEmpty()) {
                    r.user().favourites.remove(Integer.valueOf(id.trim()));
                }
            }
            return b.ok(null, "Removed from favourites");
        });
        b.on("innerservice/addComplaints", r -> {
            seller(b, r.i("sellerId", 0));
            r.need("content");
            b.complaints.add(b.obj("id", b.id(), "userId", r.user().id, "sellerId", r.i("sellerId", 0), "phonePre", r.s("phonePre"),
                    "phone", r.s("phone"), "content", r.s("content"), "picture", r.s("picture"), "createTime", b.now()));
            return b.ok(null, "Report submitted");
        });

        // ---- cart ----
        b.on("innerService/getGoodsCartCount", r -> {
            int n = 0;
            for (JsonObject row : r.user().cart.values()) {
                if (!r.has("sellerId") || num(row, "sellerId") == r.i("sellerId", 0)) {
                    n += num(row, "number");
                }
            }
            return n;
        });
        b.on("innerService/getGoodsCart", r -> {
            // An empty cart answers no data: the app clears its copy then.
            JsonArray cart = cart(b, r, r.has("sellerId") ? r.i("sellerId", 0) : null);
            return cart.size() == 0 ? null : cart;
        });
        b.on("innerService/addGoodsCart", r -> {
            User u = r.user();
            int sellerId = r.i("sellerId", 0);
            addToCart(b, u, sellerId, r.i("goodsId", 0), r.i("specsId", 0), r.i("attributeId", 0), r.i("labelId", 0), r.i("goodsNumber", 0));
            return b.ok(cart(b, r, sellerId), null);
        });
        b.on("innerService/batchAddGoodsCart", r -> {
            User u = r.user();
            JsonElement rows = new JsonParser().parse(r.s("goodsCart").isEmpty() ? "[]" : r.s("goodsCart"));
            for (JsonObject row : list(rows.isJsonArray() ? rows.getAsJsonArray() : arr(rows.getAsJsonObject(), "goodsCart"))) {
                JsonObject g = b.goods.get(num(row, "goodsId"));
                if (g == null) {
                    continue;
                }
                addToCart(b, u, num(g, "sellerId"), num(g, "id"), num(row, "specsId"), num(row, "attributeId"), num(row, "labelId"), num(row, "goodsNumber"));
            }
            return b.ok(cart(b, r, null), null);
        });
        b.on("innerService/deleteGoodsCart", r -> {
            User u = r.user();
            u.cart.values().removeIf(row -> (!r.has("sellerId") || num(row, "sellerId") == r.i("sellerId", 0))
                    && (!r.has("goodsId") || num(row, "goodsId") == r.i("goodsId", 0))
                    && (!r.has("specsId") || num(row, "specsId") == r.i("specsId", 0))
                    && (!r.has("attributeId") || num(row, "attributeId") == r.i("attributeId", 0))
                    && (!r.has("labelId") || num(row, "labelId") == r.i("labelId", 0)));
            return b.ok(null, "Removed from your cart");
        });

        // ---- checkout ----
        b.on("innerService/getReceivingAddress", r -> r.user().addresses);
        b.on("innerService/UserOrderAddress", r -> {
            JsonObject s = r.has("sellerId") ? seller(b, r.i("sellerId", 0)) : null;
            JsonArray out = new JsonArray();
            for (JsonObject a : r.user().addresses) {
                JsonObject v = a.deepCopy();
                if (s != null) {
                    double km = km(s, a);
                    v.addProperty("km", money(km));
                    v.addProperty("distance", Backend.amount(km) + "km");
                    v.addProperty("logistics", dbl(s, "logistics"));
                    v.addProperty("userPayMoney", dbl(s, "logistics"));
                    // 0: the shop delivers there; 1: out of its range.
                    v.addProperty("status", km <= Double.parseDouble(str(s, "deliveryDistance")) ? 0 : 1);
                }
                out.add(v);
            }
            return out;
        });
        b.on("innerService/PreferentialInformation", r -> {
            User u = r.user();
            JsonObject s = seller(b, r.i("sellerId", 0));
            double price = r.d("price", 0);
            JsonObject rule = bestReduction(s, price);
            JsonArray coupons = new JsonArray();
            int usable = 0;
            for (JsonObject c : Mine.held(b, u, "coupon", num(s, "id"))) {
                JsonObject t = Mine.template(b, num(c, "couponId"));
                if (!"1".equals(str(t, "supportPlatform"))) {
                    continue;
                }
                // The order names the held coupon; universal_id 0: any shop; status 1: usable for this amount, 0: not.
                JsonObject v = Mine.couponMap(b, c);
                v.addProperty("activity_id", str(c, "id"));
                v.addProperty("universal_id", t.get("sellerId") == null ? 0 : 1);
                v.addProperty("status", reaches(price, t) ? 1 : 0);
                usable += reaches(price, t) ? 1 : 0;
                coupons.add(v);
            }
            JsonObject o = b.obj("fullReduction", rule == null ? 0 : 1, "couponCount", usable, "couponInfoMap", coupons);
            if (rule != null) {
                o.add("fullReductionMap", b.obj("id", num(rule, "id"), "activity_id", num(rule, "id"), "discount_amount", dbl(rule, "discountAmount"),
                        "limitcontent", dbl(rule, "limitcontent"), "controlType", 0, "activity_host", 1, "support_platform", "1"));
            }
            return o;
        });
        b.on("innerService/getAllIsVoucher", r -> {
            User u = r.user();
            double price = r.d("price", 0);
            JsonArray all = new JsonArray();
            for (JsonObject c : Mine.held(b, u, "voucher", r.i("sellerId", 0))) {
                JsonObject v = Mine.voucherInfo(b, c);
                // 0: usable for this amount; 1: the amount is below its threshold.
                v.addProperty("status", reaches(price, Mine.template(b, num(c, "couponId"))) ? 0 : 1);
                all.add(v);
            }
            return b.obj("allIsVoucher", all, "totalPage", 1, "currentPage", 1);
        });
        b.on("innerService/promoCodeCollection", r -> {
            User u = r.user();
            JsonObject t = Mine.byCode(b, r.need("code"));
            if (t == null) {
                throw fail("This promo code does not exist");
            }
            if (t.get("sellerId") != null && num(t, "sellerId") != r.i("sellerId", 0)) {
                throw fail("This promo code is not valid for this shop");
            }
            if (!reaches(r.d("Money", 0), t)) {
                throw fail("The order must reach " + Backend.amount(dbl(t, "limitcontent")) + " to use this code");
            }
            JsonObject held = Mine.unusedOf(u, num(t, "id"));
            if (held == null) {
                held = Mine.giveCoupon(b, u, num(t, "id"), "code");
            }
            JsonObject info = Mine.couponOffer(b, t, u);
            info.addProperty("id", str(held, "id"));
            info.addProperty("couponCode", str(t, "couponCode"));
            info.addProperty("couponType", 2);
            info.addProperty("isFull", 1);
            return b.obj("status", 0, "succe", new JsonArray(), "menberCouPonCodeInfo", info);
        });
        b.on("innerService/orderInfo", r -> Orders.create(b, r));

        // ---- maps (through the same host swap) ----
        b.on("maps/api/geocode/json", r -> {
            // No key parameter is read here, whereas Google's Geocoding API answers REQUEST_DENIED
            // without one. A latlng that does not split into two values is taken as 0,0 here,
            // where Google answers INVALID_REQUEST.
            String[] ll = r.s("latlng").split(",");
            double lat = ll.length == 2 ? Double.parseDouble(ll[0]) : 0, lon = ll.length == 2 ? Double.parseDouble(ll[1]) : 0;
            JsonArray results = new JsonArray();
            for (JsonObject p : places(b, lat, lon)) {
                JsonArray comps = new JsonArray();
                // Each result has only a locality and a fixed Philippines country component,
                // whatever the point, and no geometry or place_id. Google's geocoder returns the
                // components of the actual location along with those fields.
                comps.add(b.obj("types", List.of("locality", "political"), "long_name", str(p, "city"), "short_name", str(p, "city")));
                comps.add(b.obj("types", List.of("country", "political"), "long_name", "Philippines", "short_name", "PH"));
                results.add(b.obj("formatted_address", str(p, "vicinity"), "address_components", comps));
            }
            return b.raw(b.obj("results", results, "status", results.size() == 0 ? "ZERO_RESULTS" : "OK"));
        });
        // The key, radius, type and keyword parameters are all ignored, and every place comes back
        // in one reply. Google's Nearby Search requires a key, narrows results by those
        // parameters, and pages them 20 at a time with a next_page_token.
        b.on("nearbysearch/json", r -> {
            String[] ll = r.s("location").split(",");
            double lat = ll.length == 2 ? Double.parseDouble(ll[0]) : 0, lon = ll.length == 2 ? Double.parseDouble(ll[1]) : 0;
            JsonArray results = new JsonArray();
            for (JsonObject p : places(b, lat, lon)) {
                results.add(b.obj("name", str(p, "name"), "vicinity", str(p, "vicinity"), "types", List.of("point_of_interest", "establishment"),
                        "geometry", b.obj("location", b.obj("lat", dbl(p, "lat"), "lng", dbl(p, "lon")))));
            }
            return b.raw(b.obj("results", results, "status", results.size() == 0 ? "ZERO_RESULTS" : "OK"));
        });
    }

    // ---- sellers ----

    static JsonObject seller(Backend b, int id) {
        JsonObject s = b.sellers.get(id);
        if (s == null) {
            throw fail(Backend.NOT_FOUND, "No such shop");
        }
        return s;
    }

    /** Open now: all day, or inside its business hours (server clock). */
    static boolean isOpen(JsonObject s) {
        if (num(s, "allDayOpen") == 1) {
            return true;
        }
        LocalTime now = LocalTime.now(), from = LocalTime.parse(str(s, "businessStartTime")), to = LocalTime.parse(str(s, "businessEndTime"));
        return !now.isBefore(from) && now.isBefore(to);
    }

    /** Delivery slots ("yyyy-MM-dd HH:mm"): from now plus the delivery time, every 15 minutes. */
    static List<String> mealTimes(JsonObject s) {
        List<String> out = new ArrayList<>();
        long t = System.currentTimeMillis() + Long.parseLong(str(s, "deliveryTime")) * 60_000L;
        t = (t / 900_000L + 1) * 900_000L;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = 0; i < 8; i++) {
            out.add(f.format(new Date(t + i * 900_000L)));
        }
        return out;
    }

    static double km(JsonObject s, double lat, double lon) {
        if (lat == 0 && lon == 0) {
            return 0;
        }
        return Backend.km(lat, lon, dbl(s, "lat"), dbl(s, "lon"));
    }

    static double km(JsonObject s, JsonObject address) {
        return km(s, Double.parseDouble(str(address, "lat")), Double.parseDouble(str(address, "lon")));
    }

    /** The full reductions of a shop, each with an id. */
    static List<JsonObject> reductions(JsonObject s) {
        List<JsonObject> out = new ArrayList<>();
        int i = 1;
        for (JsonObject f : list(arr(s, "fullReductions"))) {
            JsonObject v = f.deepCopy();
            v.addProperty("id", num(s, "id") * 100 + i++);
            out.add(v);
        }
        return out;
    }

    /**
     * Whether goods worth this amount at original prices reach a full reduction's, coupon's or
     * voucher's threshold: the one rule of quotes (the app sends that amount as price) and orders.
     */
    static boolean reaches(double original, JsonObject offer) {
        return original >= dbl(offer, "limitcontent");
    }

    /** The largest full reduction the amount (at original prices) reaches, or null. */
    static JsonObject bestReduction(JsonObject s, double amount) {
        JsonObject best = null;
        for (JsonObject f : reductions(s)) {
            if (reaches(amount, f) && (best == null || dbl(f, "discountAmount") > dbl(best, "discountAmount"))) {
                best = f;
            }
        }
        return best;
    }

    static List<JsonObject> sellerCoupons(Backend b, int sellerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list(arr(b.seed, "coupons"))) {
            if (c.get("sellerId") != null && num(c, "sellerId") == sellerId && c.get("couponCode") == null) {
                out.add(c);
            }
        }
        return out;
    }

    static boolean hasDiscountGoods(Backend b, JsonObject s) {
        for (JsonObject g : b.goods.values()) {
            if (num(g, "sellerId") == num(s, "id") && num(g, "isDiscount") == 1) {
                return true;
            }
        }
        return false;
    }

    static List<JsonObject> comments(Backend b, int sellerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : b.comments) {
            if (num(c, "sellerId") == sellerId) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject c) -> Backend.lng(c, "createTime")).reversed());
        return out;
    }

    static double average(List<JsonObject> cs, String k) {
        double sum = 0;
        for (JsonObject c : cs) {
            sum += dbl(c, k);
        }
        return cs.isEmpty() ? 0 : Math.round(sum / cs.size() * 10) / 10.0;
    }

    static int monthSales(Backend b, JsonObject s) {
        int n = 0;
        for (JsonObject g : b.goods.values()) {
            if (num(g, "sellerId") == num(s, "id")) {
                n += num(g, "monthSel");
            }
        }
        return n;
    }

    /** A shop as SellerInfo.SellerInfoList, seen from a position (and by a user, if any). */
    static JsonObject sellerView(Backend b, JsonObject s, double lat, double lon, User u, String keyWord) {
        double km = km(s, lat, lon);
        double minPrice = Double.MAX_VALUE;
        JsonArray goodList = new JsonArray();
        for (JsonObject g : b.goods.values()) {
            if (num(g, "sellerId") != num(s, "id")) {
                continue;
            }
            minPrice = Math.min(minPrice, dbl(g, "presentPrice"));
            boolean match = keyWord != null && !keyWord.isEmpty()
                    ? str(g, "goodsName").toLowerCase(Locale.ROOT).contains(keyWord.toLowerCase(Locale.ROOT))
                    : num(g, "isDiscount") == 1;
            if (match) {
                goodList.add(goodsView(b, g));
            }
        }
        JsonArray subs = new JsonArray();
        for (JsonObject f : reductions(s)) {
            subs.add(b.obj("limitcontent", dbl(f, "limitcontent"), "discountAmount", dbl(f, "discountAmount")));
        }
        JsonArray activities = new JsonArray(), discountActivities = new JsonArray();
        for (JsonObject c : sellerCoupons(b, num(s, "id"))) {
            JsonObject offer = Mine.couponOffer(b, c, u);
            activities.add(b.obj("id", num(c, "id"), "activityType", 1, "controlType", 1, "discountAmount", dbl(c, "discountAmount"),
                    "limitcontent", dbl(c, "limitcontent"), "couponTotal", num(c, "couponTotal"), "activityStatus", 1, "timeStatus", 1,
                    "startTime", offer.get("startTime"), "endTime", offer.get("endTime"), "isCollect", str(offer, "isCollect")));
            discountActivities.add(b.obj("id", num(c, "id"), "activityHost", "1", "discountAmount", dbl(c, "discountAmount"),
                    "limitcontent", dbl(c, "limitcontent"), "controlType", 1, "activityType", "1", "activityStatus", "1",
                    "isCollect", str(offer, "isCollect"), "couponTotal", String.valueOf(num(c, "couponTotal")),
                    "sellerId", String.valueOf(num(s, "id")), "supportPlatform", "1"));
        }
        boolean open = isOpen(s);
        List<JsonObject> cs = comments(b, num(s, "id"));
        JsonObject invite = b.obj("status", open ? 1 : 2, "pickUpBeginTime", str(s, "businessStartTime"), "pickUpEndTime", str(s, "businessEndTime"),
                "mealTime", mealTimes(s), "distance", money(km), "sellerLat", dbl(s, "lat"), "sellerLon", dbl(s, "lon"),
                "sellerLocation", str(s, "location"), "isSpecialPrice", hasDiscountGoods(b, s) ? "1" : "0",
                "isTotlaActivity", reductions(s).isEmpty() ? "0" : "1");
        JsonObject v = b.obj("id", num(s, "id"), "sellerName", str(s, "sellerName"), "sellerLogoPath", str(s, "sellerLogoPath"),
                "sellerPicture", str(s, "sellerPicture"), "activityPhotosEn", str(s, "sellerPicture"),
                "deliveryTime", str(s, "deliveryTime"), "logistics", dbl(s, "logistics"), "limitDeliveryCost", dbl(s, "limitDeliveryCost"),
                "lat", str(s, "lat"), "lon", str(s, "lon"), "location", str(s, "location"), "phone", str(s, "phone"), "phonePre", str(s, "phonePre"),
                "sellerOwnerPhone", str(s, "sellerOwnerPhone"), "deliveryScheme", str(s, "deliveryScheme"), "notice", str(s, "notice"),
                "describeEn", str(s, "describeEn"), "busFlag", open ? "1" : "2", "businessStartTime", str(s, "businessStartTime"),
                "businessEndTime", str(s, "businessEndTime"), "inviteStatus", str(s, "inviteStatus"), "isAutoReceipt", str(s, "isAutoReceipt"),
                "allDayOpen", num(s, "allDayOpen"), "deliveryDistance", str(s, "deliveryDistance"), "km", Backend.amount(km),
                "distance", Backend.amount(km) + "km", "isDistributionScope", km <= Double.parseDouble(str(s, "deliveryDistance")) ? 1 : 0,
                "orderScore", (float) average(cs, "orderScore"), "score", String.valueOf(cs.size()), "monthSel", monthSales(b, s),
                "sellNum", monthSales(b, s), "goodsMinPresentPrice", minPrice == Double.MAX_VALUE ? 0 : minPrice,
                "isCollections", u != null && u.favourites.contains(num(s, "id")) ? "1" : "0",
                "userOrderCount", u == null ? 0 : Orders.count(b, u), "sellerInviteMap", invite,
                "allSubDiscount", subs, "sellerActivityList", activities, "activityList", discountActivities, "goodList", goodList,
                "activityType", reductions(s).isEmpty() ? null : "0");
        if (s.get("firstFull") != null && (u == null || Orders.count(b, u) == 0)) {
            v.add("firstFull", b.obj("discountAmount", dbl(s, "firstFull")));
        }
        return v;
    }

    /** getSortSellerListPageELK: filter, sort (0 distance, 1 sales, 2 rating, 3 minimum order, 5 overall), page. */
    private static Object sellerList(Backend b, Req r) {
        double lat = r.d("lat", 0), lon = r.d("lon", 0);
        String key = r.s("keyWord");
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject s : b.sellers.values()) {
            if (r.has("catId") && !arr(s, "labels").contains(new com.google.gson.JsonPrimitive(r.i("catId", 0)))) {
                continue;
            }
            if (r.has("deliveryScheme") && !r.s("deliveryScheme").equals(str(s, "deliveryScheme"))) {
                continue;
            }
            if (r.has("allDayOpen") && r.s("allDayOpen").equals("1") && num(s, "allDayOpen") != 1) {
                continue;
            }
            if (r.has("activityType")) {
                String t = r.s("activityType");
                boolean ok = t.equals("0") ? !reductions(s).isEmpty() : t.equals("1") ? hasDiscountGoods(b, s)
                        : t.equals("2") ? !sellerCoupons(b, num(s, "id")).isEmpty() : !t.equals("3") || s.get("firstFull") != null;
                if (!ok) {
                    continue;
                }
            }
            if (r.has("promotionId")) {
                boolean in = false;
                for (JsonObject a : list(arr(b.seed, "homeActivities"))) {
                    in |= String.valueOf(num(a, "id")).equals(r.s("promotionId")) && num(a, "sellerId") == num(s, "id");
                }
                if (!in) {
                    continue;
                }
            }
            JsonObject v = sellerView(b, s, lat, lon, r.user, key);
            if (!key.isEmpty() && !str(s, "sellerName").toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT)) && arr(v, "goodList").size() == 0) {
                continue;
            }
            views.add(v);
        }
        Comparator<JsonObject> byKm = Comparator.comparingDouble(v -> Double.parseDouble(str(v, "km")));
        switch (r.s("sortType")) {
            case "0" -> views.sort(byKm);
            case "1" -> views.sort(Comparator.comparingInt((JsonObject v) -> num(v, "monthSel")).reversed());
            case "2" -> views.sort(Comparator.comparingDouble((JsonObject v) -> dbl(v, "orderScore")).reversed());
            case "3" -> views.sort(Comparator.comparingDouble(v -> dbl(v, "limitDeliveryCost")));
            default -> views.sort(Comparator.comparing((JsonObject v) -> !"1".equals(str(v, "busFlag"))).thenComparing(byKm));
        }
        int size = r.i("showCount", 10), page = r.i("currentPage", 1);
        return b.obj("currentPage", page, "totalPage", Backend.pages(views.size(), size), "sellerList", Backend.page(views, page, size));
    }

    // ---- goods ----

    /** A goods item as SellerGoodsInfo.GoodsInfo. */
    static JsonObject goodsView(Backend b, JsonObject g) {
        JsonObject s = b.sellers.get(num(g, "sellerId"));
        JsonObject v = g.deepCopy();
        v.addProperty("sellerName", str(s, "sellerName"));
        v.addProperty("sellerLogoPath", str(s, "sellerLogoPath"));
        v.addProperty("logistics", dbl(s, "logistics"));
        v.addProperty("limitDeliveryCost", dbl(s, "limitDeliveryCost"));
        v.addProperty("goodsPhotoPath", str(g, "goodsPhoto"));
        // 1 open, 2 resting (the app shows its rest layout for 2 and 3).
        v.addProperty("busFlag", isOpen(s) ? 1 : 2);
        v.addProperty("status", 1);
        v.addProperty("startDate", dates(g)[0]);
        v.addProperty("endDate", dates(g)[1]);
        for (JsonObject c : list(arr(s, "categories"))) {
            if (num(c, "id") == num(g, "catId")) {
                v.addProperty("typeName", str(c, "name"));
            }
        }
        for (JsonObject sp : list(arr(v, "goodsSpecsList"))) {
            sp.addProperty("goodsId", num(g, "id"));
            sp.addProperty("sellerId", num(g, "sellerId"));
            sp.addProperty("startDate", dates(sp)[0]);
            sp.addProperty("endDate", dates(sp)[1]);
        }
        for (JsonObject at : list(arr(v, "goodsAttributeList"))) {
            at.addProperty("goodsId", num(g, "id"));
            at.addProperty("sellerId", num(g, "sellerId"));
            for (JsonObject l : list(arr(at, "goodsLabelList"))) {
                l.addProperty("attributeId", num(at, "id"));
                l.addProperty("goodsId", num(g, "id"));
                l.addProperty("sellerId", num(g, "sellerId"));
            }
        }
        return v;
    }

    static JsonObject spec(JsonObject g, int specsId) {
        for (JsonObject sp : list(arr(g, "goodsSpecsList"))) {
            if (num(sp, "id") == specsId) {
                return sp;
            }
        }
        return null;
    }

    static JsonObject label(JsonObject g, int labelId) {
        for (JsonObject at : list(arr(g, "goodsAttributeList"))) {
            for (JsonObject l : list(arr(at, "goodsLabelList"))) {
                if (num(l, "id") == labelId) {
                    return l;
                }
            }
        }
        return null;
    }

    /**
     * Prices a line: a discounted item (in its window) costs the present price for up to limitNum
     * units and the original price beyond; others cost the present price. Returns
     * {money, present, original, presentNumber, originalNumber, isDiscount, limitNum}.
     */
    static double[] line(JsonObject g, JsonObject spec, int n) {
        JsonObject p = spec != null ? spec : g;
        double present = dbl(p, "presentPrice"), original = dbl(p, "originalPrice");
        boolean discount = num(p, "isDiscount") == 1 && (num(p, "isAllDay") == 1 || inWindow(p));
        int limit = num(p, "limitNum");
        int presentN = discount ? (limit > 0 ? Math.min(n, limit) : n) : n;
        int originalN = n - presentN;
        return new double[]{money(presentN * present + originalN * original), present, original, presentN, originalN, discount ? 1 : 0, limit};
    }

    /** A discount's date window as the app checks it: the seed's, or from yesterday for 30 days when it names none. */
    static long[] dates(JsonObject p) {
        long day = 24 * 3600_000L, today = System.currentTimeMillis() / day * day;
        long start = Backend.lng(p, "startDate"), end = Backend.lng(p, "endDate");
        return new long[]{start == 0 ? today - day : start, end == 0 ? today + 30 * day : end};
    }

    private static boolean inWindow(JsonObject p) {
        long now = System.currentTimeMillis();
        return (Backend.lng(p, "startDate") == 0 || now >= Backend.lng(p, "startDate")) && (Backend.lng(p, "endDate") == 0 || now <= Backend.lng(p, "endDate"));
    }

    // ---- cart ----

    static String cartKey(int sellerId, int goodsId, int specsId, int attributeId, int labelId) {
        return sellerId + ":" + goodsId + ":" + specsId + ":" + attributeId + ":" + labelId;
    }

    /** Adds delta units (negative removes) of a goods line to the user's cart. */
    static void addToCart(Backend b, User u, int sellerId, int goodsId, int specsId, int attributeId, int labelId, int delta) {
        JsonObject g = b.goods.get(goodsId);
        if (g == null || num(g, "sellerId") != sellerId) {
            throw fail(Backend.NOT_FOUND, "This item is no longer sold");
        }
        if (num(g, "isSpecs") == 1 && spec(g, specsId) == null) {
            throw fail("Please choose a size");
        }
        if (num(g, "isSpecs") != 1) {
            specsId = 0;
        }
        if (labelId > 0 && label(g, labelId) == null) {
            throw fail("Please choose an option");
        }
        String key = cartKey(sellerId, goodsId, specsId, attributeId, labelId);
        JsonObject row = u.cart.get(key);
        int n = (row == null ? 0 : num(row, "number")) + delta;
        if (n <= 0) {
            u.cart.remove(key);
            return;
        }
        int stock = Integer.parseInt(str(g, "stock"));
        if (n > stock) {
            throw fail("Only " + stock + " left");
        }
        if (row == null) {
            row = b.obj("sellerId", sellerId, "goodsId", goodsId, "specsId", specsId, "attributeId", attributeId, "labelId", labelId);
            u.cart.put(key, row);
        }
        row.addProperty("number", n);
    }

    /** The user's cart as ShopCartBean, one entry a shop (only one shop when sellerId is given), seen from the request's point. */
    static JsonArray cart(Backend b, Req r, Integer sellerId) {
        User u = r.user();
        JsonArray out = new JsonArray();
        List<Integer> shops = new ArrayList<>();
        for (JsonObject row : u.cart.values()) {
            if ((sellerId == null || num(row, "sellerId") == sellerId) && !shops.contains(num(row, "sellerId"))) {
                shops.add(num(row, "sellerId"));
            }
        }
        for (int id : shops) {
            out.add(cartOf(b, u, b.sellers.get(id), r.d("lat", 0), r.d("lon", 0)));
        }
        return out;
    }

    static JsonObject cartOf(Backend b, User u, JsonObject s, double lat, double lon) {
        JsonArray items = new JsonArray();
        double goodsMoney = 0, original = 0, lunchbox = 0;
        for (JsonObject row : u.cart.values()) {
            if (num(row, "sellerId") != num(s, "id")) {
                continue;
            }
            JsonObject g = b.goods.get(num(row, "goodsId"));
            JsonObject sp = spec(g, num(row, "specsId"));
            JsonObject lb = label(g, num(row, "labelId"));
            int n = num(row, "number");
            double[] l = line(g, sp, n);
            goodsMoney += l[0];
            original += n * l[2];
            lunchbox += n * dbl(g, "lunchboxPrice");
            items.add(b.obj("id", num(g, "id"), "goodsName", str(g, "goodsName"), "goodsPhoto", str(g, "goodsPhoto"),
                    "specsId", num(row, "specsId"), "specs", sp == null ? null : str(sp, "goodsSpecs"),
                    "attributeId", num(row, "attributeId"), "labelId", num(row, "labelId"), "label", lb == null ? null : str(lb, "goodsAttributeLabel"),
                    "number", n, "money", l[0], "presentPrice", l[1], "originalPrice", l[2], "originalNumber", (int) l[4],
                    "isDiscount", (int) l[5], "limitNum", (int) l[6], "isAllDay", num(sp != null ? sp : g, "isAllDay"),
                    "startDate", dates(sp != null ? sp : g)[0], "endDate", dates(sp != null ? sp : g)[1], "startTime", "00:00", "endTime", "23:59", "startTimeA", "00:00", "endTimeA", "23:59",
                    "status", 1, "stock", str(g, "stock"), "limitDeliveryCost", dbl(s, "limitDeliveryCost")));
        }
        JsonObject rule = bestReduction(s, original);
        double activity = rule == null ? 0 : dbl(rule, "discountAmount");
        // goodsMoney: what the special prices save (the order page adds it to the shown saving);
        // activityMoney: that and the full reduction (the cart page shows the original total less it).
        return b.obj("sellerId", num(s, "id"), "sellerName", str(s, "sellerName"), "sellerLogo", str(s, "sellerLogoPath"),
                "sellerFlag", 1, "flag", isOpen(s) ? 1 : 0, "sellerStatus", 0, "deliveryScheme", str(s, "deliveryScheme"),
                "goodsMoney", money(original - goodsMoney), "lunchboxPrice", money(lunchbox), "totalMoney", money(goodsMoney + lunchbox),
                "originalMoney", money(original), "originalTotalMoney", money(original + lunchbox), "activityMoney", money(original - goodsMoney + activity),
                "limitCost", dbl(s, "limitDeliveryCost"), "sellerList", items,
                "sellerInviteMap", sellerView(b, s, lat, lon, u, null).get("sellerInviteMap"));
    }

    // ---- places ----

    /** Known places (shops and the user's addresses) nearest the point, for the map look-ups. */
    static List<JsonObject> places(Backend b, double lat, double lon) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : b.sellers.values()) {
            String loc = str(s, "location");
            out.add(b.obj("name", str(s, "sellerName"), "vicinity", loc, "city", loc.substring(loc.lastIndexOf(',') + 1).trim(),
                    "lat", dbl(s, "lat"), "lon", dbl(s, "lon")));
        }
        out.sort(Comparator.comparingDouble(p -> Backend.km(lat, lon, dbl(p, "lat"), dbl(p, "lon"))));
        // A single 50 km test on the nearest place decides the whole reply. If that place is
        // within 50 km, every place comes back however far it is; if not, the reply is empty.
        if (!out.isEmpty() && Backend.km(lat, lon, dbl(out.get(0), "lat"), dbl(out.get(0), "lon")) > 50) {
            return new ArrayList<>();
        }
        return out;
    }
}
