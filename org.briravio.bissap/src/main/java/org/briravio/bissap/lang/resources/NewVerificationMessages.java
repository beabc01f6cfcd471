package org.briravio.bissap.lang.resources;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the import report entries: messages, hints and the listing identifiers they point at. Texts in NewVerificationMessages.properties next to this class.
 */
public class NewVerificationMessages extends NLS
{

	private static final String BUNDLE_NAME = "org.briravio.bissap.lang.resources.NewVerificationMessages";

	public static String MISSING_220_MESSAGE;
	public static String MISSING_220_EXPLANATION;
	public static String OBSOLETE_FEATURE_KEY_USED_MESSAGE;
	public static String OBSOLETE_FEATURE_KEY_USED_EXPLANATION;
	public static String NO_RESIDUE_SEQUENCE_PRESENT_MESSAGE;
	public static String NO_RESIDUE_SEQUENCE_PRESENT_EXPLANATION;
	public static String MISSING_400_MESSAGE;
	public static String MISSING_400_EXPLANATION;
	public static String DUPLICATE_APPLICATION_DOCUMENT_ELEMENT_MESSAGE;
	public static String DUPLICATE_APPLICATION_DOCUMENT_ELEMENT_EXPLANATION;
	public static String IDENTIFIER_120_NAME;
	public static String IDENTIFIER_130_NAME;
	public static String IDENTIFIER_160_NAME;
	public static String MANDATORY_IDENTIFIER_120_DESCRIPTION;
	public static String IDENTIFIER_130_DESCRIPTION;
	public static String MANDATORY_IDENTIFIER_160_DESCRIPTION;
	public static String MANDATORY_IDENTIFIER_212_DESCRIPTION;
	public static String IDENTIFIER_220_DESCRIPTION;
	public static String IDENTIFIER_221_DESCRIPTION;
	public static String MANDATORY_IDENTIFIER_400_DESCRIPTION;
	public static String MANDATORY_IDENTIFIERS_210_TO_400_DESCRIPTION;

	static
	{
		NLS.initializeMessages(BUNDLE_NAME, NewVerificationMessages.class);
	}

	private NewVerificationMessages()
	{
	}

	/**
	 * Fills the placeholders {0}, {1}... of a message (one of the constants) with args.
	 */
	public static String getMessage(String key, Object[] args)
	{
		return NLS.bind(key, args);
	}

}
