/*
 * Writes sequences in FASTA form. Each sequence gets one header line built from its number,
 * organism and length, followed by its residues split into lines of at most 80 characters. File
 * start, file end and project metadata write nothing, so the output holds only these per-sequence
 * blocks, written through the inherited writer.
 */
package org.briravio.bissap.plugins.io.fasta.io;

import java.io.IOException;

import org.briravio.bissap.model.project.BissapProject;
import org.briravio.bissap.model.sequence.Sequence;
import org.briravio.bissap.plugins.io.common.AbstractFileWritter;
import org.briravio.bissap.utils.StringUtils;

public class FastaFileWritter extends AbstractFileWritter {

	/**
	 * The placeholders take, in order, the sequence number, the organism (empty when blank) and
	 * the length reported by the sequence.
	 */
	private static final String SEQUENCE_START = ">SEQ ID NO: %s|descr=%s|len=%s";
	
	public FastaFileWritter(String filePath) {
		super(filePath);
	}

	@Override
	protected void writeFileEnd() throws IOException {
		// Nothing to do
	}

	@Override
	protected void writeFileStart() throws IOException {
		// Nothing to do
	}

	@Override
	protected void writeMetadata(BissapProject p) throws IOException {
		// Nothing to do
	}
	
	@Override
	public void writeSequence(Sequence sequence) throws IOException {
		writer.write(String.format(SEQUENCE_START, sequence.getSequenceNumber(), getNotNull(sequence.getOrganism()), sequence.getLength()));
		writer.newLine();
		
		String seq = getNotNull(sequence.getSequence());
		// Rounds up: 170 residues give 2 full lines plus 1 for the remaining 10, so 3 lines. An
		// empty sequence gives 0 lines and leaves only the header.
		int lines = seq.length() / 80 + (seq.length() % 80 == 0 ? 0 : 1);
		
		for (int i = 0 ; i < lines ; i++) {
			int start = i * 80;
			int end = start + 80;
			
			// The last line may be shorter than 80 characters, so the end index is capped at the
			// string length.
			if (end > seq.length()) {
				end = seq.length();
			}
			
			String part = seq.substring(start, end);
			writer.write(part);
			writer.newLine();
		}
	}
	
	private String getNotNull(String string) {
		return getNotNull(string, "");
	}
	
	/**
	 * Text that StringUtils.isNotBlank rejects becomes the default, so the header and the residue
	 * loop always get a string to work on.
	 */
	private String getNotNull(String string, String defaultValue) {
		if (StringUtils.isNotBlank(string)) {
			return string;
		}
		
		return defaultValue;
	}

}
