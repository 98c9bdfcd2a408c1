/*
 * Part of the API server stand-in: a SOCKS5 entry for HTTPS and for code that opens plain sockets
 * (ApkUpdater's DefaultHttpClient). With socksProxyHost/socksProxyPort pointing here, a connection to the
 * app's server address is tunnelled to the stand-in's HTTPS port on loopback; any other destination is
 * refused, so nothing leaves this machine.
 */
package apistub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

class SocksProxy {

	private final ServerSocket server;

	SocksProxy(final String allowedHost, final int allowedPort, final int httpsPort) throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket client = server.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								serve(client, allowedHost, allowedPort, httpsPort);
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	int port() {
		return server.getLocalPort();
	}

	void close() throws IOException {
		server.close();
	}

	private static void serve(Socket client, String allowedHost, int allowedPort, int httpsPort) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			in.readByte(); // version 5
			in.skipBytes(in.readUnsignedByte()); // auth methods
			// Picks no authentication without looking at the offered methods; a SOCKS5 server
			// answers 0xFF when it accepts none of them.
			out.write(new byte[] { 5, 0 });
			in.readByte();
			int cmd = in.readByte();
			in.readByte();
			int atyp = in.readByte();
			String host;
			if (atyp == 3) {
				byte[] name = new byte[in.readUnsignedByte()];
				in.readFully(name);
				host = new String(name, "US-ASCII");
			} else {
				byte[] addr = new byte[atyp == 1 ? 4 : 16];
				in.readFully(addr);
				host = InetAddress.getByAddress(addr).getHostAddress();
			}
			int port = in.readUnsignedShort();
			if (cmd != 1 || !allowedHost.equals(host) || port != allowedPort) {
				out.write(new byte[] { 5, 2, 0, 1, 0, 0, 0, 0, 0, 0 });
				client.close();
				return;
			}
			Socket upstream = new Socket();
			upstream.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpsPort));
			out.write(new byte[] { 5, 0, 0, 1, 0, 0, 0, 0, 0, 0 });
			pipe(upstream.getInputStream(), out);
			pipe(in, upstream.getOutputStream());
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static void pipe(final InputStream from, final OutputStream to) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[8192];
				try {
					for (int n; (n = from.read(buf)) > 0; ) {
						to.write(buf, 0, n);
						to.flush();
					}
					to.close();
				} catch (IOException ignored) {
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
