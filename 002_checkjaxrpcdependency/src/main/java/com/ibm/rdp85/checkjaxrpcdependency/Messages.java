/*
 * Loads localized message texts for the installer check: at class load, NLS fills each public
 * static String field from the messages bundle, matching properties keys to field names.
 */
package com.ibm.rdp85.checkjaxrpcdependency;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS { 
    private static final String BUNDLE_NAME = "com.ibm.rdp85.checkjaxrpcdependency.messages"; //$NON-NLS-1$
    public static String Shellsharing_Install_Text1;
    public static String Shellsharing_Install_Text2;
    public static String Shellsharing_Install_Text3;
    
    public static String Shellsharing_Install_Text_Struts;
    public static String Shellsharing_Install_Text_JVE;
    public static String Shellsharing_Install_Text_WEBTOOLS_CORE;
    public static String Shellsharing_Install_Text_WEBTOOLS_WDTEXT_CORE;
    public static String Shellsharing_Install_Text_WASDEP;
    public static String Shellsharing_Install_Text_WID;
    
    static {       
        // Runs once when the class is first used, so each field already holds its text when the
        // check reads it.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);      
    }
    private Messages() {
    }

}
