// Stand-in server (see StubServer): third-party sign-in and the carrier's one-tap check, binding and changing the
// mobile, the profile, logging out, closing the account and the real-name certification.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import static stubs.server.Data.str;
import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;

class ProfileArea {
    /** login_type 1 WeChat, 2 QQ, 3 Weibo: the account field holding that platform's openid, and its status. */
    private static final String[] PLATFORMS = {null, "wx", "qq", "wb"};
    private static final String CHANGE_MOBILE = "4", CLOSE_ACCOUNT = "16";

    private final Data data;
    private final AccountArea accounts;

    ProfileArea(Data data) {
        this.data = data;
        this.accounts = new AccountArea(data);
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("user/loginByWcUser", this::loginByPlatform);
        routes.put("user/updateBindingMobile", this::bindMobile);
        routes.put("user/changeBindingMobile", this::changeMobile);
        routes.put("sms/checkPhone", this::checkCarrierToken);
        routes.put("user/updateUserInfo", c -> {
            JsonObject account = owner(c, data.loggedIn(c));
            if (c.params.containsKey("nickname") && (c.param("nickname") == null || c.param("nickname").trim().isEmpty())) {
                return fail("昵称不能为空");
            }
            for (String field : new String[]{"nickname", "headimgurl", "birthday", "province", "city", "district"}) {
                if (c.param(field) != null) {
                    account.addProperty(field, c.param(field));
                }
            }
            if (c.param("sex") != null) {
                account.addProperty("sex", c.intParam("sex", 0));
            }
            return ok(null);
        });
        routes.put("user/listProvince", c -> {
            data.loggedIn(c);
            return ok(data.root.get("provinces"));
        });
        routes.put("user/loginOut", c -> {
            if (c.token() != null) {
                data.tokens.remove(c.token());
            }
            return ok(null);
        });
        routes.put("user/closeAccount", c -> {
            String userId = headerUser(c);
            JsonObject account = data.account("user_id", userId);
            if (data.smsCodes.remove(str(account, "mobile") + ":" + CLOSE_ACCOUNT + ":checked") == null) {
                return fail("请先验证手机号");
            }
            data.root.getAsJsonArray("accounts").remove(account);
            data.tokens.values().removeIf(userId::equals);
            StubServer.log("closed the account of user " + userId);
            return ok(null);
        });
        routes.put("server/checkUserCustomer", c -> {
            JsonObject account = owner(c, data.loggedIn(c));
            if (c.param("certified_name") == null || !idNumberValid(c.param("id_card"))) {
                return fail("实名认证失败，请核对姓名和身份证号");
            }
            account.addProperty("certified_name", c.param("certified_name"));
            account.addProperty("id_card", c.param("id_card"));
            account.addProperty("is_certified", 1);
            return ok(null);
        });
        // The library's reader page, for a certified user with a bound mobile.
        routes.put("server/getJintuInfo", c -> {
            JsonObject account = owner(c, data.loggedIn(c));
            if (Data.num(account, "is_certified") != 1 || str(account, "mobile") == null) {
                return fail("请先绑定手机号并完成实名认证");
            }
            account.addProperty("is_authorization", 1);
            return ok("{base}h5/library/" + str(account, "user_id") + "?type=" + c.intParam("type", 1));
        });
    }

    /** The account of the logged-in user, which must be the user_id the call names. */
    private JsonObject owner(StubServer.Call c, String userId) {
        if (c.param("user_id") != null && !c.param("user_id").equals(userId)) {
            throw new StubServer.LoginExpired();
        }
        return data.account("user_id", userId);
    }

    /** The user of the token that the app's client sends as a header (these calls fill their token parameter otherwise). */
    private String headerUser(StubServer.Call c) {
        String userId = data.userOf(c.exchange.getRequestHeaders().getFirst("token"));
        if (userId == null) {
            throw new StubServer.LoginExpired();
        }
        return userId;
    }

    /** Signs in the platform's user: the account holding its openid, or a new one without a mobile (status "0": bind one). */
    private Object loginByPlatform(StubServer.Call c) {
        int loginType = c.intParam("login_type", 0);
        String openid = c.param("openid");
        if (loginType < 1 || loginType > 3 || openid == null) {
            return fail("授权信息不完整");
        }
        String platform = PLATFORMS[loginType];
        JsonObject account = data.account(platform + "_openid", openid);
        if (account == null) {
            JsonArray all = data.root.getAsJsonArray("accounts");
            account = new JsonObject();
            String userId = String.valueOf(10001 + all.size());
            account.addProperty("user_id", userId);
            account.addProperty("nickname", c.param("nickname") != null ? c.param("nickname") : "用户" + userId);
            account.addProperty("headimgurl", c.param("headimgurl") != null ? c.param("headimgurl") : "{base}files/avatar-" + userId + ".png");
            account.addProperty("sex", c.intParam("sex", 0));
            account.addProperty("login_type", loginType);
            account.addProperty("openid", openid);
            account.addProperty(platform + "_openid", openid);
            account.addProperty(platform + "_status", 1);
            all.add(account);
            StubServer.log("new user " + userId + " signed in with " + platform);
        }
        JsonObject token = new JsonObject();
        token.addProperty("token", data.issueToken(account));
        token.addProperty("status", str(account, "mobile") != null ? "1" : "0");
        return ok(token);
    }

    /**
     * Binds a mobile to the platform's user, checked by the SMS code (or the carrier's one-tap check): a mobile that
     * has an account takes the platform's openid into it, else the platform's account takes the mobile.
     */
    private Object bindMobile(StubServer.Call c) {
        int loginType = c.intParam("login_type", 0);
        String mobile = c.param("mobile");
        JsonObject account = loginType >= 1 && loginType <= 3 ? data.account(PLATFORMS[loginType] + "_openid", c.param("openid")) : null;
        if (account == null) {
            return fail("请先使用第三方账号登录");
        }
        if (!codeChecked(mobile, c.intParam("verifyGeetest", 0), c.param("code"))) {
            return fail("验证码错误");
        }
        JsonObject owner = data.account("mobile", mobile);
        if (owner != null && owner != account) {
            String platform = PLATFORMS[loginType];
            owner.addProperty(platform + "_openid", c.param("openid"));
            owner.addProperty(platform + "_status", 1);
            if (str(account, "mobile") == null) {
                data.root.getAsJsonArray("accounts").remove(account);
                data.tokens.values().removeIf(str(account, "user_id")::equals);
            }
            account = owner;
        } else {
            account.addProperty("mobile", mobile);
        }
        return accounts.login(c, account, null);
    }

    /** Changes the logged-in user's mobile; the body is RSA-encrypted as the app sends SMS requests. */
    private Object changeMobile(StubServer.Call c) throws Exception {
        String userId = headerUser(c);
        JsonObject request;
        try {
            request = JsonParser.parseString(accounts.decrypt(c.param("cipherText"))).getAsJsonObject();
        } catch (Exception e) {
            return fail("参数错误");
        }
        if (!userId.equals(str(request, "user_id"))) {
            throw new StubServer.LoginExpired();
        }
        String mobile = str(request, "mobile");
        JsonObject owner = data.account("mobile", mobile);
        if (owner != null && !userId.equals(str(owner, "user_id"))) {
            return fail("该手机号已绑定其他账号");
        }
        if (!codeChecked(mobile, Data.num(request, "verifyGeetest"), str(request, "code"))) {
            return fail("验证码错误");
        }
        data.account("user_id", userId).addProperty("mobile", mobile);
        return ok(null);
    }

    /** The code sent to the mobile for a change of mobile, or (verifyGeetest 1) the carrier's one-tap check; used up. */
    private boolean codeChecked(String mobile, int verifyGeetest, String code) {
        if (verifyGeetest == 1) {
            return data.smsCodes.remove(mobile + ":" + AccountArea.CARRIER) != null;
        }
        String key = mobile + ":" + CHANGE_MOBILE;
        return code != null && code.equals(data.smsCodes.get(key)) && data.smsCodes.remove(key) != null;
    }

    /**
     * The carrier's check of a one-tap token (answered as {status, error_msg, result}): the stand-in carrier SDK's
     * token is its process id and the SIM's number, URL-safe Base64. A good token's number may log in or register
     * once (AccountArea.CARRIER).
     */
    private Object checkCarrierToken(StubServer.Call c) {
        JsonObject answer = new JsonObject();
        String mobile = null;
        try {
            String[] parts = new String(Base64.getUrlDecoder().decode(c.param("token")), StandardCharsets.UTF_8).split(":");
            if (parts.length == 2 && parts[0].equals(c.param("process_id")) && parts[1].matches("1\\d{10}")) {
                mobile = parts[1];
            }
        } catch (RuntimeException e) {
            // not a token the carrier issued
        }
        if (mobile == null) {
            answer.addProperty("status", 500);
            answer.addProperty("error_msg", "本机号码校验失败");
            return answer;
        }
        data.smsCodes.put(mobile + ":" + AccountArea.CARRIER, c.param("process_id"));
        answer.addProperty("status", 200);
        answer.addProperty("result", mobile);
        return answer;
    }

    /** An 18-character ID number: 17 digits and the ISO 7064 MOD 11-2 check character. */
    static boolean idNumberValid(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
