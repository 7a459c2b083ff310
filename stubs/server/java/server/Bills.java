// Stand-in for the app's REST backend, for tests and the start command: bill payment (phone, electricity, internet, water).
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
 * Paths of LivingPaymentApi (and OrderApi's lifePayCostCancelOrder). Bill types (payOrderType):
 * 3 phone, 4 electricity, 5 internet, 6 water; 9 is a balance recharge, listed with the bills.
 * Pay status: 0 unpaid, 3 cancelled, 5 paid.
 */
final class Bills {
    private Bills() {
    }

    static void register(Backend b) {
        b.on("innerService/getElectricityList", r -> arr(bills(b), "electricity"));
        b.on("innerService/getWaterOperatorList", r -> arr(bills(b), "water"));
        b.on("innerService/getBillerList", r -> arr(bills(b), "network"));
        b.on("innerService/checkPhone", r -> {
            // "09171234567" (or a carrier code such as "GLOBE"): its carrier and what it sells.
            String phone = r.s("phone");
            JsonObject telco = null;
            for (JsonObject t : list(arr(bills(b), "telcos"))) {
                boolean byPrefix = phone.matches("0\\d{10}") && arr(t, "prefixes").contains(new com.google.gson.JsonPrimitive(phone.substring(1, 4)));
                if (byPrefix || phone.equalsIgnoreCase(str(t, "supplier"))) {
                    telco = t;
                }
            }
            if (telco == null) {
                return b.obj("supplier", "FALSE", "list", new JsonArray());
            }
            JsonArray amounts = new JsonArray();
            for (JsonObject a : list(arr(bills(b), "phoneAmounts"))) {
                JsonObject v = a.deepCopy();
                v.addProperty("supplier", str(telco, "supplier"));
                v.addProperty("moneyCNY", money(dbl(a, "discount_amount") * dbl(b.seed, "exchangeRate")));
                amounts.add(v);
            }
            return b.obj("supplier", str(telco, "supplier"), "list", amounts);
        });
        b.on("innerService/checkCouponCode", r -> {
            // An empty msg list accepts the code; otherwise msg says why not.
            User u = r.user();
            String type = r.s("couponType"), code = r.need("couponCode");
            if (type.equals("9")) {
                return rechargeCode(b, u, code);
            }
            JsonObject t = Mine.byCode(b, code);
            List<String> why = new ArrayList<>();
            double amount = r.d("orderMoney", 0);
            if (t == null || !"2".equals(str(t, "supportPlatform"))) {
                why.add("This code cannot be used for bill payment");
            } else if (Mine.holds(u, num(t, "id")) && Mine.unusedOf(u, num(t, "id")) == null) {
                why.add("You have already used this code");
            } else if (amount < dbl(t, "limitcontent")) {
                why.add("The amount must reach " + Backend.amount(dbl(t, "limitcontent")) + " to use this code");
            }
            double m = why.isEmpty() ? dbl(t, "discountAmount") : 0;
            return b.obj("id", t == null ? null : String.valueOf(num(t, "id")), "money", m,
                    "moneyCNY", money(m * dbl(b.seed, "exchangeRate")), "msg", why);
        });
        b.on("innerService/getLifePayCostListPage", r -> {
            User u = r.user();
            int type = r.i("payCostType", 0);
            long from = Mine.day(r.s("startTime"), 0), to = Mine.day(r.s("endTime"), 1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : b.payOrders.values()) {
                int pt = "errand".equals(str(p, "payOrderType")) ? 0 : Integer.parseInt(str(p, "payOrderType"));
                long at = Backend.lng(p, "createTime");
                if (num(p, "userId") != u.id || pt < 3 || (type != 0 && pt != type) || from > 0 && at < from || to > 0 && at >= to) {
                    continue;
                }
                rows.add(0, record(b, p));
            }
            int size = r.i("showCount", 10);
            return b.obj("currentPage", r.i("currentPage", 1), "totalPage", Backend.pages(rows.size(), size), "totalResult", rows.size(),
                    "resultList", Backend.page(rows, r.i("currentPage", 1), size));
        });
        b.on("innerService/getLifePayCostByOrderNo", r -> {
            JsonObject p = b.payOrders.get(r.s("orderNo"));
            if (p == null || num(p, "userId") != r.user().id) {
                throw fail(Backend.NOT_FOUND, "No such record");
            }
            JsonObject v = record(b, p);
            v.addProperty("phone", str(p, "phone"));
            v.addProperty("type", str(p, "phoneType"));
            v.addProperty("supplier", str(p, "supplierName"));
            v.addProperty("supplierId", num(p, "supplierNumber"));
            v.addProperty("extTag", str(p, "extTag"));
            v.addProperty("billNumber", str(p, "billNumber"));
            v.addProperty("deadline", Backend.lng(p, "deadline"));
            v.addProperty("discountMoney", dbl(p, "discount"));
            v.addProperty("currency", "PHP");
            v.addProperty("payCurrency", "PHP");
            v.addProperty("paymentName", str(Orders.payment(b, num(p, "paymentId")), "paymentName"));
            v.addProperty("promoId", str(p, "promoId"));
            v.addProperty("preferentialPrice", Backend.amount(dbl(p, "price")));
            return v;
        });
        b.on("innerService/lifePayCostCancelOrder", r -> {
            JsonObject p = Orders.payOrder(b, r.user(), r.need("orderNo"));
            p.addProperty("status", 3);
            if (p.has("couponInstance")) {
                Mine.instance(r.user(), str(p, "couponInstance")).addProperty("status", 0);
            }
            return b.ok(null, "Cancelled");
        });
    }

    static JsonObject bills(Backend b) {
        return b.seed.getAsJsonObject("bills");
    }

    /** A recharge code credits the balance once per user. */
    static Object rechargeCode(Backend b, User u, String code) {
        for (JsonObject c : list(arr(b.seed, "rechargeCodes"))) {
            if (str(c, "code").equalsIgnoreCase(code)) {
                String key = "recharge-code:" + str(c, "code");
                for (JsonObject l : u.balanceLog) {
                    if (key.equals(str(l, "orderId"))) {
                        return b.obj("money", 0, "moneyCNY", 0, "msg", List.of("You have already used this code"));
                    }
                }
                u.balance = money(u.balance + dbl(c, "money"));
                b.logBalance(u, 1, dbl(c, "money"), "Recharge code " + str(c, "code"), key);
                return b.obj("id", str(c, "code"), "money", dbl(c, "money"), "moneyCNY", money(dbl(c, "money") * dbl(b.seed, "exchangeRate")),
                        "msg", new JsonArray());
            }
        }
        return b.obj("money", 0, "moneyCNY", 0, "msg", List.of("This code does not exist"));
    }

    /** A bill's pay order (from OrderApi/LivingPaymentApi addPayOrder), or the pending one named by payOrderNo. */
    static JsonObject payOrder(Backend b, User u, Req r) {
        if (r.has("payOrderNo")) {
            return Orders.payOrder(b, u, r.s("payOrderNo"));
        }
        String type = r.need("payOrderType");
        String supplier = r.s("supplierId"), tag = r.s("extTag");
        String name = null;
        // What is charged: a phone load's own price (preferentialPrice), else the amount of the bill.
        double amount = r.d("orderMoney", 0);
        if (type.equals("3")) {
            for (JsonObject t : list(arr(bills(b), "telcos"))) {
                name = str(t, "supplier").equalsIgnoreCase(supplier) ? str(t, "name") : name;
            }
            if (!r.s("phone").matches("0\\d{10}")) {
                throw fail("Please enter a valid phone number");
            }
            amount = r.d("preferentialPrice", amount);
        } else {
            // Electricity: extTag names one of the prepaid loads; internet and water: extTag is the supplier's code.
            for (JsonObject s : list(arr(bills(b), type.equals("4") ? "electricity" : type.equals("5") ? "network" : "water"))) {
                name = str(s, "lookupItemCode").equalsIgnoreCase(tag) ? (type.equals("4") ? str(bills(b), "electricityName") : str(s, "lookupItemName")) : name;
            }
            if (!r.has("accountNumber")) {
                throw fail("Please enter the account number");
            }
        }
        if (name == null) {
            throw fail("Please choose the supplier");
        }
        if (amount <= 0) {
            throw fail("Please enter the amount");
        }
        double discount = 0;
        String instance = null;
        if (r.has("promoId")) {
            JsonObject t = Mine.template(b, r.i("promoId", 0));
            if (t != null && amount >= dbl(t, "limitcontent") && "2".equals(str(t, "supportPlatform"))) {
                JsonObject held = Mine.unusedOf(u, num(t, "id"));
                if (held == null && !Mine.holds(u, num(t, "id"))) {
                    held = Mine.giveCoupon(b, u, num(t, "id"), "code");
                }
                if (held != null) {
                    held.addProperty("status", 1);
                    instance = str(held, "id");
                    discount = dbl(t, "discountAmount");
                }
            }
        }
        JsonObject p = Orders.newPayOrder(b, u, type, null, money(amount - discount), name + " bill");
        p.addProperty("orderMoney", r.d("orderMoney", amount));
        p.addProperty("discount", discount);
        p.addProperty("price", amount);
        p.addProperty("supplierName", name);
        p.addProperty("supplier", supplier);
        p.addProperty("phone", r.s("phone"));
        p.addProperty("phoneType", r.s("phoneType"));
        p.addProperty("extTag", r.s("extTag"));
        p.addProperty("billNumber", r.s("billNumber"));
        p.addProperty("accountNumber", r.s("accountNumber"));
        p.addProperty("promoId", r.s("promoId"));
        p.addProperty("deadline", Mine.day(r.s("deadline"), 0));
        if (instance != null) {
            p.addProperty("couponInstance", instance);
        }
        return p;
    }

    /** A paid bill is settled at once. */
    static void paid(Backend b, User u, JsonObject p) {
        p.addProperty("status", 5);
        b.message(u, "Bill paid", str(p, "supplierName") + ": " + Backend.amount(dbl(p, "money")) + " PHP paid.", 3, null);
    }

    /** A pay order as PayRecordBean.ResultListEntity. */
    static JsonObject record(Backend b, JsonObject p) {
        int st = num(p, "status") == 1 ? 5 : num(p, "status");
        String shown = st == 0 ? "Unpaid" : st == 3 ? "Cancelled" : "Paid";
        return b.obj("payOrderNo", str(p, "payOrderNo"), "payOrderType", Integer.parseInt(str(p, "payOrderType")),
                "accountNumber", p.has("accountNumber") ? str(p, "accountNumber") : str(p, "phone"), "createTime", Backend.lng(p, "createTime"),
                "orderMoney", p.has("orderMoney") ? dbl(p, "orderMoney") : dbl(p, "money"), "payMoney", dbl(p, "money"),
                // A recharge (9) shows what it credits: the amount and its bonus.
                "preferentialPrice", "9".equals(str(p, "payOrderType")) ? dbl(p, "money") + dbl(p, "bonus") : dbl(p, "discount"), "payStatus", st, "showStatus", shown, "payType", str(p, "payType"),
                "payElectricity", str(p, "supplierName"), "payCompletionTime", p.has("paidTime")
                        ? new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(Backend.lng(p, "paidTime"))) : null);
    }
}
