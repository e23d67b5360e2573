// Part of the stand-in for the app's HTTPS server: the device list and each unit's settings.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The account's units: the device list (in the shape the device tab parses), renaming an outdoor
 * unit, naming and tagging an indoor unit, deleting a unit and its firmware versions, adding a
 * unit that has joined after Wi-Fi provisioning. A receiver names and tags a unit shared with it
 * for itself, and reads its firmware versions. 401: no account for the token; 404: no such unit
 * of the account (or none waiting to be added); 108: a unit another account owns.
 */
public class DeviceRoutes {

    /** The newest unit firmware the server offers, with its file and note; settings. */
    static String lastVersion = System.getProperty("standin.binVersion", "1.0");
    static String binFileName = System.getProperty("standin.binFileName", "TXR00_" + lastVersion + ".bin");
    static String note = System.getProperty("standin.binNote", "");

    private final ApiServer server;
    private final Store store;

    DeviceRoutes(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("GET /device/deviceList", 401, (r, account) -> ApiServer.ok("datas", cards(store, account)));
        server.route("POST /device/outerDevice", r -> {
            Store.Unit unit = owned(r, r.params.get("mac"));
            if (unit == null) {
                return ApiServer.fail(404);
            }
            unit.name = r.params.get("name");
            return ApiServer.ok();
        });
        server.route("POST /device/innerDevice", 401, (r, account) -> {
            String name = r.params.get("name");
            int tag = Integer.parseInt(r.params.get("tag"));
            if (Boolean.parseBoolean(r.params.get("share"))) {
                synchronized (store) {
                    Store.Share share = ShareRoutes.accepted(store, account, r.params.get("id"));
                    if (share == null) {
                        return ApiServer.fail(404);
                    }
                    share.name = name;
                    share.tag = tag;
                    return ApiServer.ok();
                }
            }
            for (Store.Unit unit : store.units(account)) {
                for (Store.Inner inner : unit.inners) {
                    if (inner.id.equals(r.params.get("id"))) {
                        inner.name = name;
                        inner.tag = tag;
                        return ApiServer.ok();
                    }
                }
            }
            return ApiServer.fail(404);
        });
        server.route("DELETE /device/*", r -> {
            Store.Unit unit = owned(r, r.path.substring("/device/".length()));
            if (unit == null) {
                return ApiServer.fail(404);
            }
            synchronized (store) {
                store.units.remove(unit.mac);
            }
            return ApiServer.ok();
        });
        server.route("PUT /device", 401, (r, account) -> {
            Store.Unit bound = store.unit(r.params.get("mac"));
            if (bound != null && !bound.owner.equals(account.phone)) {
                return ApiServer.fail(108);
            }
            Store.Unit unit = store.add(account.phone, r.params.get("mac"), r.params.get("deviceModel"),
                    r.params.get("innerId").split(","));
            return unit == null ? ApiServer.fail(404) : ApiServer.ok("version", lastVersion, "fileName", binFileName);
        });
        server.route("GET /device/binVersion", 401, (r, account) -> {
            Store.Unit unit = listed(account, r.params.get("mac"));
            if (unit == null) {
                return ApiServer.fail(404);
            }
            return ApiServer.ok("binVersion", unit.binVersion, "lastVersion", lastVersion,
                    "binFileName", binFileName, "note", note);
        });
    }

    /** The unit with this MAC if the token's account owns it. */
    private Store.Unit owned(ApiServer.Request r, String mac) {
        Store.Account account = store.byToken(r.token);
        Store.Unit unit = store.unit(mac);
        return account != null && unit != null && unit.owner.equals(account.phone) ? unit : null;
    }

    /** The unit with this MAC if it is on the account's device list (its own, or shared with it). */
    private Store.Unit listed(Store.Account account, String mac) {
        for (Map<String, Object> card : cards(store, account)) {
            if (((Map<?, ?>) card.get("wifiModel")).get("mac").equals(mac)) {
                return store.unit(mac);
            }
        }
        return null;
    }

    /** The account's device list: its own units, then those shared with it and accepted. */
    static List<Map<String, Object>> cards(Store store, Store.Account account) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Store.Unit unit : store.units(account)) {
            cards.add(card(unit));
        }
        cards.addAll(ShareRoutes.received(store, account));
        return cards;
    }

    /** One outdoor unit as DeviceCardModel.DatasBean; each indoor unit carries the unit's wifiModel. */
    static Map<String, Object> card(Store.Unit unit) {
        Map<String, Object> deviceType = new LinkedHashMap<>();
        deviceType.put("deviceModel", unit.type);
        Map<String, Object> wifiModel = new LinkedHashMap<>();
        wifiModel.put("mac", unit.mac);
        wifiModel.put("online", unit.online);
        wifiModel.put("note", note);
        wifiModel.put("binFileName", binFileName);
        wifiModel.put("lastVersion", lastVersion);
        wifiModel.put("deviceType", deviceType);
        Map<String, Object> outer = new LinkedHashMap<>();
        outer.put("name", unit.name);
        outer.put("share", false);
        List<Object> inners = new ArrayList<>();
        for (Store.Inner inner : unit.inners) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", inner.id);
            bean.put("innerId", String.valueOf(inner.innerId));
            bean.put("name", inner.name);
            bean.put("tag", inner.tag);
            bean.put("wifiModel", wifiModel);
            bean.put("outerDevice", outer);
            inners.add(bean);
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("name", unit.name);
        card.put("phone", unit.owner);
        card.put("share", false);
        card.put("wifiModel", wifiModel);
        card.put("innerDevices", inners);
        return card;
    }
}
