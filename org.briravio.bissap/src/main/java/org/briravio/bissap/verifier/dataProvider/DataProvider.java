package org.briravio.bissap.verifier.dataProvider;

import org.briravio.bissap.exceptions.ImportException;
import org.briravio.bissap.model.project.BissapProject;

/**
 * Gives a project and its sequences, part by part.
 */
public interface DataProvider
{

	BissapProject getProject() throws ImportException;

	SequenceDataProvider getProjectSequences() throws ImportException;

}
