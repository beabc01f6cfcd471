package org.briravio.bisssap.plugins.ibatis.util;

/**
 * A key with an optional value; two pairs are equal when their keys are.
 */
public class KeyValuePair {
	private final String key;

	private final String value;

	public KeyValuePair(String key) {
		this(key, null);
	}

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof KeyValuePair)) {
			return false;
		}
		String other = ((KeyValuePair) obj).key;
		return key == null ? other == null : key.equals(other);
	}

	@Override
	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}
}
