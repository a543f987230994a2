package com.zalvozo.remotecamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The receiver on the PC for tests: a UDP socket on 127.0.0.1 that keeps, for each packet the cast
 * SDK stand-in pushes to it (16-byte header: u8 type 1 video config, 2 video, 3 audio config,
 * 4 audio; u8 flags; u16 fragment; u32 packet length; i64 pts), "TYPE LENGTH first-text-line".
 */
public final class PcReceiver implements AutoCloseable {
    private final DatagramSocket socket;
    private final int port;
    public final List<String> packets = new CopyOnWriteArrayList<>();

    public PcReceiver() throws Exception {
        socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        port = socket.getLocalPort();
        Thread t = new Thread(() -> {
            byte[] b = new byte[2048];
            while (!socket.isClosed()) {
                DatagramPacket p = new DatagramPacket(b, b.length);
                try {
                    socket.receive(p);
                } catch (Exception closed) {
                    return;
                }
                if (p.getLength() >= 16 && b[2] == 0 && b[3] == 0) { // the first fragment of a packet
                    String text = new String(b, 16, p.getLength() - 16, StandardCharsets.ISO_8859_1);
                    long length = ((b[4] & 0xffL) << 24) | ((b[5] & 0xff) << 16) | ((b[6] & 0xff) << 8) | (b[7] & 0xff);
                    packets.add(b[0] + " " + length + " " + (text.contains("\n") ? text.substring(0, text.indexOf('\n')) : ""));
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return port;
    }

    public long count(int type) {
        return packets.stream().filter(p -> p.startsWith(type + " ")).count();
    }

    /** "LENGTH text" of the last packet of that type, or null. */
    public String last(int type) {
        String found = null;
        for (String p : packets) if (p.startsWith(type + " ")) found = p.substring(p.indexOf(' ') + 1);
        return found;
    }

    @Override
    public void close() {
        socket.close();
    }

    /** Lets the app's threads work (real time) and runs the main looper until cond holds, at most ms. */
    public static void waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
        for (long t = 0; !cond.getAsBoolean(); t += 20) {
            assertTrue("still waiting after " + ms + " ms", t < ms);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
