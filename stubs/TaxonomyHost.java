// Stand-in for the taxonomy download host https://ftp.ncbi.nih.gov (it can't be reached here); no
// part of the program. An HTTP proxy on 127.0.0.1: it answers CONNECT for ftp.ncbi.nih.gov:443,
// speaks TLS with a certificate made for that name, and serves GET /pub/taxonomy/taxdmp.zip,
// zipped from the names.dmp and nodes.dmp of the folder it is given (a file it lacks is left out).
// Usage: java stubs/TaxonomyHost.java <dump folder> <key folder> [port, 0 = any free one]
// On first use the key folder gets host.p12 (key pair made with keytool) and trust.p12 (its
// certificate) for -Djavax.net.ssl.trustStore=<key folder>/trust.p12 (password changeit).
// Prints "listening on <port>" once ready.
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class TaxonomyHost
{
	static final String HOST = "ftp.ncbi.nih.gov";

	static final String PASS = "changeit";

	public static void main(String[] args) throws Exception
	{
		Path dumps = Path.of(args[0]);
		Path keys = Path.of(args[1]);
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 0;
		Path hostStore = keys.resolve("host.p12");
		if (!Files.exists(hostStore))
		{
			Files.createDirectories(keys);
			keytool("-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
					"-keystore", hostStore.toString(), "-storepass", PASS, "-keypass", PASS);
			keytool("-exportcert", "-alias", "host", "-keystore", hostStore.toString(), "-storepass", PASS,
					"-rfc", "-file", keys.resolve("host.cer").toString());
			keytool("-importcert", "-noprompt", "-alias", "host", "-file", keys.resolve("host.cer").toString(),
					"-storetype", "PKCS12", "-keystore", keys.resolve("trust.p12").toString(), "-storepass", PASS);
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(hostStore))
		{
			store.load(in, PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, PASS.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);

		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("listening on " + server.getLocalPort());
		System.out.flush();
		while (true)
		{
			Socket socket = server.accept();
			new Thread(() -> serve(socket, tls, dumps)).start();
		}
	}

	static void keytool(String... args) throws Exception
	{
		String[] command = new String[args.length + 1];
		command[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
		System.arraycopy(args, 0, command, 1, args.length);
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0)
		{
			throw new IOException("keytool failed: " + output);
		}
	}

	static void serve(Socket socket, SSLContext tls, Path dumps)
	{
		try (socket)
		{
			String connect = readHead(socket.getInputStream());
			OutputStream raw = socket.getOutputStream();
			if (!connect.startsWith("CONNECT " + HOST + ":443 "))
			{
				raw.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			raw.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			raw.flush();
			try (SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, HOST, 443, true))
			{
				ssl.setUseClientMode(false);
				String get = readHead(ssl.getInputStream());
				OutputStream out = ssl.getOutputStream();
				if (get.startsWith("GET /pub/taxonomy/taxdmp.zip "))
				{
					byte[] zip = zip(dumps);
					out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/zip\r\nContent-Length: " + zip.length
							+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
					out.write(zip);
				}
				else
				{
					out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
							.getBytes(StandardCharsets.US_ASCII));
				}
				out.flush();
			}
		}
		catch (IOException e)
		{
			System.err.println("TaxonomyHost: " + e);
		}
	}

	/** Reads byte by byte up to the blank line, so nothing after the head is consumed. */
	static String readHead(InputStream in) throws IOException
	{
		StringBuilder head = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && !(head.length() >= 3 && c == '\n' && head.toString().endsWith("\r\n\r")))
		{
			head.append((char) c);
		}
		return head.toString();
	}

	static byte[] zip(Path dumps) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes))
		{
			for (String name : new String[] {"names.dmp", "nodes.dmp"})
			{
				if (!Files.exists(dumps.resolve(name)))
				{
					continue;
				}
				zip.putNextEntry(new ZipEntry(name));
				zip.write(Files.readAllBytes(dumps.resolve(name)));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}
}
