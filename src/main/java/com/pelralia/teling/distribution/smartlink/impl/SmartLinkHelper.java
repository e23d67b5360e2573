/*
 * Provisions a module by repeatedly sending one UDP datagram and waiting for a three-field reply,
 * all on one background thread per run. startSmartLink builds the payload and the socket on the
 * caller's thread, then hands both to a new sender thread. The state shared across runs is the
 * listener, the mode, the default ssid and the current thread. Starting again interrupts the
 * previous thread, which notices within one receive timeout and closes its own socket.
 */
package com.pelralia.teling.distribution.smartlink.impl;

import android.content.Context;

import com.pelralia.teling.distribution.smartlink.SmartLinkListener;
import com.pelralia.teling.distribution.smartlink.SmartLinkedModule;
import com.pelralia.teling.distribution.smartlink.SmartLinkerApi;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

/**
 * Sends the Wi-Fi name and password over UDP, again and again, as "SL&lt;mode&gt;\nssid\npassword",
 * to port 49999 of the address the system property smartlink.address names (the broadcast
 * address when unset), and hears the module that answers "mac,ip,id" on the same socket. With
 * no answer within 60 s the run times out.
 */
public class SmartLinkHelper implements SmartLinkerApi {

    public static final int PORT = 49999;
    private static final long TIMEOUT_MS = 60000;
    /**
     * This is the receive timeout for each round, so every round resends after at most half a
     * second of silence and then checks for interruption; the 60 s window allows about 120 rounds
     * when nothing answers.
     */
    private static final long RESEND_MS = 500;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The single shared instance, created lazily by getInstance under the class lock.
     */
    private static SmartLinkHelper instance;

    /**
     * Volatile because the sender thread reads it while the caller may replace it at any time.
     */
    private volatile SmartLinkListener listener;
    private String ssid;
    /**
     * Defaults to 0, so the payload begins "SL0" unless setMode is called before startSmartLink.
     */
    private int mode;
    private Thread sender;

    public static synchronized SmartLinkHelper getInstance() {
        if (instance == null) {
            instance = new SmartLinkHelper();
        }
        return instance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setSmartLinkListener(SmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * The ssid given here is sent; an empty one falls back to setSsid's. A run still going is
     * replaced.
     */
    @Override
    public synchronized void startSmartLink(Context context, String password, String ssid) throws Exception {
        final String name = ssid == null || ssid.isEmpty() ? this.ssid : ssid;
        // For example, mode 1, name "home" and password "pw" give the bytes of "SL1\nhome\npw".
        final byte[] payload = ("SL" + mode + "\n" + name + "\n" + password).getBytes(UTF8);
        // Resolved on the caller's thread, so a bad address throws out of startSmartLink before
        // any thread starts.
        final InetAddress target = InetAddress.getByName(System.getProperty("smartlink.address", "255.255.255.255"));
        final DatagramSocket socket = new DatagramSocket();
        socket.setBroadcast(true);
        socket.setSoTimeout((int) RESEND_MS);
        // Only the old thread is told to stop; its own finally block closes its socket, and the
        // new run uses the fresh socket opened above.
        if (sender != null) {
            sender.interrupt();
        }
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                // The 60 s window starts when the thread runs, not when startSmartLink was called.
                long end = System.currentTimeMillis() + TIMEOUT_MS;
                byte[] buffer = new byte[256];
                try {
                    while (!Thread.currentThread().isInterrupted() && System.currentTimeMillis() < end) {
                        socket.send(new DatagramPacket(payload, payload.length, target, PORT));
                        DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                        try {
                            socket.receive(answer);
                        } catch (SocketTimeoutException e) {
                            // Jumps back to the loop test, which checks for interruption and the
                            // deadline before sending again.
                            continue;
                        }
                        // A reply "M,P,I" becomes a module with id I, MAC M and address P; any
                        // reply that does not split into exactly three parts is ignored and the
                        // payload is sent again.
                        String[] parts = new String(answer.getData(), 0, answer.getLength(), UTF8).split(",");
                        if (parts.length == 3) {
                            // Read once into a local so a listener swapped in meanwhile cannot
                            // change between the null check and the calls.
                            SmartLinkListener l = listener;
                            if (l != null) {
                                l.onModuleFound(new SmartLinkedModule(parts[2], parts[0], parts[1]));
                                l.onConnectSuccess();
                            }
                            return;
                        }
                    }
                    SmartLinkListener l = listener;
                    // A run that was replaced by a newer one ends silently instead of reporting a
                    // timeout.
                    if (l != null && !Thread.currentThread().isInterrupted()) {
                        l.onConnectTimeout();
                    }
                } catch (Exception e) {
                    // A send or receive error ends the run with no listener call at all.
                    e.printStackTrace();
                } finally {
                    socket.close();
                }
            }
        });
        sender.start();
    }
}
