/*
 * Filters a Swing file chooser by extension: accept lets every directory through and lets a file
 * through only when the lowercase text after its last dot is a key in the extensions table.
 * Extensions are stored lowercase by addExtension. getDescription builds its label lazily and
 * caches it until addExtension, setDescription or setUseDescription clears the cache.
 */
package app.ui;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {
	private static String typeUnknownText = "Type Unknown";
	private static String hiddenFileText = "Hidden File";
	
	/**
	 * Keys are the lowercase extensions without the dot, and the value only marks presence, so
	 * adding an extension twice keeps a single entry.
	 */
	private Hashtable extensions = null;
	private String description = null;
	private String cachedDescription = null;
	private boolean useDescription = true;
	
	public ExtensionFileFilter() {
		extensions = new Hashtable();
	}
	
	public ExtensionFileFilter(String extension) {
		this(extension, null);
	}
	
	public ExtensionFileFilter(String extension, String description) {
		this();
		if ( extension != null ) {
			addExtension(extension);
		}
		if ( description != null ) {
			setDescription(description);
		}
	}
	
	public ExtensionFileFilter(String[] extensions) {
		this(extensions, null);
	}
	
	public ExtensionFileFilter(String[] extensions, String description) {
		this();
		for ( int i = 0;i < extensions.length;i++ ) {
			addExtension(extensions[i]);
		}
		if ( description != null ) {
			setDescription(description);
		}
	}
	
	public boolean accept(File f) {
		if ( f != null ) {
			if ( f.isDirectory() ) {
				return true;
			}
			String extension = getExtension(f);
			if ( (extension != null) && ((extensions.get(getExtension(f)) != null)) ) {
				return true;
			};
		}
		return false;
	}
	
	/**
	 * "Report.PDF" gives "pdf". ".profile" (dot at index 0) and "notes." (dot at the end) both
	 * give null, so accept rejects such files.
	 */
	public String getExtension(File f) {
		if ( f != null ) {
			String filename = f.getName();
			int i = filename.lastIndexOf('.');
			if ( i > 0 && i < filename.length() - 1 ) {
				return filename.substring(i + 1).toLowerCase();
			};
		}
		return null;
	}
	
	public void addExtension(String extension) {
		if ( extensions == null ) {
			extensions = new Hashtable(5);
		}
		extensions.put(extension.toLowerCase(), this);
		cachedDescription = null;
	}
	
	/**
	 * With no description the label looks like "(.txt, csv)": the dot is written only before the
	 * first extension, and the order follows the Hashtable's key enumeration, not insertion order.
	 */
	public String getDescription() {
		if ( cachedDescription == null ) {
			// When a description exists and useDescription is false, the label is the description
			// alone, with no extension list.
			if ( (description != null) && (!getUseDescription()) ) {
				cachedDescription = description;
			} else {
				cachedDescription = (description == null?"(":description + " (");
				Enumeration extensionsEnum = extensions.keys();
				if ( extensionsEnum.hasMoreElements() ) {
					cachedDescription = cachedDescription + "." + (String)extensionsEnum.nextElement();
					while ( extensionsEnum.hasMoreElements() ) {
						cachedDescription = cachedDescription + ", " + (String)extensionsEnum.nextElement();
					}
				}
				cachedDescription = cachedDescription + ")";
			}
		}
		return cachedDescription;
	}
	
	public void setDescription(String description) {
		this.description = description;
		cachedDescription = null;
	}
	
	public void setUseDescription(boolean value) {
		useDescription = value;
		cachedDescription = null;
	}
	
	public boolean getUseDescription() {
		return useDescription;
	}
}
