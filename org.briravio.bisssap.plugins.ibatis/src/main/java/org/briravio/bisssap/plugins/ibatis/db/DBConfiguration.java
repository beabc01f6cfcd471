/*
 * Gives the database port, user and password from meta/db.properties on the class path, read once
 * and shared by all constants.
 */
package org.briravio.bisssap.plugins.ibatis.db;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The database settings, read from meta/db.properties (the Spring data source reads the same file).
 */
public enum DBConfiguration {

	DB_PORT("db.port"), DB_USER("db.user"), DB_PASSWORD("db.password");

	/**
	 * Shared by all constants; null until the first successful load.
	 */
	private static Properties properties;

	private final String key;

	private DBConfiguration(String key) {
		this.key = key;
	}

	public String getPropertyValue() {
		return load().getProperty(key);
	}

	/**
	 * Synchronized so concurrent first calls read the file once; an IOException leaves the cache
	 * null, so the next call tries again.
	 */
	private static synchronized Properties load() {
		if (properties == null) {
			Properties p = new Properties();
			InputStream in = DBConfiguration.class.getClassLoader().getResourceAsStream("meta/db.properties");
			try {
				p.load(in);
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			properties = p;
		}
		return properties;
	}
}
