/*
 * Mutable static fields shared process-wide: name, counter, path prefix, enabled flag.
 */
package netty.constants;

public class Constants {
    public static String name;
    public static int count = 0;

    public static String pathPrefix = "com/";

    public static boolean enabled = true;
}
