/*
 * Connects over TCP on a background thread and reports each event to the caller's Handler as a
 * message code. Received bytes are kept as uppercase hex text. The first 8 characters are
 * delivered as the handshake reply; after that, each frame starting with 7A72 and ending with AA
 * is cut out by its length field and sent with RECIVED. The socket and streams are static and
 * shared by the reader thread, write and close.
 */
package com.cymevio.util;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class TCPClient {


	/**
	 * 握手信号
	 */
	public static final int SUCCESS = 20;
	/**
	 * 失败结束
	 */
	public static final int FAILED = 21;
	/**
	 * 结束信号
	 */
	public static final int CLOSE = 22;
	/**
	 * 关闭结束
	 */
	public static final int END = 23;
	/**
	 * 接收
	 */
	public static final int RECIVED = 90;
	/**
	 * 读错误
	 */
	public static final int READEXCP = 91;
	/**
	 * 写错误
	 */
	public static final int WRITEEXCP = 92;

	static final int PORT = 14526;
	/** Setting of the server's address; the default is the card service's. */
	static final String HOST_PROPERTY = "igas.tcp.host";
	static Socket socket;
	static InputStream ips;
	static OutputStream ops;
	static Handler mhandler;

	public static void start(final Handler handler) {
		mhandler = handler;
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					socket = new Socket(System.getProperty(HOST_PROPERTY, "203.0.113.10"), PORT);
					ips = socket.getInputStream();
					ops = socket.getOutputStream();
					
				} catch (UnknownHostException e1) {
					mhandler.sendEmptyMessage(FAILED);
					e1.printStackTrace();
					return;
				} catch (Exception e1) {
					mhandler.sendEmptyMessage(FAILED);
					e1.printStackTrace();
					return;
				}
				mhandler.sendEmptyMessage(SUCCESS);
				// Phase counter: 0 until the handshake reply has been taken, above 0 afterwards.
				int i = 0;
				byte[] data = new byte[4096];
				StringBuffer sb = new StringBuffer(1024);
				while (true) {
					int len = -1;
					try {
						if (ips == null)
						{
							mhandler.sendEmptyMessage(CLOSE);
							return;
						}
						len =ips.read(data);			
					} catch (IOException e) {
						mhandler.sendEmptyMessage(READEXCP);
						e.printStackTrace();
					}
					// len stays -1 when read threw, so a read error sends READEXCP and then ends
					// the thread with CLOSE, just as end of stream does.
					if (len < 0)
					{
						mhandler.sendEmptyMessage(CLOSE);
						return;
					}
					sb.append(StringUtil.bytesToHexString(data, len));
					System.out.println(sb);
					// the first 8 hex chars are the handshake reply, later data are 7A72...AA frames
					if (i == 0 && sb.length() >= 8) {
						Message msg = mhandler.obtainMessage();
						msg.what = RECIVED;
						msg.obj = sb.substring(0, 8);
						mhandler.sendMessage(msg);
						// The handshake branch falls through, so frame data arriving in the same
						// read is scanned at once.
						sb.delete(0, 8);
						i++;
					}
					if (i > 0)
					{
						int len2=0;
						int head = sb.indexOf("7A72");
						// Resynchronises on the header by dropping any text before it. With no
						// header at all, only the last 3 characters are kept, since they could be
						// the start of a header split across reads.
						if (head > 0)
						{
							sb.delete(0, head);
						}
						else if (head == -1 && sb.length() > 3)
						{
							sb.delete(0, sb.length() - 3);
						}
						while (sb.length() >= 8 && sb.toString().startsWith("7A72"))
						{
							// Frame size in hex characters from the little-endian field after the
							// header: "7A720500..." gives (5 + 3) * 2 = 16.
							len2=(StringUtil.bytesToIntLow(StringUtil
									.hexStringToHexBytes(sb.substring(4,
											8))) + 3) * 2;
							// A partial frame stays buffered until later reads complete it.
							if (sb.length() < len2)
							{
								break;
							}
							String tmp=sb.substring(0, len2);
							if (tmp.endsWith("AA"))
							{
								Message msg = mhandler.obtainMessage();
								msg.what = RECIVED;
								msg.obj = tmp;
								mhandler.sendMessage(msg);
								sb.delete(0, len2);
								// Remaining buffered text is scanned for further frames; once the
								// buffer is empty, the loop ends and waits for the next read.
								if (sb.length() > 0)
								{
									continue;
								}
								i++;
								break;
							}
							// not a complete frame: drop this header and look for the next one
							sb.delete(0, 4);
							// If no further header follows, the remaining text stays in place and
							// the loop stops, because the buffer no longer starts with 7A72.
							int next = sb.indexOf("7A72");
							if (next > 0)
							{
								sb.delete(0, next);
							}
						}
						
					}
				}

			}
		}).start();
	}

	/**
	 * 写数据的方法
	 * 
	 * @param by
	 */
	public static void write(byte[] by) {
    	// Writes are dropped while no connection is open, since close() leaves ops null.
    	if(ops!=null){
			try {
				ops.write(by);
			} catch (IOException e) {
				e.printStackTrace();
				mhandler.sendEmptyMessage(WRITEEXCP);
			}
    	}
	}

	/**
	 * 关闭连接的方法
	 */
	public static void close() {
		try {
			if (ips != null) 
				ips.close();
			if (ops != null) {
				ops.flush();
				ops.close();				
			}
			if (socket != null) 
				socket.close();

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			ips = null;
			ops = null;
			socket = null;
		}
	}

	/**
	 * 判断消息结束标志
	 * 
	 * @param sb
	 * @return
	 */
	private static boolean isEnd(StringBuffer sb) {
		// True only when the whole buffer is one frame: it ends in AA, is longer than 18
		// characters, and its byte count equals the length field plus 3.
		String msg = new String(sb);
		if (msg.endsWith("AA") && msg.length() > 18) {
			int len = StringUtil.bytesToIntLow(StringUtil
					.hexStringToHexBytes(msg.substring(4, 8)))
					+ 3;
			if (msg.length() / 2 == len){
				return true;
			}
			else{
				return false;
			}
		} else
			return false;
	}
}
