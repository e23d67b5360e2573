package standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** What the server stand-in keeps: accounts, their tokens and the SMS codes it has sent. */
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

    private final SecureRandom random = new SecureRandom();
    public final Map<String, Account> accounts = new HashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** Uploaded files by the name they were sent under. */
    public final Map<String, byte[]> files = new HashMap<>();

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
        return account;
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
