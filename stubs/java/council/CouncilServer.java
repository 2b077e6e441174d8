// Stand-in for the Negombo Municipal Council back end, which cannot be had: a small working
// replacement, used by the tests and by the start command, that serves the endpoints the app calls
// (shared/api-contract.md) on 127.0.0.1. Council records come from a plain data file
// (stubs/council-data.txt); users, codes, added properties and boutiques, inquiries and orders live
// in memory. There is no SMS gateway: a code is printed on the console and kept (lastCode).
package council;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import council.CouncilData.Boutique;
import council.CouncilData.BusinessTax;
import council.CouncilData.Property;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Stream;

public class CouncilServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The bank's fee on a rate or boutique payment: 2% of the amount. */
    private static final BigDecimal BANK_FEE_RATE = new BigDecimal("0.02");

    private static final class User {
        final int id;
        final String mobile, name, address, email;
        String password, token = "";
        final Set<Integer> properties = new LinkedHashSet<>(), boutiques = new LinkedHashSet<>();
        User(int id, String mobile, String name, String address, String email, String password) {
            this.id = id; this.mobile = mobile; this.name = name; this.address = address; this.email = email;
            this.password = password;
        }
    }
    private record Order(String id, String what, BigDecimal amount, String mobile) {}
    private record Inquiry(int type, String mobile, String description, String receiveType, String lat,
                           String lng, byte[] image) {}

    /** A refusal: the endpoint answers its envelope with a non-OK status (code) and this message. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        Refusal(String message) { this("Error", message); }
        Refusal(String code, String message) { super(message); this.code = code; }
    }
    private record Route(Function<Req, JsonElement> ok, BiFunction<String, String, JsonElement> error) {}

    private final CouncilData data;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();      // by mobile
    private final Map<String, String> codes = new HashMap<>();          // mobile -> code still valid
    private final Map<String, String> sentCodes = new HashMap<>();      // mobile -> last code sent
    private final Set<String> verified = new HashSet<>();               // mobiles verified for sign-up
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Inquiry> inquiries = new ArrayList<>();
    private int nextUserId = 1001, nextOrder = 1;

    public CouncilServer(String dataFile, int port) throws IOException {
        data = CouncilData.load(Path.of(dataFile));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::exchange);
        routes();
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int getPort() { return server.getAddress().getPort(); }

    public synchronized String lastCode(String mobile) { return sentCodes.get(mobile); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String file = args.length > 1 ? args[1] : "stubs/council-data.txt";
        CouncilServer s = new CouncilServer(file, port);
        s.start();
        System.out.println("Council server stand-in listening on http://127.0.0.1:" + s.getPort() + "/ (data: " + file + ")");
    }

    // ---- routes --------------------------------------------------------------------------------

    private void routes() {
        on("/login", this::login, (c, m) -> envA(false, m, "UserInfo", obj("id", "", "token", "")));
        on("/validateuser", this::validateUser, errC());
        on("/viewuserdetails", this::viewUserDetails, (c, m) -> envA(false, m, "UserInfo",
                obj("name", "", "address", "", "tel", "", "email", "", "ReturnMessage", "")));
        on("/changepassword", this::changePassword, errB());
        on("/sendverifycodeforsignup", this::sendSignUpCode, errB());
        on("/VerifyCode", this::verifyCode, errB());
        on("/ResendCode", this::resendCode, errB());
        on("/ResetPassword", this::resetPassword, errB());
        on("/api/controllers/inquiry_type.php", r -> arr(data.inquiryTypes.stream()
                .map(t -> obj("ID", t.id(), "type", t.type()))), (c, m) -> new JsonArray());
        on("/api/controllers/addInquiry.php", this::addInquiry, errD());
        on("/api/controllers/userRegister.php", this::register, errD());
        on("/api/subbranchlist", r -> {
            location(r.get("LocationID"));
            return envA(true, "", "BranchList", arr(data.branches.stream()
                    .map(b -> obj("BranchKey", b.key(), "BranchName", b.name()))));
        }, errA("BranchList", new JsonArray()));
        on("/api/divisionlist", r -> {
            String b = branch(r.get("BranchID"));
            return envA(true, "", "DivisionList", nonEmpty(data.divisions.stream().filter(d -> d.branch().equals(b))
                    .map(d -> obj("div_Id", d.id())), "No divisions in this branch"));
        }, errA("DivisionList", new JsonArray()));
        on("/api/streetlist", r -> {
            String b = branch(r.get("BranchID")), div = r.get("Division");
            return envA(true, "", "StreetList", nonEmpty(data.streets.stream()
                    .filter(s -> s.branch().equals(b) && s.division().equals(div))
                    .map(s -> obj("divId", s.division(), "street_Id", s.id(), "street_Name", s.name())),
                    "No streets in this division"));
        }, errA("StreetList", new JsonArray()));
        on("/api/propertylist", r -> {
            String b = branch(r.get("BranchID")), div = r.get("DivisionID"), st = r.get("StreetID");
            return envA(true, "", "PropertyList", nonEmpty(data.properties.stream()
                    .filter(p -> p.branch().equals(b) && p.division().equals(div) && p.street().equals(st))
                    .map(p -> obj("ID", p.id(), "PropertyNo", p.no())), "No properties on this street"));
        }, errA("PropertyList", new JsonArray()));
        on("/api/propertyinfo", this::propertyInfo, errA("PropertyInfo", new JsonObject()));
        on("/api/addmyproperty", this::addMyProperty, errB());
        on("/api/MyProperty", r -> {
            location(r.get("LocationID"));
            User u = byMobile(r.user("UserName"));
            return envA(true, "", "ListPropertyInfo", nonEmpty(u.properties.stream()
                    .map(id -> data.property(id).orElseThrow()).map(this::myProperty), "No properties added yet"));
        }, errA("ListPropertyInfo", new JsonArray()));
        on("/api/deletemyproperty", r -> {
            location(r.get("LocationID"));
            if (!byId(r.get("userID", "UserID")).properties.remove(intOf(r.get("PropertyID"))))
                throw new Refusal("This property is not in your list");
            return envB(true, "Deleted");
        }, errB());
        on("/api/ratepayinfo", this::payInfo, errA("PayInfo", new JsonObject()));
        on("/api/PayInfo", this::payInfo, errA("PayInfo", new JsonObject()));
        on("/api/RateBankPayInfo", this::rateOrder, errA("ReteurnOderInfo", new JsonObject()));
        on("/api/BoutiqueList", r -> {
            location(r.get("LocationID"));
            User u = byMobile(r.user("UserName"));
            return envA(true, "", "ListBoutiqueInfo", nonEmpty(u.boutiques.stream()
                    .map(id -> data.boutique(id).orElseThrow()).map(this::myBoutique), "No boutiques added yet"));
        }, errA("ListBoutiqueInfo", new JsonArray()));
        on("/api/removeboutique", r -> {
            location(r.get("LocationID"));
            if (!byId(r.get("userID", "UserID")).boutiques.remove(intOf(r.get("BoutiqueID"))))
                throw new Refusal("This boutique is not in your list");
            return envB(true, "Deleted");
        }, errB());
        on("/api/BankPayInfo", this::boutiqueOrder, errA("ReteurnOderInfo", new JsonObject()));
        on("/api/GetBoutiqueDivisionList", r -> {
            String b = branch(r.get("BranchID"));
            return envA(true, "", "DivisionList", nonEmpty(data.locations.stream().filter(l -> l.branch().equals(b))
                    .map(l -> obj("id", l.id(), "divName", l.name())), "No boutique locations in this branch"));
        }, errA("DivisionList", new JsonArray()));
        on("/api/boutiquenolist", r -> {
            String b = branch(r.get("LocationID"));
            int loc = intOf(r.get("DivisionID"));
            return envA(true, "", "BoutiqueNoList", nonEmpty(data.boutiques.stream()
                    .filter(q -> q.branch().equals(b) && q.location() == loc)
                    .map(q -> obj("ID", q.id(), "BoutiqueNo", q.no())), "No boutiques at this location"));
        }, errA("BoutiqueNoList", new JsonArray()));
        on("/api/BoutiqueInfo", r -> {
            Boutique q = boutiqueIn(branch(r.get("BranchID")), r.get("id"));
            return envA(true, "", "BoutiqueInfo", obj("id", q.id(), "no", q.no(), "name", q.name(),
                    "monthlyFee", q.monthlyFee(), "address", q.address(), "otherDivName", data.locationName(q)));
        }, errA("BoutiqueInfo", new JsonObject()));
        on("/api/addmyboutique", r -> {
            Boutique q = boutiqueIn(branch(r.get("LocationID")), r.get("BoutiqueID"));
            if (!byId(r.get("userID", "UserID")).boutiques.add(q.id())) throw new Refusal("Boutique already added");
            return envB(true, "Boutique added");
        }, errB());
        on("/api/getaallbusinesstax", r -> {
            location(r.get("ClientID"));
            String mobile = r.user("UserName"), type = r.get("Type");
            return envC("OK", "", nonEmpty(data.taxes.stream()
                    .filter(t -> t.mobile().equals(mobile) && t.incomeType().equalsIgnoreCase(type))
                    .map(this::taxItem), "No " + type + " records for this mobile number"));
        }, errC());
        on("/api/businesstaxpaymentinfo", r -> {
            location(r.get("ClientID"));
            BusinessTax t = tax(r.get("RefNO"));
            return envC("OK", "", new JsonArray(), "pay_arr", fees(t.applicationFee(), t.postFee(), t.serviceFee(),
                    t.serviceFeeWithPost(), t.total(), t.totalWithPost()));
        }, errC("pay_arr", fees(BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                BigDecimal.ZERO)));
        on("/api/paymentdetails", this::taxOrder, errC("Bank_Info", new JsonObject()));
    }

    private void on(String path, Function<Req, JsonElement> ok, BiFunction<String, String, JsonElement> error) {
        routes.put(path, new Route(ok, error));
    }

    // ---- users and codes -----------------------------------------------------------------------

    private JsonElement login(Req r) {
        location(r.get("LocationId"));
        User u = users.get(r.get("userName"));
        if (u == null || !u.password.equals(r.get("password")))
            throw new Refusal("Invalid mobile number or password");
        u.token = hex(16);
        return envA(true, "Logged in", "UserInfo", obj("id", u.id, "token", u.token));
    }

    private JsonElement validateUser(Req r) {
        location(r.get("LocationId"));
        User u = users.get(r.user("userName"));
        if (u == null) throw new Refusal("notExists", "User not found");
        return envC("exitsUser", "User exists", arr(Stream.of(obj("id", u.id))));
    }

    private JsonElement viewUserDetails(Req r) {
        location(r.get("LocationId"));
        User u = byMobile(r.user("userName"));
        return envA(true, "OK", "UserInfo", obj("name", u.name, "address", u.address, "tel", u.mobile,
                "email", u.email, "ReturnMessage", ""));
    }

    private JsonElement changePassword(Req r) {
        location(r.get("LocationId"));
        User u = byMobile(r.user("UserName"));
        if (!u.password.equals(r.get("CurrentPassword"))) throw new Refusal("Current password is incorrect");
        u.password = password(r.get("NewPassword"));
        return envB(true, "Password changed");
    }

    private JsonElement sendSignUpCode(Req r) {
        location(r.get("LocationId"));
        String mobile = r.get("Mobile");
        if (!mobile.matches("07\\d{8}")) throw new Refusal("Invalid mobile number (07XXXXXXXX)");
        if (users.containsKey(mobile)) throw new Refusal("This mobile number is already registered");
        verified.remove(mobile);
        sendCode(mobile);
        return envB(true, "Verification code sent");
    }

    /** Checks a code without using it up: sign-up registers next, forgot-password resets next. */
    private JsonElement verifyCode(Req r) {
        location(r.get("LocationId"));
        String mobile = r.user("UserName");
        checkCode(mobile, r.get("VerificationCode"));
        if (!users.containsKey(mobile)) verified.add(mobile);
        return envB(true, "Verified");
    }

    private JsonElement resendCode(Req r) {
        location(r.get("LocationId"));
        sendCode(byMobile(r.user("UserName")).mobile);
        return envB(true, "Verification code sent");
    }

    private JsonElement resetPassword(Req r) {
        location(r.get("LocationId"));
        User u = byMobile(r.user("UserName"));
        checkCode(u.mobile, r.get("verifyCode"));
        u.password = password(r.get("Password"));
        codes.remove(u.mobile);
        return envB(true, "Password reset");
    }

    private JsonElement register(Req r) {
        String mobile = r.get("userMobileNo");
        if (users.containsKey(mobile)) throw new Refusal("This mobile number is already registered");
        if (!verified.contains(mobile)) throw new Refusal("Mobile number not verified");
        if (r.get("userName").isEmpty()) throw new Refusal("Name is required");
        User u = new User(nextUserId++, mobile, r.get("userName"), r.get("address"), r.get("userEmail"),
                password(r.get("password")));
        users.put(mobile, u);
        verified.remove(mobile);
        codes.remove(mobile);
        return envD(true, "Registered successfully");
    }

    private void sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        sentCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": code " + code);
    }

    private void checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mobile))) throw new Refusal("Invalid verification code");
    }

    private static String password(String p) {
        if (p.isEmpty()) throw new Refusal("Password is required");
        return p;
    }

    private User byMobile(String mobile) {
        User u = users.get(mobile);
        if (u == null) throw new Refusal("User not found");
        return u;
    }

    private User byId(String id) {
        return users.values().stream().filter(u -> String.valueOf(u.id).equals(id)).findFirst()
                .orElseThrow(() -> new Refusal("User not found"));
    }

    // ---- properties, boutiques, inquiries ------------------------------------------------------

    private JsonElement propertyInfo(Req r) {
        String b = branch(r.get("BranchID"));
        Stream<Property> found = data.properties.stream().filter(p -> p.branch().equals(b));
        if (r.has("CustomNO")) found = found.filter(p -> p.customNo().equalsIgnoreCase(r.get("CustomNO")));
        else found = found.filter(p -> String.valueOf(p.id()).equals(r.get("ID")));
        Property p = found.findFirst().orElseThrow(() -> new Refusal("Property not found"));
        return envA(true, "", "PropertyInfo", obj("ID", p.id(), "PropertyNo", p.no(), "CustomNO", p.customNo(),
                "PropertyTypeID", p.type(), "PropertyDescription", p.description(), "FullName", p.owner(),
                "AnualValue", p.annualValue()));
    }

    /** LocationID carries the branch key here, and the user id is "userID" or "UserID". */
    private JsonElement addMyProperty(Req r) {
        String b = branch(r.get("LocationID"));
        User u = byId(r.get("userID", "UserID"));
        Property p = data.property(intOf(r.get("PropertyID"))).filter(x -> x.branch().equals(b))
                .orElseThrow(() -> new Refusal("Property not found"));
        if (!u.properties.add(p.id())) throw new Refusal("Property already added");
        return envB(true, "Property added");
    }

    private JsonObject myProperty(Property p) {
        return obj("ID", p.id(), "PropertyNO", p.no(), "CustomNO", p.customNo(), "PropertyTypeID", p.type(),
                "PropertyDescription", p.description(), "FullName", p.owner(), "AnualValue", p.annualValue(),
                "StreerName", data.streetName(p), "Division", p.division(), "Arrears", p.arrears(),
                "Warrant", p.warrant(), "Rate", p.rate(), "Future", p.future(), "Discount", p.discount(),
                "BranchName", data.branchName(p.branch()), "BranchID", p.branch());
    }

    private JsonObject myBoutique(Boutique q) {
        return obj("id", q.id(), "no", q.no(), "otherDivName", data.locationName(q), "name", q.name(),
                "monthlyFee", q.monthlyFee(), "arrears", q.arrears(), "warrant", q.warrant(),
                "futureAmt", q.future(), "rate", q.rate(), "address", q.address(),
                "BarnchName", data.branchName(q.branch()));
    }

    private Boutique boutiqueIn(String branch, String id) {
        return data.boutique(intOf(id)).filter(q -> q.branch().equals(branch))
                .orElseThrow(() -> new Refusal("Boutique not found"));
    }

    private JsonElement addInquiry(Req r) {
        int type = intOf(r.get("inquiryType"));
        if (data.inquiryTypes.stream().noneMatch(t -> t.id() == type)) throw new Refusal("Unknown inquiry type");
        if (r.get("description").isEmpty()) throw new Refusal("Description is required");
        String prefix = "data:image/png;base64,", image = r.get("imageData");
        byte[] png;
        try {
            png = image.startsWith(prefix) ? Base64.getDecoder().decode(image.substring(prefix.length())) : new byte[0];
        } catch (IllegalArgumentException e) {
            png = new byte[0];
        }
        if (png.length == 0) throw new Refusal("A PNG image is required");
        inquiries.add(new Inquiry(type, r.get("userMobileNo"), r.get("description"), r.get("receiveType"),
                r.get("Lat"), r.get("Long"), png));
        return envD(true, "Inquiry saved");
    }

    // ---- payments ------------------------------------------------------------------------------

    private JsonElement payInfo(Req r) {
        location(r.get("LocationID"));
        BigDecimal amount = amount(r.get("Amount"));
        BigDecimal fee = amount.multiply(BANK_FEE_RATE).setScale(2, RoundingMode.HALF_UP);
        return envA(true, "", "PayInfo", obj("Amount", amount, "BankFee", fee, "TotAmount", amount.add(fee)));
    }

    private JsonElement rateOrder(Req r) {
        location(r.get("LocationID"));
        BigDecimal amount = amount(r.get("Amount"));
        Property p = data.property(intOf(r.get("PropertyID"))).orElseThrow(() -> new Refusal("Property not found"));
        if (!p.branch().equals(r.get("BranchID"))) throw new Refusal("The property is not in this branch");
        String id = order("RT", "rates of property " + p.customNo(), amount, r.get("UserName"));
        return envA(true, "Order created", "ReteurnOderInfo", obj("OrderID", id));
    }

    private JsonElement boutiqueOrder(Req r) {
        location(r.get("LocationID"));
        BigDecimal amount = amount(r.get("Amount"));
        Boutique q = data.boutique(intOf(r.get("BoutiqueID"))).orElseThrow(() -> new Refusal("Boutique not found"));
        if (r.has("BoutiqueNo") && !q.no().equals(r.get("BoutiqueNo")))
            throw new Refusal("Boutique number does not match");
        String id = order("BQ", "rent of boutique " + q.no(), amount, r.get("UserName"));
        return envA(true, "Order created", "ReteurnOderInfo", obj("OrderID", id));
    }

    /** The amount must be the record's total: Total_amount for a council visit, totWithPostFee by post. */
    private JsonElement taxOrder(Req r) {
        location(r.get("ClientID"));
        BusinessTax t = tax(r.get("RefNO"));
        if (!t.incomeType().equalsIgnoreCase(r.get("Type"))) throw new Refusal("Type does not match the record");
        BigDecimal due;
        switch (r.get("PostOption")) {
            case "Council-Visit" -> due = t.total();
            case "Post" -> {
                if (r.get("ReceiverAddress").isEmpty()) throw new Refusal("Receiver address is required for post");
                due = t.totalWithPost();
            }
            default -> throw new Refusal("Unknown post option");
        }
        BigDecimal amount = amount(r.get("Amount"));
        if (amount.compareTo(due) != 0) throw new Refusal("Amount does not match the amount due (" + money(due) + ")");
        String id = order("BT", t.incomeType().toLowerCase() + " " + t.refNo(), amount, t.mobile());
        return envC("success", "Order created", new JsonArray(), "Bank_Info", obj("OrderID", id));
    }

    private String order(String prefix, String what, BigDecimal amount, String mobile) {
        String id = String.format("%s-%06d", prefix, nextOrder++);
        orders.put(id, new Order(id, what, amount, mobile));
        return id;
    }

    private JsonObject taxItem(BusinessTax t) {
        return obj("ID", t.id(), "RefNO", t.refNo(), "Title", t.title(), "Name", t.name(), "Address", t.address(),
                "Category", t.category(), "CurrentAmt", t.currentAmt(), "TelephoneNO", t.telephone(),
                "IncomeType", t.incomeType());
    }

    private static JsonObject fees(BigDecimal app, BigDecimal post, BigDecimal service, BigDecimal servicePost,
                                   BigDecimal total, BigDecimal totalPost) {
        return obj("Application_fee", app, "Post_fee", post, "Service_fee", service, "Service_feeWithPost",
                servicePost, "Total_amount", total, "totWithPostFee", totalPost);
    }

    private BusinessTax tax(String id) {
        return data.tax(intOf(id)).orElseThrow(() -> new Refusal("Business tax record not found"));
    }

    private String paymentPage(Map<String, String> form) {
        Order o = orders.get(form.getOrDefault("orderID", ""));
        String line = o == null ? "Unknown order: no such order was issued."
                : "Order for " + o.what() + ", amount ordered " + money(o.amount()) + ".";
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Payment</title></head><body>\n"
                + "<h1>Negombo Municipal Council payment</h1>\n"
                + "<p>Order ID: " + html(form.getOrDefault("orderID", "")) + "</p>\n"
                + "<p>Amount: " + html(form.getOrDefault("amount", "")) + "</p>\n"
                + "<p>Type: " + html(form.getOrDefault("type", "")) + "</p>\n"
                + "<p>" + html(line) + "</p>\n"
                + "<p>No payment is taken: this page is a billing stand-in.</p>\n</body></html>\n";
    }

    // ---- checks --------------------------------------------------------------------------------

    private void location(String key) {
        if (!data.locationKey.equals(key)) throw new Refusal("Invalid location");
    }

    private String branch(String key) {
        return data.branch(key).orElseThrow(() -> new Refusal("Invalid branch")).key();
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Refusal("Invalid id: '" + s + "'");
        }
    }

    /** Amounts come as Java double text ("1500.0", "1.0E7"). */
    private static BigDecimal amount(String s) {
        try {
            BigDecimal a = new BigDecimal(s);
            if (a.signum() > 0) return a.setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            // falls through
        }
        throw new Refusal("Invalid amount");
    }

    private static JsonArray nonEmpty(Stream<JsonObject> items, String messageIfEmpty) {
        JsonArray a = arr(items);
        if (a.isEmpty()) throw new Refusal(messageIfEmpty);
        return a;
    }

    // ---- envelopes and JSON --------------------------------------------------------------------

    private static JsonObject envA(boolean ok, String message, Object... payload) {
        JsonObject o = obj("ReturnMsgInfo", obj("ReturnValue", ok ? "OK" : "Error", "ReturnMessage", message));
        obj(payload).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    private static JsonObject envB(boolean ok, String message) {
        return obj("ReturnValue", ok ? "OK" : "Error", "ReturnMessage", message);
    }

    private static JsonObject envC(String msg, String desc, JsonArray res, Object... payload) {
        JsonObject o = obj("arr", obj("msg", msg, "msgdesc", desc, "res", res));
        obj(payload).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    private static JsonObject envD(boolean ok, String message) {
        return obj("status", ok ? "true" : "false", "message", message);
    }

    private static BiFunction<String, String, JsonElement> errA(Object... payload) {
        return (code, m) -> envA(false, m, payload);
    }

    private static BiFunction<String, String, JsonElement> errB() { return (code, m) -> envB(false, m); }

    private static BiFunction<String, String, JsonElement> errC(Object... payload) {
        return (code, m) -> envC(code, m, new JsonArray(), payload);
    }

    private static BiFunction<String, String, JsonElement> errD() { return (code, m) -> envD(false, m); }

    /** Key-value pairs; amounts (BigDecimal) become "0.00" strings, ints stay numbers. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement e) o.add(k, e.deepCopy());
            else if (v instanceof BigDecimal d) o.addProperty(k, money(d));
            else if (v instanceof Number n) o.addProperty(k, n);
            else o.addProperty(k, String.valueOf(v));
        }
        return o;
    }

    private static JsonArray arr(Stream<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static String money(BigDecimal d) { return d.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String html(String s) {
        StringBuilder b = new StringBuilder();
        s.chars().forEach(c -> b.append(switch (c) {
            case '&' -> "&amp;"; case '<' -> "&lt;"; case '>' -> "&gt;"; case '"' -> "&quot;"; case '\'' -> "&#39;";
            default -> c < 128 ? String.valueOf((char) c) : "&#" + c + ";";
        }));
        return b.toString();
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    /** A request: the JSON body's values as text (null and "null" read as ""), and the query. */
    private static final class Req {
        final Map<String, String> body = new HashMap<>();
        final Map<String, String> query;

        Req(String text, String rawQuery) {
            query = form(rawQuery);
            if (text.isBlank()) return;
            JsonElement e;
            try {
                e = JsonParser.parseString(text);
            } catch (RuntimeException x) {
                throw new Refusal("Malformed JSON request");
            }
            if (!e.isJsonObject()) throw new Refusal("Malformed JSON request");
            e.getAsJsonObject().entrySet().forEach(en -> body.put(en.getKey(), en.getValue().isJsonPrimitive()
                    ? en.getValue().getAsString() : en.getValue().isJsonNull() ? "" : en.getValue().toString()));
        }

        boolean has(String key) { return body.containsKey(key); }

        /** The first of these keys the body holds, trimmed. */
        String get(String... keys) {
            for (String k : keys) if (body.containsKey(k)) return clean(body.get(k));
            return "";
        }

        /** A user's mobile: from the body, else from the ?userId= query. */
        String user(String key) {
            String v = get(key);
            return v.isEmpty() ? clean(query.get("userId")) : v;
        }

        static String clean(String v) {
            v = v == null ? "" : v.strip();
            return v.equals("null") ? "" : v;
        }
    }

    /** Reads a query or form leniently: a value that is not valid URL encoding is taken as it is. */
    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                v = URLDecoder.decode(v, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // keep the raw text
            }
            m.put(k, v);
        }
        return m;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), text = new String(ex.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8);
            if (path.equals("/payment-confirm.php")) {
                String page;
                synchronized (this) { page = paymentPage(form(text)); }
                send(ex, "text/html; charset=utf-8", page);
                return;
            }
            Route route = routes.get(path);
            JsonElement reply;
            synchronized (this) {
                if (route == null) reply = envB(false, "Unknown endpoint " + path);
                else if (!ex.getRequestMethod().equals("POST")) reply = route.error.apply("Error", "Use POST");
                else {
                    try {
                        reply = route.ok.apply(new Req(text, ex.getRequestURI().getRawQuery()));
                    } catch (Refusal f) {
                        reply = route.error.apply(f.code, f.getMessage());
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        reply = route.error.apply("Error", "Server error: " + e);
                    }
                }
            }
            send(ex, "application/json", GSON.toJson(reply));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
