package org.briravio.bissap.io;

import java.io.IOException;

import org.briravio.bissap.exceptions.ExportException;
import org.briravio.bissap.model.sequence.Sequence;
import org.briravio.bissap.verifier.dataProvider.DataProvider;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Writes a project, read from a data provider, into a listing file.
 */
public interface BissapFileWritter
{

	void write(DataProvider dataProvider, IProgressMonitor monitor, int totalWork) throws ExportException;

	void writeSequence(Sequence sequence) throws IOException;

	void close();

}
