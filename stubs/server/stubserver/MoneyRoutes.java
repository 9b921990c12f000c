/*
 * Part of the stand-in web service (see StubServer): money transfer (DMR) senders, beneficiaries and transfers,
 * wallet stock transfers between an account and its members, new member accounts and payment requests.
 */
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MoneyRoutes {
    /** A DMR sender (customer), known by mobile; usable once the OTP sent at registration is checked. */
    public static final class Sender {
        public String mobile, name, otp = "";
        public boolean verified;
        public double limit;
    }

    /** A sender's beneficiary bank account; active once the add OTP is checked, inactive once deleted. */
    public static final class Beneficiary {
        public String id, mobile, name, account, ifsc, bank, otp = "", deleteOtp = "";
        public boolean active, deleted;
    }

    /** A money transfer from an account's DMR wallet to a beneficiary, for a sender. */
    public static final class DmrTransfer {
        public String account, mobile, name, accountNo, txn, bankRef, status;
        public LocalDateTime at;
        public double amount;
    }

    /** A fund (payment) request an account sends with its deposit details. */
    public static final class PaymentRequest {
        public String account, id, bank, mode, info, status;
        public LocalDateTime at;
        public double amount;
    }

    /** A sender's monthly transfer limit. */
    public static final double SENDER_LIMIT = 25000;

    public static final Map<String, Sender> SENDERS = new LinkedHashMap<>();
    public static final Map<String, Beneficiary> BENEFICIARIES = new LinkedHashMap<>();
    public static final List<DmrTransfer> DMR_TRANSFERS = new ArrayList<>();
    public static final List<PaymentRequest> PAYMENT_REQUESTS = new ArrayList<>();

    /** The banks money can be sent to, with the IFSC of their main branch. */
    private static final String[][] DMR_BANKS = {
            {"STATE BANK OF INDIA", "SBIN0000300"}, {"HDFC BANK LTD", "HDFC0000001"}, {"ICICI BANK LTD", "ICIC0000001"},
            {"AXIS BANK", "UTIB0000001"}, {"PUNJAB NATIONAL BANK", "PUNB0001000"}, {"BANK OF BARODA", "BARB0BANKOF"},
            {"CANARA BANK", "CNRB0000001"}, {"UNION BANK OF INDIA", "UBIN0530000"}};

    /** The company's deposit accounts a payment request names (BANK_ID, BANK_NAME). */
    private static final String[][] COMPANY_BANKS = {
            {"1", "State Bank of India - 30012345678"}, {"2", "HDFC Bank - 50100012345678"}, {"3", "ICICI Bank - 001205001234"}};

    /** The payment modes of the app's mode list that a request may name. */
    private static final List<String> MODES = List.of("Cash", "NEFT", "IMPS", "UPI");

    /** The member types each account type may create. */
    private static final Map<String, List<String>> DESIGNATIONS = Map.of(
            "Master Distributor", List.of("Distributor", "Retailer"),
            "Distributor", List.of("Retailer"));

    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm:ss", Locale.US);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);
    private static int beneficiarySequence;

    private MoneyRoutes() {
    }

    static void register() {
        Store.onReset(MoneyRoutes::seed);

        StubServer.route("dmr/customer-get", MoneyRoutes::customerGet);
        StubServer.route("dmr/customer-add", MoneyRoutes::customerAdd);
        StubServer.route("dmr/customer-verify-otp", MoneyRoutes::customerVerify);
        StubServer.route("dmr/beneficiary-list", MoneyRoutes::beneficiaryList);
        StubServer.route("dmr/bank-list", call -> {
            if (call.account() == null) {
                return Reply.fail("Invalid token");
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (String[] b : DMR_BANKS) {
                data.add(Reply.map("bank_name", b[0], "ifsc", b[1]));
            }
            return Reply.ok("Bank list", "data", data);
        });
        StubServer.route("dmr/beneficiary-add", MoneyRoutes::beneficiaryAdd);
        StubServer.route("dmr/beneficiary-add-verify-otp", MoneyRoutes::beneficiaryAddVerify);
        StubServer.route("dmr/beneficiary-verify-account", MoneyRoutes::verifyAccount);
        StubServer.route("dmr/transfer", MoneyRoutes::transfer);
        StubServer.route("dmr/beneficiary-deactivate", MoneyRoutes::deactivate);
        StubServer.route("dmr/beneficiary-deactivate-verify-otp", MoneyRoutes::deactivateVerify);
        StubServer.route("dmr/dmr-list", MoneyRoutes::dmrList);
        StubServer.route("dmr/dmr-transfer-list", MoneyRoutes::dmrStockList);
        StubServer.route("dmr-stock-transfer", call -> stockTransfer(call, "dmr"));
        StubServer.route("stock-transfer", call -> stockTransfer(call, "main"));
        StubServer.route("designations", call -> {
            Store.Account a = call.account();
            if (a == null) {
                return Reply.fail("Invalid token");
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (String d : DESIGNATIONS.getOrDefault(a.type, List.of())) {
                data.add(Reply.map("designation", d));
            }
            return data.isEmpty() ? Reply.fail("You cannot add members") : Reply.ok("Designations", "data", data);
        });
        StubServer.route("create-account", MoneyRoutes::createAccount);
        StubServer.route("get-bank", call -> {
            if (call.account() == null) {
                return Reply.server(Reply.map("RESPONSESTATUS", "0", "MESSAGE", "Invalid token", "RECORDCOUNT", "0",
                        "DATA", List.of()));
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (String[] b : COMPANY_BANKS) {
                data.add(Reply.map("BANK_ID", b[0], "BANK_NAME", b[1]));
            }
            return Reply.ok("Bank list", "RECORDCOUNT", String.valueOf(data.size()), "DATA", data);
        });
        StubServer.route("pmt-request-insert", MoneyRoutes::paymentRequest);
    }

    /** Two registered senders: one with a beneficiary, one with none. */
    private static void seed() {
        SENDERS.clear();
        BENEFICIARIES.clear();
        DMR_TRANSFERS.clear();
        PAYMENT_REQUESTS.clear();
        beneficiarySequence = 0;
        sender("9811100001", "Suresh Kumar");
        sender("9811100002", "Anita Sharma");
        Beneficiary b = beneficiary("9811100001", "Meena Devi", "123456789012", "SBIN0000300", "STATE BANK OF INDIA");
        b.active = true;
    }

    private static Sender sender(String mobile, String name) {
        Sender s = new Sender();
        s.mobile = mobile;
        s.name = name;
        s.limit = SENDER_LIMIT;
        s.verified = true;
        SENDERS.put(mobile, s);
        return s;
    }

    private static Beneficiary beneficiary(String mobile, String name, String account, String ifsc, String bank) {
        Beneficiary b = new Beneficiary();
        b.id = String.valueOf(5001 + beneficiarySequence++);
        b.mobile = mobile;
        b.name = name;
        b.account = account;
        b.ifsc = ifsc;
        b.bank = bank;
        BENEFICIARIES.put(b.id, b);
        return b;
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** customer-get answers every key the screen reads, whatever the status. */
    private static String lookup(String status, String message, String verified, String found, String name, String limit) {
        return Reply.server(Reply.map("RESPONSESTATUS", status, "MESSAGE", message, "message", message,
                "ISVERIFIED", verified, "ISFOUND", found, "OTPSENT", "0", "NAME", name, "AVAILLIMIT", limit));
    }

    private static Object customerGet(Call call) {
        if (call.account("userid") == null) {
            return lookup("0", "Invalid token", "0", "0", "", "0.00");
        }
        String mobile = call.param("MobileNo").trim();
        if (!mobile.matches("\\d{10}")) {
            return lookup("0", "Enter a valid 10 digit mobile number", "0", "0", "", "0.00");
        }
        Sender s = SENDERS.get(mobile);
        if (s == null || !s.verified) {
            return lookup("1", "Sender not registered", "0", "0", "", Store.money(SENDER_LIMIT));
        }
        return lookup("1", "Sender found", "1", "1", s.name, Store.money(s.limit));
    }

    private static Object customerAdd(Call call) {
        if (call.account() == null) {
            return Reply.fail("Invalid token");
        }
        String mobile = call.param("mobile").trim();
        String first = call.param("fname").trim();
        String last = call.param("lname").trim();
        if (!mobile.matches("\\d{10}")) {
            return Reply.fail("Enter a valid 10 digit mobile number");
        }
        if (first.isEmpty() || last.isEmpty()) {
            return Reply.fail("Enter the sender's first and last name");
        }
        Sender s = SENDERS.get(mobile);
        if (s != null && s.verified) {
            return Reply.fail("Sender already registered");
        }
        if (s == null) {
            s = new Sender();
            s.mobile = mobile;
            s.limit = SENDER_LIMIT;
            SENDERS.put(mobile, s);
        }
        s.name = first + " " + last;
        s.otp = Store.otp();
        return Reply.ok("OTP sent to " + mobile, "OTPSENT", "1");
    }

    private static Object customerVerify(Call call) {
        if (call.account() == null) {
            return Reply.fail("Invalid token");
        }
        Sender s = SENDERS.get(call.param("mobile").trim());
        if (s == null || s.otp.isEmpty()) {
            return Reply.fail("No OTP pending for this mobile");
        }
        if (!s.otp.equals(call.param("otp").trim())) {
            return Reply.fail("Invalid OTP");
        }
        s.otp = "";
        s.verified = true;
        return Reply.ok("Sender registered successfully");
    }

    private static Sender verifiedSender(String mobile) {
        Sender s = SENDERS.get(mobile.trim());
        return s != null && s.verified ? s : null;
    }

    private static Object beneficiaryList(Call call) {
        if (call.account() == null) {
            return Reply.fail("Invalid token");
        }
        Sender s = verifiedSender(call.param("mobile"));
        if (s == null) {
            return Reply.fail("Sender not registered");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Beneficiary b : BENEFICIARIES.values()) {
            if (b.mobile.equals(s.mobile) && b.active) {
                data.add(Reply.map("NAME", b.name, "BANKACCOUNT", b.account, "BANK", b.bank, "IFSC", b.ifsc,
                        "BENEFICIARYID", b.id));
            }
        }
        return Reply.ok("Beneficiary list", "DATA", data);
    }

    private static Object beneficiaryAdd(Call call) {
        if (call.account() == null) {
            return Reply.fail("Invalid token");
        }
        Sender s = verifiedSender(call.param("mobile"));
        String name = call.param("name").trim();
        String account = call.param("account_no").trim();
        String ifsc = call.param("ifsc").trim().toUpperCase(Locale.ROOT);
        String bank = call.param("bank").trim();
        if (s == null) {
            return Reply.fail("Sender not registered");
        }
        if (name.isEmpty()) {
            return Reply.fail("Enter the beneficiary name");
        }
        if (!account.matches("\\d{9,18}")) {
            return Reply.fail("Invalid account number");
        }
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return Reply.fail("Invalid IFSC");
        }
        if (bank.isEmpty()) {
            return Reply.fail("Select the bank");
        }
        for (Beneficiary b : BENEFICIARIES.values()) {
            if (b.mobile.equals(s.mobile) && b.active && b.account.equals(account) && b.ifsc.equals(ifsc)) {
                return Reply.fail("Beneficiary already added");
            }
        }
        Beneficiary b = beneficiary(s.mobile, name, account, ifsc, bank);
        b.otp = Store.otp();
        return Reply.ok("OTP sent to " + s.mobile, "BENEFICIARYID", b.id, "OTPSENT", "1");
    }

    private static Object beneficiaryAddVerify(Call call) {
        if (call.account() == null) {
            return Reply.fail("Invalid token");
        }
        Beneficiary b = BENEFICIARIES.get(call.param("beneficiary_id"));
        if (b == null || !b.mobile.equals(call.param("mobile").trim()) || b.otp.isEmpty()) {
            return Reply.fail("No beneficiary waiting for an OTP");
        }
        if (!b.otp.equals(call.param("otp").trim())) {
            return Reply.fail("Invalid OTP");
        }
        b.otp = "";
        b.active = true;
        return Reply.ok("Beneficiary added successfully");
    }

    /** The active beneficiary the transfer screen names (header Token, customer_mobile, ben_id); null if none. */
    private static Beneficiary activeBeneficiary(Call call) {
        Beneficiary b = BENEFICIARIES.get(call.param("ben_id"));
        return b != null && b.active && b.mobile.equals(call.param("customer_mobile").trim()) ? b : null;
    }

    private static Object verifyAccount(Call call) {
        if (call.account() == null) {
            return Reply.fail("Invalid token");
        }
        Beneficiary b = activeBeneficiary(call);
        if (b == null) {
            return Reply.fail("Beneficiary not found");
        }
        // The name returned here is only the one entered when the beneficiary was added,
        // upper-cased, and no bank is asked, so any active beneficiary passes this check.
        return Reply.ok("Account verified", "TRANSACTIONSTATUS", "Success",
                "BENEFICIARYNAME", b.name.toUpperCase(Locale.ROOT));
    }

    private static Object transfer(Call call) {
        Store.Account a = call.account();
        if (a == null) {
            return Reply.fail("Invalid token");
        }
        Beneficiary b = activeBeneficiary(call);
        Sender s = b == null ? null : verifiedSender(b.mobile);
        double amount = amount(call.param("amount"));
        if (s == null) {
            return Reply.fail("Beneficiary not found");
        }
        if (amount <= 0) {
            return Reply.fail("Enter a valid amount");
        }
        if (amount > s.limit) {
            return Reply.fail("Amount is more than the sender's available limit of " + Store.money(s.limit));
        }
        if (amount > a.dmr) {
            return Reply.fail("Insufficient DMR balance");
        }
        a.dmr -= amount;
        s.limit -= amount;
        DmrTransfer t = new DmrTransfer();
        t.account = a.id;
        t.mobile = s.mobile;
        t.name = b.name;
        t.accountNo = b.account;
        t.txn = Store.txn("DMR");
        t.bankRef = "UTR" + Store.otp() + Store.otp();
        // Every transfer in this stub succeeds at once with an invented UTR and reaches no bank,
        // so none is ever recorded as pending or failed.
        t.status = "Success";
        t.at = Store.now();
        t.amount = amount;
        DMR_TRANSFERS.add(t);
        return Reply.ok("Rs " + Store.money(amount) + " sent to " + b.name + ", Txn " + t.txn + ", UTR " + t.bankRef,
                "TRANSACTIONSTATUS", "Success");
    }

    private static Object deactivate(Call call) {
        if (call.account() == null) {
            return Reply.fail("Invalid token");
        }
        Beneficiary b = activeBeneficiary(call);
        if (b == null) {
            return Reply.fail("Beneficiary not found");
        }
        b.deleteOtp = Store.otp();
        return Reply.ok("OTP sent to " + b.mobile, "OTPSENT", "1");
    }

    private static Object deactivateVerify(Call call) {
        if (call.account() == null) {
            return Reply.fail("Invalid token");
        }
        Beneficiary b = activeBeneficiary(call);
        if (b == null || b.deleteOtp.isEmpty()) {
            return Reply.fail("No delete request for this beneficiary");
        }
        if (!b.deleteOtp.equals(call.param("otp").trim())) {
            return Reply.fail("Invalid OTP");
        }
        b.deleteOtp = "";
        b.active = false;
        b.deleted = true;
        return Reply.ok("Beneficiary deleted successfully");
    }

    private static LocalDate day(String text) {
        try {
            return text.trim().isEmpty() ? null : LocalDate.parse(text.trim(), DAY);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException(text);
        }
    }

    /** The account's money transfers from fromdt to todt (dd-MMM-yyyy, inclusive), newest first. */
    private static Object dmrList(Call call) {
        Store.Account a = call.account();
        if (a == null) {
            return Reply.fail("Invalid token");
        }
        LocalDate from;
        LocalDate to;
        try {
            from = day(call.param("fromdt"));
            to = day(call.param("todt"));
        } catch (IllegalArgumentException e) {
            return Reply.fail("Invalid date " + e.getMessage());
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = DMR_TRANSFERS.size() - 1; i >= 0; i--) {
            DmrTransfer t = DMR_TRANSFERS.get(i);
            LocalDate on = t.at.toLocalDate();
            if (t.account.equals(a.id) && (from == null || !on.isBefore(from)) && (to == null || !on.isAfter(to))) {
                data.add(Reply.map("name", t.name, "t_dt", SHOWN.format(t.at), "acc_no", t.accountNo,
                        "t_amt", Store.money(t.amount), "t_status", t.status, "succ_id", t.bankRef,
                        "cst_mob_no", t.mobile, "t_no", t.txn));
            }
        }
        return Reply.ok("DMR list", "data", data);
    }

    /** The DMR wallet transfers the account sent, newest first. */
    private static Object dmrStockList(Call call) {
        Store.Account a = call.account("userid");
        if (a == null) {
            return Reply.fail("Invalid token");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = Store.TRANSFERS.size() - 1; i >= 0; i--) {
            Store.Transfer t = Store.TRANSFERS.get(i);
            if ("dmr".equals(t.wallet) && a.id.equals(t.from)) {
                Store.Account to = Store.ACCOUNTS.get(t.to);
                data.add(Reply.map("acc_name", to == null ? "" : to.name, "req_date", SHOWN.format(t.at), "AccNo", t.to,
                        "stock", Store.money(t.amount), "opening", Store.money(t.fromBefore),
                        "closing", Store.money(t.fromAfter)));
            }
        }
        return Reply.ok("DMR stock transfer list", "data", data);
    }

    /** Moves main-wallet ("main") or DMR-wallet ("dmr") balance from the account to one of its members. */
    private static Object stockTransfer(Call call, String wallet) {
        Store.Account from = call.account();
        if (from == null) {
            return Reply.fail("Invalid token");
        }
        if (!from.password.equals(call.param("password"))) {
            return Reply.fail("Wrong password");
        }
        Store.Account to = Store.find(call.param("mobile").trim());
        if (to == null || !from.id.equals(to.parent)) {
            return Reply.fail("No member with mobile " + call.param("mobile").trim());
        }
        double amount = amount(call.param("amount"));
        boolean main = "main".equals(wallet);
        if (amount <= 0) {
            return Reply.fail("Enter a valid amount");
        }
        if (amount > (main ? from.wallet : from.dmr)) {
            return Reply.fail("Insufficient balance");
        }
        Store.Transfer t = new Store.Transfer();
        t.from = from.id;
        t.to = to.id;
        t.wallet = wallet;
        t.txn = Store.txn(main ? "ST" : "DST");
        t.at = Store.now();
        t.amount = amount;
        t.fromBefore = main ? from.wallet : from.dmr;
        t.toBefore = main ? to.wallet : to.dmr;
        if (main) {
            Store.post(from, Store.TRANSFER_OUT, to.id, t.txn, "Stock transfer to " + to.name + " (" + to.id + ")", 0, amount);
            Store.post(to, Store.TRANSFER_IN, from.id, t.txn, "Stock received from " + from.name + " (" + from.id + ")", amount, 0);
        } else {
            from.dmr -= amount;
            to.dmr += amount;
        }
        t.fromAfter = main ? from.wallet : from.dmr;
        t.toAfter = main ? to.wallet : to.dmr;
        Store.TRANSFERS.add(t);
        return Reply.ok("Rs " + Store.money(amount) + " transferred to " + to.name + " (" + to.id + "), Txn " + t.txn);
    }

    private static Object createAccount(Call call) {
        Store.Account parent = call.account();
        if (parent == null) {
            return Reply.fail("Invalid token");
        }
        String name = call.param("name").trim();
        String mobile = call.param("mobile").trim();
        String type = call.param("designation").trim();
        if (name.isEmpty()) {
            return Reply.fail("Enter the member's name");
        }
        if (!mobile.matches("\\d{10}")) {
            return Reply.fail("Enter a valid 10 digit mobile number");
        }
        if (!DESIGNATIONS.getOrDefault(parent.type, List.of()).contains(type)) {
            return Reply.fail("Select a member type you may add");
        }
        if (Store.find(mobile) != null) {
            return Reply.fail("Mobile " + mobile + " is already registered");
        }
        String prefix = "Retailer".equals(type) ? "RET" : "DIST";
        int n = 1;
        while (Store.ACCOUNTS.containsKey(String.format(Locale.ROOT, "%s%02d", prefix, n))) {
            n++;
        }
        String id = String.format(Locale.ROOT, "%s%02d", prefix, n);
        String password = Store.otp();
        String mpin = Store.otp().substring(0, 4);
        Store.add(id, password, mpin, name, mobile, type, parent.id, 0, 0, false);
        return Reply.ok("Member added. Login ID " + id + ", Password " + password + ", MPIN " + mpin);
    }

    private static Object paymentRequest(Call call) {
        Store.Account a = call.account();
        if (a == null) {
            return Reply.fail("Invalid token");
        }
        String bank = null;
        for (String[] b : COMPANY_BANKS) {
            if (b[0].equals(call.param("bank_id"))) {
                bank = b[1];
            }
        }
        double amount = amount(call.param("req_amt"));
        if (bank == null) {
            return Reply.fail("Select the bank you paid into");
        }
        if (amount <= 0) {
            return Reply.fail("Enter a valid amount");
        }
        if (!MODES.contains(call.param("mode"))) {
            return Reply.fail("Select the payment mode");
        }
        PaymentRequest r = new PaymentRequest();
        r.account = a.id;
        r.id = Store.txn("PR");
        r.bank = bank;
        r.mode = call.param("mode");
        r.info = call.param("req_info").trim();
        r.status = "Pending";
        r.at = Store.now();
        r.amount = amount;
        PAYMENT_REQUESTS.add(r);
        return Reply.ok("Payment request " + r.id + " of Rs " + Store.money(amount) + " sent");
    }
}
