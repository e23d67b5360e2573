// Part of the stand-in for the app's HTTPS server: what it keeps, which the broker and units read too.
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * What the server stand-in keeps: accounts, their tokens, the SMS codes it has sent and the units
 * installed for each account.
 */
public class Store {

    public static class Account {
        public String phone;
        public String password;
        public String token;
        public String nickName = "";
        public String imageName = "";
        public Integer sex;
        public Integer age;
        public String address;
    }

    /** An outdoor unit (its MAC, model, name, firmware) and the indoor units behind it. */
    public static class Unit {
        public String mac;
        public String type = "TXR00";
        public String name = "";
        public String owner;
        public String binVersion = "1.0";
        /** As the unit last told the broker (net_status). */
        public boolean online;
        public final List<Inner> inners = new ArrayList<>();
    }

    /** An indoor unit: the server's id, its number on the outdoor unit's bus, name and room tag. */
    public static class Inner {
        public String id;
        public int innerId;
        public String name = "";
        public int tag;
    }

    /**
     * An indoor unit (its server id) its unit's owner shares with another account: state 1 offered, 2 accepted;
     * the name and room tag the receiver gives it, null until it does.
     */
    public static class Share {
        public String from;
        public String to;
        public String mac;
        public String id;
        public int state = 1;
        public String name;
        public Integer tag;
    }

    private final SecureRandom random = new SecureRandom();
    private int innerIds;
    public final Map<String, Account> accounts = new HashMap<>();
    /** Units by MAC. */
    public final Map<String, Unit> units = new LinkedHashMap<>();
    /** Told of each unit installed, so the unit stand-in brings it online. */
    public Consumer<Unit> onInstall = unit -> { };
    public final Map<String, String> tokens = new HashMap<>();
    /** Units that joined the broker after Wi-Fi provisioning, by MAC, until an account adds them. */
    public final Map<String, Unit> joined = new HashMap<>();
    public final List<Share> shares = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();

    /** Makes a code for the phone and prints it to the log in place of an SMS. */
    public synchronized String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    public synchronized boolean checkCode(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    public synchronized void useCode(String phone) {
        codes.remove(phone);
    }

    public synchronized Account account(String phone) {
        return phone == null ? null : accounts.get(phone);
    }

    public synchronized Account byToken(String token) {
        return token == null ? null : accounts.get(tokens.get(token));
    }

    public synchronized Account create(String phone, String password) {
        Account account = new Account();
        account.phone = phone;
        account.password = password;
        accounts.put(phone, account);
        newToken(account);
        // Each new account owns one outdoor unit with three indoor units; its MAC is made from the
        // phone: 13912345678 gives A49012345678.
        install(phone, "A4" + phone.substring(Math.max(0, phone.length() - 10)), 3);
        return account;
    }

    public synchronized Unit install(String owner, String mac, int inners) {
        Unit unit = new Unit();
        unit.mac = mac;
        unit.owner = owner;
        for (int i = 1; i <= inners; i++) {
            Inner inner = new Inner();
            inner.id = String.valueOf(++innerIds);
            inner.innerId = i;
            unit.inners.add(inner);
        }
        units.put(mac, unit);
        onInstall.accept(unit);
        return unit;
    }

    /**
     * Adds a unit that has joined to the owner's account, with its model and the numbers of its
     * indoor units as the app sends them; null when no such unit is waiting.
     */
    public synchronized Unit add(String owner, String mac, String type, String[] innerIds) {
        Unit unit = joined.remove(mac);
        if (unit == null) {
            return null;
        }
        unit.owner = owner;
        unit.type = type;
        for (String id : innerIds) {
            Inner inner = new Inner();
            inner.id = String.valueOf(++this.innerIds);
            inner.innerId = Integer.parseInt(id.trim());
            unit.inners.add(inner);
        }
        units.put(mac, unit);
        onInstall.accept(unit);
        return unit;
    }

    public synchronized Unit unit(String mac) {
        return mac == null ? null : units.get(mac);
    }

    /** The units the account owns. */
    public synchronized List<Unit> units(Account account) {
        List<Unit> list = new ArrayList<>();
        for (Unit unit : units.values()) {
            if (unit.owner.equals(account.phone)) {
                list.add(unit);
            }
        }
        return list;
    }

    public synchronized String newToken(Account account) {
        if (account.token != null) {
            tokens.remove(account.token);
        }
        account.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(account.token, account.phone);
        return account.token;
    }

    /** The account moves to the new phone, keeping its token. */
    public synchronized void changePhone(Account account, String phone) {
        accounts.remove(account.phone);
        account.phone = phone;
        accounts.put(phone, account);
        tokens.put(account.token, phone);
    }
}
