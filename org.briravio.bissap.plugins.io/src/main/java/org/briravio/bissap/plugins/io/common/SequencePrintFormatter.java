/*
 * Formats residue strings for printing: formatDNA lays nucleotides out in lines of 60 as six
 * blocks of 10 with a right-aligned running count, and formatPRT turns one-letter protein codes
 * into line pairs of three-letter codes above position numbers, 16 residues per pair.
 */
package org.briravio.bissap.plugins.io.common;

import org.apache.commons.lang.SystemUtils;
import org.briravio.bissap.model.sequence.ProteinName;
import org.briravio.bissap.utils.StringUtils;

public final class SequencePrintFormatter {
	private SequencePrintFormatter() {}
	
	/**
	 * Each indent level adds two spaces; indent 0 also puts a blank line after every sequence
	 * line.
	 */
	public static String formatDNA(final String sequence, int indent) {
		String begin = "";
		for(int i=0; i<indent; i++) {
			begin += "  ";
		}
		if("000".equals(sequence)) {
			return begin+sequence;
		}
		StringBuilder formattedSequence = new StringBuilder();
		int length = sequence.length();
		// Count width grows with the length's digits: length 125 gives round(2.097) + 4 = 6.
		int width = (int)Math.round(Math.log10(length)) + 4;
		String formatString = "%1$" + width + "d";
		int lines = length/60 + ((length % 60 == 0)?0:1); //may be 1 shorter line
		
		for(int i=0; i<lines; i++) {
			int start = i * 60;
			int end = start + 60;
			if(end > length) { //last line is shorter
				end = length;
			}
			
			String line = sequence.substring(start, end);
			StringBuffer blocks = new StringBuffer();
			for(int j=0; j<6; j++) {
				boolean finish = false;
				int partStart = j * 10;
				int partEnd = partStart + 10;
				if(partEnd > line.length()) {
					partEnd = line.length();
					finish = true;
				}
				String part = line.substring(partStart, partEnd);
				if(finish) {
					blocks.append(part);
					break;
				}
				blocks.append(part+" ");
			}
			// On a partial last line the count is padded to end in the same column as full lines,
			// 66 characters plus width: for length 125 the last line holds 5 letters, so 125 is
			// right-aligned in 72 - 5 = 67 characters.
			int count = 60*(i+1);
			if(count > length) {
				count = length;
				int len = 66 + width;
				formatString = "%1$" + (len - blocks.length()) + "d";
			}
			String formattedLine = begin + blocks + String.format(formatString, count) + SystemUtils.LINE_SEPARATOR;
							
			formattedSequence.append(formattedLine);
			if(indent == 0) {
				formattedSequence.append(SystemUtils.LINE_SEPARATOR);
			}
		}
		// Only one separator is removed, so with indent 0 the result still ends with a line break.
		return StringUtils.removeEnd(formattedSequence.toString(), SystemUtils.LINE_SEPARATOR);
	}
	
	public static String formatDNA(final String sequence) {
		return formatDNA(sequence, 0);
	}
	
	public static String formatPRT(final String sequence) {
		StringBuilder formattedSequence = new StringBuilder();
		
		int length = sequence.length();
		// the last line pair ends at the last letter
		while (length > 0 && !Character.isLetter(sequence.charAt(length - 1))) {
			length--;
		}
		long chars_no = 0;
		String upperLine = "";
		String lowerLine = "";
		for(int i=0; i<length; i++) {
			if(Character.isLetter(sequence.charAt(i))) {
				if(chars_no == 0) {
					lowerLine = "1   ";
				} else if((chars_no+1) % 5 == 0) {
					// Before a position number the lower line is padded or cut to the upper line's
					// length so the number starts under its residue: before residue 10 the lower
					// line has 33 characters and the upper 36, so 3 spaces are added.
					if(chars_no % 16 != 0) {
						if(lowerLine.length() < upperLine.length()) {
							lowerLine += "   ";
						}
						if(lowerLine.length() > upperLine.length()) {
							lowerLine = lowerLine.substring(0, upperLine.length());
						}
						
					}
					lowerLine += (chars_no+1);
				} else {
					lowerLine += "    ";
				}
				upperLine += ProteinName.get1LetterCodeInstance(String.valueOf(sequence.charAt(i))).get3LetterCode() + " ";
				
				chars_no++;
				
				// A pair is flushed after every 16th residue and at the last letter.
				if(chars_no % 16 == 0 || i + 1 >= length) {
					formattedSequence.append(upperLine);
					formattedSequence.append(SystemUtils.LINE_SEPARATOR);
					formattedSequence.append(lowerLine);
					formattedSequence.append(SystemUtils.LINE_SEPARATOR);
					lowerLine = ""; 
					upperLine = "";
				}
			}
		}
		
		return formattedSequence.toString();
	}
}
