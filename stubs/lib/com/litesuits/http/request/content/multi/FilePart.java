// Stand-in for LiteHttp's FilePart (not served): a file of a multipart body.
package com.litesuits.http.request.content.multi;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FilePart extends AbstractPart {
    private final File file;

    public FilePart(String name, File file, String mimeType) {
        super(name, file.getName(), mimeType);
        this.file = file;
    }

    @Override
    protected byte[] content() throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
