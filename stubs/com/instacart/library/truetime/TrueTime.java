// Stand-in for the TrueTime library (com.instacart.library.truetime), which is not served by a
// package registry: initialize(host) asks the host's NTP service for the time once (SNTP over UDP
// port 123) and keeps the offset to the local clock; clearCachedInfo() forgets it.
package com.instacart.library.truetime;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class TrueTime {
    private static final long SECONDS_1900_TO_1970 = 2208988800L;
    private static volatile Long cachedOffsetMs;

    public void initialize(String ntpHost) throws IOException {
        byte[] buffer = new byte[48];
        buffer[0] = 0x1B; // leap indicator 0, version 3, mode 3 (client)
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(30_000);
            InetAddress address = InetAddress.getByName(ntpHost);
            long requestTime = System.currentTimeMillis();
            socket.send(new DatagramPacket(buffer, buffer.length, address, 123));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            long serverTime = readTimestamp(buffer, 40);
            cachedOffsetMs = serverTime - (requestTime + responseTime) / 2;
        }
    }

    public static void clearCachedInfo() {
        cachedOffsetMs = null;
    }

    private static long readTimestamp(byte[] data, int offset) {
        long seconds = readUnsigned32(data, offset);
        long fraction = readUnsigned32(data, offset + 4);
        return (seconds - SECONDS_1900_TO_1970) * 1000L + (fraction * 1000L) / 0x100000000L;
    }

    private static long readUnsigned32(byte[] data, int offset) {
        return ((data[offset] & 0xFFL) << 24) | ((data[offset + 1] & 0xFFL) << 16)
                | ((data[offset + 2] & 0xFFL) << 8) | (data[offset + 3] & 0xFFL);
    }
}
