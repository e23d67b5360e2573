// Part of the stand-in for the app's HTTPS server: groups of indoor units.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The account's groups of indoor units: the list with each group's units, a group's units, making
 * a group, adding and removing units, renaming and deleting a group. A group holds the server ids
 * of indoor units on the account's device list (its own, or shared with it and accepted); a unit
 * that leaves the list leaves its groups with it. 119: the account has a group of that name; 120:
 * no such group of the account; 121: a unit is already in the group; 401: no account for the
 * token; 404: a unit not on the account's device list.
 */
public class GroupRoutes {

    static class Group {
        String id;
        String owner;
        String name;
        final List<String> inners = new ArrayList<>();
    }

    private final ApiServer server;
    private final Store store;
    /** Groups by id. */
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private int groupIds;

    GroupRoutes(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("GET /group/groupDeviceList", 401, (r, account) -> {
            List<Object> datas = new ArrayList<>();
            synchronized (groups) {
                for (Group group : groups.values()) {
                    if (group.owner.equals(account.phone)) {
                        List<Object> inners = inners(account, group);
                        Map<String, Object> bean = new LinkedHashMap<>();
                        bean.put("id", group.id);
                        bean.put("name", group.name);
                        bean.put("size", inners.size());
                        bean.put("innerDevices", inners);
                        datas.add(bean);
                    }
                }
            }
            return ApiServer.ok("datas", datas);
        });
        server.route("GET /group/device", 401, (r, account) -> {
            synchronized (groups) {
                Group group = group(account, r.params.get("id"));
                return group == null ? ApiServer.fail(120) : ApiServer.ok("data", inners(account, group));
            }
        });
        server.route("PUT /group", 401, (r, account) -> {
            List<String> ids = ids(r.params.get("ids"));
            if (!listed(account, ids)) {
                return ApiServer.fail(404);
            }
            synchronized (groups) {
                if (named(account, r.params.get("name")) != null) {
                    return ApiServer.fail(119);
                }
                Group group = new Group();
                group.id = String.valueOf(++groupIds);
                group.owner = account.phone;
                group.name = r.params.get("name");
                group.inners.addAll(ids);
                groups.put(group.id, group);
                return ApiServer.ok("id", group.id);
            }
        });
        server.route("POST /group/device", 401, (r, account) -> {
            List<String> ids = ids(r.params.get("ids"));
            synchronized (groups) {
                Group group = group(account, r.params.get("id"));
                if (group == null) {
                    return ApiServer.fail(120);
                }
                for (String id : ids) {
                    if (group.inners.contains(id)) {
                        return ApiServer.fail(121);
                    }
                }
                if (!listed(account, ids)) {
                    return ApiServer.fail(404);
                }
                group.inners.addAll(ids);
                return ApiServer.ok();
            }
        });
        server.route("DELETE /group/device/*/*", 401, (r, account) -> {
            String[] parts = r.path.split("/");
            synchronized (groups) {
                Group group = group(account, parts[3]);
                if (group == null) {
                    return ApiServer.fail(120);
                }
                group.inners.removeAll(ids(parts[4]));
                return ApiServer.ok();
            }
        });
        server.route("POST /group/name", 401, (r, account) -> {
            synchronized (groups) {
                Group group = group(account, r.params.get("id"));
                if (group == null) {
                    return ApiServer.fail(120);
                }
                Group same = named(account, r.params.get("name"));
                if (same != null && same != group) {
                    return ApiServer.fail(119);
                }
                group.name = r.params.get("name");
                return ApiServer.ok();
            }
        });
        server.route("DELETE /group/*", 401, (r, account) -> {
            synchronized (groups) {
                Group group = group(account, r.path.substring("/group/".length()));
                if (group == null) {
                    return ApiServer.fail(120);
                }
                groups.remove(group.id);
                return ApiServer.ok();
            }
        });
    }

    private static List<String> ids(String ids) {
        return ids == null || ids.isEmpty() ? new ArrayList<>() : Arrays.asList(ids.split(","));
    }

    private Group group(Store.Account account, String id) {
        Group group = id == null ? null : groups.get(id);
        return group != null && group.owner.equals(account.phone) ? group : null;
    }

    private Group named(Store.Account account, String name) {
        for (Group group : groups.values()) {
            if (group.owner.equals(account.phone) && group.name.equals(name)) {
                return group;
            }
        }
        return null;
    }

    /** Whether each id is an indoor unit on the account's device list. */
    private boolean listed(Store.Account account, List<String> ids) {
        List<Object> listed = new ArrayList<>();
        for (Map<?, ?> inner : inners(account)) {
            listed.add(inner.get("id"));
        }
        return !ids.isEmpty() && listed.containsAll(ids);
    }

    /**
     * The indoor units on the account's device list, as the group screens parse them: the server id,
     * number on the bus, name, room tag, and the outdoor unit's wifiModel and name.
     */
    private List<Map<?, ?>> inners(Store.Account account) {
        List<Map<?, ?>> inners = new ArrayList<>();
        for (Map<String, Object> card : DeviceRoutes.cards(store, account)) {
            for (Object inner : (List<?>) card.get("innerDevices")) {
                inners.add((Map<?, ?>) inner);
            }
        }
        return inners;
    }

    /** The group's indoor units still on the account's device list. */
    private List<Object> inners(Store.Account account, Group group) {
        List<Object> list = new ArrayList<>();
        for (Map<?, ?> inner : inners(account)) {
            if (group.inners.contains(inner.get("id"))) {
                list.add(inner);
            }
        }
        return list;
    }
}
