/*
 * Writes a project to a newly created UTF-8 text file through a template method: subclasses supply
 * the header, metadata, per-sequence and footer output, all written through the shared buffered
 * writer opened by the constructor. The final write method fixes the order start, metadata,
 * sequences, end, reports progress and closes the writer in every case, so an instance can run
 * write only once.
 */
package org.briravio.bissap.plugins.io.common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.output.FileWriterWithEncoding;
import org.eclipse.core.runtime.IProgressMonitor;
import org.briravio.bissap.exceptions.ExportException;
import org.briravio.bissap.exceptions.ImportException;
import org.briravio.bissap.io.BissapFileWritter;
import org.briravio.bissap.logging.BissapLogger;
import org.briravio.bissap.model.project.BissapProject;
import org.briravio.bissap.model.sequence.Sequence;
import org.briravio.bissap.plugins.io.Activator;
import org.briravio.bissap.verifier.dataProvider.DataProvider;
import org.briravio.bissap.verifier.dataProvider.SequenceDataProvider;

public abstract class AbstractFileWritter implements BissapFileWritter {

	private static final BissapLogger LOG = BissapLogger.getLogger(Activator.getDefault(), AbstractFileWritter.class); 
	
	/**
	 * Opened by the constructor and flushed and closed by close; subclasses send all their output
	 * here.
	 */
	protected BufferedWriter writer;

	/**
	 * Rejects a null or empty path, then replaces any existing file with an empty one; an
	 * IOException while creating or opening it surfaces as IllegalArgumentException with the cause
	 * attached.
	 */
	public AbstractFileWritter(String filePath) {
		if(filePath == null || filePath.length()==0) {
			throw new IllegalArgumentException("File path cannot be empty!!!");
		}
		
		try {
			File file = new File(filePath);
			if(file.exists()) {
				file.delete();
			}
			file.createNewFile();
			writer = new BufferedWriter(new FileWriterWithEncoding(file, "UTF-8"));
		} catch (IOException e) {
			throw new IllegalArgumentException("File " + filePath + " cannot be written", e);
		}
	}

	public final void write(DataProvider dataProvider, IProgressMonitor monitor, int totalWork)
			throws ExportException {
		try {
			
			monitor.subTask("Writing metadata...");
			writeFileStart();
			writeMetadata(dataProvider.getProject());
			// Metadata counts as three quarters of the total work, truncated by the cast: a
			// totalWork of 10 gives 7.
			int worked = (int)(totalWork * 0.75);
			monitor.worked(worked);
			monitor.subTask("Writing sequences...");
			
			this.writeSequences(dataProvider.getProjectSequences(), monitor, worked);
			writeFileEnd();
			
		} catch (IOException e) {
			// I/O failures and errors raised while reading sequences from the provider both leave
			// as ExportException.
			throw new ExportException(e);
		} catch (ImportException e) {
			throw new ExportException(e);
		} finally {
			// Runs even after a failure, so a partial file is still flushed and the handle
			// released.
			close();
		}
	}

	protected abstract void writeMetadata(BissapProject metadata) throws IOException;
	
	/**
	 * The provider yields batches; each sequence written is one unit of work.
	 */
	protected void writeSequences(SequenceDataProvider sequenceDataProvider,
			IProgressMonitor monitor, int worked) throws IOException,
			ImportException {
		while(sequenceDataProvider.hasNext()) {
			List<Sequence> sequences = sequenceDataProvider.next();
			for(Sequence sequence:sequences) {
				
				writeSequence(sequence);
				
				monitor.worked(1);
				
			}
		}
	}

	/**
	 * Flush and close errors are only logged, so callers, including the finally block in write,
	 * never see them.
	 */
	public void close() {
		try {
			writer.flush();
			writer.close();
		} catch (IOException e) {
			LOG.error(e);
		}
	}

	public abstract void writeSequence(Sequence sequence) throws IOException;

	protected abstract void writeFileStart() throws IOException;

	protected abstract void writeFileEnd() throws IOException;
}
