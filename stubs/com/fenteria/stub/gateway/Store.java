/*
 * Stand-in for the app's own server (gateway, box, shop/pay, search and media hosts): the data it
 * keeps. Every table holds JSON records by id; the tables start from seed.json (songs, singers,
 * tags, commodities, K-god labels ...) and, when a data file is given, are written back to it after
 * each change and read from it at the next start.
 */
package com.fenteria.stub.gateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Map<String, LinkedHashMap<String, JsonObject>> tables = new LinkedHashMap<>();
    private JsonObject config = new JsonObject();
    private long nextId = 10001;
    private final File dataFile;

    Store(File dataFile) {
        this.dataFile = dataFile;
        if (dataFile != null && dataFile.isFile()) {
            load(readFile(dataFile));
        } else {
            load(readSeed());
        }
    }

    private static JsonObject readFile(File f) {
        try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
    }

    /** seed.json from the class path, else from the source tree (stubs/ is compiled, not copied). */
    private static JsonObject readSeed() {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in != null) {
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String p = System.getProperty("mystyle.gateway.seed", "stubs/com/fenteria/stub/gateway/seed.json");
        File f = new File(p);
        return f.isFile() ? readFile(f) : new JsonObject();
    }

    private void load(JsonObject root) {
        if (root.has("config")) {
            config = root.getAsJsonObject("config");
        }
        if (root.has("nextId")) {
            nextId = root.get("nextId").getAsLong();
        }
        JsonObject t = root.has("tables") ? root.getAsJsonObject("tables") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : t.entrySet()) {
            LinkedHashMap<String, JsonObject> rows = table(e.getKey());
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                JsonObject o = row.getAsJsonObject();
                if (!o.has("uid")) {
                    o.addProperty("uid", newId());
                }
                rows.put(o.get("uid").getAsString(), o);
            }
        }
    }

    /** Writes every table to the data file, when one was given. */
    synchronized void save() {
        if (dataFile == null) {
            return;
        }
        JsonObject root = new JsonObject();
        root.add("config", config);
        root.addProperty("nextId", nextId);
        JsonObject t = new JsonObject();
        for (Map.Entry<String, LinkedHashMap<String, JsonObject>> e : tables.entrySet()) {
            JsonArray a = new JsonArray();
            for (JsonObject o : e.getValue().values()) {
                a.add(o);
            }
            t.add(e.getKey(), a);
        }
        root.add("tables", t);
        try {
            File parent = dataFile.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.write(dataFile.toPath(), GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + dataFile, e);
        }
    }

    /**
     * Seed values name this server as "{base}"; they get its real address once it listens (and a
     * data file's addresses from an earlier port are moved to the new one).
     */
    synchronized void rebase(String base) {
        String old = conf("servedAt", "{base}");
        config.addProperty("servedAt", base);
        for (LinkedHashMap<String, JsonObject> rows : tables.values()) {
            for (JsonObject o : rows.values()) {
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    JsonElement v = e.getValue();
                    if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && (v.getAsString().contains("{base}") || v.getAsString().contains(old))) {
                        o.addProperty(e.getKey(), v.getAsString().replace("{base}", base).replace(old, base));
                    }
                }
            }
        }
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public JsonObject config() {
        return config;
    }

    public String conf(String name, String def) {
        return config.has(name) ? config.get(name).getAsString() : def;
    }

    private synchronized LinkedHashMap<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    public synchronized JsonObject get(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    public synchronized List<JsonObject> all(String table) {
        return new ArrayList<>(table(table).values());
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table).values()) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The first record whose field equals the value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject o : table(table).values()) {
            if (value != null && value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    public synchronized int countWhere(String table, Predicate<JsonObject> p) {
        return where(table, p).size();
    }

    /** Stores the record under its uid, giving it a new uid and eventDate when it has none. */
    public synchronized JsonObject put(String table, JsonObject rec) {
        if (!rec.has("uid") || str(rec, "uid").isEmpty()) {
            rec.addProperty("uid", newId());
        }
        if (!rec.has("eventDate")) {
            rec.addProperty("eventDate", String.valueOf(System.currentTimeMillis()));
        }
        table(table).put(str(rec, "uid"), rec);
        return rec;
    }

    public synchronized JsonObject remove(String table, String id) {
        return id == null ? null : table(table).remove(id);
    }

    public synchronized int removeWhere(String table, Predicate<JsonObject> p) {
        List<JsonObject> hit = where(table, p);
        for (JsonObject o : hit) {
            table(table).remove(str(o, "uid"));
        }
        return hit.size();
    }

    /** A JSON object from name/value pairs (a null value is left out), as routes and tests put data in. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Routes.set(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** A field as text; "" when missing or null. */
    public static String str(JsonObject o, String field) {
        if (o == null || !o.has(field) || o.get(field).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(field);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static double num(JsonObject o, String field) {
        try {
            return Double.parseDouble(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
