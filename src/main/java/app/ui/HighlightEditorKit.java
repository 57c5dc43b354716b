package app.ui;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

// This is a class used to specify the view factory used for
// viewing the content of the document...
class HighlightEditorKit extends StyledEditorKit
	{
	// Initialize a view factory to use...
	private static final ViewFactory viewFactory = new DocumentViewFactory();

	/**
	 * This method is overridden to return the view factory to
	 * use to construct the views to represent sections of the
	 * document...
	 */
	public ViewFactory getViewFactory()
		{
		// Return the static view factory to use
		// to construct views from the document...
		return viewFactory;
		}
	}
