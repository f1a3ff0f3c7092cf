// The backend stand-in: one parsed request (session, signed-in user, parameters, uploaded files).
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The query string, a url-encoded form and the text parts of a multipart form all go to the
 * parameters; the file parts of a multipart form go to {@link #files}.
 */
public class Request {

    /** An uploaded file part. */
    public static class Upload {
        public String name;
        public String filename;
        public String contentType;
        public byte[] data;
    }

    public final Store store;
    public final String session;
    /** The signed-in user, or null. */
    public final Store.User user;
    public final Map<String, List<String>> params = new LinkedHashMap<>();
    public final List<Upload> files = new ArrayList<>();
    private final String baseUrl;

    Request(HttpExchange ex, Store store, String baseUrl, String session) throws IOException {
        this.store = store;
        this.baseUrl = baseUrl;
        this.session = session;
        this.user = store.userBySession(session);
        parseForm(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type == null) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) {
                parseMultipart(body, ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    /** The first value of a parameter, or null. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String param(String name, String fallback) {
        String value = param(name);
        return value == null ? fallback : value;
    }

    public int intParam(String name, int fallback) {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
    }

    /** Every value of a repeated parameter. */
    public List<String> values(String name) {
        return params.getOrDefault(name, Collections.emptyList());
    }

    /** The signed-in user; without one the request is answered with error "-2". */
    public Store.User requireUser() {
        if (user == null) {
            throw new ApiError("-2", "not signed in");
        }
        return user;
    }

    /** The full address of a path on this server, e.g. url("files/3"). */
    public String url(String path) {
        return baseUrl + path;
    }

    /** An error answer: {"errcode": code, "errmsg": msg}. */
    public static JSONObject error(String code, String msg) {
        JSONObject answer = new JSONObject(true);
        answer.put("errcode", code);
        answer.put("errmsg", msg);
        return answer;
    }

    private void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, byte[] delimiter) {
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2; // past the delimiter and its CRLF (or "--" at the end)
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next - 2); // the CRLF before the delimiter
            String name = header(headers, "\\bname=\"([^\"]*)\"");
            String filename = header(headers, "\\bfilename=\"([^\"]*)\"");
            if (filename == null) {
                add(name, new String(data, StandardCharsets.UTF_8));
            } else {
                Upload upload = new Upload();
                upload.name = name;
                upload.filename = filename;
                upload.contentType = header(headers, "(?i)content-type:\\s*(\\S+)");
                upload.data = data;
                files.add(upload);
            }
            pos = next;
        }
    }

    private static String header(String headers, String regex) {
        Matcher m = Pattern.compile(regex).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
