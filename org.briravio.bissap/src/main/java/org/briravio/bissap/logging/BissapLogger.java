package org.briravio.bissap.logging;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Writes to the log of the plug-in it is handed. Debug lines are written only when that plug-in
 * runs in debug mode.
 */
public class BissapLogger
{

	private final Plugin plugin;
	private final Class<?> clazz;

	private BissapLogger(Plugin plugin, Class<?> clazz)
	{
		this.plugin = plugin;
		this.clazz = clazz;
	}

	public static BissapLogger getLogger(Plugin plugin, Class<?> clazz)
	{
		return new BissapLogger(plugin, clazz);
	}

	public void error(Throwable e)
	{
		log(IStatus.ERROR, e.toString(), e);
	}

	public void error(String message)
	{
		log(IStatus.ERROR, message, null);
	}

	public void debug(String message)
	{
		if (plugin != null ? plugin.isDebugging() : Platform.inDebugMode())
		{
			log(IStatus.INFO, message, null);
		}
	}

	private void log(int severity, String message, Throwable e)
	{
		// the handed activator is null when the class was loaded before its plug-in started
		ILog log = plugin != null ? plugin.getLog() : Platform.getLog(clazz);
		String pluginId = plugin != null ? plugin.getBundle().getSymbolicName() : clazz.getName();
		log.log(new Status(severity, pluginId, clazz.getSimpleName() + ": " + message, e));
	}

}
