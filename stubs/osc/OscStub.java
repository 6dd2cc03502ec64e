// A stand-in for the Oracle Service Cloud REST API (tests and local runs only): serves data.json under /services/rest/connect/latest/
// with Basic auth, evaluates the ROQL it gets and logs each request. Start: java -cp target/lib/gson-2.13.2.jar stubs/osc/OscStub.java <port>
import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.*;
import java.util.zip.*;

public class OscStub {
    static final String PREFIX = "/services/rest/connect/latest/";
    static JsonObject data, schema, objects;
    static String base;
    static int status, nextId = 1000;

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        data = JsonParser.parseString(Files.readString(Path.of("stubs/osc/data.json"))).getAsJsonObject();
        schema = data.getAsJsonObject("schema");
        objects = data.getAsJsonObject("objects");
        for (JsonElement n : data.getAsJsonArray("plain")) {
            schema.add(n.getAsString(), obj("id", "integer-", "lookupName", "string-"));
            objects.add(n.getAsString(), new JsonArray());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
        server.createContext("/", OscStub::handle);
        server.start();
        System.out.println("Oracle Service Cloud stand-in on " + base);
    }

    static final class Fail extends Exception {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    static void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getRawPath(), q = x.getRequestURI().getRawQuery();
        System.out.println(x.getRequestMethod() + " " + URLDecoder.decode((path + (q == null ? "" : "?" + q)).replace("+", "%2B"), StandardCharsets.UTF_8));
        System.out.flush();
        Object out;
        status = 200;
        try {
            String auth = "Basic " + Base64.getEncoder().encodeToString(data.get("auth").getAsString().getBytes(StandardCharsets.UTF_8));
            // Accepts only Basic authentication with the single credential from data.json, whereas
            // the Oracle Service Cloud REST API also accepts session and OAuth tokens.
            if (!auth.equals(x.getRequestHeaders().getFirst("Authorization"))) throw new Fail(401, "Invalid credentials.");
            if (!path.startsWith(PREFIX)) throw new Fail(404, "Not found: " + path);
            List<String> seg = new ArrayList<>();
            for (String s : path.substring(PREFIX.length()).split("/")) if (!s.isEmpty()) seg.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            out = route(x.getRequestMethod(), seg, q, body.isEmpty() ? new JsonObject() : JsonParser.parseString(body), x);
        } catch (Fail | RuntimeException e) {
            status = e instanceof Fail f ? f.code : 400;
            out = obj("status", status, "detail", e instanceof Fail ? e.getMessage() : e.toString());
        }
        if (!(out instanceof byte[])) x.getResponseHeaders().set("Content-Type", "application/json");
        byte[] bytes = out instanceof byte[] b ? b : out.toString().getBytes(StandardCharsets.UTF_8);
        x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        x.getResponseBody().write(bytes);
        x.close();
    }

    static Object route(String m, List<String> s, String q, JsonElement body, HttpExchange x) throws Fail {
        String first = s.isEmpty() ? "" : s.get(0);
        if (first.equals("metadata-catalog")) return s.size() == 1 ? catalog() : metadata(s.subList(1, s.size()));
        if (first.equals("queryResults")) return roql(param(q, "query"));
        if (first.equals("analyticsReportResults")) return report(body.getAsJsonObject());
        if (first.equals("incidentResponse")) return respond(body.getAsJsonObject());
        if (first.equals("namedIDs")) return obj("items", orEmpty(data.getAsJsonObject("namedIDs").get(s.get(1) + "." + s.get(2))));
        JsonArray table = table(first);
        if (s.size() == 1 && m.equals("POST")) { status = 201; return create(table, body.getAsJsonObject()); }
        if (s.size() < 2) throw new Fail(405, "Method not allowed.");
        JsonObject o = find(table, s.get(1));
        if (s.size() == 2) {
            if (m.equals("PATCH")) { merge(o, body.getAsJsonObject()); stamp(o, "updatedTime"); return ""; }
            if (m.equals("DELETE")) { table.remove(o); return ""; }
            return o;
        }
        JsonArray list = orEmpty(member(o, s.get(2)));
        boolean files = s.get(2).equalsIgnoreCase("fileAttachments");
        if (s.size() == 3 && !files) {
            JsonArray links = new JsonArray();
            for (int i = 0; i < list.size(); i++) links.add(obj("href", base + String.join("/", s) + "/" + i));
            return obj("items", links);
        }
        if (s.size() == 3) return zip(list);
        if (!files) return list.get(Integer.parseInt(s.get(3)));
        JsonObject file = find(list, s.get(3));
        if (s.size() == 5 && s.get(4).equals("data")) return obj("data", file.get("data"));
        x.getResponseHeaders().set("Content-Type", file.get("contentType").getAsString());
        x.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file.get("fileName").getAsString() + "\"");
        return Base64.getDecoder().decode(file.get("data").getAsString());
    }

    static byte[] zip(JsonArray files) throws Fail {
        try (ByteArrayOutputStream b = new ByteArrayOutputStream(); ZipOutputStream z = new ZipOutputStream(b)) {
            for (JsonElement f : files) {
                z.putNextEntry(new ZipEntry(f.getAsJsonObject().get("fileName").getAsString()));
                z.write(Base64.getDecoder().decode(f.getAsJsonObject().get("data").getAsString()));
            }
            z.finish();
            return b.toByteArray();
        } catch (IOException e) { throw new Fail(500, e.toString()); }
    }

    static JsonObject catalog() {
        JsonArray items = new JsonArray();
        for (String n : schema.keySet()) items.add(obj("name", n, "links", arr(obj("rel", "canonical", "href", base + "metadata-catalog/" + n))));
        for (String n : List.of("queryResults", "analyticsReportResults", "incidentResponse")) items.add(obj("name", n));
        return obj("items", items);
    }

    static JsonObject metadata(List<String> path) throws Fail {
        String table = key(schema, path.get(0));
        if (!schema.has(table)) throw new Fail(404, "No metadata for " + table + ".");
        JsonElement node = schema.get(table);
        String href = base + "metadata-catalog/" + table;
        for (String p : path.subList(1, path.size())) {
            node = node.isJsonArray() ? node.getAsJsonArray().get(0) : node;
            node = member(node.getAsJsonObject(), p) != null || !p.equals("customFields") ? member(node.getAsJsonObject(), p) : new JsonObject();
            if (node == null) throw new Fail(404, "No metadata for " + String.join("/", path));
            href += "/" + p;
        }
        boolean array = node.isJsonArray();
        JsonObject props = new JsonObject();
        JsonArray required = new JsonArray();
        for (Map.Entry<String, JsonElement> e : (array ? node.getAsJsonArray().get(0) : node).getAsJsonObject().entrySet()) {
            String n = e.getKey(), code = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : "";
            JsonObject p = obj("description", "The " + n + " of the " + table + " record.", "isAvailableForGET", true,
                "isAvailableForPOST", !code.contains("-"), "isAvailableForPATCH", !code.contains("-"));
            if (code.contains("!")) required.add(n);
            String type = code.replaceAll("[!-]", "");
            if (e.getValue().isJsonArray()) {
                p.addProperty("type", "array");
                p.addProperty("label", Character.toUpperCase(n.charAt(0)) + n.substring(1));
                p.add("items", obj("$ref", href + "/" + n));
            } else if (e.getValue().isJsonObject() || type.startsWith("@")) {
                p.addProperty("type", "object");
                p.addProperty("$ref", type.startsWith("@") ? base + "metadata-catalog/" + type.substring(1) : href + "/" + n);
            } else if (type.startsWith("date")) {
                p.addProperty("type", "string");
                p.addProperty(type.equals("date") ? "minimumDate" : "minimumDateTime", "1970-01-02");
            } else p.addProperty("type", type);
            props.add(n, p);
        }
        if (path.size() > 1 && !array) return obj("properties", props);
        JsonObject defs = obj("description", "The " + table + " resource.", "singularResource", obj("description", "A " + String.join(" ", path) + " record.", "properties", props));
        if (path.size() > 1) return obj("definitions", defs);
        return obj("links", arr(obj("rel", "canonical", "href", href), obj("rel", "create", "href", base + table, "schema", obj("required", required)),
            obj("rel", "update", "href", base + table + "/{id}"), obj("rel", "delete", "href", base + table + "/{id}")), "definitions", defs);
    }

    record Ctx(JsonObject obj, String prefix, JsonElement el) {}

    static JsonObject roql(String query) throws Fail {
        Roql r = new Roql(query);
        boolean delete = r.eat("delete"), count = false;
        List<String[]> items = new ArrayList<>();
        if (!delete) {
            r.want("select");
            do {
                String p = r.next();
                if (p.equalsIgnoreCase("count") && r.eat("(")) { r.want(")"); count = true; p = "count()"; }
                items.add(new String[] { p, r.eat("as") ? r.next() : p });
            } while (r.eat(","));
        }
        r.want("from");
        String name = r.next();
        JsonArray objs = table(name);
        Predicate<Ctx> where = r.eat("where") ? r.or() : c -> true;
        List<String[]> order = new ArrayList<>();
        if (r.eat("order")) {
            r.want("by");
            do order.add(new String[] { r.next(), r.eat("desc") ? "desc" : r.eat("asc") ? "" : "" }); while (r.eat(","));
        }
        int limit = r.eat("limit") ? Integer.parseInt(r.next()) : -1, offset = r.eat("offset") ? Integer.parseInt(r.next()) : 0;
        if (!r.peek().isEmpty()) throw new Fail(400, "ROQL syntax error near '" + r.peek() + "'.");
        String prefix = delete || count ? null : arrayPrefix(objs, items);
        List<Ctx> rows = new ArrayList<>();
        for (JsonElement e : objs) {
            JsonElement a = prefix == null ? null : value(new Ctx(e.getAsJsonObject(), null, null), prefix + ".x", true);
            if (a == null) rows.add(new Ctx(e.getAsJsonObject(), null, null));
            else for (JsonElement el : a.getAsJsonArray()) rows.add(new Ctx(e.getAsJsonObject(), prefix, el));
        }
        rows.removeIf(where.negate());
        rows.sort((a, b) -> {
            for (String[] o : order) {
                String va = text(value(a, o[0], false)), vb = text(value(b, o[0], false));
                int d = va == null ? (vb == null ? 0 : -1) : vb == null ? 1 : cmp(va, vb);
                if (d != 0) return o[1].equals("desc") ? -d : d;
            }
            return 0;
        });
        if (delete) {
            for (Ctx c : rows) objs.remove(c.obj());
            return obj("items", arr(obj("count", rows.size())));
        }
        int total = rows.size();
        List<Ctx> page = rows.subList(Math.min(offset, total), limit < 0 ? total : Math.min(total, offset + limit));
        JsonArray names = new JsonArray(), out = new JsonArray();
        for (String[] i : items) names.add(i[1]);
        if (count) out.add(arr(String.valueOf(total)));
        else for (Ctx c : page) {
            JsonArray row = new JsonArray();
            for (String[] i : items) row.add(text(value(c, i[0], false)));
            out.add(row);
        }
        return obj("items", arr(obj("tableName", name, "count", out.size(), "columnNames", names, "rows", out)));
    }

    static String arrayPrefix(JsonArray objs, List<String[]> items) {
        for (JsonElement e : objs) for (String[] i : items) {
            String[] parts = i[0].split("\\.");
            JsonElement cur = e;
            for (int k = 0; k < parts.length && cur != null && cur.isJsonObject(); k++) {
                cur = member(cur.getAsJsonObject(), parts[k]);
                if (cur != null && cur.isJsonArray() && k < parts.length - 1) return String.join(".", Arrays.copyOf(parts, k + 1));
            }
        }
        return null;
    }

    static JsonElement value(Ctx c, String path, boolean arrayAtEnd) {
        String[] parts = path.split("\\.");
        JsonElement cur = c.obj();
        for (int i = 0; i < parts.length; i++) {
            if (cur != null && cur.isJsonArray()) {
                if (arrayAtEnd) return cur;
                cur = String.join(".", Arrays.copyOf(parts, i)).equalsIgnoreCase(c.prefix()) ? c.el()
                    : cur.getAsJsonArray().isEmpty() ? null : cur.getAsJsonArray().get(0);
            }
            if (cur == null || !cur.isJsonObject()) return null;
            cur = member(cur.getAsJsonObject(), parts[i]);
        }
        return arrayAtEnd ? null : cur;
    }

    static final class Roql {
        final List<String> t = new ArrayList<>();
        int p;

        Roql(String q) {
            Matcher m = Pattern.compile("'(?:[^']|'')*'|[\\w$.#-]+|!=|<>|<=|>=|\\S").matcher(q);
            while (m.find()) t.add(m.group());
        }
        String peek() { return p < t.size() ? t.get(p) : ""; }
        boolean eat(String w) { if (peek().equalsIgnoreCase(w)) { p++; return true; } return false; }
        String next() throws Fail { if (p >= t.size()) throw new Fail(400, "ROQL: unexpected end."); return t.get(p++); }
        void want(String w) throws Fail { if (!eat(w)) throw new Fail(400, "ROQL: expected " + w + " near '" + peek() + "'."); }
        String literal() throws Fail { String s = next(); return s.startsWith("'") ? s.substring(1, s.length() - 1).replace("''", "'") : s; }
        Predicate<Ctx> or() throws Fail { Predicate<Ctx> a = and(); while (eat("or")) a = a.or(and()); return a; }
        Predicate<Ctx> and() throws Fail { Predicate<Ctx> a = not(); while (eat("and")) a = a.and(not()); return a; }
        Predicate<Ctx> not() throws Fail {
            if (eat("not")) return not().negate();
            if (eat("(")) { Predicate<Ctx> a = or(); want(")"); return a; }
            String path = next();
            if (eat("is")) {
                boolean not = eat("not");
                want("null");
                return c -> (text(value(c, path, false)) == null) != not;
            }
            boolean not = eat("not");
            if (eat("like")) {
                Pattern rx = Pattern.compile(Pattern.quote(literal()).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
                return c -> { String v = text(value(c, path, false)); return v != null && rx.matcher(v).matches() != not; };
            }
            if (eat("in")) {
                want("(");
                List<String> values = new ArrayList<>();
                do values.add(literal()); while (eat(","));
                want(")");
                return c -> { String v = text(value(c, path, false)); return v != null && values.stream().anyMatch(w -> cmp(v, w) == 0) != not; };
            }
            String op = next(), lit = literal();
            return c -> {
                String v = text(value(c, path, false));
                int d = v == null ? 0 : cmp(v, lit);
                return v != null && switch (op) {
                    case "=" -> d == 0;
                    case "!=", "<>" -> d != 0;
                    case "<" -> d < 0;
                    case "<=" -> d <= 0;
                    case ">" -> d > 0;
                    default -> d >= 0;
                };
            };
        }
    }

    static int cmp(String a, String b) {
        try { return Double.compare(Double.parseDouble(a), Double.parseDouble(b)); } catch (NumberFormatException e) { return a.compareToIgnoreCase(b); }
    }

    static JsonObject report(JsonObject body) throws Fail {
        String name = body.get("lookupName").getAsString();
        JsonObject rep = null;
        for (JsonElement e : table("analyticsReports")) if (e.getAsJsonObject().get("lookupName").getAsString().equalsIgnoreCase(name)) rep = e.getAsJsonObject();
        if (rep == null) throw new Fail(404, "No report " + name + ".");
        JsonArray names = new JsonArray();
        StringBuilder q = new StringBuilder("select ");
        for (Map.Entry<String, JsonElement> c : rep.getAsJsonObject("columns").entrySet()) {
            q.append(names.isEmpty() ? "" : ",").append(c.getValue().getAsString());
            names.add(c.getKey());
        }
        q.append(" from ").append(rep.get("from").getAsString());
        String glue = " where ";
        for (JsonElement f : orEmpty(body.get("filters"))) {
            for (JsonElement d : rep.getAsJsonArray("filters")) if (d.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(f.getAsJsonObject().get("name").getAsString())) {
                JsonElement v = f.getAsJsonObject().get("values");
                StringBuilder in = new StringBuilder();
                for (JsonElement w : v.isJsonArray() ? v.getAsJsonArray() : arr(v)) in.append(in.length() == 0 ? "" : ",").append("'").append(w.getAsString().replace("'", "''")).append("'");
                q.append(glue).append(d.getAsJsonObject().get("path").getAsString()).append(" in (").append(in).append(")");
                glue = " and ";
            }
        }
        if (body.has("limit")) q.append(" limit ").append(body.get("limit").getAsInt()).append(" offset ").append(body.has("offset") ? body.get("offset").getAsInt() : 0);
        JsonObject res = roql(q.toString()).getAsJsonArray("items").get(0).getAsJsonObject();
        return obj("count", res.get("count"), "columnNames", names, "rows", res.get("rows"));
    }

    static JsonObject respond(JsonObject body) throws Fail {
        JsonObject inc = body.getAsJsonObject("incident");
        JsonArray incidents = table("incidents");
        JsonObject target;
        if (inc.has("id")) {
            target = find(incidents, inc.get("id").getAsString());
            for (String list : List.of("threads", "fileAttachments")) {
                if (!inc.has(list)) continue;
                if (!target.has(list)) target.add(list, new JsonArray());
                target.getAsJsonArray(list).addAll(ids(inc.remove(list).getAsJsonArray()));
            }
            merge(target, inc);
            stamp(target, "updatedTime");
        } else target = create(incidents, inc);
        return obj("id", target.get("id"), "lookupName", target.get("lookupName"));
    }

    static JsonObject create(JsonArray table, JsonObject o) {
        int id = 0;
        for (JsonElement e : table) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        o.addProperty("id", id + 1);
        if (!o.has("lookupName")) o.addProperty("lookupName", o.has("subject") ? o.get("subject").getAsString() : o.has("name") ? text(o.get("name")) : String.valueOf(id + 1));
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getValue().isJsonArray()) ids(e.getValue().getAsJsonArray());
        stamp(o, "createdTime");
        stamp(o, "updatedTime");
        table.add(o);
        return obj("id", id + 1, "lookupName", o.get("lookupName"));
    }

    static JsonArray ids(JsonArray list) {
        for (JsonElement e : list) if (e instanceof JsonObject o && !o.has("id")) o.addProperty("id", nextId++);
        return list;
    }

    static void stamp(JsonObject o, String field) { o.addProperty(field, java.time.Instant.now().toString()); }

    static void merge(JsonObject target, JsonObject patch) {
        for (Map.Entry<String, JsonElement> e : patch.entrySet()) {
            JsonElement old = member(target, e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            else target.add(old == null ? e.getKey() : key(target, e.getKey()), e.getValue());
        }
    }

    static JsonArray table(String name) throws Fail {
        JsonElement t = member(objects, name);
        if (t == null) throw new Fail(404, "Unknown object " + name + ".");
        return t.getAsJsonArray();
    }

    static JsonObject find(JsonArray list, String id) throws Fail {
        for (JsonElement e : list) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        throw new Fail(404, "No record with id " + id + ".");
    }

    static String key(JsonObject o, String name) {
        for (String k : o.keySet()) if (k.equalsIgnoreCase(name)) return k;
        return name;
    }

    static JsonElement member(JsonObject o, String name) { return o.get(key(o, name)); }

    static JsonArray orEmpty(JsonElement e) { return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray(); }

    static String text(JsonElement e) { return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString(); }

    static String param(String query, String name) {
        for (String kv : (query == null ? "" : query).split("&"))
            if (kv.startsWith(name + "=")) return URLDecoder.decode(kv.substring(name.length() + 1), StandardCharsets.UTF_8);
        return "";
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(new Gson().toJsonTree(i));
        return a;
    }
}
