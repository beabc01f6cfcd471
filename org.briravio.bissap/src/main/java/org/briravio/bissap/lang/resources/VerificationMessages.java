package org.briravio.bissap.lang.resources;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the verification report entries. Texts in VerificationMessages.properties next to this class.
 */
public class VerificationMessages extends NLS
{

	private static final String BUNDLE_NAME = "org.briravio.bissap.lang.resources.VerificationMessages";

	public static String APPLICATION_DOCUMENT;
	public static String SEQUENCE;
	public static String FEATURE;
	public static String SEQUENCE_LOCATION;
	public static String FEATURE_KEY_OVERRIDEN_INFO_MESSAGE;
	public static String FEATURE_LOCATION_ADDED_INFO_MESSAGE;
	public static String FEATURE_MANDATORY_QUALIFIER_ADDED_INFO_MESSAGE;
	public static String SEQUENCE_ORGANISM_CORRECTED_INFO_MESSAGE;
	public static String SEQUENCE_TRANSLATE_FROM_3_TO_1_INFO_MESSAGE;
	public static String SEQUENCE_NOT_PARSABLE_ERROR_MESSAGE;
	public static String SEQUENCE_NOT_PARSABLE_ERROR_EXPLANATION;
	public static String SEQUENCE_INCORRECT_MOLECULE_ERROR_MESSAGE;
	public static String SEQUENCE_INCORRECT_MOLECULE_ERROR_EXPLANATION;

	static
	{
		NLS.initializeMessages(BUNDLE_NAME, VerificationMessages.class);
	}

	private VerificationMessages()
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
