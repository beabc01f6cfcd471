package org.briravio.bissap.verifier.dataProvider;

import java.util.List;

import org.briravio.bissap.exceptions.ImportException;
import org.briravio.bissap.model.sequence.Sequence;

/**
 * Iterates over the sequences of a project in parts: hasNext() reads the next part and next()
 * returns it.
 */
public interface SequenceDataProvider
{

	boolean hasNext() throws ImportException;

	List<Sequence> next();

	Long getActualSequenceNumber();

	void close();

}
