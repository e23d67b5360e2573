// Part of the stand-in for the app's HTTPS server: accounts and the app version.
package standin;

import java.io.File;
import java.nio.file.Files;

/**
 * Accounts: SMS codes for registration and password reset, code check, register, log in, reset,
 * the app version and its package. Failure codes as the app reads them: 102 wrong code, 104 wrong
 * phone or password, 105 no such user, 111 user exists.
 */
public class AccountRoutes {

    /** The newest app version the server offers: the file's text when it exists, else 1.0.0. */
    static File versionFile;

    private final ApiServer server;
    private final Store store;

    AccountRoutes(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    static String offeredVersion() throws Exception {
        return versionFile != null && versionFile.exists() ? new String(Files.readAllBytes(versionFile.toPath())).trim() : "1.0.0";
    }

    void register() {
        server.route("GET /user/account", r -> {
            if (store.account(r.params.get("phone")) != null) {
                return ApiServer.fail(111);
            }
            store.sendCode(r.params.get("phone"));
            return ApiServer.ok();
        });
        server.route("GET /user/account/password", r -> {
            if (store.account(r.params.get("phone")) == null) {
                return ApiServer.fail(105);
            }
            store.sendCode(r.params.get("phone"));
            return ApiServer.ok();
        });
        server.route("POST /other/checkCode", r ->
                store.checkCode(r.params.get("phone"), r.params.get("code")) ? ApiServer.ok() : ApiServer.fail(102));
        server.route("PUT /user/account", r -> {
            String phone = r.params.get("phone");
            if (!store.checkCode(phone, r.params.get("code"))) {
                return ApiServer.fail(102);
            }
            if (store.account(phone) != null) {
                return ApiServer.fail(111);
            }
            store.useCode(phone);
            return ApiServer.ok("token", store.create(phone, r.params.get("password")).token);
        });
        server.route("POST /user/account", r -> {
            Store.Account account = store.account(r.params.get("phone"));
            if (account == null) {
                return ApiServer.fail(105);
            }
            if (!account.password.equals(r.params.get("password"))) {
                return ApiServer.fail(104);
            }
            return ApiServer.ok("token", store.newToken(account), "imageName", account.imageName,
                    "nickName", account.nickName);
        });
        server.route("POST /user/account/password", r -> {
            String phone = r.params.get("phone");
            Store.Account account = store.account(phone);
            if (account == null) {
                return ApiServer.fail(105);
            }
            if (!store.checkCode(phone, r.params.get("code"))) {
                return ApiServer.fail(102);
            }
            store.useCode(phone);
            account.password = r.params.get("password");
            return ApiServer.ok();
        });
        server.route("GET /app/version", r -> ApiServer.ok("version", offeredVersion(),
                "url", "https://update.example/api/app/apk"));
        // The offered version's package: app-[version].apk beside the version file; 404 when there is none.
        server.route("GET /app/apk", r -> {
            File apk = new File(versionFile.getParentFile(), "app-" + offeredVersion() + ".apk");
            return apk.exists() ? Files.readAllBytes(apk.toPath()) : null;
        });
        // The public-IP lookup: the caller's address.
        server.route("GET /", r -> r.address.getBytes());
    }
}
