/*
 * Keeps taxonomy names in memory for lookup, display and editing. names.txt, taken from the plugin
 * state location or else from the bundle, fills a map from name-class number to names.
 * user_names.txt in the state location fills a separate user list. initialize must run before
 * other methods, since the lookups read both collections. save, delete and update change the user
 * list and its file, while the map is rebuilt only by reload; getForDisplay picks classes and
 * their order from an iBATIS dictionary query.
 */
package org.briravio.bisssap.plugins.ibatis.dao.impl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.output.FileWriterWithEncoding;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.FileLocator;
import org.briravio.bissap.logging.BissapLogger;
import org.briravio.bissap.model.dictionary.DictionaryItem;
import org.briravio.bissap.model.sequence.TaxonomyName;
import org.briravio.bisssap.plugins.ibatis.Activator;
import org.briravio.bisssap.plugins.ibatis.dao.TaxonomyDAO;
import org.briravio.bisssap.plugins.ibatis.util.DictionaryName;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * {@link TaxonomyDAO} implementation
 */
public class TaxonomyDAOImpl extends SqlMapClientDaoSupport implements TaxonomyDAO {

	
	private static final BissapLogger LOG = BissapLogger.getLogger(Activator.getDefault(), TaxonomyDAOImpl.class);
	
	public static final String TAXONOMY_FILE = "names.txt";
	public static final String USER_TAXONOMY_FILE = "user_names.txt";
	
	/**
	 * Name-class number written into user_names.txt lines and used in getForDisplay to stand for
	 * the user list instead of a map entry.
	 */
	private static final Integer USER_DEFINED_NAME = 17;
	
	private static final Integer SCIENTIFIC_NAME = 14;
	
	/**
	 * Keyed by the second field of each names.txt line; each load replaces the whole map rather
	 * than merging into it.
	 */
	private Map<Integer, List<TaxonomyName>> names;	
	private List<TaxonomyName> userNames;

	/**
	 * Loads the shared map first, then the user file; a missing file throws
	 * IllegalArgumentException, which the IOException handler does not catch, so it reaches the
	 * caller.
	 */
	public void initialize() {
		
		loadTaxonomy();
		
		BufferedReader br = null;
		
		try {
			
			File file = new File(Activator.getDefault().getStateLocation().toFile(), USER_TAXONOMY_FILE);
			
			if(file.exists()){
				
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				
				userNames = new ArrayList<TaxonomyName>();
					
				String line;
				while((line = br.readLine()) != null) {
							
					String[] split = StringUtils.splitByWholeSeparator(line, "|");		
		
					String name = split[0];
					// Only fields 0 and 2 are read; save writes 17 as the middle field, and a line
					// with fewer than three fields throws.
					Integer translTable = Integer.parseInt(split[2]);
							
					userNames.add(new TaxonomyName(name, translTable));							
				}
			
			} else {
				throw new IllegalArgumentException(file.getAbsolutePath() + " not found!!!");
			}
		
		} catch (IOException e) {
			LOG.error(e);
		} finally {
			try {
				if(br != null)
					br.close();
			} catch (IOException e) {
				LOG.error(e);
			}					
		}
	}
	
	private void loadTaxonomy(){
		
		BufferedReader br = null;
		
		try {
			
			File file = new File(Activator.getDefault().getStateLocation().toFile(), TAXONOMY_FILE);
			
			// A names.txt in the state location takes precedence over the bundled meta/names.txt,
			// which is resolved to a local file path.
			if(!file.exists()){				
				URL url = Activator.getDefault().getBundle().getEntry("meta/" + TAXONOMY_FILE);
				file = new File(FileLocator.resolve(url).getFile());				
			}
							
			if(file.exists()){
				
				// FileReader uses the platform default charset, unlike the UTF-8 readers used for
				// the user file.
				br = new BufferedReader(new FileReader(file));
				
				names = new HashMap<Integer, List<TaxonomyName>>();
					
				String line;
				while((line = br.readLine()) != null) {
							
					String[] split = StringUtils.splitByWholeSeparator(line, "|");		
		
					String name = split[0];
					// Example: the line "Abc|14|11|Def" adds TaxonomyName("Abc", "Def", 11) to the
					// list under key 14, creating that list on first use.
					Integer nameClass  = Integer.parseInt(split[1]);
					Integer translTable = Integer.parseInt(split[2]);
					String scientificName = split[3];
							
					List<TaxonomyName> values = names.get(nameClass);
					if(values == null){
						values = new ArrayList<TaxonomyName>();
						names.put(nameClass,values);
					}
					
					values.add(new TaxonomyName(name, scientificName, translTable));
				}
			
			} else {
				throw new IllegalArgumentException(file.getAbsolutePath() + " not found!!!");
			}
		
		} catch (IOException e) {
			LOG.error(e);
		} finally {
			try {
				if(br != null)
					br.close();
			} catch (IOException e) {
				LOG.error(e);
			}					
		}
	}
	
	/**
	 * Rebuilds only the names map; the user list keeps its current in-memory contents.
	 */
	public void reload(){
		loadTaxonomy();
	}
	
	@Override
	public boolean exists(String name) {
		
		boolean exists = false;
		
		// Probes with a name-only TaxonomyName, so matching depends on its equals; user names are
		// checked before any class list, and the loop stops at the first hit.
		exists = userNames.contains(new TaxonomyName(name));
		
		if(!exists){

			for (Iterator<Integer> iterator = names.keySet().iterator(); iterator.hasNext();) {
				Integer key = iterator.next();
				
				List<TaxonomyName> list = names.get(key);
				
				exists = list.contains(new TaxonomyName(name));
				if(exists) {
					break;
				}
				
			}
		}
		
		return exists;
	}
	
	@Override
	public boolean isScientificName(String name){
		
		// Only names loaded under class 14 count here.
		List<TaxonomyName> list = names.get(SCIENTIFIC_NAME);
		return list.contains(new TaxonomyName(name));
	}
	
	public String[] getForDisplay(){
		
		List<DictionaryItem> list = getSqlMapClientTemplate().queryForList(DictionaryName.NAME_CLASS.toString() + ".getForDisplay");
		
		List<TaxonomyName> forDisplay = new ArrayList<TaxonomyName>();
		
		for (DictionaryItem item : list) {
			// Each dictionary item's name is a name-class number; output order follows the query
			// rows, and classes with no loaded names add nothing.
			Integer key = Integer.parseInt(item.getName());
			
			if(USER_DEFINED_NAME.equals(key)){
				forDisplay.addAll(userNames);
			} else {
				List<TaxonomyName> taxonomies = names.get(key);
				if(taxonomies != null)
					forDisplay.addAll(taxonomies);
			}
		}
		
		String[] array = new String[forDisplay.size()];
		for (int i = 0; i < forDisplay.size(); i++) {
			array[i] = forDisplay.get(i).toString();
		}
		
		return array;
	}
	
	@Override
	public String[] getUserNames(){
		
		String[] array = new String[userNames.size()];
		for (int i = 0; i < userNames.size(); i++) {
			array[i] = userNames.get(i).toString();
		}
		
		return array;
	}
	
	/**
	 * Appends "name|17|translTable" to the user file, then adds the name to the in-memory list; if
	 * the file does not exist neither changes, and an IOException is only logged.
	 */
	@Override
	public void save(String name, int translTable){
			
		BufferedWriter bw = null;
			
		try {
	
			File file = new File(Activator.getDefault().getStateLocation().toFile(), USER_TAXONOMY_FILE);
	
			if(file.exists()){
	
				bw = new BufferedWriter(new FileWriterWithEncoding(file, "UTF-8", true));
												
				bw.write(name + "|" + USER_DEFINED_NAME + "|" + translTable);
				bw.newLine();
				
				userNames.add(new TaxonomyName(name, translTable));
						
			} 
		} catch (IOException e) {
			LOG.error(e);
		} finally {
			try {
				if(bw != null){
					bw.flush();
					bw.close();
				}
			} catch (IOException e) {
				LOG.error(e);
			}					
		}
	}
	
	@Override
	public void delete(String... namesToDelete){
		
		for (String nameToDelete : namesToDelete) {
			// List.remove drops only the first matching entry per name, while the file pass below
			// drops every line with that name.
			userNames.remove(new TaxonomyName(nameToDelete));	
		}

		BufferedReader br = null;
		BufferedWriter bw = null;
		File tmp = null;
		
		try {
			
			File file = new File(Activator.getDefault().getStateLocation().toFile(), USER_TAXONOMY_FILE);
							
			if(file.exists()){
				
				// The source is copied to a temporary file (removed at the end) and then deleted,
				// because the writer opens the same path and would truncate it before it was read.
				tmp = File.createTempFile("names", null);
				// create a copy
				FileUtils.copyFile(file, tmp);
				// delete the orginial file
				FileUtils.forceDelete(file);
				
				List<String> list = Arrays.asList(namesToDelete);
				
				br = new BufferedReader(new InputStreamReader(new FileInputStream(tmp), "UTF-8"));
				bw = new BufferedWriter(new FileWriterWithEncoding(file, "UTF-8"));
					
				String line;
				while((line = br.readLine()) != null) {
							
					String[] split = StringUtils.splitByWholeSeparator(line, "|");		
		
					String name = split[0];
					
					// Compares the raw first field exactly, so a line is kept unless its name
					// equals one of the arguments.
					if(!list.contains(name)){
						// write the line
						bw.write(line);
						bw.newLine();
					} 
				}			
			} 
		
		} catch (IOException e) {
			LOG.error(e);
		} finally {
			try {
				if(br != null)
					br.close();
				if(bw != null){
					bw.flush();
					bw.close();
				}
			} catch (IOException e) {
				LOG.error(e);
			}					
			// Runs after failures too; tmp is still null when the user file was absent.
			FileUtils.deleteQuietly(tmp);
		}
	}
	
	/**
	 * If the user file is missing, delete removes the old name from memory but save adds nothing,
	 * so the new name is not stored.
	 */
	@Override
	public void update(String oldName, TaxonomyName newName){
		
		// just use the delete and save methods
		delete(oldName);
		save(newName.getName(),newName.getTranslTable());
	}
	
	/**
	 * User entries are returned before class entries with the same name; among class lists the
	 * HashMap value order decides, and null means no match.
	 */
	public TaxonomyName getTaxonomyName(String name){
		
		// check user names first
		int indexOf = userNames.indexOf(new TaxonomyName(name));
		if(indexOf > -1) {
			TaxonomyName taxonomyName = userNames.get(indexOf);
			if(taxonomyName != null)
				return taxonomyName;
		}
		
		// then other names
		for (List<TaxonomyName> list : names.values()) {
			indexOf = list.indexOf(new TaxonomyName(name));
			if(indexOf > -1) {
				TaxonomyName taxonomyName = list.get(indexOf);
				if(taxonomyName != null)
					return taxonomyName;
			}
		}
		
		return null;
	}
}
