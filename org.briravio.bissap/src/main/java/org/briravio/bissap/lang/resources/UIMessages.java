/*
 * Holds the user-interface texts as public static String fields. NLS fills them from the
 * properties bundle named by BUNDLE_NAME when the class loads, and each field takes the text
 * stored under its own name as key.
 */
package org.briravio.bissap.lang.resources;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the user interface. Texts in UIMessages.properties next to this class.
 */
public class UIMessages extends NLS
{

	private static final String BUNDLE_NAME = "org.briravio.bissap.lang.resources.UIMessages";

	public static String TAXONOMY_UPDATE_QUESTION;
	public static String TAXONOMY_UPDATE_ERROR;
	public static String TAXONOMY_UPDATE_STAGE_PREPARE;
	public static String TAXONOMY_UPDATE_STAGE_DOWNLOAD;
	public static String TAXONOMY_UPDATE_STAGE_STORE;
	public static String TAXONOMY_UPDATE_STAGE_CLEAN;
	public static String TAXONOMY_UPDATE_STAGE_APPLY;
	public static String APPLICANT_NAMES_TITLE;
	public static String APPLICANT_NAMES_MESSAGE;

	static
	{
		// Runs once, during class initialization, so every field is filled before its first read.
		NLS.initializeMessages(BUNDLE_NAME, UIMessages.class);
	}

	/**
	 * The constructor is private because the texts are only read through the static fields.
	 */
	private UIMessages()
	{
	}

}
