/*
 * Builds a log line by plain string concatenation of a prefix and a payload.
 */
package runtime;

/**
 * Builds log lines for the SDK listeners.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    /** Appends the payload to the prefix; a null payload reads as "null". */
    public static String concat(String prefix, String payload) {
        // A null prefix also reads as "null", so concat(null, "x") gives "nullx".
        return prefix + payload;
    }
}
