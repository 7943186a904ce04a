// Stand-in for LiteHttp's StringRequest (not served): a POST of a form or a multipart body.
package com.litesuits.http.request;

import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.HttpMethods;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

public class StringRequest {
    private final String url;
    private Map<String, String> headers;
    private Map<String, String> paramMap = Collections.emptyMap();
    private HttpMethods method = HttpMethods.Post;
    private MultipartBody body;

    public StringRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public HttpMethods getMethod() {
        return method;
    }

    public void setMethod(HttpMethods method) {
        this.method = method;
    }

    public void setHttpBody(MultipartBody body) {
        this.body = body;
    }

    public String getContentType() {
        return body != null ? body.getContentType() : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public void writeBody(OutputStream out) throws IOException {
        if (body != null) {
            body.writeTo(out);
            return;
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : paramMap.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
    }
}
