// Framing shared by the native stand-ins and the stand-in server: each message is a 4-byte length
// followed by that many bytes of UTF-8.
package net.jaldanix.stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class Wire {
	public static void write(Socket s, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		out.writeInt(b.length);
		out.write(b);
		out.flush();
	}

	public static String read(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return new String(b, StandardCharsets.UTF_8);
	}
}
