/*
 * A FileCopyException raised when the copy's target directory could not be created; it adds no
 * state, so only its type sets it apart in a catch.
 */
package fileerrors;

import java.io.File;

/**
 * The target directory of a copy could not be created.
 */
public class TargetDirectoryException extends FileCopyException {
    public TargetDirectoryException(File file, File other, String reason) {
        super(file, other, reason);
    }
}
