package com.ibm.rdp85.checkjavawebdependency;

import org.eclipse.osgi.util.NLS;

/**
 * NLS fills each public static String field from the key with the same spelling, so renaming a
 * field without its key leaves it without translated text.
 */
public class Messages extends NLS {
	/**
	 * Resolves to messages.properties and its locale variants in this package.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rdp85.checkjavawebdependency.messages"; //$NON-NLS-1$

	// keys from messages.properties will be translated into the public fields
	// below
	public static String Shellsharing_Install_Text1;
	public static String Shellsharing_Install_Text2; 
	public static String Shellsharing_Install_Text3;
	public static String Shellsharing_Install_Text4;
	public static String Shellsharing_Install_Text_WID; 
	public static String Shellsharing_Install_Text_WEBTOOLS_CORE;
	public static String Shellsharing_Install_Text_WDTEXT_WEBTOOLS_CORE;
	public static String Shellsharing_Install_Text_WAS_DEVELOPMENT; 
	public static String Shellsharing_Install_Text_WAS_DEVELOPMENT_RBD; 
	public static String Shellsharing_Install_Text_WAS_DEVELOPMENT_WDTEXT; 
	
	static { 
		// initializes the static strings to the key value
		// in the messages.properties file
		// call this routine just after the public strings have been declared
		NLS.initializeMessages(BUNDLE_NAME, Messages.class); 
	}

	/**
	 * No instances; text is read only through the static fields.
	 */
	private Messages() {
	}
}
