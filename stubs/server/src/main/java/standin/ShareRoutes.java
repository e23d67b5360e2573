// Part of the stand-in for the app's HTTPS server: shares and ownership transfers.
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sharing indoor units with another account, and handing outdoor units over to another account.
 * A share is offered (state 1) and shows in both accounts' share lists; once the receiver accepts
 * it (state 2) the unit is in the receiver's device list with the shared indoor units only, marked
 * shared and carrying the sharer's phone. A share lasts while its unit is the sharer's. A transfer
 * is verified with a code for the owner's phone, then confirmed with a code sent to the new
 * owner's phone (both printed to the log, as Store.sendCode does). Failure codes as the app reads
 * them: 401 no account for the token, 102 wrong code, 105 no such user, 107 a share to oneself,
 * 117 a phone not the account's own, 118 a transfer to oneself, 125 a unit not the sharer's, 126
 * a unit not the account's own, 404 no such share.
 */
public class ShareRoutes {

    private final ApiServer server;
    private final Store store;

    ShareRoutes(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("GET /share/ownerDevice", 401, (r, account) -> {
            List<Object> datas = new ArrayList<>();
            for (Store.Unit unit : store.units(account)) {
                datas.add(DeviceRoutes.card(unit));
            }
            return ApiServer.ok("datas", datas);
        });
        server.route("PUT /share/device", 401, (r, account) -> {
            String to = r.params.get("acceptPhone");
            if (store.account(to) == null) {
                return ApiServer.fail(105);
            }
            if (to.equals(account.phone)) {
                return ApiServer.fail(107);
            }
            synchronized (store) {
                List<Store.Share> offered = new ArrayList<>();
                for (String id : r.params.get("deviceId").split(",")) {
                    Store.Unit unit = unitOf(id);
                    if (unit == null || !unit.owner.equals(account.phone)) {
                        return ApiServer.fail(125);
                    }
                    if (find(account.phone, to, id) == null) {
                        Store.Share share = new Store.Share();
                        share.from = account.phone;
                        share.to = to;
                        share.mac = unit.mac;
                        share.id = id;
                        offered.add(share);
                    }
                }
                store.shares.addAll(offered);
            }
            return ApiServer.ok();
        });
        // type 1: the shares the account made, by receiver; type 2: those it was offered, by sharer.
        server.route("GET /share/deviceList", 401, (r, account) -> {
            boolean made = "1".equals(r.params.get("type"));
            Map<String, Map<String, Object>> byPhone = new LinkedHashMap<>();
            synchronized (store) {
                for (Store.Share share : live()) {
                    if (!(made ? share.from : share.to).equals(account.phone)) {
                        continue;
                    }
                    String phone = made ? share.to : share.from;
                    Map<String, Object> row = byPhone.get(phone);
                    if (row == null) {
                        row = new LinkedHashMap<>();
                        row.put("phone", phone);
                        row.put("imageName", store.account(phone).imageName);
                        row.put("innerDevices", new ArrayList<Object>());
                        byPhone.put(phone, row);
                    }
                    @SuppressWarnings("unchecked")
                    List<Object> inners = (List<Object>) row.get("innerDevices");
                    inners.add(shared(share));
                    row.put("size", inners.size());
                }
            }
            return ApiServer.ok("datas", new ArrayList<>(byPhone.values()));
        });
        server.route("POST /share/device", 401, (r, account) -> {
            synchronized (store) {
                for (Store.Share share : live()) {
                    if (share.to.equals(account.phone) && share.id.equals(r.params.get("deviceId"))) {
                        share.state = 2;
                        return ApiServer.ok();
                    }
                }
            }
            return ApiServer.fail(404);
        });
        // /share/device/<indoor id>/<1: the sharer ends it, with the receiver's phone | 2: the receiver>/<phone>
        server.route("DELETE /share/device/*/*/*", 401, (r, account) -> {
            String[] parts = r.path.split("/");
            String id = parts[3];
            boolean bySharer = "1".equals(parts[4]);
            synchronized (store) {
                for (Iterator<Store.Share> it = store.shares.iterator(); it.hasNext(); ) {
                    Store.Share share = it.next();
                    if (share.id.equals(id) && (bySharer ? share.from.equals(account.phone) && share.to.equals(parts[5])
                            : share.to.equals(account.phone))) {
                        it.remove();
                        return ApiServer.ok();
                    }
                }
            }
            return ApiServer.fail(404);
        });

        server.route("GET /author/userDevice", 401, (r, account) -> {
            if (!account.phone.equals(r.params.get("phone"))) {
                return ApiServer.fail(117);
            }
            store.sendCode(account.phone);
            return ApiServer.ok();
        });
        server.route("GET /author/deviceList", 401, (r, account) -> {
            List<Object> datas = new ArrayList<>();
            for (Store.Unit unit : store.units(account)) {
                Map<String, Object> card = DeviceRoutes.card(unit);
                card.put("size", unit.inners.size());
                datas.add(card);
            }
            return ApiServer.ok("datas", datas);
        });
        server.route("GET /author/newUserDevice", r -> {
            Object refused = refuseTransfer(r);
            if (refused != null) {
                return refused;
            }
            store.sendCode(r.params.get("phone"));
            return ApiServer.ok();
        });
        server.route("POST /author/userDevice", r -> {
            Object refused = refuseTransfer(r);
            if (refused != null) {
                return refused;
            }
            String to = r.params.get("phone");
            if (!store.checkCode(to, r.params.get("code"))) {
                return ApiServer.fail(102);
            }
            store.useCode(to);
            synchronized (store) {
                for (String mac : r.params.get("mac").split(",")) {
                    store.unit(mac).owner = to;
                    store.shares.removeIf(share -> share.mac.equals(mac));
                }
            }
            return ApiServer.ok();
        });
    }

    /** Why the token's account cannot hand the units (mac, "mac,mac") to phone, or null. */
    private Object refuseTransfer(ApiServer.Request r) {
        Store.Account account = store.byToken(r.token);
        if (account == null) {
            return ApiServer.fail(401);
        }
        String to = r.params.get("phone");
        if (store.account(to) == null) {
            return ApiServer.fail(105);
        }
        if (to.equals(account.phone)) {
            return ApiServer.fail(118);
        }
        for (String mac : String.valueOf(r.params.get("mac")).split(",")) {
            Store.Unit unit = store.unit(mac);
            if (unit == null || !unit.owner.equals(account.phone)) {
                return ApiServer.fail(126);
            }
        }
        return null;
    }

    /**
     * The units shared with the account and accepted, as DeviceCardModel.DatasBean: the shared
     * indoor units only, "share" set on the card and on each indoor unit's outerDevice, "phone"
     * the sharer's; an indoor unit the receiver has named or tagged shows its own name and tag.
     */
    static List<Map<String, Object>> received(Store store, Store.Account account) {
        Map<String, Map<String, Object>> cards = new LinkedHashMap<>();
        synchronized (store) {
            for (Store.Share share : live(store)) {
                if (share.state != 2 || !share.to.equals(account.phone)) {
                    continue;
                }
                Map<String, Object> card = cards.get(share.mac);
                if (card == null) {
                    card = DeviceRoutes.card(store.unit(share.mac));
                    card.put("share", true);
                    card.put("innerDevices", new ArrayList<Object>());
                    cards.put(share.mac, card);
                }
                Map<String, Object> outer = new LinkedHashMap<>();
                outer.put("name", card.get("name"));
                outer.put("share", true);
                for (Object each : (List<?>) DeviceRoutes.card(store.unit(share.mac)).get("innerDevices")) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> inner = (Map<String, Object>) each;
                    if (share.id.equals(inner.get("id"))) {
                        inner.put("outerDevice", outer);
                        if (share.name != null) {
                            inner.put("name", share.name);
                            inner.put("tag", share.tag);
                        }
                        @SuppressWarnings("unchecked")
                        List<Object> inners = (List<Object>) card.get("innerDevices");
                        inners.add(inner);
                    }
                }
            }
        }
        return new ArrayList<>(cards.values());
    }

    /** The accepted share of the indoor unit (its server id) to the account, or null. */
    static Store.Share accepted(Store store, Store.Account account, String id) {
        for (Store.Share share : live(store)) {
            if (share.state == 2 && share.to.equals(account.phone) && share.id.equals(id)) {
                return share;
            }
        }
        return null;
    }

    /** The shares whose unit is still the sharer's. */
    private List<Store.Share> live() {
        return live(store);
    }

    private static List<Store.Share> live(Store store) {
        List<Store.Share> live = new ArrayList<>();
        for (Store.Share share : store.shares) {
            Store.Unit unit = store.unit(share.mac);
            if (unit != null && unit.owner.equals(share.from)) {
                live.add(share);
            }
        }
        return live;
    }

    private Store.Share find(String from, String to, String id) {
        for (Store.Share share : live()) {
            if (share.from.equals(from) && share.to.equals(to) && share.id.equals(id)) {
                return share;
            }
        }
        return null;
    }

    /** The unit an indoor unit (its server id) belongs to, or null. */
    private Store.Unit unitOf(String id) {
        for (Store.Unit unit : store.units.values()) {
            for (Store.Inner inner : unit.inners) {
                if (inner.id.equals(id)) {
                    return unit;
                }
            }
        }
        return null;
    }

    /** One shared indoor unit as ShareDeviceModel.DatasBean.InnerDevicesBean. */
    private Map<String, Object> shared(Store.Share share) {
        Store.Unit unit = store.unit(share.mac);
        Map<String, Object> bean = new LinkedHashMap<>();
        for (Store.Inner inner : unit.inners) {
            if (inner.id.equals(share.id)) {
                bean.put("id", inner.id);
                bean.put("innerId", String.valueOf(inner.innerId));
                bean.put("name", inner.name);
                bean.put("tag", inner.tag);
            }
        }
        bean.put("state", share.state);
        Map<String, Object> outer = new LinkedHashMap<>();
        outer.put("name", unit.name);
        bean.put("outerDevice", outer);
        Map<String, Object> wifiModel = new LinkedHashMap<>();
        wifiModel.put("mac", unit.mac);
        bean.put("wifiModel", wifiModel);
        return bean;
    }
}
