/*
 * Part of the stand-in web service (see StubServer): AEPS (the SDK's session parameters, settlement banks,
 * settlement requests, the AEPS transaction list) and the report endpoints (ledger, stock transfers,
 * purchases, commission rates, the account's members).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class AepsRoutes {
    /** A bank of the master list a settlement account is opened in. */
    static final class Bank {
        String id, name;
    }

    /** An account's own bank account that AEPS money is settled to. */
    static final class SettleBank {
        String account, id, bankName, holder, number, ifsc;
    }

    /** A line of the AEPS statement: a cash withdrawal made through the SDK, or a settlement request. */
    static final class Entry {
        String account, reqId, bank, mode, status, info = "";
        LocalDateTime at;
        double amount;
        boolean settlement;
    }

    static final List<Bank> MASTER = new ArrayList<>();
    static final List<SettleBank> BANKS = new ArrayList<>();
    static final List<Entry> ENTRIES = new ArrayList<>();

    /** Settlement modes: PID -> PNAME. */
    static final String[][] MODES = {{"1", "By IMPS"}, {"2", "By NEFT"}};
    /** What an account may settle in one day. */
    static final double DAILY_LIMIT = 25000;
    static final String DEVELOPER_KEY = "dev-aeps-standin";
    static final String SDK_SECRET = "aeps-standin-secret";

    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm:ss", Locale.US);
    private static final DateTimeFormatter DAY_MONTH_NAME = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);
    private static final DateTimeFormatter DAY_SLASH = DateTimeFormatter.ofPattern("dd/MM/yy", Locale.US);

    private AepsRoutes() {
    }

    static void register() {
        Store.onReset(AepsRoutes::seed);

        StubServer.route("aeps/transaction/initiate", AepsRoutes::initiate);
        StubServer.route("aeps/banks/master-banks", call -> {
            if (call.account() == null) {
                return Reply.fail("Invalid token");
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (Bank b : MASTER) {
                data.add(Reply.map("ID", b.id, "NAME", b.name));
            }
            return Reply.ok("Bank list", "DATA", data);
        });
        StubServer.route("aeps/banks/create-new", AepsRoutes::createBank);
        StubServer.route("aeps/banks/list", call -> {
            Store.Account a = call.account();
            if (a == null) {
                return Reply.fail("Invalid token");
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (SettleBank b : banksOf(a)) {
                data.add(Reply.map("NAME", b.bankName, "ACCOUNT", b.number, "IFSC", b.ifsc));
            }
            return Reply.ok("Settlement banks", "COUNT", String.valueOf(data.size()), "DATA", data);
        });
        StubServer.route("aeps/settlement/select-to-initiate", AepsRoutes::selectToInitiate);
        StubServer.route("aeps/settlement/initiate", AepsRoutes::settle);
        StubServer.route("aeps/settlement/list", AepsRoutes::statement);

        StubServer.route("ledger-list", AepsRoutes::ledger);
        StubServer.route("stock-transfer-list", call -> transfers(call.account("username"),
                call.param("fromdt"), call.param("todt"), true));
        StubServer.route("purchase-list", call -> transfers(call.account(), "", "", false));
        StubServer.route("my-commission", call -> {
            if (call.account() == null) {
                return Reply.fail("Invalid token");
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (Store.Operator o : Store.OPERATORS) {
                data.add(Reply.map("category", o.category, "std_op_name", o.name, "ref_per", Store.money(o.commission)));
            }
            return Reply.ok("Commission list", "data", data);
        });
        StubServer.route("account-list", call -> {
            Store.Account a = call.account();
            if (a == null) {
                return Reply.fail("Invalid token");
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (Store.Account m : Store.ACCOUNTS.values()) {
                if (a.id.equals(m.parent)) {
                    data.add(Reply.map("acc_name", m.name, "Column1", m.id, "parent_acc_no", m.parent, "dsgn", m.type,
                            "mobile", m.mobile, "bal_stock", Store.money(m.wallet), "dmr_stock", Store.money(m.dmr)));
                }
            }
            return Reply.ok("Account list", "data", data);
        });
    }

    /** The master banks, and the cash withdrawals the seed accounts made through the SDK (not yet settled). */
    private static void seed() {
        MASTER.clear();
        BANKS.clear();
        ENTRIES.clear();
        String[] names = {"State Bank of India", "Punjab National Bank", "Bank of Baroda", "Canara Bank", "Union Bank of India"};
        for (int i = 0; i < names.length; i++) {
            Bank b = new Bank();
            b.id = String.valueOf(i + 1);
            b.name = names[i];
            MASTER.add(b);
        }
        withdrawal("DIST01", "Bank of Baroda", 1500);
        withdrawal("DIST01", "State Bank of India", 1000);
        withdrawal("RET01", "Canara Bank", 2000);
    }

    private static void withdrawal(String account, String bank, double amount) {
        Entry e = new Entry();
        e.account = account;
        e.reqId = Store.txn("AEPS");
        e.bank = bank;
        e.mode = "Cash Withdrawal";
        e.status = "SUCCESS";
        e.at = Store.now();
        e.amount = amount;
        ENTRIES.add(e);
    }

    /** The SDK's eleven session parameters for the account; the secret key is the HMAC of the timestamp. */
    private static Object initiate(Call call) throws Exception {
        Store.Account a = call.account();
        if (a == null) {
            return Reply.fail("Invalid token");
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Base64.getEncoder().encode(SDK_SECRET.getBytes(StandardCharsets.UTF_8)), "HmacSHA256"));
        String secret = Base64.getEncoder().encodeToString(mac.doFinal(timestamp.getBytes(StandardCharsets.UTF_8)));
        return Reply.ok("AEPS session started",
                "environment", "uat",
                "product", "aeps",
                "secret_key_timestamp", timestamp,
                "secret_key", secret,
                "developer_key", DEVELOPER_KEY,
                "initiator_id", a.mobile,
                "callback_url", "https://payments-host.example/" + StubServer.PREFIX + "aeps/transaction/callback",
                "user_code", a.id,
                "initiator_logo_url", "",
                "partner_name", a.name,
                "language", "en");
    }

    private static Object createBank(Call call) {
        Store.Account a = call.account();
        if (a == null) {
            return Reply.fail("Invalid token");
        }
        Bank bank = null;
        for (Bank b : MASTER) {
            if (b.id.equals(call.param("bank_id"))) {
                bank = b;
            }
        }
        String number = call.param("account_no").trim();
        String ifsc = call.param("ifsc").trim().toUpperCase(Locale.ROOT);
        String holder = call.param("name").trim();
        if (bank == null) {
            return Reply.fail("Please Select Bank");
        }
        if (!number.matches("\\d{9,18}")) {
            return Reply.fail("Invalid Account Number");
        }
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return Reply.fail("Invalid IFSC");
        }
        if (holder.isEmpty()) {
            return Reply.fail("Please Enter Account Holder Name");
        }
        for (SettleBank b : banksOf(a)) {
            if (b.number.equals(number) && b.ifsc.equals(ifsc)) {
                return Reply.fail("Bank Account Already Added");
            }
        }
        SettleBank b = new SettleBank();
        b.account = a.id;
        b.id = Store.txn("SB");
        b.bankName = bank.name;
        b.holder = holder;
        b.number = number;
        b.ifsc = ifsc;
        BANKS.add(b);
        return Reply.ok("Bank Account Added Successfully");
    }

    private static List<SettleBank> banksOf(Store.Account a) {
        List<SettleBank> list = new ArrayList<>();
        for (SettleBank b : BANKS) {
            if (b.account.equals(a.id)) {
                list.add(b);
            }
        }
        return list;
    }

    /** Withdrawals not yet settled: withdrawals minus settlement requests. */
    private static double unsettled(Store.Account a) {
        double sum = 0;
        for (Entry e : ENTRIES) {
            if (e.account.equals(a.id)) {
                sum += e.settlement ? -e.amount : e.amount;
            }
        }
        return sum;
    }

    /** What may still be settled today. */
    private static double remaining(Store.Account a) {
        double sum = 0;
        for (Entry e : ENTRIES) {
            if (e.account.equals(a.id) && e.settlement && e.at.toLocalDate().equals(LocalDate.now())) {
                sum += e.amount;
            }
        }
        return DAILY_LIMIT - sum;
    }

    private static Object selectToInitiate(Call call) {
        Store.Account a = call.account("Token");
        if (a == null) {
            return Reply.server(Reply.map("RESPONSESTATUS", "0", "MESSAGE", "Invalid token",
                    "UNSETTLEAMT", "0.00", "REMAINAMT", "0.00", "BANKS", List.of(), "MODE", List.of()));
        }
        List<Map<String, Object>> banks = new ArrayList<>();
        for (SettleBank b : banksOf(a)) {
            banks.add(Reply.map("BANK", b.bankName + " - " + b.number, "ID", b.id));
        }
        List<Map<String, Object>> modes = new ArrayList<>();
        for (String[] m : MODES) {
            modes.add(Reply.map("PNAME", m[1], "PID", m[0]));
        }
        return Reply.ok("Settlement details", "UNSETTLEAMT", Store.money(unsettled(a)),
                "REMAINAMT", Store.money(remaining(a)), "BANKS", banks, "MODE", modes);
    }

    private static Object settle(Call call) {
        Store.Account a = call.account("Token");
        if (a == null) {
            return Reply.fail("Invalid token");
        }
        SettleBank bank = null;
        for (SettleBank b : banksOf(a)) {
            if (b.id.equals(call.param("BankId"))) {
                bank = b;
            }
        }
        String mode = null;
        for (String[] m : MODES) {
            if (m[0].equals(call.param("Mode"))) {
                mode = m[1];
            }
        }
        double amount;
        try {
            amount = Double.parseDouble(call.param("Amount").trim());
        } catch (NumberFormatException e) {
            return Reply.fail("Enter a valid amount");
        }
        if (bank == null) {
            return Reply.fail("Please Select Bank");
        }
        if (mode == null) {
            return Reply.fail("Please Select Mode");
        }
        if (amount <= 0) {
            return Reply.fail("Enter a valid amount");
        }
        if (amount > unsettled(a)) {
            return Reply.fail("Amount is more than the unsettled amount");
        }
        if (amount > remaining(a)) {
            return Reply.fail("Amount is more than today's remaining limit");
        }
        Entry e = new Entry();
        e.account = a.id;
        e.reqId = Store.txn("STL");
        e.bank = bank.bankName + " - " + bank.number;
        e.mode = mode;
        e.status = "PENDING";
        e.info = call.param("Info");
        e.at = Store.now();
        e.amount = amount;
        e.settlement = true;
        ENTRIES.add(e);
        return Reply.ok("Settlement Request Submitted, Req Id " + e.reqId);
    }

    /** The account's AEPS withdrawals and settlement requests between the two dates (dd-MMM-yyyy). */
    private static Object statement(Call call) {
        Store.Account a = call.account();
        if (a == null) {
            return Reply.fail("Invalid token");
        }
        LocalDate from = date(call.param("fromdate"), DAY_MONTH_NAME);
        LocalDate to = date(call.param("todate"), DAY_MONTH_NAME);
        if (from == null || to == null) {
            return Reply.fail("Please Select Date");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Entry e : ENTRIES) {
            if (e.account.equals(a.id) && within(e.at, from, to)) {
                data.add(Reply.map("DATE", SHOWN.format(e.at), "REQID", e.reqId, "BANK", e.bank,
                        "MODE", e.mode + " (" + Store.money(e.amount) + ")", "STATUS", e.status));
            }
        }
        return Reply.ok("Transaction list", "COUNT", String.valueOf(data.size()), "DATA", data);
    }

    /** The account's ledger lines between the two dates (dd/MM/yy). */
    private static Object ledger(Call call) {
        Store.Account a = call.account();
        if (a == null) {
            return Reply.fail("Invalid token");
        }
        LocalDate from = date(call.param("from_date"), DAY_SLASH);
        LocalDate to = date(call.param("to_date"), DAY_SLASH);
        if (from == null || to == null) {
            return Reply.fail("Please Select Date");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Store.Ledger l : Store.LEDGER) {
            if (l.account.equals(a.id) && within(l.at, from, to)) {
                data.add(Reply.map("Head", l.head, "Date", SHOWN.format(l.at), "To_From", l.party, "Trans. No", l.txn,
                        "Particulars", l.particulars, "balance", Store.money(l.balance),
                        "IN", Store.money(l.in), "OUT", Store.money(l.out)));
            }
        }
        return Reply.ok("Ledger", "data", data);
    }

    /**
     * Main-wallet stock transfers the account sent (sent) or received (!sent). A date that is not a
     * dd-MMM-yyyy date (the screen's placeholder text) sets no bound.
     */
    private static Object transfers(Store.Account a, String fromText, String toText, boolean sent) {
        if (a == null) {
            return Reply.fail("Invalid token");
        }
        LocalDate from = date(fromText, DAY_MONTH_NAME);
        LocalDate to = date(toText, DAY_MONTH_NAME);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Store.Transfer t : Store.TRANSFERS) {
            if (!"main".equals(t.wallet) || !a.id.equals(sent ? t.from : t.to) || !within(t.at, from, to)) {
                continue;
            }
            Store.Account other = Store.ACCOUNTS.get(sent ? t.to : t.from);
            data.add(Reply.map("acc_name", other == null ? "" : other.name, "req_date", SHOWN.format(t.at),
                    "AccNo", sent ? t.to : t.from, "stock", Store.money(t.amount),
                    "opening", Store.money(sent ? t.fromBefore : t.toBefore),
                    "closing", Store.money(sent ? t.fromAfter : t.toAfter)));
        }
        return Reply.ok(sent ? "Stock transfer list" : "Purchase list", "data", data);
    }

    private static LocalDate date(String text, DateTimeFormatter format) {
        try {
            return LocalDate.parse(text.trim(), format);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Whether the moment falls on a day from..to (inclusive); a null bound is open. */
    private static boolean within(LocalDateTime at, LocalDate from, LocalDate to) {
        LocalDate day = at.toLocalDate();
        return (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to));
    }
}
