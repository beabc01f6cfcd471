package org.briravio.bissap.testing;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Runs a test class inside the Eclipse host: boots Equinox once per JVM with the assembled
 * platform, the program's plug-ins (up to the module under test) and the module's test classes
 * as a fragment, then runs the class as the bundle under test loads it. The framework stops at
 * JVM end. Before the plug-ins start, a fresh names.txt is put into the ibatis plug-in's state
 * location, so TaxonomyUpdateJob asks nothing; -Dbissap.test.freshNames=false leaves it out.
 */
public class EquinoxRunner extends Runner
{

	private static final String IBATIS = "org.briravio.bisssap.plugins.ibatis";

	private static BundleContext context;

	private final Runner delegate;

	public EquinoxRunner(Class<?> testClass) throws Exception
	{
		String host = boot();
		for (Bundle bundle : context.getBundles())
		{
			if (host.equals(bundle.getSymbolicName()))
			{
				delegate = new BlockJUnit4ClassRunner(bundle.loadClass(testClass.getName()));
				return;
			}
		}
		throw new IllegalStateException("bundle not installed: " + host);
	}

	public Description getDescription()
	{
		return delegate.getDescription();
	}

	public void run(RunNotifier notifier)
	{
		delegate.run(notifier);
	}

	/** Starts the framework unless it runs; returns the symbolic name of the bundle under test. */
	private static synchronized String boot() throws Exception
	{
		File module = new File(System.getProperty("user.dir")).getAbsoluteFile();
		File tests = new File(module, "target/test-classes");
		String host;
		try (InputStream in = new FileInputStream(new File(tests, "META-INF/MANIFEST.MF")))
		{
			host = new Manifest(in).getMainAttributes().getValue("Fragment-Host").split(";")[0].trim();
		}
		if (context != null)
		{
			return host;
		}
		File eclipse = new File(module, "../platform/target/eclipse").getCanonicalFile();
		File plugins = new File(eclipse, "plugins");
		Properties ini = new Properties();
		try (InputStream in = new FileInputStream(new File(eclipse, "configuration/config.ini")))
		{
			ini.load(in);
		}
		// the platform's bundles, then the program's plug-ins that are built, up to this module
		StringBuilder bundles = new StringBuilder();
		File ibatis = null;
		for (String entry : ini.getProperty("osgi.bundles").split(","))
		{
			if (entry.startsWith("reference:file:"))
			{
				File dir = new File(plugins, entry.substring("reference:file:".length(), entry.indexOf('@'))).getCanonicalFile();
				if (!dir.isDirectory())
				{
					continue;
				}
				entry = "reference:file:" + dir + "@start";
				if (dir.getParentFile().getParentFile().getName().equals(IBATIS))
				{
					ibatis = dir;
				}
				bundles.append(entry).append(',');
				if (dir.getParentFile().getParentFile().equals(module))
				{
					break;
				}
			}
			else
			{
				bundles.append(entry).append(',');
			}
		}
		bundles.append("reference:file:").append(tests);

		File areas = new File(module, "target/equinox");
		deleteTree(areas);
		File instance = new File(areas, "workspace");
		if (ibatis != null && !"false".equals(System.getProperty("bissap.test.freshNames")))
		{
			File state = new File(instance, ".metadata/.plugins/" + IBATIS);
			state.mkdirs();
			Files.copy(new File(ibatis, "meta/names.txt").toPath(), new File(state, "names.txt").toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}

		Map<String, String> properties = new HashMap<String, String>();
		properties.put("osgi.install.area", eclipse.toURI().toString());
		properties.put("osgi.syspath", plugins.getPath());
		properties.put("osgi.configuration.area", new File(areas, "configuration").toURI().toString());
		properties.put("osgi.instance.area", instance.toURI().toString());
		properties.put("osgi.bundles", bundles.toString());
		properties.put("osgi.bundles.defaultStartLevel", "4");
		properties.put("osgi.clean", "true");
		properties.put("eclipse.p2.data.area", "@none");
		properties.put("eclipse.ignoreApp", "true");
		properties.put("osgi.noShutdown", "true");
		properties.put("eclipse.consoleLog", "true");
		properties.put("org.osgi.framework.system.packages.extra",
				packages(Description.class) + "," + packages(org.hamcrest.Matcher.class));
		EclipseStarter.setInitialProperties(properties);
		context = EclipseStarter.startup(new String[0], null);
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			public void run()
			{
				try
				{
					EclipseStarter.shutdown();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		return host;
	}

	/** The packages of the jar that holds the class (JUnit, Hamcrest), to export from the system bundle. */
	private static String packages(Class<?> type) throws Exception
	{
		TreeSet<String> names = new TreeSet<String>();
		try (JarFile jar = new JarFile(new File(type.getProtectionDomain().getCodeSource().getLocation().toURI())))
		{
			for (Enumeration<java.util.jar.JarEntry> e = jar.entries(); e.hasMoreElements();)
			{
				String name = e.nextElement().getName();
				if (name.endsWith(".class") && name.indexOf('/') > 0)
				{
					names.add(name.substring(0, name.lastIndexOf('/')).replace('/', '.'));
				}
			}
		}
		return String.join(",", names);
	}

	private static void deleteTree(File file)
	{
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				deleteTree(child);
			}
		}
		file.delete();
	}
}
