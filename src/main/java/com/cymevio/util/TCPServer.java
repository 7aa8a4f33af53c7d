/*
 * Listens on TCP port 9600 on a background thread, serves one client at a time, and sends SUCCESS
 * once listening. Each client's bytes are kept as hex text and cut into frames by
 * CardReaderProtocol, with each frame going to the Handler as RECIVED. An error or end of stream
 * sends EXCP, closes the connection and returns to accepting. The current socket and streams are
 * static and shared with write and close.
 */
package com.cymevio.util;

import android.os.Handler;
import android.os.Message;

import com.cymevio.lib.protocol.CardReaderProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class TCPServer {

	/**握手信号*/
	public static final int SUCCESS = 20;
	/**接收*/
	public static final int RECIVED = 90;
	/**错误*/
	public static final int EXCP = 91;
	static Socket socket;
	static InputStream ips;
	static OutputStream ops;
	static Handler mhandler;
	static ServerSocket serverSocket;

	public static void start(final Handler handler) {
		mhandler = handler;
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				serverSocket = null;
				try {
					serverSocket = new ServerSocket(9600);

				} catch (IOException e) {
					handler.sendEmptyMessage(EXCP);
					e.printStackTrace();
					return;
				}
				mhandler.sendEmptyMessage(SUCCESS);
				socket = null;
				
				while (true) {
					try {
						// close() clears serverSocket, which makes accept fail; after the error
						// handling, this check ends the thread.
						if (serverSocket == null)
							return;
						socket = serverSocket.accept();
						System.out.println(socket.getRemoteSocketAddress());

						ips = socket.getInputStream();
						ops = socket.getOutputStream();

						byte[] b = new byte[4096];
						// Bytes already waiting when the client connects are read into b but never
						// appended to sb, so they are not parsed.
						if (ips.available() > 0)
							ips.read(b);
						StringBuffer sb = new StringBuffer(1024);
						// A fresh buffer and parser for each connection keep a previous client's
						// partial frame out of the new stream.
						CardReaderProtocol protocol = new CardReaderProtocol();
						while (true) {
							String frame;
							// isEnd removes each complete frame from sb, so buffered frames are
							// delivered before any further read.
							while ((frame = protocol.isEnd(sb)) == null) {
								int len = ips.read(b);
								if (len < 0) {
									throw new IOException("end of stream");
								}
								String str = StringUtil.bytesToHexString(b, len);
								System.out.println(str);
								sb.append(str);
							}
							Message msg = mhandler.obtainMessage();
							msg.what = RECIVED;
							msg.obj = frame;
							mhandler.sendMessage(msg);
						}
					} catch (Exception e) {

						mhandler.sendEmptyMessage(EXCP);
						e.printStackTrace();
					} finally {
						try {
							ips.close();
							ops.close();
							socket.close();
						} catch (Exception e) {

						} finally {
							ips = null;
							ops = null;
							socket = null;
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
    	if(ops!=null){
			try {
				ops.write(by);	
			} catch (IOException e) {
				e.printStackTrace();
				mhandler.sendEmptyMessage(EXCP);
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
			// Closing the server socket as well makes the accept loop fail and exit.
			if (serverSocket != null) 
				serverSocket.close();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			ips = null;
			ops = null;
			socket = null;
			serverSocket = null;
		}
	}

}
