package app.util;

/**
 * Log config.
 */
public class LogConfig {
    /**
     * Whether or not to print  debug log ?
     */
    public static boolean enabled;
}
