/*
 * Reads typed preference values of the program's node through the Eclipse preferences service,
 * searching the scopes in SCOPES order so that an instance value hides a default one.
 */
package org.briravio.bissap.plugins.preference.utils;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * Reads the program's preferences (node "org.briravio.bissap"), instance scope first, then the
 * defaults (which -pluginCustomization sets).
 */
public final class BissapPreferenceAccessor
{
	private static final String QUALIFIER = "org.briravio.bissap";

	/**
	 * Order matters: the service returns the value from the first scope in this array that holds
	 * the key.
	 */
	private static final IScopeContext[] SCOPES = {InstanceScope.INSTANCE, DefaultScope.INSTANCE};

	private static final BissapPreferenceAccessor INSTANCE = new BissapPreferenceAccessor();

	private BissapPreferenceAccessor()
	{
	}

	public static BissapPreferenceAccessor getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Looked up again on each call; the accessor itself keeps no state.
	 */
	private IPreferencesService service()
	{
		return Platform.getPreferencesService();
	}

	/**
	 * Falls back to false here, to null in getString and to 0 in getInt when no scope holds the
	 * key.
	 */
	public boolean getBoolean(String key)
	{
		return service().getBoolean(QUALIFIER, key, false, SCOPES);
	}

	public String getString(String key)
	{
		return service().getString(QUALIFIER, key, null, SCOPES);
	}

	public int getInt(String key)
	{
		return service().getInt(QUALIFIER, key, 0, SCOPES);
	}
}
