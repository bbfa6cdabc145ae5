/*
 * Part of the backend's stand-in (see StandInServer): sign-in. SMS codes are "sent" by writing
 * them to the server's log; a session token goes to the app encrypted with the stand-in's private
 * key (private_key.pem; the app holds the public half), and each later call's access-token,
 * which the app encrypts with the public key, is opened here and looked up.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;

class Auth {
    private final StandInServer server;
    private final PrivateKey key;
    private final SecureRandom random = new SecureRandom();

    Auth(StandInServer server) throws Exception {
        this.server = server;
        String pem = new String(Files.readAllBytes(new File(StandInServer.HOME, "private_key.pem").toPath()), StandardCharsets.UTF_8)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pem)));
        server.handlers.put("sms", this::sms);
        server.handlers.put("register", this::register);
        server.handlers.put("login", this::login);
        server.handlers.put("forgetPass", this::forgetPass);
        server.handlers.put("checkOldMobile", this::checkOldMobile);
        server.handlers.put("setMobile", this::setMobile);
        server.handlers.put("avatarUpload", this::avatarUpload);
    }

    /** The signed-in user of a request, or null when its access-token is missing or unknown. */
    JSONObject user(StandInServer.Request request) {
        String sent = request.param("access-token");
        if (sent == null || sent.isEmpty()) {
            return null;
        }
        String token = open(sent);
        if (token == null) {
            return null;
        }
        JSONObject session = server.find("sessions", "token", token);
        return session == null ? null : server.find("users", "id", session.get("user_id"));
    }

    /** What the app sealed with the public key (Base64, '+' perhaps sent as ' '), or null when it can't be opened. */
    String open(String sealed) {
        try {
            return new String(crypt(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(sealed.replace(' ', '+')), 128), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] crypt(int mode, byte[] data, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }

    /** A new session for the user; what the app receives is the token sealed with the private key. */
    private String newSession(JSONObject user) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        JSONObject session = new JSONObject();
        session.put("token", token);
        session.put("user_id", user.get("id"));
        server.insert("sessions", session);
        return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, token.getBytes(StandardCharsets.UTF_8), 117));
    }

    /** The code last sent to this phone, or null. */
    String lastCode(String mobile) {
        List<JSONObject> codes = server.collection("sms");
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (mobile.equals(codes.get(i).getString("mobile"))) {
                return codes.get(i).getString("code");
            }
        }
        return null;
    }

    void checkCode(String mobile, String code) {
        if (code == null || !code.equals(lastCode(mobile))) {
            throw new Route.Fail(422, "验证码错误");
        }
    }

    private JSONObject userByMobile(String mobile) {
        return mobile == null ? null : server.find("users", "mobile", mobile);
    }

    /** v1/user/get-register-sms (a new number) and v1/user/get-sms (a registered one). */
    private Object sms(StandInServer.Request request) {
        String mobile = request.param("mobile");
        boolean known = userByMobile(mobile) != null;
        if (request.path.endsWith("get-register-sms") && known) {
            throw new Route.Fail(422, "该手机号已注册");
        }
        if (request.path.endsWith("get-sms") && !known) {
            throw new Route.Fail(422, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject sms = new JSONObject();
        sms.put("mobile", mobile);
        sms.put("code", code);
        sms.put("created_at", System.currentTimeMillis() / 1000);
        server.insert("sms", sms);
        StandInServer.log("SMS to " + mobile + ": 验证码 " + code);
        JSONObject data = new JSONObject();
        data.put("resendTimeSpan", 60);
        return data;
    }

    /** v1/user/register: mobile, password (6-20), sms_verify_code, register_channel. */
    private Object register(StandInServer.Request request) throws Exception {
        String mobile = request.param("mobile");
        String password = request.param("password");
        if (userByMobile(mobile) != null) {
            throw new Route.Fail(422, "该手机号已注册");
        }
        checkCode(mobile, request.param("sms_verify_code"));
        if (password == null || password.length() < 6 || password.length() > 20) {
            throw new Route.Fail(422, "密码长度为6-20位");
        }
        JSONObject user = new JSONObject(true);
        user.put("mobile", mobile);
        user.put("username", mobile);
        user.put("password", password);
        user.put("nickname", "");
        user.put("register_channel", request.param("register_channel"));
        server.insert("users", user);
        JSONObject data = new JSONObject();
        data.put("access_token", newSession(user));
        data.put("id", user.get("id"));
        return data;
    }

    /** {v1|v2}/user/login, by password (sent encrypted with the public key) or by SMS code. */
    private Object login(StandInServer.Request request) throws Exception {
        JSONObject user;
        if ("sms_login".equals(request.param("login_type"))) {
            user = userByMobile(request.param("mobile"));
            if (user == null) {
                throw new Route.Fail(422, "该手机号未注册");
            }
            checkCode(user.getString("mobile"), request.param("sms_verify_code"));
        } else {
            String username = request.param("username");
            user = userByMobile(username);
            if (user == null) {
                user = server.find("users", "username", username);
            }
            String password = open(request.param("password"));
            if (user == null || password == null || !password.equals(user.getString("password"))) {
                throw new Route.Fail(422, "账号或密码错误");
            }
        }
        JSONObject data = new JSONObject();
        data.put("token", newSession(user));
        data.put("id", user.get("id"));
        data.put("is_first_login", 0);
        return data;
    }

    /** v1/set-pass/forget-pass: mobile, code, login_pass. */
    private Object forgetPass(StandInServer.Request request) {
        JSONObject user = userByMobile(request.param("mobile"));
        if (user == null) {
            throw new Route.Fail(422, "该手机号未注册");
        }
        checkCode(user.getString("mobile"), request.param("code"));
        String password = request.param("login_pass");
        if (password == null || password.length() < 6 || password.length() > 20) {
            throw new Route.Fail(422, "密码长度为6-20位");
        }
        user.put("password", password);
        server.save();
        return true;
    }

    /** v1/set-pass/check-old-mobile: the signed-in user's own number and its code. */
    private Object checkOldMobile(StandInServer.Request request) {
        if (!request.user.getString("mobile").equals(request.param("mobile"))) {
            throw new Route.Fail(422, "手机号与当前账号不符");
        }
        checkCode(request.param("mobile"), request.param("code"));
        request.user.put("mobile_checked_at", System.currentTimeMillis() / 1000);
        server.save();
        return "ok";
    }

    /** v1/set-pass/set-mobile: a new number and its code, after the old one was checked. */
    private Object setMobile(StandInServer.Request request) {
        String mobile = request.param("mobile");
        if (!request.user.containsKey("mobile_checked_at")) {
            throw new Route.Fail(422, "请先验证原手机号");
        }
        if (userByMobile(mobile) != null) {
            throw new Route.Fail(422, "该手机号已注册");
        }
        checkCode(mobile, request.param("code"));
        request.user.put("mobile", mobile);
        request.user.put("username", mobile);
        request.user.remove("mobile_checked_at");
        server.collection("sessions").removeIf(s -> StandInServer.same(s.get("user_id"), request.user.get("id")));
        server.save();
        return "ok";
    }

    /** v1/personal/avatar-upload (multipart, field named by fileparam): where the file now lies. */
    private Object avatarUpload(StandInServer.Request request) {
        String saved = request.files.get(request.param("fileparam") == null ? "avatar" : request.param("fileparam"));
        if (saved == null) {
            throw new Route.Fail(422, "没有上传文件");
        }
        JSONObject file = new JSONObject(true);
        file.put("base_url", request.base() + "files");
        file.put("path", saved);
        JSONObject data = new JSONObject();
        data.put("files", java.util.Collections.singletonList(file));
        return data;
    }
}
