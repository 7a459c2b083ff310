// Stand-in for the app's REST backend, for tests and the start command: login, registration, codes and the account.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.Backend.Req;
import server.Backend.Reply;
import server.Backend.User;

import static server.Backend.fail;
import static server.Backend.list;
import static server.Backend.arr;
import static server.Backend.money;
import static server.Backend.str;

/** Paths of LoginApi and the account paths of MineApi (userinfo, passwords, phone, mail, bindings). */
final class Accounts {
    private Accounts() {
    }

    static void register(Backend b) {
        b.on("openService/getCaptchaImage", r -> b.captcha(r.s("vCodeId")));
        b.on("openService/getCaptchaImageFlag", r -> captchaNeeded(b, r.s("globalCode"), r.s("mobile")));
        b.on("openService/getPhoneVcode", r -> sendSms(b, r));
        b.on("openService/checkPhoneRegVcode", r -> {
            String gc = r.s("globalCode"), mobile = r.need("mobile");
            b.checkCode("sms3", gc + mobile, r.s("mCode"));
            if (b.userByPhone(gc, mobile) != null) {
                throw fail("This phone number is already registered");
            }
            return b.obj("certificate", b.certificate("register", gc, mobile));
        });
        b.on("openService/mobileRegister", r -> {
            checkPassword(r.s("password"), r.s("cfmPassword"));
            String[] c = b.spendCertificate(r.s("certificate"), "register");
            if (b.userByPhone(c[1], c[2]) != null) {
                throw fail("This phone number is already registered");
            }
            User u = b.createUser(c[1], c[2], r.s("password"));
            // The app counts a registered user as logged in: the reply opens the session.
            Reply rep = b.ok(null, "Registered");
            rep.cookie = b.login(u, null).cookie;
            return rep;
        });
        b.on("openService/checkPhoneVcode", r -> {
            String gc = r.s("globalCode"), mobile = r.need("mobile");
            b.checkCode("sms2", gc + mobile, r.s("mCode"));
            User u = b.userByPhone(gc, mobile);
            if (u == null) {
                throw fail("This phone number is not registered");
            }
            return b.obj("certificate", b.certificate("reset", "", String.valueOf(u.id)));
        });
        b.on("openService/getMailAuthenticationCode", r -> sendMail(b, r));
        b.on("openService/checkMailCode", r -> {
            String mail = r.need("mailAddress");
            b.checkCode("mail102", mail.toLowerCase(), r.s("mailCode"));
            User u = b.userByMail(mail);
            if (u == null) {
                throw fail("No account is bound to this e-mail address");
            }
            return b.obj("certificate", b.certificate("reset", "", String.valueOf(u.id)));
        });
        b.on("openService/resetPassword", r -> {
            checkPassword(r.s("password"), r.s("cfmPassword"));
            String[] c = b.spendCertificate(r.s("certificate"), "reset");
            User u = b.users.get(Integer.parseInt(c[2]));
            u.password = r.s("password");
            endSessions(b, u);
            return b.ok(null, "Password reset, please log in");
        });
        b.on("openService/login", r -> login(b, r));
        // WeChat's own OAuth answer (no envelope), when its host is swapped to this server too.
        b.on("access_token", r -> b.raw(b.obj("access_token", "wx-token-" + r.need("code"), "expires_in", 7200,
                "refresh_token", "wx-refresh-" + r.s("code"), "openid", "wx-" + r.s("code"), "scope", "snsapi_userinfo")));
        b.on("openService/logout", r -> {
            if (r.token != null) {
                b.sessions.remove(r.token);
            }
            Reply rep = b.ok(null, "Logged out");
            rep.cookie = "tokenKey=; Path=/; Max-Age=0";
            return rep;
        });
        b.on("innerService/userinfo", r -> userInfo(b, r.user()));
        b.on("innerService/ChangeThePassword", r -> {
            User u = r.user();
            if ("0".equals(r.s("passwordStatus"))) {
                if (u.password != null) {
                    throw fail("A login password is already set");
                }
                checkPassword(r.s("password"), r.s("cfmPassword"));
                u.password = r.s("password");
            } else {
                if (u.password == null || !u.password.equals(r.s("password"))) {
                    throw fail("Wrong old password");
                }
                checkPassword(r.s("newpassword"), r.s("cfmPassword"));
                u.password = r.s("newpassword");
            }
            endSessions(b, u);
            return b.ok(null, "Password saved, please log in again");
        });
        b.on("innerService/ChangeThePayPassword", r -> {
            User u = r.user();
            if ("0".equals(r.s("payPasswordStatus"))) {
                if (u.payPassword != null) {
                    throw fail("A pay password is already set");
                }
                checkPayPassword(r.s("payPassword"), r.s("cfmPayPassword"));
                u.payPassword = r.s("payPassword");
                return b.ok(null, "Pay password set");
            }
            if (u.payPassword == null || !u.payPassword.equals(r.s("payPassword"))) {
                throw fail("Wrong old pay password");
            }
            checkPayPassword(r.s("newpayPassword"), r.s("cfmPayPassword"));
            u.payPassword = r.s("newpayPassword");
            return b.ok(null, "Pay password changed");
        });
        b.on("innerService/setPaymentPassword", r -> {
            // Set or reset the pay password with an SMS code (module 4) sent to the user's phone.
            User u = r.user();
            b.checkCode("sms4", u.globalCode + u.phone, r.s("mCode"));
            checkPayPassword(r.s("payPwd"), r.s("cfmPwd"));
            u.payPassword = r.s("payPwd");
            return b.ok(null, "Pay password set");
        });
        b.on("innerService/ChangeThePhotoAndName", r -> {
            User u = r.user();
            if (r.has("userName") && !r.s("userName").equals(u.name)) {
                if (u.nameChanged) {
                    throw fail("The user name can be changed only once");
                }
                User other = b.userByName(r.s("userName"));
                if (other != null) {
                    throw fail("This user name is taken");
                }
                u.name = r.s("userName");
                u.nameChanged = true;
            }
            if (r.has("profilePhoto")) {
                // The app sends the key of its upload and shows the URL this answers.
                String p = r.s("profilePhoto");
                u.photo = p.startsWith("http") ? p : b.baseUrl() + "/img/" + p;
                return b.ok(u.photo, "Saved");
            }
            return b.ok(null, "Saved");
        });
        b.on("innerService/getUserMobileBindStatus", r ->
                b.obj("bindStatus", b.now() - r.user().phoneChanged < 30L * 24 * 3600_000));
        b.on("innerService/updateMobileBind", r -> {
            User u = r.user();
            String gc = r.s("globalCode"), mobile = r.need("mobile");
            b.checkCode("sms5", gc + mobile, r.s("mCode"));
            if (u.password != null && !u.password.equals(r.s("password"))) {
                throw fail("Wrong login password");
            }
            if (b.userByPhone(gc, mobile) != null) {
                throw fail("This phone number is already registered");
            }
            u.globalCode = gc;
            u.phone = mobile;
            u.phoneChanged = b.now();
            return b.ok(null, "Phone number changed");
        });
        b.on("innerService/bindingMailAddress", r -> {
            User u = r.user();
            String mail = r.need("mailAddress");
            b.checkCode("mail100", mail.toLowerCase(), r.s("mailCode"));
            User other = b.userByMail(mail);
            if (other != null && other != u) {
                throw fail("This e-mail address is bound to another account");
            }
            u.mail = mail;
            return b.ok(null, "E-mail bound");
        });
        b.on("innerService/unbundlingMailAddress", r -> {
            User u = r.user();
            if (u.mail == null) {
                throw fail("No e-mail address is bound");
            }
            b.checkCode("mail101", u.mail.toLowerCase(), r.s("mailCode"));
            u.mail = null;
            return b.ok(null, "E-mail unbound");
        });
        b.on("innerService/bindingWeChat", r -> bind(b, r.user(), "wechat", r.need("authorizeToken")));
        b.on("innerService/unbundlingWeChat", r -> bind(b, r.user(), "wechat", null));
        b.on("innerService/bindingFacebook", r -> bind(b, r.user(), "facebook", r.need("authorizeToken")));
        b.on("innerService/unbundlingFacebook", r -> bind(b, r.user(), "facebook", null));
        b.on("openservice/changeLanguage", r -> {
            if (r.user != null) {
                r.user.language = r.s("language");
            }
            return b.ok(null, "Language changed");
        });
        b.on("innerService/saveDeviceTokenforWaimai", r -> {
            r.user().deviceToken = r.s("deviceToken");
            return null;
        });
        b.on("openService/getAreaRegionList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : list(arr(b.seed, "areas"))) {
                out.add(b.obj("id", str(a, "id"), "name", str(a, "name")));
            }
            return out;
        });
        b.on("openService/getAreaCityList", r -> {
            for (JsonObject a : list(arr(b.seed, "areas"))) {
                if (r.s("regionId").equals(str(a, "id"))) {
                    return arr(a, "cities");
                }
            }
            return new JsonArray();
        });
        b.on("openService/saveSellerEntry", r -> {
            b.checkCode("sms7", r.s("globalCode") + r.need("tel"), r.s("mCode"));
            r.need("sellerName");
            b.sellerEntries.add(b.obj("id", b.id(), "userName", r.s("userName"), "globalCode", r.s("globalCode"),
                    "tel", r.s("tel"), "sex", r.i("sex", 0), "sellerName", r.s("sellerName"), "regionId", r.s("regionId"),
                    "city", r.s("city"), "location", r.s("location"), "entrySource", r.i("entrySource", 0)));
            return b.ok(null, "Application submitted, we will call you soon");
        });
        b.on("openService/deliveryRecruit", r -> {
            String gc = r.s("globalCode"), mobile = r.need("mobile");
            b.checkCode("sms8", gc + mobile, r.s("mCode"));
            return b.obj("certificate", b.certificate("rider", gc, mobile));
        });
        b.on("openService/saveDeliveryInfo", r -> {
            String[] c = b.spendCertificate(r.s("certificate"), "rider");
            r.need("deliveryName");
            b.riders.add(b.obj("id", b.id(), "globalCode", c[1], "mobile", c[2], "deliveryName", r.s("deliveryName"),
                    "gender", r.s("gender"), "age", r.s("age"), "workType", r.s("workType"), "provinceId", r.s("provinceId"),
                    "cityId", r.s("cityId"), "registrationForm", r.s("registrationForm")));
            return b.ok(null, "Application submitted");
        });
    }

    /** An image code is asked for once a code has already been sent to the number. */
    static boolean captchaNeeded(Backend b, String globalCode, String mobile) {
        return b.codeSends.getOrDefault(globalCode + mobile, 0) > 0;
    }

    /** Sends an SMS code for a module (1 login, 2 reset, 3 register, 4 pay password, 5 new phone, 7 merchant, 8 rider). */
    private static Object sendSms(Backend b, Req r) {
        String module = r.s("module"), gc = r.s("globalCode"), mobile = r.need("mobile");
        if (!mobile.matches("\\d{3,15}")) {
            throw fail("Please enter a valid phone number");
        }
        User u = b.userByPhone(gc, mobile);
        if ((module.equals("2") || module.equals("4")) && u == null) {
            throw fail("This phone number is not registered");
        }
        if ((module.equals("3") || module.equals("5")) && u != null) {
            throw fail("This phone number is already registered");
        }
        if (captchaNeeded(b, gc, mobile)) {
            b.checkCaptcha(r.s("vCodeId"), r.s("vCode"));
        }
        b.sendCode("sms" + module, gc + mobile, mobile, "+" + gc + mobile);
        return b.ok(null, "Code sent");
    }

    /** Sends an e-mail code for a module (100 bind, 101 unbind, 102 reset the password). */
    private static Object sendMail(Backend b, Req r) {
        String module = r.s("module"), mail = r.need("mailAddress").toLowerCase();
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw fail("Please enter a valid e-mail address");
        }
        User owner = b.userByMail(mail);
        if (module.equals("102") && owner == null) {
            throw fail("No account is bound to this e-mail address");
        }
        if (module.equals("100") && owner != null) {
            throw fail("This e-mail address is bound to another account");
        }
        if (module.equals("101")) {
            // The unbind code goes to the address bound to the session's user.
            if (r.user == null || r.user.mail == null) {
                throw fail("No e-mail address is bound");
            }
            mail = r.user.mail.toLowerCase();
        }
        b.sendCode("mail" + module, mail);
        return b.ok(true, "Code sent");
    }

    /** Login types: 1 name or phone + password + image code, 2 phone + SMS code, 3 WeChat, 4 Facebook. */
    private static Object login(Backend b, Req r) {
        String type = r.s("loginType");
        String gc = r.s("globalCode");
        if (type.equals("1")) {
            b.checkCaptcha(r.s("vCodeId"), r.s("vCode"));
            String name = r.need("userName");
            User u = name.matches("\\d+") ? b.userByPhone(gc, name) : null;
            if (u == null) {
                u = b.userByName(name);
            }
            if (u == null || u.password == null || !u.password.equals(r.s("password"))) {
                throw fail("Wrong user name or password");
            }
            return b.login(u, "Login succeeded");
        }
        if (type.equals("2")) {
            String mobile = r.need("userName");
            b.checkCode("sms1", gc + mobile, r.s("mCode"));
            User u = b.userByPhone(gc, mobile);
            if (u == null) {
                u = b.createUser(gc, mobile, null);
            }
            if (r.has("authorizeToken")) {
                // Binding the phone after a WeChat or Facebook login the server did not know.
                JsonObject pending = b.pendingBinds.remove(r.s("authorizeToken"));
                if (pending == null) {
                    throw fail("The authorisation has expired, please log in again");
                }
                bindTo(u, str(pending, "type"), str(pending, "id"));
            }
            return b.login(u, "Login succeeded");
        }
        if (type.equals("3") || type.equals("4")) {
            String id = r.need("authorizeToken");
            String kind = type.equals("3") ? "wechat" : "facebook";
            for (User u : b.users.values()) {
                if (id.equals(kind.equals("wechat") ? u.wechat : u.facebook)) {
                    return b.login(u, "Login succeeded");
                }
            }
            // Unknown: the app asks the user to bind a phone, carrying this key and flag.
            String key = b.token();
            b.pendingBinds.put(key, b.obj("type", kind, "id", id));
            return b.obj("authorizeToken", key, "flag", type);
        }
        throw fail("Unknown login type");
    }

    private static Object bind(Backend b, User u, String kind, String id) {
        if (id != null) {
            for (User other : b.users.values()) {
                if (other != u && id.equals(kind.equals("wechat") ? other.wechat : other.facebook)) {
                    throw fail("This account is bound to another user");
                }
            }
        }
        bindTo(u, kind, id);
        return b.ok(null, id == null ? "Unbound" : "Bound");
    }

    private static void bindTo(User u, String kind, String id) {
        if (kind.equals("wechat")) {
            u.wechat = id;
        } else {
            u.facebook = id;
        }
    }

    /** The account summary the app shows (UserInfo). */
    static JsonObject userInfo(Backend b, User u) {
        String pay = u.payPassword != null ? "1" : "0";
        return b.obj("userName", u.name, "globalCode", u.globalCode, "tel", u.phone, "accountBalance", money(u.balance),
                "modifyThe", u.nameChanged ? "1" : "0", "mail", u.mail, "mailBind", String.valueOf(u.mail != null),
                "profilePhoto", u.photo, "couponNum", Mine.usable(b, u, "coupon"), "usableSum", Mine.usable(b, u, "voucher"),
                "wechatBind", String.valueOf(u.wechat != null), "facebookBind", String.valueOf(u.facebook != null),
                "passwordStatus", u.password != null ? "1" : "0", "payPasswordStatus", pay, "flag", pay,
                "memberObj", b.obj("paymentpwdFlag", Integer.parseInt(pay), "profilePhoto", u.photo, "recommended", 0,
                        "regIp", "127.0.0.1", "userLevel", 1));
    }

    static void checkPassword(String p, String cfm) {
        if (p == null || p.isEmpty()) {
            throw fail("Please enter a password");
        }
        if (!p.equals(cfm)) {
            throw fail("The two passwords differ");
        }
        if (p.length() < 6 || p.length() > 20) {
            throw fail("The password must have 6 to 20 characters");
        }
    }

    static void checkPayPassword(String p, String cfm) {
        if (p == null || !p.matches("\\d{6}")) {
            throw fail("The pay password must be 6 digits");
        }
        if (!p.equals(cfm)) {
            throw fail("The two passwords differ");
        }
    }

    /** Checks the pay password for a payment: unset or wrong answers 1590. */
    static void checkPay(User u, String given) {
        if (u.payPassword == null) {
            throw fail(Backend.PAY_PASSWORD, "Please set a pay password first");
        }
        if (!u.payPassword.equals(given)) {
            throw fail(Backend.PAY_PASSWORD, "Wrong pay password");
        }
    }

    static void endSessions(Backend b, User u) {
        b.sessions.values().removeIf(s -> s == u);
    }
}
