/*
 * Runs a single-client command channel on a loopback TCP port, with all state kept in static
 * fields. init binds the server socket and must run first. readCommand then accepts a client if
 * none is connected, rebuilds the streams, and handles one command. It returns the buffer taken
 * from the stream wrapper. write sends replies through the output stream set up by the latest
 * readCommand. Any failure closes and clears the client socket, so the next readCommand waits for
 * a new connection.
 */
package com.zendeno.agent.java;

import com.zendeno.agent.AgentConstants;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

public class JavaCommunication {

	private static ServerSocket serverSocket;
	private static Socket socket;
	private static DataInputStream in;
	private static DataOutputStream out;
	private static ByteBufferThroughputStream throughputStream;

	private static final int CMD_ID_SIZE = 2;
	private static final int CMD_GET_LOAD_INFO_INITIAL = 76;
	private static final int CMD_GET_LIBRARY_VERSION = 31;

	/**
	 * write copies every reply through this array, so a reply longer than 25000 bytes fails and
	 * drops the connection. It also caps the chunk used to drain a command body.
	 */
	private static final byte[] buffer = new byte[25000];

	public static boolean init(int port) {
		try {
			serverSocket = new ServerSocket();
			// Binds the loopback address only; on failure the error is logged, the socket closed
			// and false returned.
			serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
			return true;
		} catch (Throwable e) {
			handleCommError(e);
			try {
				if (serverSocket != null) {
					serverSocket.close();
				}
			} catch (IOException e1) {
				// ignore
			}
			return false;
		}
	}

	static ByteBuffer readCommand() {
		try {
			if (socket == null) {
				socket = serverSocket.accept();
			}
			throughputStream = new ByteBufferThroughputStream(socket.getInputStream());
			in = new DataInputStream(throughputStream);
			out = new DataOutputStream(socket.getOutputStream());
			readCommandWithSocket();
			return throughputStream.getAndRewindBuffer();
		} catch (Throwable e) {
			// This also catches the IOException thrown after a rejected size or checksum, so the
			// caller gets null.
			handleCommError(e);
			return null;
		}
	}

	private static void handleCommError(Throwable e) {
		e.printStackTrace();
		println("Communication error: " + e.toString());
		// drop the connection, the next read accepts a new one
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e1) {
			// ignore
		}
		socket = null;
	}

	private static void println(Object string) {
		System.err.println(AgentConstants.MESSAGE_PREFIX + string);
	}

	private static void readCommandWithSocket() throws IOException {
		int commandId = in.readInt();
		int param = in.readInt();
		if (commandId == 0) {
			throw new IOException("command is 0");
		}
		if (commandId == CMD_GET_LIBRARY_VERSION && param == 0) {
			// initial client/agent handshake
			out.writeInt(AgentConstants.ZENDENO_MAGIC_NUMBER);
			out.writeUTF("35");
			out.flush();
			
			// The client must echo the magic number after the agent sends it and the version
			// string; otherwise the connection is refused.
			if (in.readInt() != AgentConstants.ZENDENO_MAGIC_NUMBER) {
				throw new IOException("unknown client tried to connect.");
			}
			// ignore buffer containing CMD_ID and param
			throughputStream.getAndRewindBuffer();
		}
		else if (commandId == CMD_ID_SIZE || commandId == CMD_GET_LOAD_INFO_INITIAL) {
			// ignore
		} else {
			boolean err = false;
			// the command size is sent three times, two matching values are enough
			int len1 = in.readInt();
			int len2 = in.readInt();
			int len3 = in.readInt();
			int actualLen = len1;
			// An error needs three distinct values; otherwise two agree. For example, 12, 40, 40
			// picks 40, while 12, 12, 40 and 12, 40, 12 both pick 12.
			if (len1 != len2 && len1 != len3 && len2 != len3) {
				println("comm error: 3 different command sizes " + len1 + " " + len2 + " " + len3);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace(); // ignore
				}
				err = true;
			} else {
				// need 2 of the 3 first numbers
				actualLen = (len2 == len3) ? len3 : len1;
				if (actualLen < 0) {
					println("comm error: invalid command size " + actualLen);
					err = true;
				}
			}
			// The client gets a boolean after the size check and, if that passed, a second one
			// after the checksum check. True on either leads to the connection being dropped.
			out.writeBoolean(err);
			out.flush();
			if (!err) {
				int crcExpected = in.readInt();
				// The expected CRC is read before the reset, so the checksum compared below covers
				// only the body bytes read after it.
				throughputStream.resetChecksum();
				// The body is drained in pieces of at most 25000 bytes; 60000 is read as 25000,
				// 25000, 10000. A size of 0 gives an empty chunk and skips the loop.
				byte[] chunk = new byte[Math.min(actualLen, buffer.length)];
				int remaining = actualLen;
				while (remaining > 0) {
					int n = Math.min(remaining, chunk.length);
					in.readFully(chunk, 0, n);
					remaining -= n;
				}
				if (crcExpected != throughputStream.getChecksum()) {
					println("comm error: crcs don't match " + crcExpected + " " + throughputStream.getChecksum());
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace(); // ignore
					}
					err = true;
				}
				out.writeBoolean(err);
				out.flush();
			}
			// the client has been told about the error, so drop the connection
			if (err) {
				throw new IOException("could not read command. Trying a reconnection.");
			}	
		}
	}

	static void write(ByteBuffer byteBuffer, int len) {
		try {
			// Reading through a rewound, limited duplicate leaves the caller's position and limit
			// untouched and copies the first len bytes.
			ByteBuffer dup = byteBuffer.duplicate();
			dup.rewind().limit(len);
			dup.get(buffer, 0, len);
			out.write(buffer, 0, len);
			out.flush();
		} catch (Throwable e) {
			handleCommError(e);
		}
	}
}
