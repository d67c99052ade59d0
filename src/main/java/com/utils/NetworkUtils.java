/*
 * Checks reachability by opening and at once closing a TCP connection.
 */
package com.utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetworkUtils {

    /** True when a connection to host:port opens within the timeout. */
    public static boolean isNetworkConnected(String host, int port, int timeoutMillis) {
        try (Socket socket = new Socket()) {
            // A timeout of 0 waits with no limit; a negative one throws IllegalArgumentException,
            // which is not caught. An unresolved host or a refusal gives false.
            socket.connect(new InetSocketAddress(host, port), timeoutMillis);
            return true;
        } catch (IOException ex) {
            return false;
        }
    }
}
