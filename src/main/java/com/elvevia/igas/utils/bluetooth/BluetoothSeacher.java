/*
 * Looks for a card reader and opens a serial link to it, reporting through Callback on the main
 * thread. startSearch checks the adapter, arms the countdown and tries paired devices first; only
 * when none match does it register foundReceiver and start discovery. The first matching device
 * goes to connect, which ends the search and opens the socket on its own thread. init must come
 * before startSearch, and a connect failure is reported through the same countdown path as a
 * timeout.
 */
package com.elvevia.igas.utils.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Finds the card reader (a paired one, else one found by discovery, named with READER_PREFIX),
 * connects its serial port and hands the socket over on the main thread; gives up after
 * SEARCH_MILLIS.
 */
public class BluetoothSeacher {

    public interface Callback {
        void btNotSupport();

        void btNotEnable();

        void btOpened(BluetoothSocket socket);

        void btCountdown();
    }

    public static final String READER_PREFIX = "CardReader";
    public static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final long SEARCH_MILLIS = 15000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private Callback callback;
    private BluetoothAdapter adapter;
    /**
     * True from startSearch until the search stops. foundReceiver ignores late broadcasts while it
     * is false, and stopSearchDevice only unregisters and cancels discovery while it is true.
     */
    private boolean searching;

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            stopSearchDevice();
            callback.btCountdown();
        }
    };

    private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (searching && isReader(device)) {
                connect(device);
            }
        }
    };

    public void init(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void startSearch() {
        if (adapter == null) {
            callback.btNotSupport();
            return;
        }
        if (!adapter.isEnabled()) {
            callback.btNotEnable();
            return;
        }
        // Ends any earlier search first, so a repeated call neither registers the receiver twice
        // nor leaves an old countdown pending.
        stopSearchDevice();
        searching = true;
        main.postDelayed(countdown, SEARCH_MILLIS);
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (isReader(device)) {
                connect(device);
                return;
            }
        }
        context.registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        adapter.startDiscovery();
    }

    public void stopSearchDevice() {
        main.removeCallbacks(countdown);
        if (searching) {
            searching = false;
            try {
                context.unregisterReceiver(foundReceiver);
            } catch (IllegalArgumentException e) {
                // not registered: the reader was a paired one
            }
            if (adapter != null) {
                adapter.cancelDiscovery();
            }
        }
    }

    public void release() {
        stopSearchDevice();
        // Also drops anything already queued, such as a btOpened or countdown post from a finished
        // connect.
        main.removeCallbacksAndMessages(null);
    }

    private static boolean isReader(BluetoothDevice device) {
        // Unnamed devices have a null name and never match.
        return device != null && device.getName() != null && device.getName().startsWith(READER_PREFIX);
    }

    private void connect(final BluetoothDevice device) {
        // Stopping here removes the countdown, so from now on only the outcome of this connect
        // reaches the callback.
        stopSearchDevice();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                    // connect blocks until the link is up or fails, which is why it runs off the
                    // main thread.
                    socket.connect();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.btOpened(socket);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed connect runs the countdown, so the callback sees btCountdown just
                    // as after a timeout.
                    main.post(countdown);
                }
            }
        }).start();
    }
}
