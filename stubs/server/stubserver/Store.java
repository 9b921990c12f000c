/*
 * Part of the stand-in web service (see StubServer): the in-memory data every area shares: accounts, login
 * keys, OTPs, the wallet ledger and the recorded recharges. reset() puts back the seed data the README lists;
 * an area with data of its own adds a reset hook.
 */
package stubserver;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {
    public static final class Account {
        public String id, password, mpin, name, mobile, email = "", type, parent = "";
        public String state = "", district = "", gender = "";
        public double wallet, dmr;
        public boolean otpLogin;
        public String pendingOtp = "";
        public String pendingKey = "";

        public boolean isRetailer() {
            return "Retailer".equals(type);
        }
    }

    /** One line of an account's main-wallet ledger. */
    public static final class Ledger {
        public String account, head, party, txn, particulars;
        public LocalDateTime at;
        public double in, out, balance;
    }

    /** One recharge, as do-recharge recorded it. */
    public static final class Recharge {
        public String account, txnId, operatorRef, number, operator, operatorId, category, status, ticketStatus = "";
        public LocalDateTime at;
        public double amount, commission, opening, closing;
    }

    /** An operator the service recharges, with the commission rate (percent) do-recharge credits. */
    public static final class Operator {
        public String id, name, category, status = "1";
        public double commission;
    }

    /** A wallet-to-wallet stock transfer; wallet is "main" or "dmr". */
    public static final class Transfer {
        public String from, to, txn, wallet;
        public LocalDateTime at;
        public double amount, fromBefore, fromAfter, toBefore, toAfter;
    }

    /**
     * Ledger heads every area writes, so reports can sum them: "Recharge" (out), "Refund" (in),
     * "Commission" (in), "Surcharge" (out), "Stock Transfer" (out), "Stock Received" (in), "Add Money" (in).
     */
    public static final String RECHARGE = "Recharge", REFUND = "Refund", COMMISSION = "Commission",
            SURCHARGE = "Surcharge", TRANSFER_OUT = "Stock Transfer", TRANSFER_IN = "Stock Received", ADD_MONEY = "Add Money";

    public static final List<Operator> OPERATORS = new ArrayList<>();
    public static final List<Transfer> TRANSFERS = new ArrayList<>();
    public static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    public static final Map<String, String> TOKENS = new LinkedHashMap<>();
    public static final List<Ledger> LEDGER = new ArrayList<>();
    public static final List<Recharge> RECHARGES = new ArrayList<>();
    private static final List<Runnable> RESET_HOOKS = new ArrayList<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int sequence;

    static {
        reset();
    }

    private Store() {
    }

    public static synchronized void onReset(Runnable hook) {
        RESET_HOOKS.add(hook);
        hook.run();
    }

    /** Puts back the seed data (the accounts the README lists) and empties what was recorded. */
    public static synchronized void reset() {
        ACCOUNTS.clear();
        TOKENS.clear();
        LEDGER.clear();
        RECHARGES.clear();
        TRANSFERS.clear();
        OPERATORS.clear();
        sequence = 0;
        operator("1", "Airtel", "prepaid", 3.0);
        operator("2", "Jio", "prepaid", 2.5);
        operator("3", "Vi", "prepaid", 3.5);
        operator("4", "BSNL", "prepaid", 4.0);
        operator("11", "Tata Play", "DTH", 3.0);
        operator("12", "Dish TV", "DTH", 3.2);
        operator("13", "Airtel Digital TV", "DTH", 3.0);
        operator("14", "Sun Direct", "DTH", 3.5);
        operator("21", "Airtel Postpaid", "postpaid", 1.0);
        operator("22", "Jio Postpaid", "postpaid", 1.0);
        operator("31", "State Power Board", "Electricity", 0.5);
        operator("41", "Indane Gas", "gas", 0.5);
        operator("51", "Life Insurance", "Insurance", 0.4);
        operator("61", "Google Play", "Google", 1.5);
        add("DIST01", "dist@123", "1234", "Asha Distributor", "9876500001", "Distributor", "", 50000, 20000, false);
        add("RET01", "ret@123", "1111", "Ravi Retailer", "9876500002", "Retailer", "DIST01", 5000, 3000, false);
        add("OTP01", "otp@123", "2222", "Omkar Retailer", "9876500003", "Retailer", "DIST01", 1000, 500, true);
        for (Runnable hook : RESET_HOOKS) {
            hook.run();
        }
    }

    public static Operator operator(String id, String name, String category, double commission) {
        Operator o = new Operator();
        o.id = id;
        o.name = name;
        o.category = category;
        o.commission = commission;
        OPERATORS.add(o);
        return o;
    }

    public static Account add(String id, String password, String mpin, String name, String mobile, String type,
                              String parent, double wallet, double dmr, boolean otpLogin) {
        Account a = new Account();
        a.id = id;
        a.password = password;
        a.mpin = mpin;
        a.name = name;
        a.mobile = mobile;
        a.type = type;
        a.parent = parent;
        a.wallet = wallet;
        a.dmr = dmr;
        a.otpLogin = otpLogin;
        ACCOUNTS.put(id, a);
        return a;
    }

    public static Account byToken(String token) {
        String id = TOKENS.get(token);
        return id == null ? null : ACCOUNTS.get(id);
    }

    /** An account by its login id or its mobile number; null when none. */
    public static Account find(String idOrMobile) {
        Account a = ACCOUNTS.get(idOrMobile);
        if (a != null) {
            return a;
        }
        for (Account each : ACCOUNTS.values()) {
            if (each.mobile.equals(idOrMobile)) {
                return each;
            }
        }
        return null;
    }

    /** A new login key for the account. */
    public static String login(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, a.id);
        return token;
    }

    /** A fresh six-digit OTP; printed on the console, which stands in for the SMS that carries it. */
    public static String otp() {
        return sms("OTP");
    }

    /** A fresh six-digit number, printed on the console after the label as the SMS would carry it. */
    public static String sms(String label) {
        String number = String.valueOf(100000 + RANDOM.nextInt(900000));
        System.out.println("SMS: " + label + " " + number);
        return number;
    }

    /** A new transaction number with the given prefix. */
    public static String txn(String prefix) {
        return prefix + (100000 + ++sequence);
    }

    public static LocalDateTime now() {
        return LocalDateTime.now();
    }

    /** Credits (in) or debits (out) the account's main wallet and writes the ledger line. */
    public static Ledger post(Account a, String head, String party, String txn, String particulars, double in, double out) {
        a.wallet = a.wallet + in - out;
        Ledger l = new Ledger();
        l.account = a.id;
        l.head = head;
        l.party = party;
        l.txn = txn;
        l.particulars = particulars;
        l.at = now();
        l.in = in;
        l.out = out;
        l.balance = a.wallet;
        LEDGER.add(l);
        return l;
    }

    /** Two decimals, as the service shows amounts. */
    public static String money(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }
}
