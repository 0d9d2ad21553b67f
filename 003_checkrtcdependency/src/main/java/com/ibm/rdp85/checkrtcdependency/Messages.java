/*
 * Holds localized install messages as static strings that NLS fills from a properties bundle when
 * the class loads.
 */
package com.ibm.rdp85.checkrtcdependency;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rdp85.checkrtcdependency.messages";//$NON-NLS-1$

	/**
	 * NLS assigns each field the bundle value whose key matches its name.
	 */
	public static String Shellsharing_Install_Text1;
	public static String Shellsharing_Install_Text2;
	public static String Shellsharing_Install_Text3;
	public static String Shellsharing_Install_Text4;


	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
