package org.briravio.bissap.verifier.dataProvider;

import java.io.File;

/**
 * A data provider that reads a listing file.
 */
public interface FileDataProvider extends DataProvider
{

	File getFile();

	void setEncoding(String encoding);

}
