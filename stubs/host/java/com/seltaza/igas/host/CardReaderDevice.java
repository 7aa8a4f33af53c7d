package com.seltaza.igas.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.cymevio.lib.BTCardReader;
import com.cymevio.lib.protocol.CardReaderProtocol;
import com.cymevio.util.StringUtil;
import com.elvevia.igas.utils.bluetooth.BluetoothSeacher;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Bluetooth card reader (a device) with a card in it: answers BTCardReader's
 * frames from an emulated 102 or 4442 card memory over Robolectric's Bluetooth socket streams.
 * A 102 card keeps zone 0 (its reset bytes at 16-17) and zone 1 (user data), a 2-byte security
 * code and 4 tries; a 4442 card a 256-byte memory (user data at 32) with a 3-byte code and 3
 * tries. A wrong code costs a try, the right one restores them and unlocks writing; no tries
 * left, no check.
 */
public class CardReaderDevice {

    public final boolean is4442;
    public final byte[][] zones;
    private final byte[] securityCode;
    private final int maxTries;
    public int triesLeft;
    /** False: the reader takes commands but answers none, as a hung reader does. */
    public volatile boolean answering = true;
    private boolean unlocked;
    private OutputStream toApp;
    private volatile boolean running = true;

    private CardReaderDevice(boolean is4442, byte[][] zones, byte[] securityCode) {
        this.is4442 = is4442;
        this.zones = zones;
        this.securityCode = securityCode;
        this.maxTries = is4442 ? 3 : 4;
        this.triesLeft = maxTries;
    }

    /** A 102 card: reset bytes 12 AB, security code BA12, user data from the card number on. */
    public static CardReaderDevice card102(String cardNo) {
        byte[] zone0 = new byte[64];
        zone0[16] = 0x12;
        zone0[17] = (byte) 0xAB;
        return new CardReaderDevice(false, new byte[][]{zone0, userData(cardNo, 64)}, new byte[]{(byte) 0xBA, 0x12});
    }

    /** A 4442 card with that security code (hex). */
    public static CardReaderDevice card4442(String cardNo, String securityCode) {
        byte[] memory = new byte[256];
        System.arraycopy(userData(cardNo, 64), 0, memory, 32, 64);
        return new CardReaderDevice(true, new byte[][]{memory}, StringUtil.hexStringToHexBytes(securityCode));
    }

    private static byte[] userData(String cardNo, int len) {
        return Arrays.copyOf(StringUtil.hexStringToHexBytes(cardNo), len);
    }

    /** The user data: zone 1 of a 102 card, 64 bytes from 32 of a 4442. */
    public String userDataHex() {
        return StringUtil.bytesToHexString(is4442 ? Arrays.copyOfRange(zones[0], 32, 96) : zones[1]);
    }

    /**
     * Turns the reader on: Bluetooth on, the reader paired (or, if not, found by a discovery the
     * app runs), its serial port answering.
     */
    public BluetoothDevice announce(Context context, boolean paired) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(BluetoothSeacher.READER_PREFIX + "-01");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothSeacher.SERIAL_PORT);
        toApp = shadowOf(socket).getInputStreamFeeder();
        final InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        Thread thread = new Thread(() -> serve(fromApp), "card reader");
        thread.setDaemon(true);
        thread.start();
        if (paired) {
            shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        } else {
            context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        return device;
    }

    /** The link drops. */
    public void drop() throws Exception {
        running = false;
        toApp.close();
    }

    private void serve(InputStream fromApp) {
        CardReaderProtocol protocol = new CardReaderProtocol();
        StringBuffer sb = new StringBuffer();
        byte[] buf = new byte[1024];
        try {
            while (running) {
                int n = fromApp.read(buf);
                if (n < 0) break;
                sb.append(StringUtil.bytesToHexString(buf, n));
                for (String frame; answering && (frame = protocol.isEnd(sb)) != null; ) {
                    byte[] body = StringUtil.hexStringToHexBytes(frame.substring(8, frame.length() - 4));
                    byte[] answer = answer(body[0] & 0xFF, Arrays.copyOfRange(body, 1, body.length));
                    synchronized (this) {
                        toApp.write(BTCardReader.frame(body[0] & 0xFF, answer));
                        toApp.flush();
                    }
                }
            }
        } catch (Exception e) {
            // the app closed the link
        }
        // stays alive while the app may still read, as a piped stream wants its writer alive
        while (running) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Status byte (1 ok) and data for one command. */
    synchronized byte[] answer(int code, byte[] a) {
        boolean card4442 = code > 16 && code != BTCardReader.CHECKVERSION;
        if (code == BTCardReader.CHECKVERSION) {
            return ok(a.length > 8 && new String(a, 4, 4).equals("GCRD"));
        }
        if (card4442 != is4442) {
            return ok(false);
        }
        switch (card4442 ? code - 16 : code) {
            case BTCardReader.CHK102:
                return ok(true);
            case BTCardReader.RSCT102:
                return new byte[]{1, (byte) triesLeft};
            case BTCardReader.SRD102: {
                byte[] zone = is4442 ? zones[0] : zones[a[0]];
                int addr = (a[is4442 ? 0 : 1] & 0xFF), len = a[is4442 ? 1 : 2] & 0xFF;
                byte[] r = new byte[len + 1];
                r[0] = 1;
                System.arraycopy(zone, addr, r, 1, len);
                return r;
            }
            case BTCardReader.CSC102: {
                byte[] pwd = Arrays.copyOfRange(a, 1, a.length);
                if (triesLeft == 0) return ok(false);
                unlocked = Arrays.equals(pwd, securityCode);
                triesLeft = unlocked ? maxTries : triesLeft - 1;
                return ok(unlocked);
            }
            case BTCardReader.SWR102: {
                if (!unlocked) return ok(false);
                byte[] zone = is4442 ? zones[0] : zones[a[0]];
                int off = is4442 ? 0 : 1;
                int addr = a[off] & 0xFF, len = a[off + 1] & 0xFF;
                System.arraycopy(a, off + 2, zone, addr, len);
                return ok(true);
            }
            default:
                return ok(false);
        }
    }

    private static byte[] ok(boolean ok) {
        return new byte[]{(byte) (ok ? 1 : 0)};
    }
}
