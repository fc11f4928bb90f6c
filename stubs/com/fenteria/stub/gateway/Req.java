/*
 * Stand-in for the app's own server (gateway, box, shop/pay, search and media hosts): one request
 * as the server sees it, i.e. the form fields, query fields and multipart parts the app sent.
 */
package com.fenteria.stub.gateway;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Form fields (urlencoded, query or multipart text parts) and uploaded file parts of one request. */
public final class Req {

    /** One uploaded file part: field name, original file name and bytes. */
    public static final class Part {
        public final String field;
        public final String fileName;
        public final byte[] data;

        Part(String field, String fileName, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.data = data;
        }
    }

    public final String path;
    public final String key;
    public final Map<String, List<String>> params = new LinkedHashMap<>();
    public final List<Part> files = new ArrayList<>();
    /** The player of the session key, when the request carried a valid one. */
    public String sessionPlayer;

    Req(String path, String key) {
        this.path = path;
        this.key = key;
    }

    void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    /** The first non-empty value among the given field names, or "". */
    public String s(String... names) {
        for (String n : names) {
            List<String> v = params.get(n);
            if (v != null) {
                for (String x : v) {
                    if (x != null && !x.isEmpty() && !x.equals("null")) {
                        return x;
                    }
                }
            }
        }
        return "";
    }

    public boolean has(String... names) {
        return !s(names).isEmpty();
    }

    public int i(int def, String... names) {
        try {
            return Integer.parseInt(s(names).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double d(double def, String... names) {
        try {
            return Double.parseDouble(s(names).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The acting player: the named field when sent, else the session's player. */
    public String player(String... names) {
        String p = s(names);
        return p.isEmpty() && sessionPlayer != null ? sessionPlayer : p;
    }

    /** Paging: "start" (default 0) and "count" (default 20), as LoadMoreRequest sends them. */
    public int start() {
        return Math.max(0, i(0, "start", "pageStart", "offset"));
    }

    public int count() {
        int c = i(20, "count", "pageSize", "size", "rows");
        return c <= 0 ? 20 : c;
    }

    /** Comma or semicolon separated list from one field. */
    public List<String> list(String... names) {
        List<String> out = new ArrayList<>();
        for (String x : s(names).split("[,;]")) {
            if (!x.trim().isEmpty()) {
                out.add(x.trim());
            }
        }
        return out;
    }
}
