// Stand-in for LiteHttp's AbstractPart (not served): one part of a multipart body, headers then content.
package com.litesuits.http.request.content.multi;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public abstract class AbstractPart {
    private final String header;

    protected AbstractPart(String name, String fileName, String mimeType) {
        header = "Content-Disposition: form-data; name=\"" + name + "\""
                + (fileName == null ? "" : "; filename=\"" + fileName + "\"")
                + "\r\nContent-Type: " + mimeType + "\r\n\r\n";
    }

    protected abstract byte[] content() throws IOException;

    void writeTo(OutputStream out) throws IOException {
        out.write(header.getBytes(StandardCharsets.UTF_8));
        out.write(content());
    }
}
