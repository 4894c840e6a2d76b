/*
 * Stand-in for the ticket scanner's server, which can't be had here. It is the JDK's HTTP server
 * on this machine, answering the app's POSTed CommonPayload by its Apiname from the suppliers,
 * tickets and meal coupons in stubs/server/data.json (dates there are days from today). It checks
 * the token, decides each verdict from the data, today's date and the scans so far, which it keeps
 * in memory, and replies in the shapes that the app's setters and handlers read; nothing found is
 * [], and a supplier with no tour options gets null. A GET of /logo/<SupplierId>.png, the
 * SupplierLogo it names, returns logo-<SupplierId>.png beside the data file, or 404. Start it
 * with `java ... standin.ScannerServer [port] [data file]` (see the README); tests start and stop
 * it in-process.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ScannerServer {

    public static final int PORT = 8765;
    public static final String DATA = "stubs/server/data.json";

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter HISTORY_DATE = DateTimeFormatter.ofPattern("dd/MMM/yyyy", Locale.ENGLISH);

    private final JsonObject data;
    private final Path dataFile;
    /** Barcode of each ticket or coupon scanned so far, with when and by whom. */
    private final Map<String, Scan> scans = new HashMap<>();
    private final HttpServer http;

    private static class Scan {
        final LocalDateTime at;
        final String byName;

        Scan(LocalDateTime at, String byName) {
            this.at = at;
            this.byName = byName;
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT, args.length > 1 ? args[1] : DATA);
        System.out.println("Scanner server stand-in on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
    }

    public static ScannerServer start(int port, String dataFile) throws IOException {
        return new ScannerServer(port, dataFile);
    }

    private ScannerServer(int port, String dataFile) throws IOException {
        this.dataFile = Paths.get(dataFile);
        data = new Gson().fromJson(Files.readString(this.dataFile), JsonObject.class);
        LocalDate today = LocalDate.now();
        for (JsonElement ticket : data.getAsJsonArray("Tickets")) {
            JsonObject t = ticket.getAsJsonObject();
            if (t.has("ScannedDay")) {
                scans.put(t.get("Barcode").getAsString(), new Scan(LocalDateTime.of(today.plusDays(
                        t.get("ScannedDay").getAsInt()), LocalTime.parse(t.get("ScannedTime").getAsString())), "admin"));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/logo/")) {
            Path logo = dataFile.resolveSibling("logo-" + path.substring("/logo/".length()));
            boolean found = Files.isRegularFile(logo);
            send(exchange, found ? 200 : 404, "image/png", found ? Files.readAllBytes(logo) : new byte[0]);
            return;
        }
        JsonObject request;
        try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = new Gson().fromJson(body, JsonObject.class);
        }
        if (request == null || !data.get("Token").equals(request.get("Token"))) {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        JsonObject payload = request.has("Payload") ? request.getAsJsonObject("Payload") : new JsonObject();
        byte[] reply = String.valueOf(answer(request.get("Apiname").getAsString(), payload)).getBytes(StandardCharsets.UTF_8);
        send(exchange, 200, "application/json; charset=UTF-8", reply);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized JsonElement answer(String apiname, JsonObject payload) {
        switch (apiname) {
            case "SupplierSignIn":
                return signIn(payload);
            case "ForgetPasswordSuppiler":
                return forgotPassword(text(payload, "EmailId"));
            case "VerifiedScannerBarcode":
                return verify(payload);
            case "VerifiedScannerBarcodeV1":
                return verifyV1(payload);
            case "getbarcodedetail":
                return barcodeDetail(payload);
            case "GetActivityScannerBarcodeType":
                return barcodeTypes(payload);
            case "GetTourOptionNamesSupplierwise":
                return supplierList(payload, "TourOptions");
            case "GetSuppilerHistory":
                return history(payload);
            default:
                return new JsonArray();
        }
    }

    // ---- suppliers

    private JsonObject signIn(JsonObject payload) {
        JsonObject reply = new JsonObject();
        for (JsonElement s : data.getAsJsonArray("Suppliers")) {
            JsonObject supplier = s.getAsJsonObject();
            if (!supplier.get("SupplierCode").getAsString().equalsIgnoreCase(text(payload, "SupplierCode"))) {
                continue;
            }
            for (JsonElement u : supplier.getAsJsonArray("Users")) {
                JsonObject user = u.getAsJsonObject();
                if (user.get("UserName").getAsString().equals(text(payload, "UserName"))
                        && user.get("Password").getAsString().equals(text(payload, "Password"))) {
                    reply.addProperty("Status", 0);
                    reply.addProperty("Message", "Welcome " + user.get("UserName").getAsString());
                    reply.add("SupplierId", supplier.get("SupplierId"));
                    reply.add("SubUserId", user.get("SubUserId"));
                    reply.add("SupplierType", supplier.get("SupplierType"));
                    reply.add("UserName", user.get("UserName"));
                    reply.add("SupplierName", supplier.get("SupplierName"));
                    reply.addProperty("SupplierLogo", "http://127.0.0.1:" + http.getAddress().getPort()
                            + "/logo/" + supplier.get("SupplierId").getAsInt() + ".png");
                    return reply;
                }
            }
        }
        reply.addProperty("Status", 1);
        reply.addProperty("Message", "Invalid supplier code, user name or password");
        return reply;
    }

    private JsonObject forgotPassword(String email) {
        JsonObject reply = new JsonObject();
        for (JsonElement s : data.getAsJsonArray("Suppliers")) {
            if (s.getAsJsonObject().get("EmailId").getAsString().equalsIgnoreCase(email)) {
                reply.addProperty("Status", 0);
                reply.addProperty("Message", "Password reset mail sent to " + email);
                return reply;
            }
        }
        reply.addProperty("Status", 1);
        reply.addProperty("Message", "No supplier is registered with " + email);
        return reply;
    }

    private JsonObject supplier(JsonObject payload) {
        for (JsonElement s : data.getAsJsonArray("Suppliers")) {
            if (s.getAsJsonObject().get("SupplierId").getAsString().equals(text(payload, "SupplierId"))) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray supplierList(JsonObject payload, String name) {
        JsonObject supplier = supplier(payload);
        return supplier == null ? new JsonArray() : supplier.getAsJsonArray(name);
    }

    private JsonArray barcodeTypes(JsonObject payload) {
        JsonArray reply = new JsonArray();
        for (JsonElement type : supplierList(payload, "BarcodeTypes")) {
            JsonObject row = new JsonObject();
            row.add("BarcodeType", type);
            reply.add(row);
        }
        return reply;
    }

    private String userName(JsonObject payload) {
        JsonObject supplier = supplier(payload);
        if (supplier != null) {
            for (JsonElement u : supplier.getAsJsonArray("Users")) {
                if (u.getAsJsonObject().get("SubUserId").getAsString().equals(text(payload, "SubUserId"))) {
                    return u.getAsJsonObject().get("UserName").getAsString();
                }
            }
        }
        return "";
    }

    // ---- tickets

    /** The online form arrives as printed; the offline and meal forms arrive reversed. */
    private JsonObject find(String list, JsonObject payload) {
        String barcode = text(payload, "Barcode");
        boolean online = "0".equals(text(payload, "OnlineOfflineStatus")) && !"Meal".equals(text(payload, "BarcodeType"));
        String printed = online ? barcode : new StringBuilder(barcode).reverse().toString();
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get("Barcode").getAsString().equals(printed)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static LocalDate day(JsonObject item, String name) {
        return LocalDate.now().plusDays(item.get(name).getAsInt());
    }

    private static boolean isRange(JsonObject ticket) {
        return ticket.has("ValidFromDay");
    }

    /**
     * ExistsCount: 4 not this supplier's, 2 cancelled, 3 not vouchered, 1 scanned before, 5 travel
     * date passed, 7 travel date ahead, 8 today outside the validity range, else 0.
     */
    private int ticketVerdict(JsonObject ticket, JsonObject payload) {
        LocalDate today = LocalDate.now();
        if (!isSuppliers(ticket, payload)) {
            return 4;
        } else if ("Cancelled".equals(ticket.get("BookingStatus").getAsString())) {
            return 2;
        } else if (!"Vouchered".equals(ticket.get("BookingStatus").getAsString())) {
            return 3;
        } else if (scans.containsKey(ticket.get("Barcode").getAsString())) {
            return 1;
        } else if (isRange(ticket)) {
            return today.isBefore(day(ticket, "ValidFromDay")) || today.isAfter(day(ticket, "ValidTillDay")) ? 8 : 0;
        }
        LocalDate travel = day(ticket, "TravelDay");
        return travel.isBefore(today) ? 5 : travel.isAfter(today) ? 7 : 0;
    }

    private JsonArray verify(JsonObject payload) {
        JsonArray reply = new JsonArray();
        if ("Meal".equals(text(payload, "BarcodeType"))) {
            JsonObject meal = find("Meals", payload);
            if (meal != null) {
                reply.add(mealReply(meal, payload, true));
            }
            return reply;
        }
        JsonObject ticket = find("Tickets", payload);
        if (ticket == null) {
            return reply;
        }
        int verdict = ticketVerdict(ticket, payload);
        if (verdict == 0) {
            scans.put(ticket.get("Barcode").getAsString(), new Scan(LocalDateTime.now(), userName(payload)));
        }
        JsonObject row = ticketDates(ticket);
        row.addProperty("ExistsCount", verdict);
        row.add("TourName", ticket.get("TourName"));
        row.add("BillNo", ticket.get("PNRNo"));
        row.add("BookingStatus", ticket.get("BookingStatus"));
        row.addProperty("TimeSlot", ticket.get("TimeSlot").getAsString());
        row.addProperty("IsBookingdatewise", isRange(ticket) ? 1 : 0);
        row.addProperty("timeslotwise", 0);
        row.addProperty("Amount", 0);
        row.add("type", ticket.get("Type"));
        row.addProperty("Adult", "Adult".equals(ticket.get("Type").getAsString()) ? 1 : 0);
        row.addProperty("Children", "Child".equals(ticket.get("Type").getAsString()) ? 1 : 0);
        row.addProperty("Infant", "Infant".equals(ticket.get("Type").getAsString()) ? 1 : 0);
        row.addProperty("ShowMsg", message(verdict, ticket));
        if (verdict == 1) {
            row.addProperty("ScannerDate", DATE_TIME.format(scans.get(ticket.get("Barcode").getAsString()).at));
        }
        reply.add(row);
        return reply;
    }

    /** A row holding the server's date and time. */
    private static JsonObject serverClock() {
        JsonObject row = new JsonObject();
        LocalDateTime now = LocalDateTime.now();
        row.addProperty("ServerDate", DATE_TIME.format(now));
        row.addProperty("ServerTime", TIME.format(now));
        return row;
    }

    private JsonObject ticketDates(JsonObject ticket) {
        JsonObject row = serverClock();
        LocalDate from = isRange(ticket) ? day(ticket, "ValidFromDay") : day(ticket, "TravelDay");
        LocalDate till = isRange(ticket) ? day(ticket, "ValidTillDay") : day(ticket, "TravelDay");
        row.addProperty("TravelDate", DATE_TIME.format(day(ticket, "TravelDay").atStartOfDay()));
        row.addProperty("ValidFromDate", DATE_TIME.format(from.atStartOfDay()));
        row.addProperty("ValidTillDate", DATE_TIME.format(till.atStartOfDay()));
        row.addProperty("ValidTill", till.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        return row;
    }

    private static String message(int verdict, JsonObject ticket) {
        switch (verdict) {
            case 0:
                return "Voucher accepted";
            case 1:
                return "This ticket was already scanned";
            case 2:
                return "Your booking is cancelled";
            case 3:
                return "Your booking status is " + ticket.get("BookingStatus").getAsString();
            case 4:
                return "This service is not mapped with your supplier";
            case 5:
                return "Your travel date has passed";
            case 7:
                return "Your travel date is ahead";
            default:
                return "Today is outside this ticket's validity";
        }
    }

    /**
     * The same decision as TicketStatus: 0 success, 1 used, 2 cancelled, 3 expired, 4 future, 7
     * record not found (also not this supplier's, or not vouchered).
     */
    private JsonArray verifyV1(JsonObject payload) {
        JsonArray reply = new JsonArray();
        boolean isMeal = "Meal".equals(text(payload, "BarcodeType"));
        JsonObject item = find(isMeal ? "Meals" : "Tickets", payload);
        JsonObject row;
        int status = 7;
        if (item == null) {
            row = serverClock();
            row.addProperty("ValidFromDate", "");
            row.addProperty("ValidTillDate", "");
        } else {
            int verdict = verify(payload).get(0).getAsJsonObject().get("ExistsCount").getAsInt();
            row = ticketDates(item);
            row.add("BillNo", isMeal ? item.get("Barcode") : item.get("PNRNo"));
            row.add("TourName", item.get(isMeal ? "MealName" : "TourName"));
            row.add("TourTime", item.get(isMeal ? "OpeningTime" : "TimeSlot"));
            row.addProperty("TicketType", isMeal ? (item.get("Adult").getAsInt() > 0 ? "Adult" : "Child")
                    : item.get("Type").getAsString());
            row.addProperty("IsBookingDateWise", isRange(item) ? 1 : 0);
            // meal verdicts: 3 expired, 4 not this supplier's, 5 future
            int[] mealStatus = {0, 1, 2, 3, 7, 4};
            status = isMeal ? mealStatus[verdict]
                    : verdict == 3 || verdict == 4 ? 7
                    : verdict == 5 ? 3
                    : verdict == 7 ? 4
                    : verdict == 8 ? (LocalDate.now().isAfter(day(item, "ValidTillDay")) ? 3 : 4)
                    : verdict;
            if (verdict == 1) {
                row.addProperty("ScannerDate", DATE_TIME.format(scans.get(item.get("Barcode").getAsString()).at));
            }
        }
        String[] names = {"Success", "Already used", "Cancelled", "Expired", "Future date", "", "", "Record not found"};
        row.addProperty("Status", names[status]);
        row.addProperty("TicketStatus", status);
        reply.add(row);
        return reply;
    }

    private static boolean isSuppliers(JsonObject item, JsonObject payload) {
        return item != null && item.get("SupplierId").getAsString().equals(text(payload, "SupplierId"));
    }

    /** A ticket's state (Unused, Used, Cancel, Expired) and its date, recording nothing. */
    private JsonArray barcodeDetail(JsonObject payload) {
        JsonArray reply = new JsonArray();
        if ("Meal".equals(text(payload, "BarcodeType"))) {
            JsonObject meal = find("Meals", payload);
            if (isSuppliers(meal, payload)) {
                reply.add(mealReply(meal, payload, false));
            }
            return reply;
        }
        JsonObject ticket = find("Tickets", payload);
        if (!isSuppliers(ticket, payload)) {
            return reply;
        }
        String barcode = ticket.get("Barcode").getAsString();
        LocalDate till = day(ticket, isRange(ticket) ? "ValidTillDay" : "TravelDay");
        JsonObject row = new JsonObject();
        row.addProperty("srno", 1);
        row.add("Type", ticket.get("Type"));
        row.add("PNRNumber", ticket.get("PNRNo"));
        row.add("TourName", ticket.get("TourName"));
        if ("Cancelled".equals(ticket.get("BookingStatus").getAsString())) {
            row.addProperty("BarcodeStatus", "Cancel");
            row.addProperty("BarcodeDates", DATE_TIME.format(day(ticket, "CancelledDay").atStartOfDay()));
        } else if (scans.containsKey(barcode)) {
            row.addProperty("BarcodeStatus", "Used");
            row.addProperty("BarcodeDates", DATE_TIME.format(scans.get(barcode).at));
            row.addProperty("ScannerDate", DATE_TIME.format(scans.get(barcode).at));
        } else if (till.isBefore(LocalDate.now())) {
            row.addProperty("BarcodeStatus", "Expired");
            row.addProperty("BarcodeDates", DATE_TIME.format(till.atStartOfDay()));
        } else {
            row.addProperty("BarcodeStatus", "Unused");
            row.addProperty("BarcodeDates", DATE_TIME.format(till.atStartOfDay()));
        }
        reply.add(row);
        return reply;
    }

    // ---- meal coupons

    /**
     * ExistsCount: 4 not this supplier's, 2 cancelled, 1 redeemed before, 3 expired, 5 future
     * date, else 0, which a scan (record) redeems.
     */
    private JsonObject mealReply(JsonObject meal, JsonObject payload, boolean record) {
        LocalDate travel = day(meal, "TravelDay");
        String barcode = meal.get("Barcode").getAsString();
        int verdict;
        if (!isSuppliers(meal, payload)) {
            verdict = 4;
        } else if ("Cancelled".equals(meal.get("BookingStatus").getAsString())) {
            verdict = 2;
        } else if (scans.containsKey(barcode)) {
            verdict = 1;
        } else if (travel.isBefore(LocalDate.now())) {
            verdict = 3;
        } else if (travel.isAfter(LocalDate.now())) {
            verdict = 5;
        } else {
            verdict = 0;
            if (record) {
                scans.put(barcode, new Scan(LocalDateTime.now(), userName(payload)));
            }
        }
        JsonObject row = serverClock();
        row.addProperty("ExistsCount", verdict);
        if (verdict != 4) {
            for (String name : new String[]{"RestaurentName", "MealName", "PersonName", "Adult", "Children",
                    "OpeningTime", "ClosingTime", "BookingStatus", "SupplierId"}) {
                row.add(name, meal.get(name));
            }
            row.addProperty("TravelDate", DATE_TIME.format(travel.atStartOfDay()));
            row.addProperty("IsVerified", scans.containsKey(barcode) ? 1 : 0);
        }
        return row;
    }

    // ---- history

    /** The supplier's tickets whose service date lies between BookingDateFrom and BookingDateTo. */
    private JsonArray history(JsonObject payload) {
        JsonArray reply = new JsonArray();
        LocalDate from = LocalDate.parse(text(payload, "BookingDateFrom"), HISTORY_DATE);
        LocalDate to = LocalDate.parse(text(payload, "BookingDateTo"), HISTORY_DATE);
        for (JsonElement item : data.getAsJsonArray("Tickets")) {
            JsonObject ticket = item.getAsJsonObject();
            LocalDate service = day(ticket, "TravelDay");
            if (!isSuppliers(ticket, payload) || service.isBefore(from) || service.isAfter(to)) {
                continue;
            }
            Scan scan = scans.get(ticket.get("Barcode").getAsString());
            JsonObject row = new JsonObject();
            row.add("Barcode", ticket.get("Barcode"));
            row.add("ProductName", ticket.get("TourName"));
            row.add("PNRNo", ticket.get("PNRNo"));
            row.addProperty("NoofAdult", "Adult".equals(ticket.get("Type").getAsString()) ? 1 : 0);
            row.addProperty("NoofChild", "Child".equals(ticket.get("Type").getAsString()) ? 1 : 0);
            row.addProperty("ServiceDate", DATE_TIME.format(service.atStartOfDay()));
            row.add("TotalAmount", ticket.get("TotalAmount"));
            row.addProperty("IsVerified1", scan == null ? 0 : 1);
            if (scan != null) {
                row.addProperty("ScannerDate2", scan.at.format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")));
                row.addProperty("ScanByName", scan.byName);
            }
            row.add("Type", ticket.get("Type"));
            row.add("TourTimeOptionId", ticket.get("TourTimeOptionId"));
            reply.add(row);
        }
        return reply;
    }

    private static String text(JsonObject payload, String name) {
        JsonElement value = payload.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
