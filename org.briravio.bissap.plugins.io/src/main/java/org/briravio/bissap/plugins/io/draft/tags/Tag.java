package org.briravio.bissap.plugins.io.draft.tags;

import java.io.IOException;
import java.util.List;

/**
 * One element of a written listing: written at an indent, or read back into a model object.
 */
public interface Tag
{

	String getTagname();

	List<Tag> getChildren();

	void writeTag(int indent) throws IOException;

	void readTag(Object object) throws IOException;

}
