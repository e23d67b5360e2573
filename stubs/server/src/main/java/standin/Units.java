// Part of the stand-in for the app's units: the outdoor and indoor units, an MQTT client.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.IntPredicate;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The units, a plain stand-in: an MQTT client (plain 1883) that keeps the state of each outdoor unit
 * the Store has installed and of its indoor units, and answers what the app sends on
 * teling/hadlinks/[type]/[mac]/set and /query on .../resp, from that state: the same action and id,
 * code 0 (done), 1 (a value or unit it cannot take) or 6 (still applying the last setting), the
 * values set; after a setting, the indoor unit's full in_status and, when it changes, the outdoor
 * unit's out_status on .../report. A unit's link to the broker is its retained net_status on
 * .../net_info. POST /standin/unit (mac, and id for an indoor unit; online 0|1, answer 0|1, apply ms)
 * cuts or restores a link, makes a unit stop answering, as a unit whose radio fails would, or sets
 * how long it takes to apply a setting; GET /standin/unit (mac, id) shows an indoor unit's state, or with timers=1 its in_timers;
 * "ver" there sets the outdoor unit's firmware. A unit takes bin_update (code 0), leaves the broker
 * while it loads the file and comes back with that version.
 * <p>
 * New units: POST /standin/newunit (ssid, password, inners; mac for a unit already bound to an
 * account, reset) puts a unit with that many indoor units in reach of the Wi-Fi network ssid. It
 * hears smartlink sends ("SL[mode]\nssid\npassword") on UDP 127.0.0.1:49999; one naming its
 * network with the right password it answers "mac,ip,id", joins the broker and announces
 * {"action":"config","mac","ver","inner_ids"} on teling/hadlinks/TXR00/[ssid]/info, and waits in
 * the Store for an account to add it. A send it cannot join with gets no answer.
 */
public class Units implements MqttCallback {

    /** How long an indoor unit takes to apply a setting, unless set; one sent meanwhile gets code 6. */
    static final long APPLY_MS = 300;
    /** The indoor units' firmware version. */
    static final double IN_VER = 1.0;
    /** The port a new unit hears smartlink sends on. */
    static final int SMARTLINK_PORT = 49999;
    /** How long a new unit takes to join the Wi-Fi network and the broker. */
    static final long JOIN_MS = 3000;
    /** How long a unit takes to load new firmware. */
    static final long UPDATE_MS = 3000;

    private static final Map<String, IntPredicate> VALID = new HashMap<>();
    /** The fields each set action writes. */
    private static final Map<String, String[]> FIELDS = new HashMap<>();

    static {
        IntPredicate onOff = v -> v == 0 || v == 1;
        VALID.put("power", v -> v == 1 || v == 2);
        VALID.put("mode", v -> v == 1 || v == 2 || v == 4 || v == 8 || v == 16);
        VALID.put("speed", v -> v == 1 || v == 2 || v == 4 || v == 8);
        VALID.put("temp", v -> v >= 16 && v <= 30);
        VALID.put("sleep", onOff);
        VALID.put("eHeating", onOff);
        VALID.put("hor_swing", onOff);
        VALID.put("ver_swing", v -> v >= 0 && v <= 6);
        VALID.put("power_lock", onOff);
        VALID.put("mode_lock", v -> v >= 0 && v <= 3);
        VALID.put("temp_lock", v -> v >= 0 && v <= 3);
        VALID.put("op_lock", onOff);
        for (String field : new String[]{"power", "temp", "mode", "speed", "sleep", "eHeating", "hor_swing", "ver_swing"}) {
            FIELDS.put(field, new String[]{field});
            FIELDS.put("all_" + field, new String[]{field});
        }
        FIELDS.put("lock", new String[]{"power_lock", "mode_lock", "temp_lock", "op_lock"});
        FIELDS.put("all_status", new String[]{"power", "mode", "speed", "temp", "hor_swing", "ver_swing", "eHeating", "sleep"});
    }

    static class Outdoor {
        Store.Unit unit;
        boolean answers = true;
        long applyMs = APPLY_MS;
        int mode;
        int outPower;
        final Map<Integer, Indoor> indoors = new TreeMap<>();
    }

    static class Indoor {
        int id;
        final Map<String, Integer> values = new LinkedHashMap<>();
        double bwTemp = 25.5;
        long busyUntil;
        /** Its timers by number (1..5). */
        final Map<Integer, JsonObject> timers = new TreeMap<>();
    }

    private final Store store;
    private final Gson gson = new Gson();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, Outdoor> outdoors = new HashMap<>();
    /** New units by the Wi-Fi network they are in reach of: its password and their indoor units. */
    private final Map<String, String[]> newUnits = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private MqttClient client;

    Units(Store store) {
        this.store = store;
    }

    void start(ApiServer server) throws Exception {
        client = new MqttClient("tcp://127.0.0.1:1883", "units", new MemoryPersistence());
        client.setCallback(this);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(Broker.DEVICE_USER);
        options.setPassword(Broker.DEVICE_PASSWORD.toCharArray());
        options.setAutomaticReconnect(true);
        client.connect(options);
        client.subscribe("teling/hadlinks/+/+/set", 0);
        client.subscribe("teling/hadlinks/+/+/query", 0);
        store.onInstall = unit -> executor.execute(() -> link(outdoor(unit.mac), true));
        server.route("POST /standin/unit", r -> call(() -> control(r.params)));
        server.route("GET /standin/unit", r -> call(() -> {
            Outdoor out = outdoor(r.params.get("mac"));
            Indoor in = out == null ? null : out.indoors.get(Integer.parseInt(r.params.get("id")));
            return in == null ? ApiServer.fail(404) : (r.params.containsKey("timers") ? timers(in) : status(in)).toString()
                    .getBytes(StandardCharsets.UTF_8);
        }));
        server.route("POST /standin/newunit", r -> call(() -> {
            newUnits.put(r.params.get("ssid"), new String[]{r.params.get("password"), r.params.get("inners"), r.params.get("mac")});
            return ApiServer.ok();
        }));
        DatagramSocket smartlink = new DatagramSocket(SMARTLINK_PORT, InetAddress.getLoopbackAddress());
        Thread hear = new Thread(() -> hear(smartlink), "smartlink");
        hear.setDaemon(true);
        hear.start();
    }

    /** Hears smartlink sends as the new units do. */
    private void hear(DatagramSocket socket) {
        byte[] buffer = new byte[512];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                SocketAddress phone = packet.getSocketAddress();
                String[] lines = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split("\n", 3);
                if (lines.length == 3 && lines[0].startsWith("SL")) {
                    executor.execute(() -> provision(socket, phone, lines[1], lines[2]));
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * A new unit in reach of the network that the send names, given its password, answers the
     * phone, joins the broker and announces its config; any other send goes unanswered.
     */
    private void provision(DatagramSocket socket, SocketAddress phone, String ssid, String password) {
        String[] unit = newUnits.get(ssid);
        if (unit == null || !unit[0].equals(password)) {
            return;
        }
        newUnits.remove(ssid);
        Store.Unit joined = new Store.Unit();
        joined.mac = unit[2] != null ? unit[2] : String.format("B0%010X", random.nextLong() & 0xFFFFFFFFFFL);
        byte[] answer = (joined.mac + ",127.0.0.1," + joined.mac.substring(6)).getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(answer, answer.length, phone));
        } catch (Exception e) {
            e.printStackTrace(System.out);
            return;
        }
        JsonObject config = new JsonObject();
        config.addProperty("action", "config");
        config.addProperty("mac", joined.mac);
        config.addProperty("ver", Double.parseDouble(joined.binVersion));
        JsonArray ids = new JsonArray();
        for (int i = 1; i <= Integer.parseInt(unit[1]); i++) {
            ids.add(i);
        }
        config.add("inner_ids", ids);
        executor.schedule(() -> {
            synchronized (store) {
                store.joined.put(joined.mac, joined);
            }
            String topic = "teling/hadlinks/TXR00/" + ssid + "/info";
            try {
                client.publish(topic, config.toString().getBytes(StandardCharsets.UTF_8), 0, false);
                System.out.println("unit " + topic + " " + config);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }, JOIN_MS, TimeUnit.MILLISECONDS);
    }

    /** Runs on the units' thread and hands back its result. */
    private Object call(java.util.concurrent.Callable<Object> task) throws Exception {
        return executor.submit(task).get();
    }

    private Object control(Map<String, String> params) {
        Outdoor out = outdoor(params.get("mac"));
        if (out == null) {
            return ApiServer.fail(404);
        }
        if (params.containsKey("answer")) {
            out.answers = "1".equals(params.get("answer"));
        }
        if (params.containsKey("apply")) {
            out.applyMs = Long.parseLong(params.get("apply"));
        }
        if (params.containsKey("ver")) {
            out.unit.binVersion = params.get("ver");
            publish(out, "report", outStatus(out));
        }
        if (params.containsKey("online")) {
            boolean online = "1".equals(params.get("online"));
            if (params.containsKey("id")) {
                Indoor in = out.indoors.get(Integer.parseInt(params.get("id")));
                in.values.put("isOnline", online ? 1 : 0);
                if (!online) {
                    in.values.put("power", 1);
                }
                publish(out, "report", status(in));
                outStatusChanged(out);
            } else {
                link(out, online);
            }
        }
        return ApiServer.ok();
    }

    /** The outdoor unit's state, made from the Store's unit the first time; null for no such unit. */
    private Outdoor outdoor(String mac) {
        Store.Unit unit = store.unit(mac);
        if (unit == null) {
            return null;
        }
        Outdoor out = outdoors.get(mac);
        if (out == null || out.unit != unit) {
            out = new Outdoor();
            out.unit = unit;
            for (Store.Inner inner : unit.inners) {
                Indoor in = new Indoor();
                in.id = inner.innerId;
                String[] keys = {"isOnline", "power", "mode", "speed", "temp", "sleep", "eHeating", "hor_swing",
                        "ver_swing", "power_lock", "mode_lock", "temp_lock", "op_lock"};
                int[] values = {1, 1, 1, 8, 26, 0, 0, 0, 0, 0, 0, 0, 0};
                for (int i = 0; i < keys.length; i++) {
                    in.values.put(keys[i], values[i]);
                }
                out.indoors.put(in.id, in);
            }
            outdoors.put(mac, out);
        }
        return out;
    }

    /** The unit's link to the broker, as its retained net_status tells the app. */
    private void link(Outdoor out, boolean online) {
        out.unit.online = online;
        out.answers = online;
        JsonObject net = new JsonObject();
        net.addProperty("action", "net_status");
        net.addProperty("online", online ? 1 : 0);
        publish(out, "net_info", net, true);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        String json = new String(message.getPayload(), StandardCharsets.UTF_8);
        executor.execute(() -> {
            try {
                String[] parts = topic.split("/");
                Outdoor out = outdoor(parts[3]);
                if (out == null || !out.answers) {
                    return;
                }
                JsonObject command = new JsonParser().parse(json).getAsJsonObject();
                if (parts[4].equals("query")) {
                    query(out, command);
                } else if (command.get("action").getAsString().equals("bin_update")) {
                    System.out.println("unit " + out.unit.mac + " bin_update from " + command.get("url").getAsString());
                    update(out, command.get("ver").getAsString());
                } else {
                    set(out, command);
                }
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        });
    }

    private void query(Outdoor out, JsonObject command) {
        String action = command.get("action").getAsString();
        Indoor in = command.has("id") ? out.indoors.get(command.get("id").getAsInt()) : null;
        switch (action) {
            case "out_status":
                answer(out, outStatus(out));
                break;
            case "in_status":
                if (in != null) {
                    answer(out, status(in));
                    JsonObject report = new JsonObject();
                    report.addProperty("action", "in");
                    report.addProperty("id", in.id);
                    report.addProperty("bw_temp", in.bwTemp);
                    report.addProperty("ver", IN_VER);
                    report.addProperty("isOnline", in.values.get("isOnline"));
                    publish(out, "report", report);
                }
                break;
            case "in_timers":
                if (in != null) {
                    answer(out, timers(in));
                }
                break;
            case "all_timers":
                for (Indoor each : out.indoors.values()) {
                    answer(out, timers(each));
                }
                break;
            default:
        }
    }

    /** A query's answer on .../resp, with code 0. */
    private void answer(Outdoor out, JsonObject payload) {
        payload.addProperty("code", 0);
        publish(out, "resp", payload);
    }

    /**
     * A setting for one indoor unit (id N) or several (all_*: an id array; all_status: "1,3"). An
     * offline or unknown unit or a value out of range gets code 1, a unit still applying code 6;
     * all_status sets what each unit can take and names the others in f_id.
     */
    private void set(Outdoor out, JsonObject command) {
        String action = command.get("action").getAsString();
        if (action.endsWith("timer") || action.equals("all_timers")) {
            setTimer(out, command, action);
            return;
        }
        String[] fields = FIELDS.get(action);
        if (fields == null) {
            return;
        }
        boolean all = action.equals("all_status");
        JsonElement idElement = command.get("id");
        List<Integer> ids = new ArrayList<>();
        if (idElement.isJsonArray()) {
            for (JsonElement e : idElement.getAsJsonArray()) {
                ids.add(e.getAsInt());
            }
        } else {
            for (String id : idElement.getAsString().split(",")) {
                ids.add(Integer.parseInt(id.trim()));
            }
        }
        Map<String, Integer> values = new LinkedHashMap<>();
        boolean valid = true;
        for (String field : fields) {
            Integer v = command.has(field) ? command.get(field).getAsInt() : null;
            if (v != null && VALID.get(field).test(v)) {
                values.put(field, v);
            } else if (!all) {
                valid = false;
            }
        }
        long now = System.currentTimeMillis();
        List<Indoor> taken = new ArrayList<>();
        List<Integer> refused = new ArrayList<>();
        boolean busy = false;
        for (int id : ids) {
            Indoor in = out.indoors.get(id);
            if (in == null || in.values.get("isOnline") != 1) {
                refused.add(id);
            } else if (in.busyUntil > now) {
                refused.add(id);
                busy = true;
            } else {
                taken.add(in);
            }
        }
        // One unit: offline or a bad value is 1, still applying is 6. Several (all_*): the units
        // that can take it do; 6 if one is still applying, 1 if none can. all_status: code 0, the
        // units that took it in s_id, the others in f_id.
        int code = !valid ? 1 : all ? 0 : busy ? 6 : taken.isEmpty() || ids.size() == 1 && !refused.isEmpty() ? 1 : 0;
        JsonObject reply = new JsonObject();
        reply.addProperty("action", action);
        if (all) {
            reply.addProperty("s_id", join(taken));
            reply.addProperty("f_id", refused.toString().replaceAll("[\\[\\] ]", ""));
        } else if (idElement.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (Indoor in : taken) {
                array.add(in.id);
            }
            reply.add("id", code == 0 ? array : idElement);
        } else {
            reply.addProperty("id", ids.get(0));
        }
        reply.addProperty("code", code);
        if (code != 0) {
            publish(out, "resp", reply);
            return;
        }
        for (Map.Entry<String, Integer> value : values.entrySet()) {
            reply.addProperty(value.getKey(), value.getValue());
        }
        for (Indoor in : taken) {
            in.busyUntil = now + out.applyMs;
        }
        executor.schedule(() -> {
            for (Indoor in : taken) {
                in.values.putAll(values);
            }
            publish(out, "resp", reply);
            for (Indoor in : taken) {
                publish(out, "report", status(in));
            }
            outStatusChanged(out);
        }, out.applyMs, TimeUnit.MILLISECONDS);
    }

    /** Takes a firmware update: leaves the broker while it loads, comes back with the version. */
    private void update(Outdoor out, String ver) {
        JsonObject reply = new JsonObject();
        reply.addProperty("action", "bin_update");
        reply.addProperty("code", 0);
        publish(out, "resp", reply);
        link(out, false);
        executor.schedule(() -> {
            out.unit.binVersion = ver;
            link(out, true);
            publish(out, "report", outStatus(out));
        }, UPDATE_MS, TimeUnit.MILLISECONDS);
    }

    /** What a timer's fields may hold. */
    private static final Map<String, IntPredicate> TIMER_VALID = new LinkedHashMap<>();

    static {
        TIMER_VALID.put("no", v -> v >= 1 && v <= 5);
        TIMER_VALID.put("hour", v -> v >= 0 && v <= 23);
        TIMER_VALID.put("minute", v -> v >= 0 && v <= 59);
        TIMER_VALID.put("power", VALID.get("power"));
        TIMER_VALID.put("repeate", v -> v >= 0 && v <= 127);
        TIMER_VALID.put("enable", v -> v == 0 || v == 1);
        TIMER_VALID.put("mode", VALID.get("mode"));
        TIMER_VALID.put("temp", VALID.get("temp"));
        TIMER_VALID.put("speed", VALID.get("speed"));
    }

    /**
     * timer adds or changes timer no of unit id (the fields sent; mode, temp and speed may be left
     * out), del_timer removes it, all_timers sets one timer on each unit of an id array (or "1,3")
     * in its first free number. Code 0, with the units that took it; after a timer is set, the
     * unit's in_timers on report. Code 1 when a field is missing or out of range, or no unit can
     * take it (offline, unknown, no such timer, five timers already).
     */
    private void setTimer(Outdoor out, JsonObject command, String action) {
        boolean delete = action.equals("del_timer");
        String[] needed = delete ? new String[]{"no"} : new String[]{"hour", "minute", "power", "repeate", "enable"};
        boolean valid = !action.equals("timer") || command.has("no");
        for (String field : needed) {
            valid &= command.has(field);
        }
        JsonObject timer = new JsonObject();
        for (Map.Entry<String, IntPredicate> field : TIMER_VALID.entrySet()) {
            if (command.has(field.getKey())) {
                int v = command.get(field.getKey()).getAsInt();
                valid &= field.getValue().test(v);
                timer.addProperty(field.getKey(), v);
            }
        }
        JsonElement idElement = command.get("id");
        List<Indoor> taken = new ArrayList<>();
        for (String id : idElement.toString().replaceAll("[\\[\\]\" ]", "").split(",")) {
            Indoor in = out.indoors.get(Integer.parseInt(id));
            if (!valid || in == null || in.values.get("isOnline") != 1) {
                continue;
            }
            int no = timer.has("no") ? timer.get("no").getAsInt() : freeTimer(in);
            if (delete ? in.timers.remove(no) == null : no == 0) {
                continue;
            }
            if (!delete) {
                JsonObject kept = in.timers.computeIfAbsent(no, k -> new JsonObject());
                kept.addProperty("no", no);
                for (Map.Entry<String, JsonElement> field : timer.entrySet()) {
                    kept.add(field.getKey(), field.getValue());
                }
            }
            taken.add(in);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("action", action);
        JsonArray ids = new JsonArray();
        for (Indoor in : taken) {
            ids.add(in.id);
        }
        reply.add("id", action.equals("all_timers") && !taken.isEmpty() ? ids : idElement);
        reply.addProperty("code", taken.isEmpty() ? 1 : 0);
        if (delete && timer.has("no")) {
            reply.add("no", timer.get("no"));
        }
        publish(out, "resp", reply);
        for (Indoor in : delete ? new ArrayList<Indoor>() : taken) {
            publish(out, "report", timers(in));
        }
    }

    /** The unit's first free timer number; 0 when it has five. */
    private static int freeTimer(Indoor in) {
        for (int no = 1; no <= 5; no++) {
            if (!in.timers.containsKey(no)) {
                return no;
            }
        }
        return 0;
    }

    private static String join(List<Indoor> indoors) {
        StringBuilder sb = new StringBuilder();
        for (Indoor in : indoors) {
            sb.append(sb.length() > 0 ? "," : "").append(in.id);
        }
        return sb.toString();
    }

    /**
     * The outdoor unit runs while any indoor unit is on; it heats when the running units all heat,
     * cools when none of them heats (auto takes either), and otherwise keeps its mode.
     */
    private void outStatusChanged(Outdoor out) {
        int power = 0;
        boolean heat = false;
        boolean cool = false;
        for (Indoor in : out.indoors.values()) {
            if (in.values.get("isOnline") == 1 && in.values.get("power") == 2) {
                power = 1;
                int mode = in.values.get("mode");
                heat |= mode == 8;
                cool |= mode != 8 && mode != 16;
            }
        }
        int mode = heat && !cool ? 1 : cool && !heat ? 0 : out.mode;
        if (power != out.outPower || mode != out.mode) {
            out.outPower = power;
            out.mode = mode;
            publish(out, "report", outStatus(out));
        }
    }

    private JsonObject outStatus(Outdoor out) {
        int online = 0;
        for (Indoor in : out.indoors.values()) {
            online += in.values.get("isOnline");
        }
        JsonObject status = new JsonObject();
        status.addProperty("action", "out_status");
        status.addProperty("mode", out.mode);
        status.addProperty("out_power", out.outPower);
        status.addProperty("out_ver", Double.parseDouble(out.unit.binVersion));
        status.addProperty("online_capacity", online);
        status.addProperty("capacity_all", out.indoors.size());
        return status;
    }

    private JsonObject status(Indoor in) {
        JsonObject status = new JsonObject();
        status.addProperty("action", "in_status");
        status.addProperty("id", in.id);
        for (Map.Entry<String, Integer> value : in.values.entrySet()) {
            status.addProperty(value.getKey(), value.getValue());
        }
        status.addProperty("ver", IN_VER);
        status.addProperty("bw_temp", in.bwTemp);
        return status;
    }

    private JsonObject timers(Indoor in) {
        JsonObject timers = new JsonObject();
        timers.addProperty("action", "in_timers");
        timers.addProperty("id", in.id);
        timers.add("timers", gson.toJsonTree(new ArrayList<>(in.timers.values())));
        return timers;
    }

    private void publish(Outdoor out, String suffix, JsonObject payload) {
        publish(out, suffix, payload, false);
    }

    private void publish(Outdoor out, String suffix, JsonObject payload, boolean retained) {
        String topic = "teling/hadlinks/" + out.unit.type + "/" + out.unit.mac + "/" + suffix;
        try {
            // Moquette keeps a retained message only at QoS 1 or more.
            client.publish(topic, payload.toString().getBytes(StandardCharsets.UTF_8), retained ? 1 : 0, retained);
            System.out.println("unit " + topic + " " + payload);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        System.out.println("units: connection lost " + cause);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
