package standin;

import java.io.File;

/**
 * Stand-ins for what the app talks to, started together: the HTTPS server (port 443) and the
 * MQTT broker (TLS on 8883). Arguments: the key store holding the certificate, a data folder.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        File keyStore = new File(args[0]);
        File data = new File(args[1]);
        data.mkdirs();
        Store store = new Store();
        AccountRoutes.versionFile = new File(data, "app-version");
        new ApiServer(store).start(keyStore, 443);
        new Broker(store).start(keyStore, data);
        System.out.println("stand-ins ready");
    }
}
