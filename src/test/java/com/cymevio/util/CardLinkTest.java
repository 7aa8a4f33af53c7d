/*
 * Tests the card-reader framing and the TCP server and client that hand frames to a Handler. The
 * Recorder handler puts each message's what and obj into a queue instead of dispatching them, so
 * the test thread can wait up to five seconds for each one. The framing test feeds isEnd buffers
 * with leading junk, a partial frame, a frame nested in another frame's body and a bad end byte.
 * The socket tests split frames across writes to check that they are joined again, and both
 * endpoints are closed after every test.
 */
package com.cymevio.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cymevio.lib.protocol.CardReaderProtocol;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CardLinkTest {

    /** 7A72, length, body, AA: the length counts the frame less three bytes. */
    static final String FRAME = "7A720800010203040506AA";
    /**
     * Ten bytes, so its length byte is 07.
     */
    static final String FRAME2 = "7A720700A1B2C3D4E5AA";

    /** Keeps what the link hands to its Handler, from whatever thread. */
    static class Recorder extends Handler {
        final BlockingQueue<Object[]> got = new LinkedBlockingQueue<>();

        Recorder() {
            // Every sendMessage variant ends in sendMessageAtTime. Overriding it catches all of
            // them from any thread, and nothing is queued on the main looper.
            super(Looper.getMainLooper());
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            got.add(new Object[]{msg.what, msg.obj});
            return true;
        }

        Object[] next() throws InterruptedException {
            // Fails the test after five seconds with no message, instead of hanging.
            Object[] m = got.poll(5, TimeUnit.SECONDS);
            if (m == null) throw new AssertionError("no message");
            return m;
        }
    }

    @After
    public void close() {
        // Closing both endpoints after every test means each test starts with no server or client
        // running.
        TCPServer.close();
        TCPClient.close();
    }

    @Test
    public void isEndCutsOneFrameOffTheBuffer() {
        CardReaderProtocol p = new CardReaderProtocol();
        // The leading 0011 is junk before the first 7A72. It is dropped together with the first
        // frame, which leaves only FRAME2.
        StringBuffer sb = new StringBuffer("0011" + FRAME + FRAME2);
        assertEquals(FRAME, p.isEnd(sb));
        assertEquals(FRAME2, sb.toString());
        assertEquals(FRAME2, p.isEnd(sb));
        assertEquals("", sb.toString());

        // Only ten hex characters, which is five bytes, so isEnd returns null and leaves the
        // buffer untouched.
        StringBuffer part = new StringBuffer(FRAME.substring(0, 10));
        assertNull(p.isEnd(part));
        assertEquals(FRAME.substring(0, 10), part.toString());
        // a frame whose body holds a whole frame's pattern is cut only once it is all there
        String outer = "7A72090001" + "7A720200AA" + "02AA";
        // The first 20 hex characters end just after the inner 7A720200AA, which would match on
        // its own. The outer length 09 means twelve bytes, so null is expected until the final
        // 02AA arrives.
        StringBuffer nested = new StringBuffer(outer.substring(0, 20));
        assertNull(p.isEnd(nested));
        nested.append(outer.substring(20));
        assertEquals(outer, p.isEnd(nested));

        // The length is right but the end byte is BB, so this is not a frame. Once a good frame
        // follows, that frame is returned.
        StringBuffer badEnd = new StringBuffer("7A720800010203040506BB");
        assertNull(p.isEnd(badEnd));
        badEnd.append(FRAME);
        assertEquals(FRAME, p.isEnd(badEnd));
    }

    /** A client of the server, once the server has passed the bytes it drops on accepting. */
    static Socket connectToServer() throws Exception {
        // Tries to connect up to 51 times, 100 ms apart, while the server may still be starting.
        // The 300 ms pause after connecting waits past the bytes the server drops on accepting.
        for (int i = 0; ; i++) {
            try {
                Socket client = new Socket(InetAddress.getLoopbackAddress(), 9600);
                Thread.sleep(300);
                return client;
            } catch (java.net.ConnectException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void serverHandsOnEachFramePastJunkToEachClientAndWritesItsArgument() throws Exception {
        Recorder h = new Recorder();
        TCPServer.start(h);
        assertEquals(TCPServer.SUCCESS, h.next()[0]);
        Socket client = connectToServer();
        OutputStream out = client.getOutputStream();
        // Sends junk 0102 plus the first three bytes of FRAME, then the rest 200 ms later, so the
        // server must skip the junk and join two reads.
        out.write(StringUtil.hexStringToHexBytes("0102" + FRAME.substring(0, 6)));
        out.flush();
        Thread.sleep(200);
        out.write(StringUtil.hexStringToHexBytes(FRAME.substring(6)));
        Object[] m = h.next();
        assertEquals(TCPServer.RECIVED, m[0]);
        assertEquals(FRAME, m[1]);
        // Two frames in one write must arrive as two messages, in order.
        out.write(StringUtil.hexStringToHexBytes(FRAME2 + FRAME));
        assertEquals(FRAME2, h.next()[1]);
        assertEquals(FRAME, h.next()[1]);
        client.close();
        // The client closing its socket is reported as EXCP.
        assertEquals(TCPServer.EXCP, h.next()[0]);

        // A second client, connecting after the first has gone, is still served.
        client = connectToServer();
        client.getOutputStream().write(StringUtil.hexStringToHexBytes(FRAME2));
        assertEquals(FRAME2, h.next()[1]);
        // The server's write reaches the connected client, and 050607 is read back.
        TCPServer.write(new byte[]{5, 6, 7});
        InputStream in = client.getInputStream();
        byte[] b = new byte[3];
        assertEquals(3, in.read(b));
        assertEquals("050607", StringUtil.bytesToHexString(b));
        client.close();
    }

    @Test
    public void clientGivesHandshakeThenFramesTogetherOrPastJunk() throws Exception {
        // Points the client at the loopback server opened on the next line, which has a backlog of
        // one.
        System.setProperty(TCPClient.HOST_PROPERTY, "127.0.0.1");
        ServerSocket server = new ServerSocket(TCPClient.PORT, 1, InetAddress.getLoopbackAddress());
        try {
            Recorder h = new Recorder();
            TCPClient.start(h);
            Socket s = server.accept();
            assertEquals(TCPClient.SUCCESS, h.next()[0]);
            OutputStream out = s.getOutputStream();
            // The four bytes before the frame arrive as their own RECIVED message, 01020304, ahead
            // of FRAME2.
            out.write(StringUtil.hexStringToHexBytes("01020304" + FRAME2));
            out.flush();
            Object[] m = h.next();
            assertEquals(TCPClient.RECIVED, m[0]);
            assertEquals("01020304", m[1]);
            assertEquals(FRAME2, h.next()[1]);
            // Junk FF00 comes before a frame that is split after four bytes. The junk is dropped
            // and the frame is joined.
            out.write(StringUtil.hexStringToHexBytes("FF00" + FRAME.substring(0, 8)));
            out.flush();
            Thread.sleep(200);
            out.write(StringUtil.hexStringToHexBytes(FRAME.substring(8)));
            m = h.next();
            assertEquals(TCPClient.RECIVED, m[0]);
            assertEquals(FRAME, m[1]);
            s.close();
            // The server closing its side is reported as CLOSE.
            assertEquals(TCPClient.CLOSE, h.next()[0]);
        } finally {
            server.close();
        }
    }
}
