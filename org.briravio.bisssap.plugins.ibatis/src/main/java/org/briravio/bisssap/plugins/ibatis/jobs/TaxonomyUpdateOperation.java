package org.briravio.bisssap.plugins.ibatis.jobs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.briravio.bissap.lang.resources.UIMessages;
import org.briravio.bissap.plugins.preference.utils.BissapPreferenceAccessor;
import org.briravio.bisssap.plugins.ibatis.service.ServiceFactory;
import org.briravio.bisssap.plugins.ibatis.util.KeyValuePair;

/**
 * This class downloads archive with taxonomy data from ncbi.nih.gov and updates
 * taxonomy file.<br>
 * <br>
 * BISSAP Project.
 */
public class TaxonomyUpdateOperation extends WorkspaceModifyOperation {

	/** Short class names. */
	private static Map<String, String> classNames = new HashMap<String, String>();

	/** initialization. */
	static {
		// Maps the name class column of names.dmp to the id written in the output; rows whose
		// class is missing here are dropped. createTaxonomy relies on "14" meaning scientific
		// name.
		classNames.put("acronym", "1");
		classNames.put("anamorph", "2");
		classNames.put("blast name", "3");
		classNames.put("common name", "4");
		classNames.put("equivalent name", "5");
		classNames.put("genbank acronym", "6");
		classNames.put("genbank anamorph", "7");
		classNames.put("genbank common name", "8");
		classNames.put("genbank synonym", "9");
		classNames.put("in-part", "10");
		classNames.put("includes", "11");
		classNames.put("misnomer", "12");
		classNames.put("misspelling", "13");
		classNames.put("scientific name", "14");
		classNames.put("synonym", "15");
		classNames.put("teleomorph", "16");
		classNames.put("user defined", "17");
		classNames.put("authority", "18");
	}

	/** Paths. */
	private File taxonomyFile;

	/**
	 * last gen code. if you see it again, reuse it.
	 */
	private KeyValuePair lastGenCode;

	/**
	 * Constructor.
	 * 
	 * @param actualFile
	 *            actual taxonomy file
	 */
	public TaxonomyUpdateOperation(final File actualFile) {
		taxonomyFile = actualFile;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void execute(final IProgressMonitor monitor) throws CoreException,
			InvocationTargetException, InterruptedException {
		File namesTmp = null;
		File nodesTmp = null;
		ZipInputStream zis = null;
		BufferedOutputStream dest = null;
		try {
			monitor.beginTask("", 7);
			monitor.subTask(UIMessages.TAXONOMY_UPDATE_STAGE_PREPARE);
			URL updateLoc = new URL("https://ftp.ncbi.nih.gov/pub/taxonomy/taxdmp.zip");
			
			Proxy proxy = getProxy();
			URLConnection conn;
			// A null proxy means proxy preferences are disabled; the plain openConnection then
			// follows the JVM's default proxy settings.
			if (proxy != null) {
				conn = updateLoc.openConnection(proxy);
			} else {
				conn = updateLoc.openConnection();	
			}
			
			namesTmp = File.createTempFile("names", null);
			nodesTmp = File.createTempFile("nodes", null);
			zis = new ZipInputStream(new BufferedInputStream(conn.getInputStream()));
			monitor.worked(1);
			monitor.subTask(UIMessages.TAXONOMY_UPDATE_STAGE_DOWNLOAD);

			ZipEntry entry;
			boolean hasNames = false;
			boolean hasNodes = false;

			// lookup files
			while ((entry = zis.getNextEntry()) != null) {
				String name = entry.getName();
				dest = null;

				if ("names.dmp".equals(name)) {
					dest = new BufferedOutputStream(new FileOutputStream(namesTmp));
					hasNames = true;
				} else if ("nodes.dmp".equals(name)) {
					dest = new BufferedOutputStream(new FileOutputStream(nodesTmp));
					hasNodes = true;
				}

				if (dest != null) {
					// Copies only up to the end of the current entry; closing dest leaves zis open
					// for the next entry.
					IOUtils.copyLarge(zis, dest);
					dest.flush();
					dest.close();

					monitor.worked(1);
				}

				// Once both entries are extracted, the rest of the archive is not read.
				if (hasNames && hasNodes) {
					break;
				}
			}

			zis.close();
			// without names.dmp or nodes.dmp the taxonomy file would lose its names or codes
			if (!hasNames || !hasNodes) {
				throw new IOException("names.dmp or nodes.dmp missing from " + updateLoc);
			}
			monitor.worked(1);
			monitor.subTask(UIMessages.TAXONOMY_UPDATE_STAGE_STORE);

			createTaxonomy(namesTmp, nodesTmp);

			monitor.worked(1);
			monitor.subTask(UIMessages.TAXONOMY_UPDATE_STAGE_CLEAN);

			namesTmp.delete();
			nodesTmp.delete();
			// The cached code belongs to the nodes reader closed in createTaxonomy; clearing it
			// keeps a later run from reusing it.
			lastGenCode = null; // clear last genetic code...
			monitor.worked(1);
			monitor.subTask(UIMessages.TAXONOMY_UPDATE_STAGE_APPLY);

			// reload taxonomy data
			ServiceFactory.getInstance().getTaxonomyService().reload();
			monitor.done();

		} catch (IOException e) {
			// Callers such as TaxonomyUpdateJob catch InvocationTargetException and report the
			// failure.
			throw new InvocationTargetException(e);
		} finally {
			IOUtils.closeQuietly(dest);
			IOUtils.closeQuietly(zis);
			FileUtils.deleteQuietly(namesTmp);
			FileUtils.deleteQuietly(nodesTmp);
		}
	}

	/**
	 * Gets proxy settings.
	 * 
	 * @return proxy
	 */
	private Proxy getProxy() {
		boolean enabled = BissapPreferenceAccessor.getInstance()
				.getBoolean("PROXY_ENABLED");
		
		if (enabled) {
			String host = BissapPreferenceAccessor.getInstance()
				.getString("PROXY_HOST");

			int port = BissapPreferenceAccessor.getInstance()
					.getInt("PROXY_PORT");
			
			SocketAddress addr = new InetSocketAddress(host, port);
			
			String type = BissapPreferenceAccessor.getInstance()
					.getString("PROXY_TYPE");
			
			if ("HTTP".equalsIgnoreCase(type)) {
				return new Proxy(Proxy.Type.HTTP, addr);
			} else if ("SOCKS".equalsIgnoreCase(type)) {
				return new Proxy(Proxy.Type.SOCKS, addr);
			} else {
				return Proxy.NO_PROXY;
			}
		}
		return null;
	}

	/**
	 * Parse downloaded taxonomy file and adapts to our style.<br>
	 * We must do something from:<br>
	 * <code>
	 * 109378	|	Perisoreus infaustus	|		|	scientific name	|
	 * 109378	|	Corvus infaustus	|		|	synonym	|
	 * 109378	|	Perisoreus infaustus caerulescens	|		|	synonym	|
	 * 109378	|	Pica infausta	|		|	synonym	|
	 * 109378	|	Siberian Jay	|		|	common name	|
	 * </code><br>
	 * to our format:<br>
	 * <code>
	 * Perisorius infaustus|14|1|Perisorius infaustus<br>
	 * Corvus infaustus|15|1|Perisorius infaustus<br>
	 * Perisoreus infaustus caerulescens|15|1|Perisorius infaustus<br>
	 * Pica infausta|15|1|Perisorius infaustus<br>
	 * Siberian Jay|4|1|Perisorius infaustus<br>
	 * </code>
	 * @param namesFile
	 *            names
	 * @param nodesFile
	 *            genetic codes
	 * @throws IOException
	 *             exception
	 */
	private void createTaxonomy(final File namesFile,
			final File nodesFile) throws IOException {
		
		BufferedWriter writer = null;
		BufferedReader reader = null;
		BufferedReader genReader = null;
		
		try {
			if (namesFile.exists()) {
				// Opening the writer truncates the taxonomy file at once; it is rewritten while
				// names.dmp is parsed.
				writer = new BufferedWriter(new FileWriter(taxonomyFile));
				reader = new BufferedReader(new FileReader(namesFile));
				genReader = new BufferedReader(new FileReader(nodesFile));
				String line = reader.readLine();
				
				List<String> taxNames = new ArrayList<String>();
				final String blank = "-1";
				String previousTaxID = blank;
				while (line != null) {
					line = line.trim();

					String[] data = StringUtils.splitByWholeSeparator(line, "|");
			
					// Columns are split on "|": 0 is the tax ID, 1 the name, 2 the unique name, 3
					// the name class.
					final String taxID = data[0].trim();
					
					// we don't use 'all' node
					if (taxID.equals("1") || StringUtils.containsIgnoreCase(line, "synthetic construct")) {
						line = reader.readLine();
						continue;
					}
					
					final String name = data[1].trim();
					final String uniqueName = data[2].trim();
					final String className = data[3].trim();

					String classID = classNames.get(className);
					if (classID != null) {
						// The unique name, when present, replaces the plain name in the output.
						final String organismName = StringUtils.isNotBlank(uniqueName)
								? uniqueName : name;
						final String genCode;
						
						// Rows of one tax ID are adjacent, so the code found for the previous row
						// is reused instead of reading further into nodes.dmp.
						if (new KeyValuePair(taxID).equals(lastGenCode)) {
							genCode = lastGenCode.getValue().toString();
						} else {
							// getGeneticCode only reads forward, so nodes.dmp must list tax IDs in
							// the same order as names.dmp; an ID it cannot find exhausts the
							// reader and every later row gets "1".
							genCode = getGeneticCode(genReader, taxID);
						}

						// name|classID|genCode
						String newLine = organismName + "|" + classID + "|" + genCode;

						/* Se ho un nuovo tax id, 
						 * scrivo taxId sopreso precedente
						*/
						if (!previousTaxID.equals(taxID)) {
							// Rows are buffered per tax ID and written when the ID changes (the
							// last group after the loop), each with the group's scientific name
							// appended, e.g. "Siberian Jay|4|1|Perisoreus infaustus"; a group
							// without a class 14 row is not written.
							String scName = null;
							//cerco scientific name del tax precedente
							for (String tax : taxNames) {
								String[] taxParts = StringUtils.splitByWholeSeparator(tax, "|");
										
								if ("14".equals(taxParts[1])) {
									scName = taxParts[0];	
									break;
								}
							}
							
							//allineo tutti i taxonomy names a scientific name
							if (StringUtils.isNotBlank(scName)) {
								for (String tax : taxNames) {
									writer.write(tax + "|" + scName);
									writer.newLine();
								}
							}
							
							taxNames.clear();
						}
						
						taxNames.add(newLine);

						previousTaxID = taxID;
					}

					line = reader.readLine();
				}
				
				// write the rows of the last tax ID
				for (String tax : taxNames) {
					String[] taxParts = StringUtils.splitByWholeSeparator(tax, "|");
					if ("14".equals(taxParts[1])) {
						for (String row : taxNames) {
							writer.write(row + "|" + taxParts[0]);
							writer.newLine();
						}
						break;
					}
				}

				//aggiungiamo classi fittizie per le stringhe che non possiamo validare locali
				writer.write("Artificial|14|1|Artificial Sequence");
				writer.newLine();
				writer.write("artificial|14|1|Artificial Sequence");
				writer.newLine();
				writer.write("Artificial Sequence|14|1|Artificial Sequence");
				writer.newLine();
				writer.write("Artificial sequence|14|1|Artificial Sequence");
				writer.newLine();
				writer.write("Unknown|14|1|Unknown");
				writer.newLine();
			} else {
				throw new IllegalArgumentException("Incorrect path: "
							+ namesFile.getAbsolutePath());
			}
		} finally {
			if (writer != null) {
				writer.flush();
				IOUtils.closeQuietly(writer);
			}
			
			if (reader != null) {
				IOUtils.closeQuietly(reader);
			}
			
			if (genReader != null) {
				IOUtils.closeQuietly(genReader);
			}
		}
	}

	/**
	 * Gets genetic code for species.
	 * 
	 * @param genReader
	 *            reader
	 * @param taxID
	 *            search value
	 * @return genetic code
	 * @throws IOException
	 *             exception
	 */
	private String getGeneticCode(final BufferedReader genReader,
					final String taxID) throws IOException {
		String geneticCode;

		if (StringUtils.isNotBlank(taxID)) {
			// Continues from wherever the previous lookup stopped; the reader is never rewound.
			String line = genReader.readLine();

			while (line != null) {
				line = line.trim();
				String[] data = StringUtils.splitByWholeSeparator(line, "|");
				if (taxID.equals(data[0].trim())) {
					// Column 6 of nodes.dmp holds the code; the hit is cached for the following
					// rows with the same tax ID.
					geneticCode = data[6].trim();
					lastGenCode = new KeyValuePair(taxID, geneticCode);
					
					return geneticCode;
				}
				
				line = genReader.readLine();
			}
		} else {
			// Blank tax IDs and IDs not found in nodes.dmp both default to "1".
			return "1";
		}
		
		return "1";
	}
}
