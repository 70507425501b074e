// Stand-in for the TrueTime library (com.instacart.library.truetime), which is not served by a
// package registry: initialize(host) asks the host's NTP service for the time once (SNTP over UDP
// port 123); clearCachedInfo() has nothing to forget, since nothing reads the time.
package com.instacart.library.truetime;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class TrueTime {
    public void initialize(String ntpHost) throws IOException {
        byte[] buffer = new byte[48];
        buffer[0] = 0x1B; // leap indicator 0, version 3, mode 3 (client)
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(30_000);
            InetAddress address = InetAddress.getByName(ntpHost);
            socket.send(new DatagramPacket(buffer, buffer.length, address, 123));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
        }
    }

    public static void clearCachedInfo() {
    }
}
