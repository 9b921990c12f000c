/*
 * Part of the stand-in web service (see StubServer): operators, circles, plans and offers (seed data), recharges
 * that debit the wallet and credit commission, the recharge report, search, status, tickets and the day closing.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

final class RechargeRoutes {
    /** A dispute raised on a recharge through create-ticket. */
    static final class Ticket {
        String id, txn, message;
        LocalDateTime at;
    }

    static final List<Ticket> TICKETS = new ArrayList<>();
    static final List<String> CIRCLES = List.of("Delhi", "Mumbai", "Karnataka", "UP-East", "Bihar");
    /** Number series (first five digits) -> network and circle. */
    static final Map<String, String[]> SERIES = Map.of(
            "98765", new String[]{"Airtel", "Delhi"}, "70000", new String[]{"Jio", "Mumbai"},
            "91234", new String[]{"Vi", "Karnataka"}, "94150", new String[]{"BSNL", "UP-East"});
    /** Prepaid plans by tab: amount, description, validity. The 2G tab has none. */
    static final Map<String, String[][]> PLANS = Map.of(
            "TOPUP", new String[][]{{"10", "Talktime Rs 7.47", "NA"}, {"100", "Talktime Rs 81.75", "NA"}},
            "FULLTT", new String[][]{{"500", "Full talktime Rs 500", "NA"}},
            "3G/4G", new String[][]{{"19", "1GB data", "1 Day"}, {"98", "5GB data", "Existing pack"}},
            "RATE CUTTER", new String[][]{{"49", "Calls at 1p/sec", "28 Days"}},
            "2G", new String[][]{},
            "SMS", new String[][]{{"29", "300 SMS", "28 Days"}},
            "COMBO", new String[][]{{"299", "1.5GB/day, unlimited calls, 100 SMS/day", "28 Days"},
                    {"719", "1.5GB/day, unlimited calls, 100 SMS/day", "84 Days"}});
    /** DTH packs: name, description, monthly price. */
    static final String[][] DTH_PLANS = {{"Family Pack", "180 channels", "250"}, {"Sports Pack", "200 channels with sports", "350"}};
    /** Special offers on any valid number of a prepaid operator: amount, description. */
    static final String[][] OFFERS = {{"155", "Unlimited calls, 1GB, 24 days"}, {"239", "Unlimited calls, 1.5GB/day, 28 days"}};

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MMM-yyyy hh:mm a", Locale.US);

    private RechargeRoutes() {
    }

    static void register() {
        Store.onReset(TICKETS::clear);
        StubServer.route("load-opr", call -> {
            if (call.account() == null) {
                return Reply.fail("Invalid login");
            }
            List<Object> data = new ArrayList<>();
            for (Store.Operator o : Store.OPERATORS) {
                if (o.category.equals(call.param("category"))) {
                    data.add(Reply.map("std_op_id", o.id, "std_op_name", o.name, "status", o.status));
                }
            }
            return Reply.ok("Operator list", "data", data);
        });
        StubServer.route("check-operator", call -> {
            String[] series = SERIES.get(call.param("number").length() == 10 ? call.param("number").substring(0, 5) : "");
            if (call.account() == null || series == null) {
                return Reply.fail(call.account() == null ? "Invalid login" : "Operator not found");
            }
            for (Store.Operator o : Store.OPERATORS) {
                if (o.category.equals(call.param("category")) && o.name.startsWith(series[0])) {
                    return Reply.ok("Operator found", "data",
                            List.of(Reply.map("std_op_id", o.id, "std_op_name", o.name, "circle", series[1])));
                }
            }
            return Reply.fail("Operator not found");
        });
        StubServer.route("offers/circle-list", call -> {
            List<Object> data = new ArrayList<>();
            for (String c : CIRCLES) {
                data.add(Reply.map("circle_name", c));
            }
            return Reply.ok("Circle list", "data", data);
        });
        StubServer.route("offers/check-offer-plan", call -> {
            Store.Operator o = operator(call.param("operator"));
            if (o == null || !o.category.equals(call.param("type"))) {
                return Reply.json(Reply.map("status", 0, "records", Reply.map("msg", "Plan not Available")));
            }
            Map<String, Object> records = Reply.map();
            if (o.category.equals("DTH")) {
                List<Object> plans = new ArrayList<>();
                for (String[] p : DTH_PLANS) {
                    double month = Double.parseDouble(p[2]);
                    plans.add(Reply.map("plan_name", p[0], "desc", p[1], "rs", Reply.map("1 MONTHS", Store.money(month),
                            "3 MONTHS", Store.money(month * 3), "6 MONTHS", Store.money(month * 6 * 0.95),
                            "1 YEAR", Store.money(month * 12 * 0.9))));
                }
                records.put("Plan", plans);
            } else if (CIRCLES.contains(call.param("circle"))) {
                for (Map.Entry<String, String[][]> tab : PLANS.entrySet()) {
                    List<Object> plans = new ArrayList<>();
                    for (String[] p : tab.getValue()) {
                        plans.add(Reply.map("rs", p[0], "desc", p[1], "validity", p[2]));
                    }
                    records.put(tab.getKey(), plans);
                }
            } else {
                return Reply.json(Reply.map("status", 0, "records", Reply.map("msg", "Unknown circle")));
            }
            return Reply.json(Reply.map("status", 1, "records", records));
        });
        StubServer.route("offers/check-offer-view", call -> {
            Store.Operator o = operator(call.param("operator"));
            String number = call.param("number");
            if (o == null || !o.category.equals("prepaid") || !number.matches("\\d{10}")) {
                return Reply.json(Reply.map("tel", number, "operator", o == null ? "" : o.name, "status", 0,
                        "records", Reply.map("desc", "No offer available for this number")));
            }
            List<Object> records = new ArrayList<>();
            for (String[] offer : OFFERS) {
                records.add(Reply.map("rs", offer[0], "desc", offer[1]));
            }
            return Reply.json(Reply.map("tel", number, "operator", o.name, "status", 1, "records", records));
        });
        StubServer.route("offers/check-offer-info", call -> {
            Store.Account a = call.account("username");
            Store.Operator o = operator(call.param("operator"));
            if (a == null || o == null) {
                return "<html><body><p>" + (a == null ? "Invalid login" : "Unknown operator") + "</p></body></html>";
            }
            StringBuilder html = new StringBuilder("<html><body><h3>" + o.name + "</h3><p>Customer "
                    + call.param("number").replaceAll("[^0-9A-Za-z]", "") + "</p><ul>");
            for (Store.Recharge r : Store.RECHARGES) {
                if (r.account.equals(a.id) && r.number.equals(call.param("number"))) {
                    html.append("<li>").append(r.at.format(STAMP)).append(" Rs ").append(Store.money(r.amount))
                            .append(" ").append(r.status).append("</li>");
                }
            }
            return html.append("</ul></body></html>").toString();
        });
        for (Store.Operator o : Store.OPERATORS) {
            StubServer.route("opr-img/" + o.id + ".png", call -> image(o.id));
        }
        StubServer.route("do-recharge", RechargeRoutes::recharge);
        StubServer.route("recharge-list", call -> {
            Store.Account a = call.account();
            if (a == null) {
                return Reply.fail("Invalid login");
            }
            LocalDate from, to;
            try {
                from = call.param("fromdate").isEmpty() ? LocalDate.MIN : LocalDate.parse(call.param("fromdate"), DAY);
                to = call.param("todate").isEmpty() ? LocalDate.MAX : LocalDate.parse(call.param("todate"), DAY);
            } catch (Exception e) {
                return Reply.fail("Please select a valid date range");
            }
            List<Object> data = new ArrayList<>();
            for (Store.Recharge r : Store.RECHARGES) {
                LocalDate day = r.at.toLocalDate();
                if (r.account.equals(a.id) && !day.isBefore(from) && !day.isAfter(to)) {
                    data.add(0, row(r));
                }
            }
            return Reply.ok("Recharge list", "data", data);
        });
        StubServer.route("recharge-search", call -> {
            Store.Account a = call.account("username");
            if (a == null || call.param("search_id").isEmpty()) {
                return Reply.fail(a == null ? "Invalid login" : "Please enter a number or transaction id");
            }
            List<Object> data = new ArrayList<>();
            for (Store.Recharge r : Store.RECHARGES) {
                if (r.account.equals(a.id) && (r.number.equals(call.param("search_id")) || r.txnId.equals(call.param("search_id")))) {
                    data.add(0, row(r));
                }
            }
            return Reply.ok("Recharge search", "data", data);
        });
        StubServer.route("create-ticket", call -> {
            Store.Recharge r = find(call.account(), call.param("txnid"), null);
            if (r == null || call.param("message").isEmpty()) {
                return Reply.fail(r == null ? "Transaction not found" : "Please enter a message");
            }
            Ticket t = new Ticket();
            t.id = Store.txn("TKT");
            t.txn = r.txnId;
            t.message = call.param("message");
            t.at = Store.now();
            TICKETS.add(t);
            r.ticketStatus = "Open";
            return Reply.ok("Ticket " + t.id + " raised for " + r.txnId);
        });
        StubServer.route("check-status", call -> {
            Store.Recharge r = find(call.account(), call.param("mobile"), call.param("amount"));
            if (r == null) {
                return Reply.fail("Recharge not found");
            }
            return Reply.ok("Recharge status", "data", List.of(Reply.map("TransNo", r.txnId, "Recharge Status", r.status,
                    "Ticket Status", r.ticketStatus.isEmpty() ? "No Ticket" : r.ticketStatus)));
        });
        StubServer.route("day-closing", RechargeRoutes::dayClosing);
    }

    static Store.Operator operator(String id) {
        for (Store.Operator o : Store.OPERATORS) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The account's latest recharge by transaction id (amount null) or by number and amount. */
    static Store.Recharge find(Store.Account a, String key, String amount) {
        for (int i = Store.RECHARGES.size() - 1; a != null && i >= 0; i--) {
            Store.Recharge r = Store.RECHARGES.get(i);
            boolean match = amount == null ? r.txnId.equals(key)
                    : r.number.equals(key) && amount.matches("\\d+(\\.\\d+)?") && Double.parseDouble(amount) == r.amount;
            if (r.account.equals(a.id) && match) {
                return r;
            }
        }
        return null;
    }

    static Object recharge(Call call) {
        Store.Account a = call.account();
        Store.Operator o = operator(call.param("operator"));
        double amount = call.param("amount").matches("\\d+(\\.\\d+)?") ? Double.parseDouble(call.param("amount")) : 0;
        if (a == null) {
            return Reply.fail("Invalid login");
        } else if (!a.mpin.equals(call.param("mpin"))) {
            return Reply.fail("Invalid MPIN");
        } else if (o == null || call.param("number").isEmpty() || amount <= 0) {
            return Reply.fail(o == null ? "Invalid operator" : "Invalid number or amount");
        } else if (amount > a.wallet) {
            return Reply.fail("Insufficient balance: Rs " + Store.money(a.wallet) + " available");
        }
        Store.Recharge r = new Store.Recharge();
        r.account = a.id;
        r.txnId = Store.txn("RCH");
        r.number = call.param("number");
        r.operator = o.name;
        r.operatorId = o.id;
        r.category = o.category;
        // a stopped operator takes the recharge but leaves it pending
        r.status = "Stop".equals(o.status) ? "Pending" : "Success";
        r.operatorRef = r.status.equals("Success") ? "OP" + r.txnId.substring(3) : "";
        r.at = Store.now();
        r.amount = amount;
        r.opening = a.wallet;
        r.commission = Math.round(amount * o.commission) / 100.0;
        Store.post(a, Store.RECHARGE, o.name, r.txnId, "Recharge of " + r.number, 0, amount);
        Store.post(a, Store.COMMISSION, o.name, r.txnId, "Commission on " + r.txnId, r.commission, 0);
        r.closing = a.wallet;
        Store.RECHARGES.add(r);
        String message = "Recharge " + r.status + ". Txn ID " + r.txnId + ", balance Rs " + Store.money(a.wallet);
        return Reply.server(Reply.map("RESPONSESTATUS", r.status.equals("Success") ? "1" : "2", "MESSAGE", message,
                "message", message, "TXNID", r.txnId, "STATUS", r.status));
    }

    static Map<String, Object> row(Store.Recharge r) {
        Store.Account a = Store.ACCOUNTS.get(r.account);
        Store.Account parent = Store.ACCOUNTS.get(a.parent);
        return Reply.map("t_no", r.txnId, "t_date", r.at.format(STAMP), "acc_name", a.name, "op_name", r.operator,
                "rch_no", r.number, "amount", Store.money(r.amount), "t_status", r.status, "success_opr_id", r.operatorRef,
                "closing_bal", Store.money(r.closing), "opening_bal", Store.money(r.opening), "acc_no", a.id,
                "tot_comm", Store.money(r.commission), "acc_mob", a.mobile, "parent_acc_no", a.parent,
                "parent_acc_name", parent == null ? "" : parent.name);
    }

    /** The account's ledger over the dates: balances at both ends and each head's total. */
    static Object dayClosing(Call call) {
        Store.Account a = call.account();
        if (a == null) {
            return Reply.fail("Invalid login");
        }
        LocalDateTime from, to;
        try {
            from = LocalDate.parse(call.param("from_date"), DAY).atStartOfDay();
            to = LocalDate.parse(call.param("to_date"), DAY).plusDays(1).atStartOfDay();
        } catch (Exception e) {
            return Reply.fail("Please select a valid date range");
        }
        double opening = a.wallet, closing = a.wallet;
        Map<String, Double> in = new java.util.HashMap<>(), out = new java.util.HashMap<>();
        for (Store.Ledger l : Store.LEDGER) {
            if (!l.account.equals(a.id) || l.at.isBefore(from)) {
                continue;
            }
            opening -= l.in - l.out;
            if (!l.at.isBefore(to)) {
                closing -= l.in - l.out;
            } else {
                in.merge(l.head, l.in, Double::sum);
                out.merge(l.head, l.out, Double::sum);
            }
        }
        return Reply.ok("Day closing", "OPENING", Store.money(opening), "CLOSING", Store.money(closing),
                "ADDBALANCE", Store.money(in.getOrDefault(Store.ADD_MONEY, 0.0) + in.getOrDefault(Store.TRANSFER_IN, 0.0)),
                "BALANCETRANSFER", Store.money(out.getOrDefault(Store.TRANSFER_OUT, 0.0)),
                "TOTALRECHARGE", Store.money(out.getOrDefault(Store.RECHARGE, 0.0)),
                "ADDOLDREFUND", Store.money(in.getOrDefault(Store.REFUND, 0.0)),
                "COMMISSION", Store.money(in.getOrDefault(Store.COMMISSION, 0.0)),
                "SURCHARGE", Store.money(out.getOrDefault(Store.SURCHARGE, 0.0)));
    }

    /** A solid square in a colour of the operator's own. */
    static byte[] image(String id) throws Exception {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() % 12) / 12f, 0.7f, 0.85f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }
}
