package org.briravio.bissap.lang.resources;

import org.eclipse.osgi.util.NLS;

/**
 * Texts shared by all dialogs. Texts in CommonMessages.properties next to this class.
 */
public class CommonMessages extends NLS
{

	private static final String BUNDLE_NAME = "org.briravio.bissap.lang.resources.CommonMessages";

	public static String CONFIRM_HEADER;
	public static String ERROR_HEADER;

	static
	{
		NLS.initializeMessages(BUNDLE_NAME, CommonMessages.class);
	}

	private CommonMessages()
	{
	}

}
