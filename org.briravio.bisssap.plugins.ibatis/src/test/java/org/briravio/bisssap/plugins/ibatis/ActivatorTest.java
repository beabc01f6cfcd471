/*
 * Checks, inside a running Equinox host, that starting the plug-in created user_names.txt, opened
 * the .db workspace project, started an H2 server that answers queries on the configured port, and
 * scheduled the taxonomy update job.
 */
package org.briravio.bisssap.plugins.ibatis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import org.briravio.bissap.testing.EquinoxRunner;
import org.briravio.bisssap.plugins.ibatis.db.DBConfiguration;
import org.briravio.bisssap.plugins.ibatis.jobs.TaxonomyUpdateJob;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * What the host's start of the plug-in leaves behind.
 */
@RunWith(EquinoxRunner.class)
public class ActivatorTest
{

	@Test
	public void startPreparesUserNamesProjectServerAndTaxonomyJob() throws Exception
	{
		assertTrue(new File(Activator.getDefault().getStateLocation().toFile(), "user_names.txt").isFile());

		IProject db = ResourcesPlugin.getWorkspace().getRoot().getProject(".db");
		assertTrue(db.exists() && db.isOpen());

		Properties login = new Properties();
		login.setProperty("user", DBConfiguration.DB_USER.getPropertyValue());
		login.setProperty("password", DBConfiguration.DB_PASSWORD.getPropertyValue());
		// Built from the same db.properties port the server was started on, so a mismatch makes
		// the connect fail.
		String url = "jdbc:h2:tcp://localhost:" + DBConfiguration.DB_PORT.getPropertyValue() + "/bissap;CIPHER=AES";
		try (Connection connection = new org.h2.Driver().connect(url, login))
		{
			ResultSet rs = connection.createStatement().executeQuery("select 1");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
		}
		// Checked only after connecting, so the file is there whether the start or the first
		// connection created it.
		assertTrue(new File(db.getLocation().toFile(), "bissapDB/bissap.h2.db").isFile());

		boolean scheduled = false;
		for (Job job : Job.getJobManager().find(null))
		{
			// Job.NONE means not scheduled; waiting, sleeping and running all count, so the job
			// may already be under way.
			scheduled |= job instanceof TaxonomyUpdateJob && job.getState() != Job.NONE;
		}
		assertTrue(scheduled);
	}
}
