// Part of the stand-in for the app's MQTT broker: Moquette, started for the app and the units.
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;

/**
 * The MQTT broker: Moquette, TLS on 8883 for the app (user "app:<phone>" with the encrypted
 * password the server stand-in keeps), plain 1883 on 127.0.0.1 for the unit stand-in.
 */
public class Broker {

    static final String DEVICE_USER = "device";
    static final String DEVICE_PASSWORD = java.util.UUID.randomUUID().toString();

    private final Store store;
    private final Server server = new Server();

    Broker(Store store) {
        this.store = store;
    }

    void start(File keyStore, File data) throws Exception {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", "1883");
        p.setProperty("ssl_port", "8883");
        p.setProperty("jks_path", keyStore.getAbsolutePath());
        p.setProperty("key_store_password", "changeit");
        p.setProperty("key_manager_password", "changeit");
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("data_path", data.getAbsolutePath());
        server.startServer(new MemoryConfig(p), Collections.emptyList(), null, (clientId, user, password) -> {
            String pwd = password == null ? "" : new String(password, StandardCharsets.UTF_8);
            if (DEVICE_USER.equals(user)) {
                return DEVICE_PASSWORD.equals(pwd);
            }
            Store.Account account = user != null && user.startsWith("app:") ? store.account(user.substring(4)) : null;
            return account != null && account.password.equals(pwd);
        }, new PermitAllAuthorizatorPolicy());
    }
}
