/*
 * Runs TaxonomyUpdateOperation against a local host process reached through the HTTP proxy
 * preferences and checks the rebuilt names.txt and two failure cases. Setup starts the host, swaps
 * the JVM's default HTTPS socket factory and writes the proxy settings; teardown undoes all three
 * and restores the shipped names. Each failing run must leave names.txt unchanged and surface an
 * IOException.
 */
package org.briravio.bisssap.plugins.ibatis.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.FileUtils;
import org.briravio.bissap.testing.EquinoxRunner;
import org.briravio.bisssap.plugins.ibatis.Activator;
import org.briravio.bisssap.plugins.ibatis.service.ServiceFactory;
import org.briravio.bisssap.plugins.ibatis.service.TaxonomyService;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The taxonomy update downloads taxdmp.zip from the stand-in (stubs/TaxonomyHost.java) through
 * the proxy preferences and rebuilds names.txt.
 */
@RunWith(EquinoxRunner.class)
public class TaxonomyUpdateOperationTest
{
	/**
	 * The running host process; one test swaps it for another and puts it back, and teardown
	 * destroys whichever is current.
	 */
	private static Process host;

	/**
	 * The JVM's default HTTPS factory from before setup, restored in teardown so later tests see
	 * the original.
	 */
	private static SSLSocketFactory jvmFactory;

	private static final IEclipsePreferences PREFS = InstanceScope.INSTANCE.getNode("org.briravio.bissap");

	private static final File NAMES = new File(Activator.getDefault().getStateLocation().toFile(), "names.txt");

	/**
	 * Resets names.txt to the bundle's copy and makes the taxonomy service reload it, so the class
	 * starts and ends from the same names.
	 */
	private static void shippedNames() throws IOException
	{
		FileUtils.copyURLToFile(Activator.getDefault().getBundle().getEntry("meta/names.txt"), NAMES);
		ServiceFactory.getInstance().getTaxonomyService().reload();
	}

	private static final File BASE = new File(System.getProperty("basedir", "."));

	private static final File KEYS = new File(BASE, "target/stub-tls");

	/** Starts the stand-in on the given dump folder and returns the port it listens on. */
	private static int startHost(File dumps) throws IOException
	{
		// Runs the host source file directly with the current JVM's java launcher; its port is not
		// fixed here but read back from its first output line.
		host = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				new File(BASE, "../stubs/TaxonomyHost.java").getPath(), dumps.getPath(),
				KEYS.getPath(), "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Blocks until the host prints its first line; readLine returns null if the process exits
		// first.
		String ready = new BufferedReader(new InputStreamReader(host.getInputStream())).readLine();
		assertTrue(ready, ready != null && ready.startsWith("listening on "));
		// For a line such as "listening on 40123" this yields 40123.
		return Integer.parseInt(ready.substring("listening on ".length()).trim());
	}

	@BeforeClass
	public static void startHost() throws Exception
	{
		shippedNames();
		int port = startHost(new File(BASE, "../stubs/taxdump"));

		// trust the stand-in's certificate, made for ftp.ncbi.nih.gov
		KeyStore trust = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(KEYS, "trust.p12")))
		{
			trust.load(in, "changeit".toCharArray());
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, tmf.getTrustManagers(), null);
		// Saved before replacing, since setDefaultSSLSocketFactory changes HTTPS for the whole
		// JVM, not just this test.
		jvmFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

		// Points the update at the host as an HTTP proxy on the port it reported.
		PREFS.putBoolean("PROXY_ENABLED", true);
		PREFS.put("PROXY_HOST", "127.0.0.1");
		PREFS.putInt("PROXY_PORT", port);
		PREFS.put("PROXY_TYPE", "HTTP");
	}

	@AfterClass
	public static void stopHost() throws Exception
	{
		// Teardown goes in reverse: stop the host, restore the socket factory, drop the proxy
		// preferences, then restore and reload the shipped names.
		host.destroy();
		HttpsURLConnection.setDefaultSSLSocketFactory(jvmFactory);
		PREFS.clear();
		shippedNames();
	}

	@Test
	public void updateRebuildsNamesFromTheDumps() throws Exception
	{
		new TaxonomyUpdateOperation(NAMES).run(new NullProgressMonitor());

		// tax ID 1 and synthetic construct left out, rows under their scientific name, codes from
		// nodes.dmp, the last tax ID written, the fixed lines at the end
		assertEquals(Arrays.asList("Bacteria <bacteria>|14|11|Bacteria <bacteria>",
				"eubacteria|8|11|Bacteria <bacteria>", "Bacillus coli|15|11|Escherichia coli",
				"Bacterium coli|15|11|Escherichia coli", "Escherichia coli|14|11|Escherichia coli",
				"Mycoplasma genitalium|15|4|Mycoplasmoides genitalium",
				"Mycoplasmoides genitalium|14|4|Mycoplasmoides genitalium", "Homo sapiens|14|1|Homo sapiens",
				"Homo sapiens Linnaeus, 1758|18|1|Homo sapiens", "human|8|1|Homo sapiens",
				"house mouse|8|1|Mus musculus", "mouse|4|1|Mus musculus", "Mus musculus|14|1|Mus musculus",
				"SARS-CoV-2|5|1|Severe acute respiratory syndrome coronavirus 2",
				"Severe acute respiratory syndrome coronavirus 2|14|1|Severe acute respiratory syndrome coronavirus 2",
				"Artificial|14|1|Artificial Sequence", "artificial|14|1|Artificial Sequence",
				"Artificial Sequence|14|1|Artificial Sequence", "Artificial sequence|14|1|Artificial Sequence",
				"Unknown|14|1|Unknown"), FileUtils.readLines(NAMES, "UTF-8"));

		// reloaded at once
		TaxonomyService service = ServiceFactory.getInstance().getTaxonomyService();
		// Read through the service with no explicit reload, showing the operation reloads the
		// names itself.
		assertEquals("Severe acute respiratory syndrome coronavirus 2",
				service.getTaxonomyName("SARS-CoV-2").getScientificName());
		assertFalse(service.exists("thale cress"));
	}

	/** Runs the update through the proxy port given, expecting it to fail and leave names.txt as it was. */
	private static void updateFails(int proxyPort) throws Exception
	{
		String before = FileUtils.readFileToString(NAMES, "UTF-8");
		// Remembered and put back in finally, so later tests still reach the running host.
		int port = PREFS.getInt("PROXY_PORT", 0);
		PREFS.putInt("PROXY_PORT", proxyPort);
		try
		{
			// run wraps the download error in InvocationTargetException; only an IOException cause
			// passes.
			new TaxonomyUpdateOperation(NAMES).run(new NullProgressMonitor());
			// fail throws an AssertionError, which the catch below does not take.
			fail("the update went through");
		}
		catch (InvocationTargetException e)
		{
			assertTrue(e.getCause() instanceof IOException);
		}
		finally
		{
			PREFS.putInt("PROXY_PORT", port);
		}
		assertEquals(before, FileUtils.readFileToString(NAMES, "UTF-8"));
	}

	@Test
	public void updateFailsWithTheHostDown() throws Exception
	{
		// Binding port 0 on loopback and closing at once gives a port that most likely has no
		// listener, so the proxy connection is refused.
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		free.close();
		updateFails(free.getLocalPort());
	}

	@Test
	public void updateFailsOnAnArchiveWithoutNames() throws Exception
	{
		// A dump folder holding only nodes.dmp, so the archive the host serves lacks the names
		// file.
		File dumps = new File(BASE, "target/nodes-only");
		FileUtils.copyFileToDirectory(new File(BASE, "../stubs/taxdump/nodes.dmp"), dumps);
		// Keeps the class-wide host, since startHost overwrites the static field.
		Process full = host;
		try
		{
			updateFails(startHost(dumps));
		}
		finally
		{
			// Destroys the nodes-only host, then puts the original back for teardown and the other
			// tests.
			host.destroy();
			host = full;
		}
	}
}
