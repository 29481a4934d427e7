/*
 * Generates random identifiers as text.
 */
package com.jalralio.dianjiule.util;

import java.util.UUID;

public class StringUtil {

    /**
     * 36位（带横线）的UUID
     */
    public static String get36UUID() {
        // Each call returns a new random version-4 UUID.
        return UUID.randomUUID().toString();
    }
}
