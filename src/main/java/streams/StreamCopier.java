/*
 * Copies an input stream into an output stream in chunks until end of stream; neither stream is
 * flushed or closed here, so that stays with the caller.
 */
package streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class StreamCopier {
    private StreamCopier() {
    }

    /** Copies all of in to out through a buffer of bufferSize bytes. */
    public static void copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int read;
        // read gives -1 at end of stream, which ends the loop; each pass writes only the bytes
        // actually read, not the whole buffer.
        while ((read = in.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
        }
    }
}
