/*
 * Provides the initial layout for Perspective.ID, which hides the editor area and adds no views.
 */
package org.briravio.bissap;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The workbench's one perspective, empty.
 */
public class Perspective implements IPerspectiveFactory
{

	public static final String ID = "org.briravio.bissap.perspective";

	public void createInitialLayout(IPageLayout layout)
	{
		layout.setEditorAreaVisible(false);
	}
}
