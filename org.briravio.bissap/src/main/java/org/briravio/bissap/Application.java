/*
 * Starts the workbench on a new display and blocks until it closes, turning a restart request into
 * EXIT_RESTART and every other code into EXIT_OK. The Advisor opens Perspective first and saves
 * the workspace after shutdown. stop() closes a running workbench from any thread by running the
 * close on the display's thread.
 */
package org.briravio.bissap;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * The program's start: runs the workbench until its window is closed.
 */
public class Application implements IApplication
{

	public Object start(IApplicationContext context) throws Exception
	{
		Display display = PlatformUI.createDisplay();
		try
		{
			int code = PlatformUI.createAndRunWorkbench(display, new Advisor());
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		}
		finally
		{
			// The display is disposed even when the workbench throws.
			display.dispose();
		}
	}

	public void stop()
	{
		if (!PlatformUI.isWorkbenchRunning())
		{
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		display.syncExec(new Runnable()
		{
			public void run()
			{
				// The display can be disposed between the running check and this runnable, so it
				// is checked again.
				if (!display.isDisposed())
				{
					workbench.close();
				}
			}
		});
	}

	private static class Advisor extends WorkbenchAdvisor
	{

		public String getInitialWindowPerspectiveId()
		{
			return Perspective.ID;
		}

		public void postShutdown()
		{
			try
			{
				ResourcesPlugin.getWorkspace().save(true, null);
			}
			catch (CoreException e)
			{
				// A failed save is only logged, so shutdown still completes.
				Activator.getDefault().getLog().log(e.getStatus());
			}
		}
	}
}
