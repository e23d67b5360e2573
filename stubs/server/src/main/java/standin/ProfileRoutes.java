// Part of the stand-in for the app's HTTPS server: the profile, phone and password.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The mine tab's calls: the user's info (get, set one field), codes to the old and the new phone
 * and the phone change, the password change (uploads are FileRoutes'). Failure codes as the app
 * reads them: 101 code not sent, 102 wrong code, 105 no such user (or no session), 109 wrong old
 * password, 111 phone taken.
 */
public class ProfileRoutes {

    private static final String[] FIELDS = {"nickName", "sex", "age", "address", "imageName"};

    private final ApiServer server;
    private final Store store;

    ProfileRoutes(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("GET /user/info", 105, (r, a) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("imageName", a.imageName);
            data.put("nickName", a.nickName);
            data.put("sex", a.sex);
            data.put("age", a.age);
            data.put("address", a.address);
            return ApiServer.ok("data", data);
        });
        server.route("POST /user/info", 105, (r, a) -> {
            for (String field : FIELDS) {
                String value = r.params.get(field);
                if (value == null) {
                    continue;
                }
                switch (field) {
                    case "nickName": a.nickName = value; break;
                    case "sex": a.sex = Integer.valueOf(value); break;
                    case "age": a.age = Integer.valueOf(value); break;
                    case "address": a.address = value; break;
                    default: a.imageName = value; break;
                }
            }
            return ApiServer.ok();
        });
        server.route("GET /user/oldPhone", r -> {
            Store.Account a = store.byToken(r.token);
            if (a == null || !a.phone.equals(r.params.get("phone"))) {
                return ApiServer.fail(101);
            }
            store.sendCode(a.phone);
            return ApiServer.ok();
        });
        server.route("GET /user/newPhone", r -> {
            if (store.account(r.params.get("phone")) != null) {
                return ApiServer.fail(111);
            }
            store.sendCode(r.params.get("phone"));
            return ApiServer.ok();
        });
        server.route("POST /user/newPhone", 105, (r, a) -> {
            String phone = r.params.get("phone");
            if (!store.checkCode(phone, r.params.get("code"))) {
                return ApiServer.fail(102);
            }
            if (store.account(phone) != null) {
                return ApiServer.fail(111);
            }
            store.useCode(phone);
            store.changePhone(a, phone);
            return ApiServer.ok();
        });
        server.route("POST /user/password", 105, (r, a) -> {
            if (!a.password.equals(r.params.get("oldPassword"))) {
                return ApiServer.fail(109);
            }
            a.password = r.params.get("newPassword");
            return ApiServer.ok();
        });
    }
}
