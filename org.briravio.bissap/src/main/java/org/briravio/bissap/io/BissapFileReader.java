package org.briravio.bissap.io;

import org.briravio.bissap.exceptions.ImportException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reads a listing file into a new project and returns the project id.
 */
public interface BissapFileReader
{

	Long read(IProgressMonitor monitor) throws ImportException;

}
