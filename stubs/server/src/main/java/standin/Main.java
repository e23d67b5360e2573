// Part of the stand-ins for the app's HTTPS server, broker and units: starts all three.
package standin;

import java.io.File;

/**
 * Stand-ins for what the app talks to, started together: the HTTPS server (port 443), the MQTT
 * broker (TLS on 8883) and the units (a client of the broker on 1883). Arguments: the key store
 * holding the certificate, a data folder.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        File keyStore = new File(args[0]);
        File data = new File(args[1]);
        data.mkdirs();
        Store store = new Store();
        AccountRoutes.versionFile = new File(data, "app-version");
        ApiServer server = new ApiServer(store);
        server.start(keyStore, 443);
        new Broker(store).start(keyStore, data);
        new Units(store).start(server);
        System.out.println("stand-ins ready");
    }
}
