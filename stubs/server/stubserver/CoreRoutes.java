/*
 * Part of the stand-in web service (see StubServer): login with its OTP step, password reset, sign up, profile,
 * news, banners, recharge totals, password and MPIN changes, add money (UPI orders that stay unpaid) and the
 * Paytm page, and the QR image.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public final class CoreRoutes {
    /** Where the payment page and the banner images that the replies name are served. */
    static final String SITE = "https://payments-host.example/" + StubServer.PREFIX;
    static final String IMAGES = "https://recharge-portal.example/" + StubServer.PREFIX;

    /** An add-money order: PENDING until a test calls markPaid. */
    public static final class Order {
        public String id, account, via;
        public double amount;
        public String status = "PENDING";
    }

    /** The news items news-list answers, newest first (seed data). */
    public static final List<String> NEWS = new ArrayList<>();
    /** The banner images banners names. */
    public static final List<String> BANNERS = new ArrayList<>();
    public static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    static final Map<String, String[]> DISTRICTS = new LinkedHashMap<>();
    static final Map<String, String> STATES = new LinkedHashMap<>();
    static final String[] GENDERS = {"Male", "Female", "Other"};

    private CoreRoutes() {
    }

    static void register() {
        Store.onReset(() -> {
            NEWS.clear();
            NEWS.add("Recharge services run 24x7. Commission on DTH raised this week.");
            NEWS.add("Money transfer is closed on Sunday night for bank maintenance.");
            BANNERS.clear();
            BANNERS.add("banner-1.png");
            BANNERS.add("banner-2.png");
            BANNERS.add("banner-3.png");
            ORDERS.clear();
            STATES.clear();
            DISTRICTS.clear();
            STATES.put("1", "Uttar Pradesh");
            STATES.put("2", "Bihar");
            DISTRICTS.put("1", new String[]{"Varanasi", "Lucknow", "Prayagraj"});
            DISTRICTS.put("2", new String[]{"Patna", "Gaya"});
        });

        StubServer.route("validate-login-new", CoreRoutes::login);
        StubServer.route("validate-login-otp", CoreRoutes::loginOtp);
        StubServer.route("reset-password", CoreRoutes::resetPassword);
        StubServer.route("profile", CoreRoutes::profile);
        StubServer.route("news-list", CoreRoutes::news);
        StubServer.route("banners", CoreRoutes::banners);
        StubServer.route("recharge-info", CoreRoutes::rechargeInfo);
        StubServer.route("signup_states", call -> list(STATES));
        StubServer.route("signup_districts", call -> {
            String[] names = DISTRICTS.get(call.param("state_id"));
            if (names == null) {
                return Reply.fail("Select a state");
            }
            Map<String, String> districts = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                districts.put(call.param("state_id") + "0" + (i + 1), names[i]);
            }
            return list(districts);
        });
        StubServer.route("signup_gender", call -> {
            Map<String, String> genders = new LinkedHashMap<>();
            for (String g : GENDERS) {
                genders.put(g.substring(0, 1), g);
            }
            return list(genders);
        });
        StubServer.route("signup", CoreRoutes::signup);
        StubServer.route("change-pass", CoreRoutes::changePassword);
        StubServer.route("change-mpin", CoreRoutes::changeMpin);
        StubServer.route("upi/create_order", CoreRoutes::createOrder);
        StubServer.route("upi/pay", call -> payPage(ORDERS.get(call.param("order"))));
        StubServer.route("paytm", CoreRoutes::paytm);
        StubServer.route("qr.jpg", call -> image(new Color(0x21, 0x21, 0x21), 200, 200, "jpg"));
        Color[] colours = {new Color(0x15, 0x65, 0xC0), new Color(0x2E, 0x7D, 0x32), new Color(0xEF, 0x6C, 0x00)};
        for (int i = 0; i < colours.length; i++) {
            Color colour = colours[i];
            StubServer.route("banner-" + (i + 1) + ".png", call -> image(colour, 320, 160, "png"));
        }
    }

    /** Marks an add-money order paid and credits the wallet: only a test calls this; the app cannot. */
    public static synchronized void markPaid(String orderId) {
        synchronized (Store.class) {
            Order order = ORDERS.get(orderId);
            if (order == null || !"PENDING".equals(order.status)) {
                return;
            }
            order.status = "PAID";
            Store.post(Store.ACCOUNTS.get(order.account), Store.ADD_MONEY, order.via, order.id, "Add money", order.amount, 0);
        }
    }

    private static Object login(Call call) {
        Store.Account a = Store.find(call.param("userid"));
        if (a == null || !a.password.equals(call.param("password"))) {
            return Reply.fail("Invalid user id or password");
        }
        if (a.otpLogin) {
            a.pendingOtp = Store.otp();
            a.pendingKey = java.util.UUID.randomUUID().toString().replace("-", "");
            return Reply.ok("OTP sent to your mobile", "user_key", a.pendingKey,
                    "data", List.of(Reply.map("OTP", a.pendingOtp, "UType", a.type)));
        }
        return loggedIn(a);
    }

    private static Object loggedIn(Store.Account a) {
        return Reply.ok("Login successful", "user_key", Store.login(a),
                "data", List.of(Reply.map("OTP", "0", "UType", a.type)));
    }

    private static Object loginOtp(Call call) {
        for (Store.Account a : Store.ACCOUNTS.values()) {
            if (!a.pendingKey.isEmpty() && a.pendingKey.equals(call.param("user_key"))) {
                if (!a.pendingOtp.equals(call.param("otp"))) {
                    return Reply.fail("Invalid OTP");
                }
                a.pendingKey = "";
                a.pendingOtp = "";
                return loggedIn(a);
            }
        }
        return Reply.fail("Login again: the OTP request is unknown");
    }

    private static Object resetPassword(Call call) {
        Store.Account a = call.param("mobile").isEmpty() ? null : Store.find(call.param("mobile"));
        if (a == null || !a.mobile.equals(call.param("mobile"))) {
            return Reply.fail("Mobile number is not registered");
        }
        a.password = Store.sms("New password");
        Store.TOKENS.values().removeIf(a.id::equals);
        return Reply.ok("A new password has been sent to " + a.mobile);
    }

    private static Object profile(Call call) {
        Store.Account a = call.account();
        if (a == null) {
            return Reply.fail("Session expired, login again");
        }
        return Reply.ok("Success", "data", List.of(Reply.map("UName", a.name, "UMobile", a.mobile, "UType", a.type,
                "UBalStock", Store.money(a.wallet), "UUsername", a.id, "UDMRStock", Store.money(a.dmr))));
    }

    private static Object news(Call call) {
        if (call.account() == null) {
            return Reply.fail("Session expired, login again");
        }
        if (NEWS.isEmpty()) {
            return Reply.fail("No news");
        }
        List<Object> data = new ArrayList<>();
        for (String text : NEWS) {
            data.add(Reply.map("news_text", text));
        }
        return Reply.ok("Success", "data", data);
    }

    private static Object banners(Call call) {
        if (call.account() == null) {
            return Reply.fail("Session expired, login again");
        }
        List<Object> data = new ArrayList<>();
        for (String file : BANNERS) {
            data.add(Reply.map("img", IMAGES + file));
        }
        return Reply.ok("Success", "data", data);
    }

    /** Totals of the account's recorded recharges: success, failure, and received (pending) ones. */
    private static Object rechargeInfo(Call call) {
        Store.Account a = call.account();
        if (a == null) {
            return Reply.fail("Session expired, login again");
        }
        double success = 0, failure = 0, received = 0;
        int successHits = 0, failureHits = 0, receivedHits = 0;
        for (Store.Recharge r : Store.RECHARGES) {
            if (!a.id.equals(r.account)) {
                continue;
            }
            String status = r.status == null ? "" : r.status.toLowerCase();
            if (status.startsWith("success")) {
                success += r.amount;
                successHits++;
            } else if (status.startsWith("fail")) {
                failure += r.amount;
                failureHits++;
            } else {
                received += r.amount;
                receivedHits++;
            }
        }
        return Reply.ok("Success", "data", List.of(Reply.map(
                "successAmt", Store.money(success), "successHits", String.valueOf(successHits),
                "failureAmt", Store.money(failure), "failureHits", String.valueOf(failureHits),
                "receivedAmt", Store.money(received), "receivedHits", String.valueOf(receivedHits))));
    }

    /** {"server":[{"RESPONSESTATUS":"1",...,"data":[{"ID","NAME"},...]}]} */
    private static Object list(Map<String, String> items) {
        List<Object> data = new ArrayList<>();
        items.forEach((id, name) -> data.add(Reply.map("ID", id, "NAME", name)));
        return Reply.ok("Success", "data", data);
    }

    private static Object signup(Call call) {
        String[] fields = {"first_name", "last_name", "mobile", "email", "password", "state", "district", "gender"};
        for (String field : fields) {
            if (call.param(field).trim().isEmpty()) {
                return Reply.fail("Fill in all the fields");
            }
        }
        String mobile = call.param("mobile").trim();
        if (!mobile.matches("\\d{10}")) {
            return Reply.fail("Enter a 10 digit mobile number");
        }
        if (Store.find(mobile) != null) {
            return Reply.fail("Mobile number is already registered");
        }
        String[] districts = DISTRICTS.get(call.param("state"));
        if (districts == null || !call.param("district").startsWith(call.param("state") + "0")) {
            return Reply.fail("Select a state and district");
        }
        String id = Store.txn("RT");
        String mpin = Store.otp().substring(0, 4);
        Store.Account a = Store.add(id, call.param("password"), mpin,
                call.param("first_name").trim() + " " + call.param("last_name").trim(), mobile, "Retailer", "", 0, 0, false);
        a.email = call.param("email").trim();
        a.state = STATES.get(call.param("state"));
        a.district = call.param("district");
        a.gender = call.param("gender");
        return Reply.ok("Account created. Your login id is " + id + " and your MPIN is " + mpin, "USERID", id);
    }

    private static Object changePassword(Call call) {
        Store.Account a = call.account();
        if (a == null) {
            return Reply.fail("Session expired, login again");
        }
        if (!a.password.equals(call.param("oldpass"))) {
            return Reply.fail("Old password is wrong");
        }
        if (call.param("newpass").isEmpty()) {
            return Reply.fail("Enter the new password");
        }
        a.password = call.param("newpass");
        Store.TOKENS.values().removeIf(a.id::equals);
        return Reply.ok("Password changed, login again");
    }

    private static Object changeMpin(Call call) {
        Store.Account a = call.account();
        if (a == null) {
            return Reply.fail("Session expired, login again");
        }
        if (!a.mpin.equals(call.param("oldmpin"))) {
            return Reply.fail("Old MPIN is wrong");
        }
        if (!call.param("newmpin").matches("\\d{4,6}")) {
            return Reply.fail("The MPIN must be 4 to 6 digits");
        }
        a.mpin = call.param("newmpin");
        return Reply.ok("MPIN changed");
    }

    private static Order order(Store.Account a, String amount, String via) {
        double value;
        try {
            value = Double.parseDouble(amount.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (!(value > 0)) {
            return null;
        }
        Order order = new Order();
        order.id = Store.txn("ORD");
        order.account = a.id;
        order.amount = value;
        order.via = via;
        ORDERS.put(order.id, order);
        return order;
    }

    private static Object createOrder(Call call) {
        Store.Account a = call.account();
        if (a == null) {
            return Reply.fail("Session expired, login again");
        }
        Order order = order(a, call.param("amount"), "UPI");
        if (order == null) {
            return Reply.fail("Enter a valid amount");
        }
        return Reply.ok("Order created", "ORDERID", order.id, "PAYMENTURL", SITE + "upi/pay?order=" + order.id);
    }

    private static String payPage(Order order) {
        if (order == null) {
            return page("Payment", "<p>No such order.</p>");
        }
        boolean paid = "PAID".equals(order.status);
        return page("Payment", "<p>Order " + order.id + "</p><p>Amount Rs. " + Store.money(order.amount) + "</p>"
                + "<p id=\"status\">Status: " + order.status + (paid ? " (paid)" : " (unpaid)") + "</p>"
                + (paid ? "<p>The wallet has been credited.</p>"
                : "<p>The payment gateway is not connected here: the order stays unpaid and the wallet is not credited.</p>"));
    }

    /** The page PaytmWebView posts to (username = the login key, type, amount): a pending order. */
    private static Object paytm(Call call) {
        Store.Account a = call.account("username");
        if (a == null) {
            return page("Paytm", "<p>Session expired, login again.</p>");
        }
        Order order = order(a, call.param("amount"), "Paytm " + call.param("type"));
        if (order == null) {
            return page("Paytm", "<p>Enter a valid amount.</p>");
        }
        return payPage(order);
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static byte[] image(Color colour, int width, int height, String format) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}
