package standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The mine tab's calls: the user's info (get, set one field), file upload and download by name,
 * codes to the old and the new phone and the phone change, the password change, and setting the
 * app version offered (for a test). Failure codes as the app reads them: 101 code not sent, 102
 * wrong code, 105 no such user (or no session), 109 wrong old password, 111 phone taken; 100 an
 * upload with no file part.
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
        server.route("GET /user/info", r -> {
            Store.Account a = store.byToken(r.token);
            if (a == null) {
                return ApiServer.fail(105);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("imageName", a.imageName);
            data.put("nickName", a.nickName);
            data.put("sex", a.sex);
            data.put("age", a.age);
            data.put("address", a.address);
            return ApiServer.ok("data", data);
        });
        server.route("POST /user/info", r -> {
            Store.Account a = store.byToken(r.token);
            if (a == null) {
                return ApiServer.fail(105);
            }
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
        server.route("POST /other/file", r -> {
            if (store.byToken(r.token) == null) {
                return ApiServer.fail(105);
            }
            String name = saveParts(r.body);
            return name == null ? ApiServer.fail(100) : ApiServer.ok("fileName", name);
        });
        server.route("GET /other/file", r -> {
            synchronized (store) {
                return store.files.get(r.params.get("fileName"));
            }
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
        server.route("POST /user/newPhone", r -> {
            String phone = r.params.get("phone");
            Store.Account a = store.byToken(r.token);
            if (a == null) {
                return ApiServer.fail(105);
            }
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
        server.route("POST /user/password", r -> {
            Store.Account a = store.byToken(r.token);
            if (a == null) {
                return ApiServer.fail(105);
            }
            if (!a.password.equals(r.params.get("oldPassword"))) {
                return ApiServer.fail(109);
            }
            a.password = r.params.get("newPassword");
            return ApiServer.ok();
        });
        // Not the app's: lets a test offer a newer version.
        server.route("PUT /app/version", r -> {
            AccountRoutes.appVersion = r.params.get("version");
            return ApiServer.ok("version", AccountRoutes.appVersion);
        });
    }

    /**
     * Keeps each file part of a multipart body under its filename; returns the last name, or null
     * when there is none. Bytes are read as ISO-8859-1 so offsets stay byte offsets.
     */
    private String saveParts(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (!text.startsWith("--") || eol < 0) {
            return null;
        }
        String boundary = "\r\n" + text.substring(0, eol);
        String name = null;
        int start = eol + 2;
        for (int end; (end = text.indexOf(boundary, start)) >= 0; start = end + boundary.length() + 2) {
            int head = text.indexOf("\r\n\r\n", start);
            String headers = text.substring(start, head);
            int f = headers.indexOf("filename=\"");
            if (f >= 0) {
                String fileName = headers.substring(f + 10, headers.indexOf('"', f + 10));
                byte[] bytes = new byte[end - head - 4];
                System.arraycopy(body, head + 4, bytes, 0, bytes.length);
                synchronized (store) {
                    store.files.put(fileName, bytes);
                }
                name = fileName;
            }
        }
        return name;
    }
}
