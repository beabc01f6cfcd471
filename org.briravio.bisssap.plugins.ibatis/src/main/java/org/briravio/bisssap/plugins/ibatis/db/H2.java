/*
 * Creates, backs up and restores the embedded H2 database reached through the injected dataSource.
 * start checks once for the structure and, when the VERSION table cannot be queried, builds the
 * schema and loads dictionary data from bundled scripts. backup and restore drive H2's Script and
 * RunScript tools over TCP to localhost on the configured port, with user and password read from
 * DBConfiguration. restore first drops every table in the PUBLIC schema. dataSource must be
 * injected before start or restore is called.
 */
package org.briravio.bisssap.plugins.ibatis.db;

import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.FileLocator;
import org.briravio.bissap.logging.BissapLogger;
import org.briravio.bisssap.plugins.ibatis.Activator;
import org.h2.tools.RunScript;
import org.h2.tools.Script;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 
 * Contains the API for the embedded H2 database
 * 
 *
 */
public final class H2 {

	private static final BissapLogger LOG = BissapLogger.getLogger(Activator.getDefault(), H2.class);
	
	/**
	 * Used by the structure check and table cleanup; the Script and RunScript tools connect by URL
	 * instead.
	 */
	@Autowired
	@Qualifier("dataSource")
	private DataSource dataSource;	
	
	/**
	 * Setup errors are logged and not rethrown, so startup continues with whatever structure
	 * exists.
	 */
	protected void start() {
		
		try {
			reloadDBStructure();
		} catch (SQLException e) {
			LOG.error(e);
		}
	}

	/**
	 * Executes a backup of the current database
	 * and stores the contents to the <code>backupPath</code>.
	 * 
	 * @param backupPath
	 * @param compressed
	 * 
	 * @throws SQLException
	 */
	public void backup(String backupPath, boolean compressed) throws SQLException {

		try {
		
			String[] args = null;
			
			if(compressed){
								
				// A compressed dump adds H2's compression option set to zip, as in
				// backup("db.zip", true).
				args = new String[]{"-url", "jdbc:h2:tcp://localhost:" + DBConfiguration.DB_PORT.getPropertyValue() + "/bissap;CIPHER=AES;LOCK_TIMEOUT=10000;MVCC=true", "-user", DBConfiguration.DB_USER.getPropertyValue(), "-password", DBConfiguration.DB_PASSWORD.getPropertyValue(), "-script", backupPath, "-options", "compression", "zip"};
			
			} else {
			
				args = new String[]{"-url", "jdbc:h2:tcp://localhost:" + DBConfiguration.DB_PORT.getPropertyValue() + "/bissap;CIPHER=AES;LOCK_TIMEOUT=10000;MVCC=true", "-user", DBConfiguration.DB_USER.getPropertyValue(), "-password", DBConfiguration.DB_PASSWORD.getPropertyValue(), "-script", backupPath};
			}
			
			// Script writes the SQL dump to backupPath; a failure is logged and rethrown.
			new Script().run(args);
		
		} catch (SQLException e) {
			LOG.error(e);
			throw e;
		}
	}
	
	/**
	 * Restores the contents from the SQL dump specified in the <code>backupPath</code>.
	 * 
	 * @param backupPath
	 * 
	 * @throws SQLException
	 */	
	public void restore(String backupPath) throws SQLException {
				
		// Compression is chosen by file suffix alone, so a zipped dump must end in .zip to be read
		// with the matching option.
		boolean compressed = backupPath.endsWith(".zip");
		
		String[] args = null;
		
		if(compressed){
			
			args = new String[]{"-url", "jdbc:h2:tcp://localhost:" + DBConfiguration.DB_PORT.getPropertyValue() + "/bissap;CIPHER=AES;LOCK_TIMEOUT=10000;MVCC=true", "-user", DBConfiguration.DB_USER.getPropertyValue(), "-password", DBConfiguration.DB_PASSWORD.getPropertyValue(), "-script", backupPath, "-options", "compression", "zip"};
		
		} else {
		
			args = new String[]{"-url", "jdbc:h2:tcp://localhost:" + DBConfiguration.DB_PORT.getPropertyValue() + "/bissap;CIPHER=AES;LOCK_TIMEOUT=10000;MVCC=true", "-user", DBConfiguration.DB_USER.getPropertyValue(), "-password", DBConfiguration.DB_PASSWORD.getPropertyValue(), "-script", backupPath};
		}

		// Tables are dropped before the script runs, so the dump's statements execute against an
		// empty PUBLIC schema.
		try {
			// delete all the data from the database
			cleanExistingSchema();
			// import data from the SQL script
			new RunScript().run(args);
		} catch (SQLException e) {
			LOG.error(e);
			throw e;
		}
	}
	
	/**
	 * Delete all the tables from the current database schema.
	 *  
	 * @throws SQLException
	 */
	private void cleanExistingSchema() throws SQLException {
		
		try (Connection conn = dataSource.getConnection()) {
	
			final List<String> tables = new ArrayList<String>();
	
			// Only the PUBLIC schema is listed; names are collected first, so the result set is
			// closed before any table is dropped.
			final PreparedStatement tablesStatement = conn.prepareStatement("SELECT * FROM INFORMATION_SCHEMA.TABLES " + "where TABLE_SCHEMA = ?");
			tablesStatement.setString(1, "PUBLIC");
			final ResultSet tablesResult = tablesStatement.executeQuery();
	
			while (tablesResult.next()) {
				tables.add(tablesResult.getString("TABLE_NAME"));
			}
			tablesResult.close();
			tablesStatement.close();
	
			final Statement dropStatement = conn.createStatement();
			for (String table : tables) {
				// cascade constraints lets tables be dropped in any order despite constraints that
				// refer to them.
				dropStatement.executeUpdate("drop table " + table + " cascade constraints");
			}			
			dropStatement.close();
		
		} catch (SQLException e) {
			LOG.error(e);
			throw e;
		}
	}
	
	/**
    * Performs creation of schema and preload data
    */
	private void reloadDBStructure() throws SQLException {
	
		boolean dbExists       = false;
		Connection con = null;
		
		try {
			con = dataSource.getConnection();
			Statement statement = con.createStatement();
	
			try {
				LOG.debug("Attempting to perform test 'SELECT' statement...");
				// Any exception from this probe, not only a missing table, is taken to mean the
				// structure is absent.
				statement.executeQuery("select VERSION from VERSION");
				LOG.debug("DB Structure already present! ");
				
				dbExists = true;
			} catch (Exception e) {
				LOG.debug("DB Structure does not exist!! ");
				
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
	
			// The scheme script runs first so the dictionary scripts after it have tables to fill;
			// each script found runs as a single statement string, and a missing one is skipped.
			if (!dbExists) {
				
				String sql;
				
				// create scheme
				{
					URL url = Activator.getDefault().getBundle().getEntry("meta/scheme.sql");
					// Bundle entries are resolved to local file paths before being read as UTF-8.
					File scheme = new File(FileLocator.resolve(url).getFile());
											
					if(scheme.exists()){
						LOG.debug("Creating scheme...");
						sql = FileUtils.readFileToString(scheme, "UTF-8");
						statement = con.createStatement();
						statement.execute(sql);
					}
				}
				
				// Country
				{
					URL url = Activator.getDefault().getBundle().getEntry("meta/countries.sql");
					File countries = new File(FileLocator.resolve(url).getFile());
											
					if(countries.exists()){
						LOG.debug("Loading country dictionary...");
						sql = FileUtils.readFileToString(countries, "UTF-8");
						statement = con.createStatement();
						statement.execute(sql);
					}
				}
				
				// Language
				{
					URL url = Activator.getDefault().getBundle().getEntry("meta/languages.sql");
					File languages = new File(FileLocator.resolve(url).getFile());
												
					if(languages.exists()){
						LOG.debug("Loading language dictionary...");
						sql = FileUtils.readFileToString(languages, "UTF-8");
						statement = con.createStatement();
						statement.execute(sql);
					}
				}
				
				// Feature key	
				{
					URL url = Activator.getDefault().getBundle().getEntry("meta/feature_keys.sql");
					File featureKeys = new File(FileLocator.resolve(url).getFile());
											
					if(featureKeys.exists()){
						LOG.debug("Loading feature key dictionary...");
						sql = FileUtils.readFileToString(featureKeys, "UTF-8");
						statement = con.createStatement();
						statement.execute(sql);
					}
				}
				
				// Qualifier key
				{
					URL url = Activator.getDefault().getBundle().getEntry("meta/qualifier_keys.sql");
					File qualifierKeys = new File(FileLocator.resolve(url).getFile());
											
					if(qualifierKeys.exists()){
						LOG.debug("Loading qualifier key dictionary...");
						sql = FileUtils.readFileToString(qualifierKeys, "UTF-8");
						statement = con.createStatement();
						statement.execute(sql);
					}
				}
				
				// Name class
				{
					URL url = Activator.getDefault().getBundle().getEntry("meta/name_classes.sql");
					File nameClass = new File(FileLocator.resolve(url).getFile());
											
					if(nameClass.exists()){
						LOG.debug("Loading name class dictionary...");
						sql = FileUtils.readFileToString(nameClass, "UTF-8");
						statement = con.createStatement();
						statement.execute(sql);
					}
				}
			}
		
		} catch (Exception e) {
			// Any failure, including a script error or an unresolved bundle entry, is logged and
			// swallowed.
			LOG.error(e);
		} finally {
			LOG.debug("Closing connection to DB..");
			if (con != null) {
				try {
					// Commit is called in finally, whether or not the scripts succeeded.
					con.commit();
					con.close();
				} catch (SQLException e) {
					LOG.error(e);
				}				
			}
		}
	}
}
