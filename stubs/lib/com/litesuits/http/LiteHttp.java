// Stand-in for the LiteHttp library (not served): a small client over HttpURLConnection with only what RequestUtil calls.
package com.litesuits.http;

import com.litesuits.http.request.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class LiteHttp {
    /** Keeps the server's session cookie, so that calls after login are the logged-in user's. */
    private final CookieManager cookies = new CookieManager();

    /** Sends the request and returns the reply body, or null when the server can't be reached. */
    public String perform(StringRequest request) {
        try {
            URI uri = URI.create(request.getUrl());
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setRequestMethod(request.getMethod().name().toUpperCase());
            for (Map.Entry<String, List<String>> e : cookies.get(uri, conn.getRequestProperties()).entrySet()) {
                conn.setRequestProperty(e.getKey(), String.join("; ", e.getValue()));
            }
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", request.getContentType());
            try (OutputStream out = conn.getOutputStream()) {
                request.writeBody(out);
            }
            cookies.put(uri, conn.getHeaderFields());
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            return null;
        }
    }
}
