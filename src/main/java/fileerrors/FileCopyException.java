/*
 * An IOException whose message is the file, then " -> " and the other file when one is given, then
 * ": " and the reason, as in "a.apk -> b.apk: exists".
 */
package fileerrors;

import java.io.File;
import java.io.IOException;

/**
 * A file copy that could not go on. The message names the file, the other file if there is one,
 * and the reason.
 */
public class FileCopyException extends IOException {
    public FileCopyException(File file, File other, String reason) {
        super(file + (other == null ? "" : " -> " + other) + ": " + reason);
    }
}
