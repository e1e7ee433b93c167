// Stand-in server (see StubServer): accounts, SMS codes, logins and tokens.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.Scanner;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

import static stubs.server.StubServer.envelope;
import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;

/**
 * Registers the account endpoints and keeps their shared state in data: sendSms stores a code
 * under "mobile:type" in data.smsCodes, validateCode and the login, register and lost-password
 * handlers compare the call's code against that entry, and login removes the entry it accepted, so
 * a code serves one successful login or register.
 */
class AccountArea {
    /** SMS types the app sends: 1 register, 2 login, 3 lost password (4 change mobile, 16 close account). */
    private static final String REGISTER = "1", LOGIN = "2", LOST_PASSWORD = "3";
    /** The carrier's one-tap check (sms/checkPhone) stands for a code of this type, used up by the login it allows. */
    static final String CARRIER = "carrier";

    private final Data data;
    private final SecureRandom random = new SecureRandom();
    /**
     * Decrypts the cipherText that sms/sendSms receives.
     */
    private final PrivateKey privateKey;

    AccountArea(Data data) {
        this.data = data;
        // The private half of the key pair whose public half the app ships as assets/zjsapp.pem.
        try (InputStream in = AccountArea.class.getResourceAsStream("/stub-server-rsa-private.pem")) {
            // The "\A" delimiter makes next() return the whole resource at once; the regex then
            // strips the BEGIN/END armour lines, and the MIME decoder below accepts the Base64
            // body despite its line breaks.
            String pem = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replaceAll("-----[A-Z ]+-----", "");
            // PKCS8EncodedKeySpec accepts only a PKCS#8 key body, so the resource must hold the
            // key in that form.
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pem)));
        } catch (Exception e) {
            // A missing resource, malformed PEM or wrong key format all end here, so no
            // AccountArea is built without a usable key.
            throw new IllegalStateException("stub-server-rsa-private.pem unreadable", e);
        }
    }

    void register(Map<String, StubServer.Handler> routes) {
        // The answer travels in the envelope's status code rather than as ok or fail: 2 for a
        // registered number, 1 for an unregistered one.
        routes.put("user/checkMobileIsRegister", c -> data.account("mobile", c.param("mobile")) != null
                ? envelope(2, "该手机号已注册", null) : envelope(1, "该手机号未注册", null));
        routes.put("sms/sendSms", this::sendSms);
        // The code is checked here but not used up, so the same code can still serve a later
        // register or login of the same type.
        routes.put("sms/validateCode", c -> {
            if (!codeMatches(c, c.param("type"))) {
                return fail("验证码错误");
            }
            // What needs a checked code later (closing the account) looks for this mark.
            data.smsCodes.put(c.param("mobile") + ":" + c.param("type") + ":checked", c.param("code"));
            return ok(null);
        });
        routes.put("user/loginByCode", c -> {
            JsonObject account = data.account("mobile", c.param("mobile"));
            // With verifyGeetest=1 the carrier check replaces the SMS code. The code is checked
            // before the account, so an unknown number with a wrong code gets the code error, and
            // a carrier check is used up even when the number then proves unregistered.
            if (c.intParam("verifyGeetest", 0) == 1 ? !carrierChecked(c) : !codeMatches(c, LOGIN)) {
                return fail("验证码错误");
            }
            if (account == null) {
                return fail("该手机号未注册");
            }
            return login(c, account, LOGIN);
        });
        routes.put("user/loginByPwd", c -> {
            JsonObject account = data.account("mobile", c.param("mobile"));
            String pwd = c.param("pwd");
            // Stored passwords are lower-cased by lossPwd, and the case-insensitive compare lets
            // the app send either case.
            if (account == null || pwd == null || !pwd.equalsIgnoreCase(Data.str(account, "pwd"))) {
                return fail("手机号或密码错误");
            }
            return login(c, account, null);
        });
        routes.put("user/register", c -> {
            String mobile = c.param("mobile");
            if (c.intParam("verifyGeetest", 0) == 1 ? !carrierChecked(c) : !codeMatches(c, REGISTER)) {
                return fail("验证码错误");
            }
            if (data.account("mobile", mobile) != null) {
                return fail("该手机号已注册");
            }
            JsonObject account = new JsonObject();
            // The id is 10001 plus the current account count, e.g. three accounts make the new
            // user "10004".
            String userId = String.valueOf(10001 + data.root.getAsJsonArray("accounts").size());
            account.addProperty("user_id", userId);
            account.addProperty("mobile", mobile);
            // The nickname is a fixed prefix plus the last four digits, e.g. "13800001234" gives
            // "…1234"; a number shorter than four digits is used whole.
            account.addProperty("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            account.addProperty("headimgurl", "{base}files/avatar-" + userId + ".png");
            data.root.getAsJsonArray("accounts").add(account);
            log("registered " + mobile + " as user " + userId);
            // Passing REGISTER makes login remove the register code that was just accepted.
            return login(c, account, REGISTER);
        });
        routes.put("user/lossPwd", c -> {
            JsonObject account = data.account("mobile", c.param("mobile"));
            if (account == null) {
                return fail("该手机号未注册");
            }
            if (c.intParam("verifyGeetest", 0) == 1) {
                // Setting a password without a code: only the logged-in owner of the number.
                if (!data.loggedIn(c).equals(Data.str(account, "user_id"))) {
                    return fail("只能修改本人账号的密码");
                }
            } else if (!codeMatches(c, LOST_PASSWORD)) {
                return fail("验证码错误");
            }
            // This check runs only after the code matched, and the code is not used up when it
            // fails, so the app can retry with a password.
            if (c.param("pwd") == null) {
                return fail("请输入新密码");
            }
            // Stored lower-cased; loginByPwd compares ignoring case.
            account.addProperty("pwd", c.param("pwd").toLowerCase());
            return login(c, account, LOST_PASSWORD);
        });
        routes.put("user/getUserInfo", c -> ok(userInfo(data.account("user_id", data.loggedIn(c)))));
    }

    private Object sendSms(StubServer.Call c) {
        JsonObject request;
        try {
            // Any failure here, whether a missing parameter, bad Base64, a block the key cannot
            // decrypt or text that is not a JSON object, gives the same generic failure.
            request = JsonParser.parseString(decrypt(c.param("cipherText"))).getAsJsonObject();
        } catch (Exception e) {
            log("sendSms: cipherText unreadable: " + e);
            return fail("参数错误");
        }
        String mobile = Data.str(request, "mobile");
        String type = Data.str(request, "type");
        boolean registered = data.account("mobile", mobile) != null;
        // Only types 1, 2 and 3 are checked against registration; any other type is sent a code
        // without a check.
        if (REGISTER.equals(type) && registered) {
            return fail("该手机号已注册");
        }
        if ((LOGIN.equals(type) || LOST_PASSWORD.equals(type)) && !registered) {
            return fail("该手机号未注册");
        }
        // Four digits: the app's code boxes (VerifyCodeView) take four.
        String code = String.format("%04d", random.nextInt(10000));
        // A new code replaces any earlier one for the same mobile and type, so only the last code
        // sent matches. The format pads to four digits, e.g. 42 becomes "0042".
        data.smsCodes.put(mobile + ":" + type, code);
        log("SMS to " + mobile + " (type " + type + "): code " + code);
        JsonObject sent = new JsonObject();
        sent.addProperty("send_time", 60);
        return ok(sent);
    }

    /**
     * RSA in 128-byte blocks (a 1024-bit key), as the app encrypts with its public key: PKCS#1 padding, or none
     * (what "RSA" alone gives on Android), whose leading zero bytes are dropped.
     */
    String decrypt(String cipherText) throws Exception {
        // The MIME decoder tolerates line breaks in the Base64 text.
        byte[] bytes = Base64.getMimeDecoder().decode(cipherText);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // Each 128-byte block is decrypted on its own; a shorter last block is passed as it is,
        // e.g. 256 bytes make two full blocks.
        for (int i = 0; i < bytes.length; i += 128) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            try {
                plain.write(cipher.doFinal(bytes, i, Math.min(128, bytes.length - i)));
            } catch (BadPaddingException e) {
                // Raw decryption yields the block as a left-zero-padded number, so dropping the
                // leading zero bytes recovers that block's plaintext.
                cipher = Cipher.getInstance("RSA/ECB/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, privateKey);
                byte[] block = cipher.doFinal(bytes, i, Math.min(128, bytes.length - i));
                int start = 0;
                while (start < block.length && block[start] == 0) {
                    start++;
                }
                plain.write(block, start, block.length - start);
            }
        }
        // The pieces are joined before UTF-8 decoding, so a multi-byte character split across two
        // blocks still decodes whole.
        return new String(plain.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The call's code against the last one sent to its mobile for its type (or the endpoint's own type). */
    private boolean codeMatches(StubServer.Call c, String defaultType) {
        // An explicit type parameter wins over the endpoint's own type, so the key matches the one
        // sendSms built from its decrypted request.
        String type = c.param("type") != null ? c.param("type") : defaultType;
        String code = c.param("code");
        // A call without a code never matches, and a match does not remove the stored code.
        return code != null && code.equals(data.smsCodes.get(c.param("mobile") + ":" + type));
    }

    /** The call's mobile passed the carrier's one-tap check; the check is used up. */
    private boolean carrierChecked(StubServer.Call c) {
        // remove both tests and uses up the check, so a second call with the same mobile fails.
        return c.param("mobile") != null && data.smsCodes.remove(c.param("mobile") + ":" + CARRIER) != null;
    }

    /** Issues a token; a code that served is used up. */
    Object login(StubServer.Call c, JsonObject account, String codeType) {
        // The key mirrors codeMatches, so the entry removed is the one just accepted; a password
        // login passes null and removes nothing.
        if (codeType != null) {
            data.smsCodes.remove(c.param("mobile") + ":" + (c.param("type") != null ? c.param("type") : codeType));
        }
        JsonObject token = new JsonObject();
        token.addProperty("token", data.issueToken(account));
        // The status is always "1" for every login path.
        token.addProperty("status", "1");
        log("login of user " + Data.str(account, "user_id"));
        return ok(token);
    }

    private JsonObject userInfo(JsonObject account) {
        // The copy keeps the stored account unchanged while pwd is removed and the counts are
        // added.
        JsonObject info = account.deepCopy();
        info.remove("pwd");
        String userId = Data.str(account, "user_id");
        // Computed from the stored account, since the copy has already lost pwd.
        info.addProperty("is_have_pwd", account.has("pwd") ? 1 : 0);
        info.addProperty("favorite_count", Data.set(data.favourites, userId).size());
        info.addProperty("mp_count", 0);
        // Only absent flags default to 0; values already stored on the account are kept.
        for (String status : new String[]{"login_type", "wx_status", "qq_status", "wb_status", "is_certified", "is_authorization"}) {
            if (!info.has(status)) {
                info.addProperty(status, 0);
            }
        }
        return info;
    }

    private static void log(String line) {
        StubServer.log(line);
    }
}
