/*
 * Imports a project from a file-backed data provider into persistence: it loads the project
 * metadata, lets the user review applicant names for ST25 general-part providers, stores the
 * project, then stores each sequence under the project's application document. On any exception it
 * deletes the loaded project and its applicants by id and rethrows as ImportException.
 */
package org.briravio.bissap.plugins.io.common;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.briravio.bissap.exceptions.ImportException;
import org.briravio.bissap.io.BissapFileReader;
import org.briravio.bissap.model.application.Applicant;
import org.briravio.bissap.model.project.BissapProject;
import org.briravio.bissap.model.sequence.Sequence;
import org.briravio.bissap.plugins.io.st25.io.ST25FileGeneralPartDataProvider;
import org.briravio.bissap.plugins.io.st25.ui.ParseApplicantNamesDialog;
import org.briravio.bissap.utils.FileUtils;
import org.briravio.bissap.utils.StringUtils;
import org.briravio.bissap.verifier.dataProvider.FileDataProvider;
import org.briravio.bissap.verifier.dataProvider.SequenceDataProvider;
import org.briravio.bisssap.plugins.ibatis.service.ServiceFactory;

public class BissapFileReaderImpl implements BissapFileReader {

	protected FileDataProvider dataProvider;
	
	public BissapFileReaderImpl(final FileDataProvider dataProvider) {
		if(dataProvider == null) {
			throw new IllegalArgumentException("DataProvider must be set!!!");
		}
		this.dataProvider = dataProvider;
		// The file's charset is detected once here and set on the provider before any read, so
		// later parsing uses it.
		String encoding = FileUtils.getCharsetName(dataProvider.getFile());
		this.dataProvider.setEncoding(encoding);
	}

	public Long read(final IProgressMonitor monitor) throws ImportException {
		monitor.subTask("Loading project metadata...");
		Long applicationDocumentID = null;
		BissapProject project = null;
		try {
			project = dataProvider.getProject();
			if(dataProvider instanceof ST25FileGeneralPartDataProvider) {
				final List<Applicant> applicants = project.getApplicationDocument().getApplicants();
				// syncExec runs the dialog on the UI thread and blocks this thread until it
				// closes, so the cancel check below already sees the user's choice.
				final Display display = Display.getDefault();
				display.syncExec(new Runnable() {
					public void run() {
						ParseApplicantNamesDialog dialog =
								new ParseApplicantNamesDialog(display.getActiveShell());
						dialog.setApplicants(applicants);
						// 1 is the cancel return code of the dialog
						if(dialog.open() == 1) {
							monitor.setCanceled(true);
						}
					}
				});
			}

			if(monitor.isCanceled()) {
				// A cancelled import returns -1 before anything is persisted.
				return -1L;
			}
			
			ServiceFactory.getInstance().getBissapProjectService().addProject(project);
			// The document id is read after addProject and stamped on every sequence below.
			applicationDocumentID = project.getApplicationDocument().getId();

			monitor.subTask("Loading project sequences...");
			
			SequenceDataProvider sequenceDataProvider = dataProvider.getProjectSequences();
			while(sequenceDataProvider.hasNext()) {
				List<Sequence> sequences = sequenceDataProvider.next();
				for(Sequence sequence:sequences) {
					sequence.setApplicationDocumentId(applicationDocumentID);
					// A blank description is replaced by one built from the sequence number, so
					// number 3 gives Seq_3.
					if(StringUtils.isBlank(sequence.getDescription())) {
						sequence.setDescription("Seq_" + sequence.getSequenceNumber());
					}
					ServiceFactory.getInstance().getSequenceService().addSequence(sequence, true);
				}
			}
	
		}catch(Exception e) {
			// Cleanup runs only if the project was loaded; the project and each of its applicants
			// are deleted by id before the exception is wrapped.
			if(project != null) {
				ServiceFactory.getInstance().getBissapProjectService().delete(project.getId());
				for(Applicant applicant:project.getApplicationDocument().getApplicants()) {
					ServiceFactory.getInstance().getApplicantService().delete(applicant.getId());
				}
			}
			throw new ImportException(e);
		}
		return applicationDocumentID;
	}

}
