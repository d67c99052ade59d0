/*
 * Finds this machine's first non-loopback hardware address and formats it as dash-separated hex
 * pairs.
 */
package com.telvozo.pos.util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class StringUtils {

    /** The first hardware address of this machine, as AA-BB-CC-DD-EE-FF, or null when none. */
    public static String getAddressMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Interfaces without an address are skipped. Order follows the system's
                // enumeration, so the chosen interface can change when interfaces change.
                if (!ni.isLoopback() && mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // %02X prints each signed byte as two uppercase hex digits, so byte -1
                        // gives FF.
                        sb.append(sb.length() > 0 ? "-" : "").append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (SocketException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return null;
    }
}
