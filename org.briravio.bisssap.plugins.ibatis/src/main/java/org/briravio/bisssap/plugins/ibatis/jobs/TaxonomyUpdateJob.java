/*
 * Runs periodically to keep the taxonomy file "names.txt" in the plugin's state location fresh. If
 * the file is missing or was last modified more than 12 hours ago, the job asks the user on the UI
 * thread whether to update. On a yes answer it runs TaxonomyUpdateOperation on that file through
 * the workbench progress service. Failures are logged and shown in an error dialog. Whatever
 * happens, the finally block reschedules the job one hour later, so the check repeats.
 */
package org.briravio.bisssap.plugins.ibatis.jobs;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.briravio.bissap.lang.resources.CommonMessages;
import org.briravio.bissap.lang.resources.UIMessages;
import org.briravio.bissap.logging.BissapLogger;
import org.briravio.bisssap.plugins.ibatis.Activator;

/**
 * This class checks if the Taxonomy is up to date. If it's older than 12 hours,
 * the Update Operation is invoked.<br>
 * <br>
 * BISSAP Project.
 */
public class TaxonomyUpdateJob extends Job {

	/** Bissap Logger. */
	private static final BissapLogger LOG = BissapLogger
			.getLogger(Activator.getDefault(), TaxonomyUpdateJob.class);

	/** Second in millis. */
	public static final long SECOND = 1000;

	/** Minute in millis. */
	public static final long MINUTE = 60 * SECOND;

	/** Hour in millis. */
	public static final long HOUR = 60 * MINUTE;

	/** Day in millis. */
	public static final long DAY = 24 * HOUR;

	/**
	 * Constructor.
	 */
	public TaxonomyUpdateJob() {
		super("Taxonomy update");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected IStatus run(final IProgressMonitor monitor) {
		try {
			File taxonomy = new File(Activator.getDefault().getStateLocation().toFile(), "names.txt");
			boolean update = false;

			if (!taxonomy.exists()) {
				update = true;
			} else {
				long modified = taxonomy.lastModified();
				Calendar twelveAgo = Calendar.getInstance();
				// Moving the calendar back 12 hours gives the staleness cutoff. For example, at
				// 18:00 the cutoff is 06:00 the same day, so a file modified at 05:59 triggers an
				// update. Subtracting hours rolls back across midnight.
				twelveAgo.add(Calendar.HOUR_OF_DAY, -12);

				if (twelveAgo.getTimeInMillis() > modified) {
					update = true;
				}
			}

			if (update) {
				LOG.debug("Taxonomy update needed...");
				Display display = Display.getDefault();
				
				// open a confirm dialog
				display.syncExec(new Runnable() {

					@Override
					public void run() {

						boolean update = MessageDialog.openQuestion(
								display.getActiveShell(),
								CommonMessages.CONFIRM_HEADER,
								UIMessages.TAXONOMY_UPDATE_QUESTION);

						if (update) {
							try {
								// The first argument forks the operation off the UI thread, and
								// the second makes it non-cancelable.
								PlatformUI.getWorkbench()
										.getProgressService()
										.run(true, false,
												new TaxonomyUpdateOperation(
														taxonomy));
							} catch (InvocationTargetException e) {
								LOG.error(e);

								MessageDialog
										.openError(
												display.getActiveShell(),
												CommonMessages.ERROR_HEADER,
												UIMessages.TAXONOMY_UPDATE_ERROR);
							} catch (InterruptedException e) {
								LOG.error(e);

								MessageDialog
										.openError(
												display.getActiveShell(),
												CommonMessages.ERROR_HEADER,
												UIMessages.TAXONOMY_UPDATE_ERROR);
							}
						}
					}
				});
				LOG.debug("Taxonomy update finished....");
			}

			monitor.done();

		} finally {
			// reschedule in hour 
			schedule(HOUR);
		}
		// OK is returned even when the update failed, because failures are reported only through
		// the log and the error dialog.
		return Status.OK_STATUS;
	}
}
