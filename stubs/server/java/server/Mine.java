// Stand-in for the app's REST backend, for tests and the start command: balance, transfers, coupons, addresses, messages, help.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

/** The Mine paths of MineApi, and the coupons every module uses. */
final class Mine {
    private Mine() {
    }

    static void register(Backend b) {
        // ---- balance, recharge, transfers ----
        b.on("innerService/userAccountBalance", r -> b.obj("accountBalance", Backend.amount(r.user().balance), "id", String.valueOf(r.user().id)));
        b.on("innerService/balanceLog", r -> {
            // balance type 0: all, 1: money in, 2: money out; id: the account (the session's); dates yyyy-MM-dd.
            User u = r.user();
            List<JsonObject> rows = new ArrayList<>();
            long from = day(r.s("startDate"), 0), to = day(r.s("endDate"), 1);
            for (JsonObject l : u.balanceLog) {
                double m = dbl(l, "money");
                if (r.s("status").equals("1") && m < 0 || r.s("status").equals("2") && m >= 0
                        || from > 0 && Backend.lng(l, "createTime") < from || to > 0 && Backend.lng(l, "createTime") >= to) {
                    continue;
                }
                rows.add(Backend.balanceRow(u, l));
            }
            int size = r.i("showCount", 10);
            return b.obj("totalPage", Backend.pages(rows.size(), size), "currentPage", r.i("currentPage", 1),
                    "balanceLog", Backend.page(rows, r.i("currentPage", 1), size));
        });
        b.on("innerService/getBalanceTopUpList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : list(arr(b.seed, "rechargeOptions"))) {
                JsonObject v = o.deepCopy();
                v.addProperty("moneyCNY", money(dbl(o, "topUpMoney") * dbl(b.seed, "exchangeRate")));
                out.add(v);
            }
            return out;
        });
        b.on("innerService/getTopUpPaymentList", r -> Orders.payWays(b, r.user(), null, r.d("orderMoney", 0), false));
        b.on("innerService/searchUserInfo", r -> {
            String key = r.need("userNameOrTel");
            JsonArray out = new JsonArray();
            for (User x : b.users.values()) {
                if (x != r.user() && (key.equals(x.phone) || key.equals(x.globalCode + x.phone) || key.equalsIgnoreCase(x.name))) {
                    out.add(b.obj("userId", String.valueOf(x.id), "userName", x.name, "globalCode", x.globalCode, "tel", x.phone));
                }
            }
            return out;
        });
        b.on("innerService/searchTransferInfo", r -> {
            User x = b.users.get(r.i("userId", 0));
            if (x == null) {
                throw fail(Backend.NOT_FOUND, "No such user");
            }
            return b.obj("accountId", String.valueOf(x.id), "userName", x.name, "globalCode", x.globalCode, "tel", mask(x.phone),
                    // accountBalance: the caller's, the most they may transfer.
                    "memberProfilePhoto", x.photo, "accountBalance", money(r.user().balance));
        });
        b.on("innerService/balanceTransfers", r -> {
            User u = r.user();
            User to = b.users.get(r.i("orterAccountBalanceId", 0));
            if (to == null || to == u) {
                throw fail("Please choose another user");
            }
            double m = r.d("transferMoney", 0);
            if (m <= 0 || money(m) != m) {
                throw fail("Please enter a valid amount");
            }
            Accounts.checkPay(u, r.s("moneyPassword"));
            if (u.balance < m) {
                throw fail("Your balance is not enough");
            }
            u.balance = money(u.balance - m);
            to.balance = money(to.balance + m);
            String remark = r.s("remark");
            String no = b.number("T");
            JsonObject out = b.logBalance(u, 4, -m, "Transfer to " + to.name, no);
            JsonObject in = b.logBalance(to, 5, m, "Transfer from " + u.name, no);
            out.add("transfer", b.obj("otherUserId", String.valueOf(to.id), "remark", remark));
            in.add("transfer", b.obj("otherUserId", String.valueOf(u.id), "remark", remark));
            // The app counts only data "true" as done.
            return b.ok("true", "Transferred");
        });
        b.on("innerService/balanceTransfersListPage", r -> {
            User u = r.user();
            long from = day(r.s("startTime"), 0), to = day(r.s("endTime"), 1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject l : u.balanceLog) {
                JsonObject t = l.getAsJsonObject("transfer");
                long at = Backend.lng(l, "createTime");
                if (t == null || from > 0 && at < from || to > 0 && at >= to) {
                    continue;
                }
                User other = b.users.get(Integer.parseInt(str(t, "otherUserId")));
                boolean outgoing = dbl(l, "money") < 0;
                rows.add(b.obj("id", str(l, "id"), "title", str(l, "name"), "type", outgoing ? "1" : "2",
                        "money", Backend.amount(dbl(l, "money")), "afterMoney", Backend.amount(dbl(l, "afterMoney")), "createTime", at, "orderId", str(l, "orderId"),
                        "remark", str(t, "remark"), "userName", u.name, "globalCode", u.globalCode, "tel", u.phone,
                        "otherUserId", String.valueOf(other.id), "otherUserName", other.name, "otherGlobalCode", other.globalCode,
                        "otherTel", mask(other.phone), "other_account_balance_id", String.valueOf(other.id), "accountBalanceType", outgoing ? "4" : "5"));
            }
            // totalPage 0 tells the app the range holds no transfer.
            int size = r.i("showCount", 20);
            return b.obj("currentPage", r.i("currentPage", 1), "totalPage", rows.isEmpty() ? 0 : Backend.pages(rows.size(), size),
                    "cditBalanceLog", Backend.page(rows, r.i("currentPage", 1), size));
        });

        // ---- coupons and vouchers ----
        b.on("innerService/selectUserCouponList", r -> {
            // status 1: usable, 0: expired, 2: used (the records).
            User u = r.user();
            JsonArray out = new JsonArray();
            for (JsonObject c : u.coupons) {
                if (!"coupon".equals(str(c, "kind"))) {
                    continue;
                }
                boolean live = live(b, c), used = num(c, "status") == 1;
                String st = r.s("status");
                if (st.equals("1") && live || st.equals("0") && !live && !used || st.equals("2") && used) {
                    out.add(userCoupon(b, c));
                }
            }
            return out;
        });
        b.on("innerService/getVoucher", r -> vouchers(b, r, 0));
        b.on("innerService/getNoVoucher", r -> vouchers(b, r, 2));
        b.on("innerService/getUsedVoucher", r -> vouchers(b, r, 1));
        b.on("innerservice/getCouponCode", r -> {
            User u = r.user();
            JsonObject t = byCode(b, r.need("couponCode"));
            if (t == null) {
                throw fail("This code does not exist");
            }
            if (holds(u, num(t, "id"))) {
                throw fail("You have already redeemed this code");
            }
            giveCoupon(b, u, num(t, "id"), "code");
            b.message(u, "Coupon", "You redeemed " + str(t, "name") + ".", "voucher".equals(str(t, "kind")) ? 11 : 12, null);
            return b.ok(null, "Redeemed");
        });

        // ---- addresses and favourites ----
        b.on("innerService/insertReceivingAddress", r -> {
            JsonObject a = address(b, r, new JsonObject());
            a.addProperty("id", b.id());
            r.user().addresses.add(0, a);
            return b.ok(String.valueOf(num(a, "id")), "Address saved");
        });
        b.on("innerService/updateReceivingAddress", r -> {
            address(b, r, ownAddress(r.user(), r.need("id")));
            return b.ok(null, "Address saved");
        });
        b.on("innerService/deleteReceivingAddress", r -> {
            r.user().addresses.remove(ownAddress(r.user(), r.need("id")));
            return b.ok(null, "Address deleted");
        });
        b.on("innerservice/getCollectionSellerListPage", r -> {
            User u = r.user();
            List<JsonObject> rows = new ArrayList<>();
            for (int id : u.favourites) {
                JsonObject v = Shops.sellerView(b, b.sellers.get(id), r.d("lat", 0), r.d("lon", 0), u, null);
                v.addProperty("isCheck", false);
                rows.add(v);
            }
            int size = r.i("showCount", 10);
            return b.obj("currentPage", r.i("currentPage", 1), "totalPage", Backend.pages(rows.size(), size),
                    "sellerList", Backend.page(rows, r.i("currentPage", 1), size));
        });

        // ---- comments ----
        b.on("innerService/userComment", r -> {
            User u = r.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : b.comments) {
                if (num(c, "userId") == u.id) {
                    JsonObject s = b.sellers.get(num(c, "sellerId"));
                    JsonObject v = c.deepCopy();
                    v.addProperty("sellerName", str(s, "sellerName"));
                    v.addProperty("sellerLogo", str(s, "sellerLogoPath"));
                    v.addProperty("picture", str(c, "picturePath"));
                    rows.add(v);
                }
            }
            rows.sort((x, y) -> Long.compare(Backend.lng(y, "createTime"), Backend.lng(x, "createTime")));
            int size = r.i("showCount", 10);
            return b.obj("currentPage", r.i("currentPage", 1), "totalPage", Backend.pages(rows.size(), size),
                    "userCommentList", Backend.page(rows, r.i("currentPage", 1), size));
        });
        b.on("innerService/deleteUserComment", r -> {
            boolean gone = b.comments.removeIf(c -> num(c, "userId") == r.user().id && String.valueOf(num(c, "id")).equals(r.s("commentId")));
            if (!gone) {
                throw fail(Backend.NOT_FOUND, "No such rating");
            }
            return b.ok(null, "Rating deleted");
        });

        // ---- messages ----
        b.on("innerService/getUserMessageList", r -> {
            // broadcastType 1: notices to this user; 2: activities for everyone.
            List<JsonObject> rows = new ArrayList<>();
            if (r.s("broadcastType").equals("2")) {
                for (JsonObject a : list(arr(b.seed, "homeActivities"))) {
                    JsonObject s = b.sellers.get(num(a, "sellerId"));
                    rows.add(b.obj("taskId", "A" + num(a, "id"), "userId", 0, "title", str(s, "sellerName"), "text", str(s, "notice"),
                            "activityPhotos", str(a, "activityPhotos"), "notifyType", 3, "isRead", 1, "createTime", b.now()));
                }
            } else {
                rows.addAll(r.user().messages);
            }
            return Backend.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
        });
        b.on("innerService/getUnreadMessageCount", r -> {
            int n = 0;
            for (JsonObject m : r.user().messages) {
                n += num(m, "isRead") == 0 ? 1 : 0;
            }
            return String.valueOf(n);
        });
        b.on("innerService/readMessage", r -> {
            for (JsonObject m : r.user().messages) {
                if (str(m, "taskId").equals(r.s("taskId"))) {
                    m.addProperty("isRead", 1);
                }
            }
            return null;
        });
        b.on("innerService/readAllMessage", r -> {
            r.user().messages.forEach(m -> m.addProperty("isRead", 1));
            return b.ok(null, "All messages marked as read");
        });
        b.on("innerService/deleteUserMessage", r -> {
            // An empty id clears them all.
            r.user().messages.removeIf(m -> !r.has("messageId") || str(m, "taskId").equals(r.s("messageId")));
            return b.ok(null, "Deleted");
        });

        // ---- help, feedback, invitation, settings ----
        b.on("openService/getHelpList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject h : list(arr(b.seed, "help"))) {
                JsonArray qs = new JsonArray();
                for (JsonObject q : list(arr(h, "questions"))) {
                    qs.add(b.obj("id", num(q, "id"), "name", str(q, "title")));
                }
                out.add(b.obj("lookup_item_code", str(h, "code"), "lookup_item_name", str(h, "name"), "context", qs));
            }
            return out;
        });
        b.on("openService/getHelpListByCode", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject h : list(arr(b.seed, "help"))) {
                if (str(h, "code").equals(r.s("lookupItemCode"))) {
                    for (JsonObject q : list(arr(h, "questions"))) {
                        out.add(b.obj("id", num(q, "id"), "name", str(q, "title")));
                    }
                }
            }
            return out;
        });
        b.on("openService/getHelpQuestion", r -> {
            JsonObject q = question(b, r.i("id", 0));
            return b.obj("id", num(q, "id"), "name", str(q, "title"), "questionContent", str(q, "content"),
                    "helpful", num(q, "helpful"), "unhelpful", num(q, "unhelpful"));
        });
        b.on("innerService/resolveHelpQuestion", r -> {
            // status 0: it helped (FrequentllyAskedDetailActivity's yes); 1: it did not.
            JsonObject q = question(b, r.i("id", 0));
            String k = r.s("status").equals("0") ? "helpful" : "unhelpful";
            q.addProperty(k, num(q, k) + 1);
            return b.ok(null, "Thank you for your feedback");
        });
        b.on("openService/getHelpPhone", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject h : list(arr(b.seed, "helpPhones"))) {
                if (!r.has("type") || str(h, "type").equals(r.s("type"))) {
                    out.add(b.obj("id", num(h, "id"), "name", str(h, "name"), "globalCode", "63", "phone", str(h, "phone"), "workTime", str(h, "workTime")));
                }
            }
            return out;
        });
        b.on("openService/getOnlineCustomerService", r -> {
            JsonObject s = b.seed.getAsJsonObject("onlineService");
            JsonObject agent = b.obj("customerName", str(s, "name"), "headPortrait", b.baseUrl() + "/img/support.png",
                    "chineseCustomerUrl", str(s, "serviceUrl").replace(".html", "-zh.html"),
                    "englishCustomerUrl", str(s, "serviceUrl").replace(".html", "-en.html"));
            return b.obj("chineseCustomerList", List.of(agent), "englishCustomerList", List.of(agent));
        });
        b.on("innerService/userInsertFeedback", r -> {
            r.need("content");
            b.feedback.add(b.obj("id", b.id(), "userId", r.user().id, "phonePre", r.s("phonePre"), "phone", r.s("phone"),
                    "content", r.s("content"), "picture", r.s("picture"), "source", r.s("source"), "createTime", b.now()));
            return b.ok(null, "Thank you for your feedback");
        });
        b.on("openService/selectInvitePrize", r -> {
            JsonObject p = b.seed.getAsJsonObject("invitePrize");
            return b.obj("shareTile", "Join me on Loong", "shareDesc", str(p, "rule"), "sharePicture", b.baseUrl() + "/img/invite.png",
                    "inviteMoney", dbl(p, "inviteMoney"), "invitedMoney", dbl(p, "invitedMoney"), "rule", str(p, "rule"),
                    "userId", r.user == null ? null : String.valueOf(r.user.id));
        });
        b.on("innerService/userShare", r -> {
            b.shares.add(b.obj("userId", r.user().id, "status", r.s("status"), "id", r.s("id"), "createTime", b.now()));
            // The page the app hands to WeChat (status 1: a shop).
            return b.ok(b.baseUrl() + "/share?status=" + r.s("status") + "&id=" + r.s("id"), "Shared");
        });
        b.on("openService/devices", r -> {
            JsonObject v = b.seed.getAsJsonObject("version").deepCopy();
            // status 0 offers an update (as CheckUpdateAcitivity reads it): the app's version is older than the latest.
            boolean update = older(r.s("appVersion"), str(v, "version"));
            v.addProperty("status", update ? 0 : 1);
            v.addProperty("copywriting", update ? "Version " + str(v, "version") + " is available: " + str(v, "remark") : "You have the latest version.");
            return v;
        });
    }

    static long day(String date, int plusDays) {
        if (date == null || date.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(date.substring(0, Math.min(10, date.length()))).getTime()
                    + plusDays * 24L * 3600_000L;
        } catch (ParseException e) {
            return 0;
        }
    }

    static String mask(String phone) {
        return phone == null || phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 3);
    }

    static boolean older(String mine, String latest) {
        String[] a = mine.split("\\."), c = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, c.length); i++) {
            int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0, y = i < c.length && c[i].matches("\\d+") ? Integer.parseInt(c[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    static JsonObject question(Backend b, int id) {
        for (JsonObject h : list(arr(b.seed, "help"))) {
            for (JsonObject q : list(arr(h, "questions"))) {
                if (num(q, "id") == id) {
                    return q;
                }
            }
        }
        throw fail(Backend.NOT_FOUND, "No such question");
    }

    static JsonObject ownAddress(User u, String id) {
        for (JsonObject a : u.addresses) {
            if (String.valueOf(num(a, "id")).equals(id)) {
                return a;
            }
        }
        throw fail(Backend.NOT_FOUND, "No such address");
    }

    /** Fills an address (ReceiveAddressInfo) from the request; name, phone, address and position are needed. */
    static JsonObject address(Backend b, Req r, JsonObject a) {
        r.need("name");
        r.need("phone");
        r.need("address");
        r.need("lat");
        r.need("lon");
        a.addProperty("name", r.s("name"));
        a.addProperty("sex", r.i("sex", 0));
        a.addProperty("address", r.s("address"));
        a.addProperty("houseNumber", r.s("houseNumber"));
        a.addProperty("lat", r.s("lat"));
        a.addProperty("lon", r.s("lon"));
        a.addProperty("tel", r.s("tel"));
        a.addProperty("phone", r.s("phone"));
        return a;
    }

    /** A page of vouchers in one state (0 usable, 1 used, 2 expired). */
    static Object vouchers(Backend b, Req r, int state) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : r.user().coupons) {
            if ("voucher".equals(str(c, "kind"))) {
                if (voucherState(b, c) == state) {
                    rows.add(voucherInfo(b, c));
                }
            }
        }
        int size = r.i("showCount", 10);
        return b.obj("currentPage", r.i("currentPage", 1), "totalPage", Backend.pages(rows.size(), size),
                "deliveryList", Backend.page(rows, r.i("currentPage", 1), size));
    }

    /** A held coupon as mine CouponInfo. */
    static JsonObject userCoupon(Backend b, JsonObject c) {
        JsonObject t = template(b, num(c, "couponId"));
        JsonObject s = t.get("sellerId") == null ? null : b.sellers.get(num(t, "sellerId"));
        return b.obj("id", str(c, "id"), "name", str(t, "name"), "money", dbl(t, "discountAmount"), "fullMoney", dbl(t, "limitcontent"),
                "startTime", Backend.lng(c, "getTime"), "expireTime", Backend.lng(c, "expireTime"),
                "couponStatus", num(c, "status") == 1 ? 1 : live(b, c) ? 0 : 2, "startTimeStatus", 1,
                "sellerId", s == null ? null : String.valueOf(num(s, "id")), "sellerCatId", s == null ? "0" : String.valueOf(num(s, "id")),
                "sellerName", s == null ? null : str(s, "sellerName"), "sourceFlag", "code".equals(str(c, "source")) ? 6 : 1,
                "supportPlatform", str(t, "supportPlatform"), "universal_id", s == null ? 0 : 1);
    }

    /** A recharge pay order: a top-up option (balanceTopUpId) or a pending one (payOrderNo). */
    static JsonObject rechargeOrder(Backend b, User u, Req r) {
        if (r.has("payOrderNo")) {
            JsonObject p = Orders.payOrder(b, u, r.s("payOrderNo"));
            if (!"9".equals(str(p, "payOrderType"))) {
                throw fail("This payment is not a recharge");
            }
            return p;
        }
        for (JsonObject o : list(arr(b.seed, "rechargeOptions"))) {
            if (str(o, "balanceTopUpId").equals(r.s("balanceTopUpId"))) {
                JsonObject p = Orders.newPayOrder(b, u, "9", null, dbl(o, "topUpMoney"), "Recharge");
                p.addProperty("bonus", dbl(o, "discountAmount"));
                return p;
            }
        }
        throw fail("Please choose an amount");
    }

    /** A paid recharge credits the amount and its bonus. */
    static void recharged(Backend b, User u, JsonObject p) {
        double credit = dbl(p, "money") + dbl(p, "bonus");
        u.balance = money(u.balance + credit);
        b.logBalance(u, 1, credit, "Recharge", str(p, "payOrderNo"));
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

    /** 0 usable, 1 used, 2 expired. */
    static int voucherState(Backend b, JsonObject c) {
        return num(c, "status") == 1 ? 1 : Backend.lng(c, "expireTime") <= b.now() ? 2 : 0;
    }

    /**
     * A held voucher as VoucherResponse.VoucherInfo: status 1 usable, 0 not; couponStatus 2 unused, 3 used,
     * 4 expired; universalId the shop's id (0 for the platform's, sellerCatId "0" then); name the shop's.
     */
    static JsonObject voucherInfo(Backend b, JsonObject c) {
        JsonObject t = template(b, num(c, "couponId"));
        JsonObject s = t.get("sellerId") == null ? null : b.sellers.get(num(t, "sellerId"));
        int state = voucherState(b, c), status = state == 0 ? 1 : 0;
        return b.obj("id", Integer.parseInt(str(c, "id")), "name", s == null ? str(t, "name") : str(s, "sellerName"), "voucherName", str(t, "name"),
                "sellerName", s == null ? null : str(s, "sellerName"), "sellerCatId", s == null ? "0" : String.valueOf(num(s, "id")),
                "money", Backend.amount(dbl(t, "discountAmount")), "fullMoney", Backend.amount(dbl(t, "limitcontent")),
                "startTime", Backend.lng(c, "getTime"), "expireTime", Backend.lng(c, "expireTime"), "status", status,
                "couponStatus", state + 2, "controlType", 1, "universalId", s == null ? 0 : num(s, "id"), "usableSum", 1,
                "supportPlatform", str(t, "supportPlatform"));
    }
}
