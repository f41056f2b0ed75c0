package app.task.sdk.lib.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Turns an address into a stable file name (hex MD5), so one address always maps to one file.
 */
public class FileNameUtils {

    public static String toFileName(String url) {
        try {
            // String.valueOf turns a null address into "null", so null still gets a fixed name.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte, so a name is always 32 characters.
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (Exception e) {
            // Only reached if MD5 cannot be used; every character other than letters, digits, dot,
            // underscore and dash becomes an underscore.
            return String.valueOf(url).replaceAll("[^A-Za-z0-9._-]", "_");
        }
    }
}
