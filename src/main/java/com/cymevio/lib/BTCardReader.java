package com.cymevio.lib;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import com.cymevio.lib.protocol.BaseProtocol;
import com.cymevio.lib.protocol.CardReaderProtocol;
import com.cymevio.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Talks to the card reader over its Bluetooth serial link. Each command goes out as one frame,
 * 7A72, a 2-byte little-endian length (the frame's bytes less three), the body and AA; the body is
 * the command code, its arguments and a checksum byte (csEncoding). The reader answers each
 * command with a frame of the same code whose first argument byte is its status (1 ok), then its
 * data. Replies are handed to the Handler as what = the code and obj = "1"/"0" (for a read the
 * bytes read, or null; for the error counter the attempts left): 90 checkversion, 1/17 chk,
 * 2/18 srd, 3/19 swr, 4/20 csc, 7/23 rsct, for 102/4442 cards; -1 when no reply comes in time and
 * -99 when the link drops.
 */
public class BTCardReader {

	public static final int CHECKVERSION = 90;
	public static final int CHK102 = 1, SRD102 = 2, SWR102 = 3, CSC102 = 4, RSCT102 = 7;
	public static final int CARD4442 = 16;
	public static final int TIMEOUT = -1;
	public static final int DISCONNECT = -99;
	/** How long a command waits for its reply. */
	static final long TIMEOUT_MILLIS = 10000;

	private final BluetoothSocket socket;
	private final Handler handler;
	private final BaseProtocol protocol = new CardReaderProtocol();
	private InputStream in;
	private OutputStream out;
	private volatile boolean released;
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(TIMEOUT);
		}
	};

	public BTCardReader(BluetoothSocket socket, Handler handler) {
		this.socket = socket;
		this.handler = handler;
		try {
			in = socket.getInputStream();
			out = socket.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(DISCONNECT);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				receive();
			}
		}, "BTCardReader").start();
	}

	public void checkversion(int a, int b, int c, int d, byte[] bin) {
		byte[] args = new byte[4 + bin.length];
		args[0] = (byte) a;
		args[1] = (byte) b;
		args[2] = (byte) c;
		args[3] = (byte) d;
		System.arraycopy(bin, 0, args, 4, bin.length);
		send(CHECKVERSION, args);
	}

	public void chk102() {
		send(CHK102);
	}

	public void rsct102() {
		send(RSCT102);
	}

	public void srd102(int zone, int addr, int len) {
		send(SRD102, (byte) zone, (byte) addr, (byte) len);
	}

	public void swr102(int zone, int addr, int len, byte[] data) {
		send(SWR102, concat(new byte[]{(byte) zone, (byte) addr, (byte) len}, data));
	}

	public void csc102(int zone, byte[] pwd) {
		send(CSC102, concat(new byte[]{(byte) zone}, pwd));
	}

	public void chk4442() {
		send(CARD4442 + CHK102);
	}

	public void rsct4442() {
		send(CARD4442 + RSCT102);
	}

	public void srd4442(int addr, int len) {
		send(CARD4442 + SRD102, (byte) addr, (byte) len);
	}

	public void swr4442(int addr, int len, byte[] data) {
		send(CARD4442 + SWR102, concat(new byte[]{(byte) addr, (byte) len}, data));
	}

	public void csc4442(int zone, byte[] pwd) {
		send(CARD4442 + CSC102, concat(new byte[]{(byte) zone}, pwd));
	}

	/** Closes the link; no message follows. */
	public void release() {
		released = true;
		handler.removeCallbacks(timeout);
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The frame of a command: 7A72, length, code, arguments, checksum, AA. */
	public static byte[] frame(int code, byte... args) {
		String body = StringUtil.bytesToHexString(concat(new byte[]{(byte) code}, args));
		body += StringUtil.csEncoding(body);
		int len = body.length() / 2 + 2;
		return StringUtil.hexStringToHexBytes("7A72" + StringUtil.bytesToHexString(new byte[]{(byte) len, (byte) (len >> 8)}) + body + "AA");
	}

	private void send(int code, byte... args) {
		handler.removeCallbacks(timeout);
		handler.postDelayed(timeout, TIMEOUT_MILLIS);
		try {
			out.write(frame(code, args));
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			lost();
		}
	}

	private void receive() {
		StringBuffer sb = new StringBuffer();
		byte[] buf = new byte[1024];
		try {
			for (int n; (n = in.read(buf)) >= 0; ) {
				sb.append(StringUtil.bytesToHexString(buf, n));
				for (String frame; (frame = protocol.isEnd(sb)) != null; ) {
					handler.removeCallbacks(timeout);
					reply(StringUtil.hexStringToHexBytes(frame.substring(8, frame.length() - 4)));
				}
			}
		} catch (IOException e) {
			// the link is gone
		}
		lost();
	}

	/** Hands one reply body (code, status, data) to the Handler. */
	private void reply(byte[] body) {
		Message msg = handler.obtainMessage(body[0] & 0xFF);
		boolean ok = body.length > 1 && body[1] == 1;
		int kind = msg.what > CARD4442 && msg.what != CHECKVERSION ? msg.what - CARD4442 : msg.what;
		if (kind == SRD102) {
			msg.obj = ok ? java.util.Arrays.copyOfRange(body, 2, body.length) : null;
		} else if (kind == RSCT102) {
			msg.obj = ok && body.length > 2 ? String.valueOf(body[2]) : "0";
		} else {
			msg.obj = ok ? "1" : "0";
		}
		handler.sendMessage(msg);
	}

	private void lost() {
		if (!released) {
			released = true;
			handler.removeCallbacks(timeout);
			handler.sendEmptyMessage(DISCONNECT);
		}
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
