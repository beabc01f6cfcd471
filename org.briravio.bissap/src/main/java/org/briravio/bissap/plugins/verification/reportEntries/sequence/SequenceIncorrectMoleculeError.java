/*
 * Reports an error for a sequence whose residues do not fit its declared molecule type, and fills
 * the message with the sequence name and that type.
 */
package org.briravio.bissap.plugins.verification.reportEntries.sequence;

import org.briravio.bissap.lang.resources.NewVerificationMessages;
import org.briravio.bissap.lang.resources.VerificationMessages;
import org.briravio.bissap.verifier.reportProvider.reportEntries.ReportEntrySeverity;

/**
 * Error for residues that do not match the declared molecule type (<212>).
 */
public class SequenceIncorrectMoleculeError extends AbstractSequenceVerificationEntry
{

	private String moleculeType;

	public SequenceIncorrectMoleculeError(Long objectId, Object projectId, Long lineNumber,
			String moleculeType, Long sequenceNumber)
	{
		// The line and sequence numbers go to the parent, which builds the sequence name that
		// getMessage uses.
		super(objectId, projectId, lineNumber, sequenceNumber);
		this.moleculeType = moleculeType;
	}

	@Override
	public String getHint()
	{
		return VerificationMessages.SEQUENCE_INCORRECT_MOLECULE_ERROR_EXPLANATION;
	}

	@Override
	public String getMessage()
	{
		return VerificationMessages.getMessage(VerificationMessages.SEQUENCE_INCORRECT_MOLECULE_ERROR_MESSAGE,
				new Object[]{getSequenceLocation(), moleculeType});
	}

	/**
	 * Points to the field description of identifier 212 rather than to a position in the file.
	 */
	@Override
	public String getLocation()
	{
		return NewVerificationMessages.MANDATORY_IDENTIFIER_212_DESCRIPTION;
	}

	@Override
	public ReportEntrySeverity getSeverity()
	{
		return ReportEntrySeverity.ERROR;
	}

}
