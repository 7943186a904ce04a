// Stand-in for LiteHttp's StringPart (not served): a text field of a multipart body.
package com.litesuits.http.request.content.multi;

import java.nio.charset.StandardCharsets;

public class StringPart extends AbstractPart {
    private final String value;

    public StringPart(String name, String value) {
        super(name, null, "text/plain; charset=UTF-8");
        this.value = value;
    }

    @Override
    protected byte[] content() {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
