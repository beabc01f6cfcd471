/*
 * Manages the plug-in's lifecycle. start records the shared instance and creates an empty
 * user_names.txt in the state location if needed. It then creates and opens a ".db" workspace
 * project if it does not exist and starts a database server under that project's location. Last,
 * it schedules a taxonomy update job to run 30 seconds later. stop clears the shared instance,
 * stops the server, waits while the job runs and then cancels it.
 */
package org.briravio.bisssap.plugins.ibatis;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.briravio.bisssap.plugins.ibatis.db.DBServer;
import org.briravio.bisssap.plugins.ibatis.jobs.TaxonomyUpdateJob;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin
{

	// The plug-in ID
	public static final String PLUGIN_ID = "org.briravio.bisssap.plugins.ibatis";

	// The shared instance
	private static Activator plugin;
	
	/**
	 * Created and started in start and stopped in stop, so stop expects start to have run.
	 */
	private DBServer server;
	private Job updateTaxonomyJob = null;
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		plugin = this;
		
		// make sure the user names file exists
		IPath stateLocation = plugin.getStateLocation();
		File userNames = new File(stateLocation.toFile(),"user_names.txt");
		if (!userNames.exists())
		{
			userNames.createNewFile();
		}
		
		// get database location
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject dbProject = root.getProject(".db");
		if(!dbProject.exists())
		{
			// Only a project that does not exist yet is created and opened.
			dbProject.create(null);
			dbProject.open(null);
		}
		
		IPath dbPath = dbProject.getLocation();		
		// The database files are named under the ".db" project's folder in the file system.
		this.server = new DBServer(dbPath+"/bissapDB");
		server.start();
		
		// update taxonomy
		updateTaxonomyJob = new TaxonomyUpdateJob();
        updateTaxonomyJob.setSystem(true);
        // The delay is in milliseconds; a system job is not shown to the user as a normal job.
        updateTaxonomyJob.schedule(30000);		
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception
	{
		// From here on getDefault returns null.
		plugin = null;
		server.stop();
		
		if (updateTaxonomyJob != null)
		{
			// Polls once a second until the job is no longer running; cancel then removes it if it
			// is still waiting.
			while (updateTaxonomyJob.getState() == Job.RUNNING)
			{
				Thread.sleep(1000);
			}
			
			updateTaxonomyJob.cancel();
			updateTaxonomyJob = null;
		}
		
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * @return the shared instance
	 */
	public static Activator getDefault()
	{
		return plugin;
	}

}
