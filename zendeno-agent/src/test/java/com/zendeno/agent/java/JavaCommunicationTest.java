package com.zendeno.agent.java;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plays the native engine, which calls readCommand and write, and the profiling client, over
 * loopback.
 */
public class JavaCommunicationTest {

    private static final int MAGIC = 0xcafed00d;
    private static int port;
    /**
     * With one thread, readCommand calls run one after another in submission order, as from a
     * single engine thread.
     */
    private static final ExecutorService engine = Executors.newSingleThreadExecutor();

    @BeforeClass
    public static void listen() throws Exception {
        // Binding port 0 and closing the socket again picks a free port for init.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        assertTrue(JavaCommunication.init(port));
    }

    @AfterClass
    public static void stop() {
        // shutdownNow interrupts a readCommand that is still waiting when the tests end.
        engine.shutdownNow();
    }

    private static Future<ByteBuffer> readCommand() {
        return engine.submit(JavaCommunication::readCommand);
    }

    private static ByteBuffer get(Future<ByteBuffer> command) throws Exception {
        // The 20 second limit turns a hung readCommand into a test failure instead of a hang.
        return command.get(20, TimeUnit.SECONDS);
    }

    private static Socket connect() throws Exception {
        Socket client = new Socket("127.0.0.1", port);
        // Reads time out after 20 seconds, so a reply the agent never sends fails the test.
        client.setSoTimeout(20000);
        return client;
    }

    /** Connects, shakes hands and returns the connected client. */
    private static Socket handshake() throws Exception {
        // The agent-side read is started first, so it accepts and answers the client while the
        // test drives the handshake.
        Future<ByteBuffer> command = readCommand();
        Socket client = connect();
        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        DataInputStream in = new DataInputStream(client.getInputStream());
        // The client sends two ints, expects the magic and the string "35" back, and must echo the
        // magic for the handshake to finish.
        out.writeInt(31);
        out.writeInt(0);
        assertEquals(MAGIC, in.readInt());
        assertEquals("35", in.readUTF());
        out.writeInt(MAGIC);
        // A completed handshake makes readCommand return an empty buffer.
        assertEquals(0, get(command).remaining());
        return client;
    }

    /** Closes the client; the agent's next read finds it gone and drops the connection. */
    private static void hangUp(Socket client) throws Exception {
        client.close();
        // With the client closed, the waiting read finds end of stream and returns null, which
        // frees the agent for the next client.
        assertNull(get(readCommand()));
    }

    /** Sends a command with the sizes given and the body's CRC32 plus crcOffset. */
    private static boolean[] send(Socket client, byte[] body, int size1, int size2, int size3, int crcOffset) throws Exception {
        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        DataInputStream in = new DataInputStream(client.getInputStream());
        out.writeInt(12);
        out.writeInt(3);
        out.writeInt(size1);
        out.writeInt(size2);
        out.writeInt(size3);
        // After the header the agent answers with a boolean. It is true when it refuses the three
        // sizes, and then the test sends nothing more.
        if (in.readBoolean()) {
            return new boolean[] {true};
        }
        CRC32 crc = new CRC32();
        crc.update(body);
        // crcOffset lets a test send a wrong checksum; the int cast keeps the low 32 bits of the
        // CRC.
        out.writeInt((int) crc.getValue() + crcOffset);
        out.write(body);
        // After the body the agent answers a second boolean, which is true when the checksum did
        // not match.
        return new boolean[] {false, in.readBoolean()};
    }

    @Test
    public void commandRoundTrip() throws Exception {
        Socket client = handshake();
        byte[] body = "hello agent".getBytes("UTF-8");
        Future<ByteBuffer> command = readCommand();
        assertArrayEquals(new boolean[] {false, false}, send(client, body, body.length, body.length, body.length, 0));
        ByteBuffer read = get(command);
        byte[] bytes = new byte[read.remaining()];
        read.get(bytes);
        // The command comes back framed as sent: six ints of 4 bytes each (12, 3, the three sizes
        // and the CRC) make 24 header bytes, followed by the body.
        ByteBuffer expected = ByteBuffer.allocate(24 + body.length);
        expected.putInt(12).putInt(3).putInt(body.length).putInt(body.length).putInt(body.length);
        CRC32 crc = new CRC32();
        crc.update(body);
        expected.putInt((int) crc.getValue()).put(body);
        assertArrayEquals(expected.array(), bytes);

        // The client receives the 5 reply bytes as written.
        JavaCommunication.write(ByteBuffer.wrap("reply".getBytes("UTF-8")), 5);
        byte[] reply = new byte[5];
        new DataInputStream(client.getInputStream()).readFully(reply);
        assertEquals("reply", new String(reply, "UTF-8"));
        hangUp(client);
    }

    @Test
    public void dropsAClientThatDoesNotEchoTheMagic() throws Exception {
        Future<ByteBuffer> command = readCommand();
        try (Socket client = connect()) {
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            out.writeInt(31);
            out.writeInt(0);
            DataInputStream in = new DataInputStream(client.getInputStream());
            assertEquals(MAGIC, in.readInt());
            in.readUTF();
            // Echoing anything but the magic makes the agent close the connection: readCommand
            // returns null and the client reads end of stream.
            out.writeInt(MAGIC + 1);
            assertNull(get(command));
            assertEquals(-1, in.read());
        }
    }

    @Test
    public void twoOfThreeSizesWin() throws Exception {
        Socket client = handshake();
        byte[] body = {1, 2, 3, 4};
        Future<ByteBuffer> command = readCommand();
        // Sizes 9, 4, 4: the two matching 4s win over 9, so the 4-byte body is read and a command
        // comes back.
        assertArrayEquals(new boolean[] {false, false}, send(client, body, 9, 4, 4, 0));
        assertTrue(get(command).remaining() > 0);
        hangUp(client);
        try (Socket other = handshake()) {
            command = readCommand();
            // Sizes 1, 2, 3 have no two alike, so the agent refuses them at once and drops the
            // connection.
            assertArrayEquals(new boolean[] {true}, send(other, new byte[0], 1, 2, 3, 0));
            assertNull(get(command));
        }
        try (Socket other = handshake()) {
            command = readCommand();
            // Sizes -4, -4, 7: two agree, but the agreeing size is negative, and the command is
            // still refused.
            assertArrayEquals(new boolean[] {true}, send(other, new byte[0], -4, -4, 7, 0));
            assertNull(get(command));
        }
    }

    @Test
    public void dropsTheConnectionOnACrcMismatch() throws Exception {
        try (Socket client = handshake()) {
            Future<ByteBuffer> command = readCommand();
            // A CRC one too high is answered with true in the second boolean, and the connection
            // is dropped.
            assertArrayEquals(new boolean[] {false, true}, send(client, new byte[] {5, 6}, 2, 2, 2, 1));
            assertNull(get(command));
            assertEquals(-1, client.getInputStream().read());
        }
        // the next command accepts a new connection
        hangUp(handshake());
    }

    @Test
    public void refusesClientsFromTheNetwork() throws Exception {
        for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(face.getInetAddresses())) {
                // Connecting from each non-loopback address of this host must fail, which holds
                // only if the agent listens on loopback alone; on a host with only loopback
                // addresses the test checks nothing.
                if (!address.isLoopbackAddress()) {
                    try (Socket client = new Socket(address, port)) {
                        fail("reached from " + address);
                    } catch (SocketException expected) {
                    }
                }
            }
        }
    }
}
