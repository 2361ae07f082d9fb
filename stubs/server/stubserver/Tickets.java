/*
 * Replacement server routes (see StubServer) for the tickets and vouchers of every service's
 * orders (bus, flight, train, hotel, local hotel, insurance): which document an order of the
 * token's user has (tour Payments/GetTicket), the code of such an issued order (tickets/get_code by
 * the factor id that GetTicket names, tickets/token by its order id), and the PDF that the server
 * writes from the order's stored fields (tickets/pdf/<code>, which the app asks for without a token).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Tickets {

    /** Lines on one page of a PDF. */
    private static final int PAGE_LINES = 54;
    private static final SecureRandom RANDOM = new SecureRandom();

    private Tickets() {
    }

    static void register(StubServer s) {
        State state = s.state;

        // the documents of an order of the token's user: its service's flag once it is issued
        // (paid from the wallet, or its gateway transaction paid), and its factor id
        s.route("GET", "/tour/Payments/GetTicket/([0-9]+)", c -> {
            JsonObject order = own(state, c.user, c.path.group(1));
            if (order == null) {
                return StubServer.error(404);
            }
            boolean issued = "ISSUED".equals(order.get("status").getAsString());
            String service = order.get("service").getAsString();
            JsonObject answer = new JsonObject();
            answer.addProperty("hasBusVoucher", issued && service.equals("bus"));
            answer.addProperty("hasHotelVoucher", issued && service.endsWith("hotel"));
            answer.addProperty("hasVehicleTicket", issued && service.contains("flight"));
            answer.addProperty("hasTrainTicket", issued && service.contains("train"));
            answer.addProperty("officialFactorId", order.get("id").getAsInt());
            return answer;
        });

        // the ticket code of an issued order of the token's user by its factor id; the app takes
        // only an HTTP 200, so a refusal answers 404 ({"code":404})
        s.route("POST", "/api/v1/tickets/get_code", c -> code(state, c.user, text(c.body, "factor_id")));

        // the same by its order id (PdfDownloader)
        s.route("POST", "/api/v1/tickets/token", c -> code(state, c.user, text(c.body, "order_id")));

        // the PDF of the issued order that the code names: its stored fields, one a line
        s.route("GET", "/api/v1/tickets/pdf/[a-z_]+-([0-9]+)-[0-9a-f]+", c -> {
            JsonObject order = state.order(Integer.parseInt(c.path.group(1)));
            String code = c.path.group().substring(c.path.group().lastIndexOf('/') + 1);
            if (order == null || !"ISSUED".equals(order.get("status").getAsString()) || !order.has("pdf_code")
                    || !order.get("pdf_code").getAsString().equals(code)) {
                return null;
            }
            List<String> lines = new ArrayList<>();
            lines.add("Order " + order.get("id").getAsInt() + " - " + order.get("service").getAsString());
            fields("", order, lines);
            return pdf(lines);
        });
    }

    /** The order of that id when it is the user's, after its paid gateway transaction issued it; else null. */
    private static JsonObject own(State state, JsonObject user, String id) {
        JsonObject order = user == null || !id.matches("[0-9]{1,9}") ? null : state.order(Integer.parseInt(id));
        if (order == null || order.get("user_id").getAsInt() != user.get("id").getAsInt()) {
            return null;
        }
        Payments.issueWhenPaid(state, order);
        return order;
    }

    /**
     * {"ticket_code": code} of the user's issued order of that id, made once as
     * "<service>-<id>-<random hex>" (never all digits, which the app fetches from the train
     * reports); null (404) for another user's order or one not issued.
     */
    private static JsonObject code(State state, JsonObject user, String id) {
        JsonObject order = own(state, user, id);
        if (order == null || !"ISSUED".equals(order.get("status").getAsString())) {
            return null;
        }
        synchronized (order) {
            if (!order.has("pdf_code")) {
                order.addProperty("pdf_code", order.get("service").getAsString().toLowerCase().replaceAll("[^a-z_]", "_")
                        + "-" + order.get("id").getAsInt() + "-" + Long.toHexString(RANDOM.nextLong() >>> 1));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("ticket_code", order.get("pdf_code"));
        return answer;
    }

    /** Each non-empty value under the element as "path: value", the code itself left out. */
    private static void fields(String path, JsonElement e, List<String> lines) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                if (!field.getKey().equals("pdf_code")) {
                    fields(path.isEmpty() ? field.getKey() : path + "." + field.getKey(), field.getValue(), lines);
                }
            }
        } else if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                fields(path + "[" + i + "]", e.getAsJsonArray().get(i), lines);
            }
        } else if (e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
            lines.add(path + ": " + e.getAsString());
        }
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** A PDF that shows the lines in Helvetica (non-ASCII letters as '?'), PAGE_LINES a page. */
    static byte[] pdf(List<String> lines) {
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add(null);
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder kids = new StringBuilder();
        for (int first = 0; first == 0 || first < lines.size(); first += PAGE_LINES) {
            StringBuilder text = new StringBuilder("BT /F1 10 Tf 40 810 Td 14 TL");
            for (String line : lines.subList(first, Math.min(lines.size(), first + PAGE_LINES))) {
                text.append(" (").append(line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\")
                        .replace("(", "\\(").replace(")", "\\)")).append(") '");
            }
            text.append(" ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (objects.size() + 2) + " 0 R >>");
            kids.append(objects.size()).append(" 0 R ");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + (objects.size() - 3) / 2 + " >>");
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
