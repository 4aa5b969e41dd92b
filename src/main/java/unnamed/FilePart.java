package unnamed;

import java.io.File;

/**
 * A file field of a multipart request.
 */
public class FilePart {
    final File file;

    public FilePart(File file) {
        this.file = file;
    }
}
