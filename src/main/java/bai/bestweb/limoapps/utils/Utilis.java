/*
 * Shares one static type string app-wide; null until setType runs.
 */
package bai.bestweb.limoapps.utils;

public class Utilis {
    static String type;

    public static String getType() {
        return type;
    }

    public static void setType(String type) {
        Utilis.type = type;
    }
}
