package org.briravio.bisssap.plugins.ibatis.util;

/**
 * The dictionaries; the name is the SQL map namespace of each.
 */
public enum DictionaryName {
	COUNTRY, LANGUAGE, NAME_CLASS
}
