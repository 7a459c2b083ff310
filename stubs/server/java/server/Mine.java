// Stand-in for the app's REST backend, for tests and the start command: balance, transfers, coupons, addresses, messages, help.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.Backend.User;

import static server.Backend.arr;
import static server.Backend.dbl;
import static server.Backend.list;
import static server.Backend.num;
import static server.Backend.str;

/** The Mine paths of MineApi, and the coupons every module uses. */
final class Mine {
    private Mine() {
    }

    static void register(Backend b) {
    }

    // ---- coupons: templates in the seed, instances held by users ----

    static JsonObject template(Backend b, int id) {
        for (JsonObject c : list(arr(b.seed, "coupons"))) {
            if (num(c, "id") == id) {
                return c;
            }
        }
        return null;
    }

    static JsonObject byCode(Backend b, String code) {
        for (JsonObject c : list(arr(b.seed, "coupons"))) {
            if (code.equalsIgnoreCase(str(c, "couponCode"))) {
                return c;
            }
        }
        return null;
    }

    /** Gives the user one coupon of a template; it expires after the template's valid days. */
    static JsonObject giveCoupon(Backend b, User u, int templateId, String source) {
        JsonObject t = template(b, templateId);
        long now = b.now();
        JsonObject c = b.obj("id", String.valueOf(b.id()), "couponId", templateId, "kind", str(t, "kind"),
                "sellerId", t.get("sellerId"), "status", 0, "getTime", now,
                "expireTime", now + num(t, "validDays") * 24L * 3600_000L, "source", source);
        u.coupons.add(c);
        return c;
    }

    /** Unused and unexpired. */
    static boolean live(Backend b, JsonObject c) {
        return num(c, "status") == 0 && Backend.lng(c, "expireTime") > b.now();
    }

    static boolean holds(User u, int templateId) {
        for (JsonObject c : u.coupons) {
            if (num(c, "couponId") == templateId) {
                return true;
            }
        }
        return false;
    }

    static JsonObject unusedOf(User u, int templateId) {
        for (JsonObject c : u.coupons) {
            if (num(c, "couponId") == templateId && num(c, "status") == 0) {
                return c;
            }
        }
        return null;
    }

    static JsonObject instance(User u, String id) {
        for (JsonObject c : u.coupons) {
            if (str(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** Live coupons ("coupon") or vouchers ("voucher") the user holds. */
    static int usable(Backend b, User u, String kind) {
        int n = 0;
        for (JsonObject c : u.coupons) {
            n += kind.equals(str(c, "kind")) && live(b, c) ? 1 : 0;
        }
        return n;
    }

    /** Live ones of a kind (of one shop for vouchers, when sellerId > 0). */
    static List<JsonObject> held(Backend b, User u, String kind, int sellerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : u.coupons) {
            if (kind.equals(str(c, "kind")) && live(b, c) && (sellerId <= 0 || c.get("sellerId") == null || num(c, "sellerId") == sellerId)) {
                out.add(c);
            }
        }
        return out;
    }

    /** Live ones of a kind whose threshold the amount reaches, for a platform (1 food, 2 bills). */
    static List<JsonObject> usableFor(Backend b, User u, String kind, Integer sellerId, double amount, String platform) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : held(b, u, kind, sellerId == null ? 0 : sellerId)) {
            JsonObject t = template(b, num(c, "couponId"));
            if (amount >= dbl(t, "limitcontent") && platform.equals(str(t, "supportPlatform"))) {
                out.add(c);
            }
        }
        return out;
    }

    /** A coupon template as home CouponInfo (an offer to claim), isCollect for this user. */
    static JsonObject couponOffer(Backend b, JsonObject t, User u) {
        long now = b.now(), end = now + num(t, "validDays") * 24L * 3600_000L;
        return b.obj("id", num(t, "id"), "name", str(t, "name"), "discountAmount", dbl(t, "discountAmount"),
                "limitcontent", dbl(t, "limitcontent"), "startTime", now, "endTime", end, "getStartTime", now, "getEndTime", end,
                "isCollect", u != null && holds(u, num(t, "id")) ? "1" : "0", "sellerCatId", t.get("sellerId") == null ? null : str(t, "sellerId"),
                "controlType", 1, "activityHost", t.get("sellerId") == null ? 0 : 1, "couponTotal", num(t, "couponTotal"),
                "activityType", 1, "activityStatus", 1, "supportPlatform", str(t, "supportPlatform"));
    }

    /** A held coupon as FullCutInfo.CouponInfoMapBean. */
    static JsonObject couponMap(Backend b, JsonObject c) {
        JsonObject t = template(b, num(c, "couponId"));
        JsonObject s = t.get("sellerId") == null ? null : b.sellers.get(num(t, "sellerId"));
        return b.obj("id", Integer.parseInt(str(c, "id")), "activity_id", String.valueOf(num(t, "id")), "sellerCatName", str(t, "name"),
                "sellerName", s == null ? null : str(s, "sellerName"), "seller_cat_id", s == null ? null : String.valueOf(num(s, "id")),
                "discount_amount", dbl(t, "discountAmount"), "money", dbl(t, "discountAmount"), "full_money", dbl(t, "limitcontent"),
                "limitcontent", dbl(t, "limitcontent"), "get_time", Backend.lng(c, "getTime"), "start_time", Backend.lng(c, "getTime"),
                "end_time", Backend.lng(c, "expireTime"), "expire_time", Backend.lng(c, "expireTime"), "status", num(c, "status"),
                "control_type", 1, "use_platform", Integer.parseInt(str(t, "supportPlatform")), "support_platform", str(t, "supportPlatform"),
                "source_flag", 1, "universal_id", t.get("sellerId") == null ? 1 : 0);
    }

    /** A held voucher as VoucherResponse.VoucherInfo. */
    static JsonObject voucherInfo(Backend b, JsonObject c) {
        JsonObject t = template(b, num(c, "couponId"));
        JsonObject s = t.get("sellerId") == null ? null : b.sellers.get(num(t, "sellerId"));
        int status = num(c, "status") == 1 ? 1 : Backend.lng(c, "expireTime") <= b.now() ? 2 : 0;
        return b.obj("id", Integer.parseInt(str(c, "id")), "name", str(t, "name"), "voucherName", str(t, "name"),
                "sellerName", s == null ? null : str(s, "sellerName"), "sellerCatId", s == null ? null : String.valueOf(num(s, "id")),
                "money", Backend.amount(dbl(t, "discountAmount")), "fullMoney", Backend.amount(dbl(t, "limitcontent")),
                "startTime", Backend.lng(c, "getTime"), "expireTime", Backend.lng(c, "expireTime"), "status", status,
                "couponStatus", status, "controlType", 1, "universalId", s == null ? 1 : 0, "usableSum", 1,
                "supportPlatform", str(t, "supportPlatform"));
    }

    static JsonArray jsonList(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }
}
