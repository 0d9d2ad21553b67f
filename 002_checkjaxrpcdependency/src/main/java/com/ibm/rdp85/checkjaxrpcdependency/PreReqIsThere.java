/*
 * Decides, as an installer selection expression, whether an install, modify or update of the RDi
 * offering may proceed, returning OK or an ERROR status whose text names what is missing. The
 * single evaluate method walks from the evaluation context to the agent, the session's jobs, the
 * job's own offering and the current profile. It then looks up the RAD, RSA, WDTEXT and WID
 * offerings installed in that profile and matches their installed feature ids against fixed lists.
 * Local boolean flags collect what was found and are shared by all four product checks, so one
 * product's features can complete another's. Every path that cannot or need not check returns OK;
 * only falling through after the profile loop builds the error, whose wording comes from Messages
 * and the locale-aware punctuation helpers.
 */
package com.ibm.rdp85.checkjaxrpcdependency;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.cic.common.core.model.SimpleIdentity;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Locale;
import java.util.Random;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Besides the static trace stream, it keeps no state between calls: every evaluate call rebuilds
 * its feature lists and flags from scratch.
 */
public class PreReqIsThere implements ISelectionExpression
{  
	/**
	 * Master switch for tracing; while false, every guarded trace statement is skipped and no
	 * trace file is opened.
	 */
	private static boolean  TRACEON =  false; 
	
	/**
	 * Stream that evaluate opens at its start and closes before returning when tracing is on.
	 */
	private static PrintStream traceOut  = null;
	/**
	 * Base path of the trace file; evaluate appends a random number from 0 to 99998 directly after
	 * the extension, for example traceRPC.txt4821.
	 */
	private static String traceFile = "c:/traceRPC.txt";
	
	/**
	 * Plug-in id placed in the ERROR status that evaluate returns when the required features are
	 * missing.
	 */
	private static final String PLUGIN_ID = "com.ibm.rdp85.checkjaxrpcdependency";
	
// Offering ids of the checked products:
    private static final String  RDi_OFFERING_ID             = "com.ibm.offering.rdpower.v85";
    /**
     * The RAD, RSA and WDTEXT ids serve two roles: a session job on one of them passes the check
     * outright, and each is also looked up as an installed offering in the current profile. The
     * WID id is used only for that lookup, and the RDi id only to decide whether the check applies
     * at all.
     */
    private static final String  RAD_OFFERING_ID             = "com.ibm.rational.application.developer.v85";
    private static final String  RSA_OFFERING_ID             = "com.ibm.rational.rsa4ws.85";
    private static final String  WDTEXT_OFFERING_ID          = "com.ibm.websphere.wdt.ext";
  	private static final String  WID_OFFERING_ID             =  "com.ibm.websphere.integration.developer.v80"; 
    
	/**
	 * Returns OK unless all of these hold: the context is an adaptable IAgentJob that installs,
	 * modifies or updates RDi; the agent is not itself checking prerequisites; no session job
	 * installs, modifies or updates RAD, RSA or WDTEXT; the current profile and profile list are
	 * available; and the current profile lacks every accepted feature combination. Only in that
	 * case does it return an ERROR status with code 1.
	 */
	public IStatus evaluate (
        ISelectionExpression.EvaluationContext ctx)
   {
		// A fresh Random per call gives each call its own trace file name; with tracing off, the
		// name is built but never used.
		Random rand = new Random();
		String traceFileName = traceFile + rand.nextInt(99999);

	       // Required features inside RAD:
	    String[] RAD_features = { 
            "com.ibm.rad.webtools.jee.basic",
            "com.ibm.rad.was61_devtools.stub",
            "com.ibm.rad.was70_devtools.stub",
            "com.ibm.rad.was80_devtools.stub",
            "com.ibm.rad.was85_devtools.stub",
            "com.ibm.rad.jee5"
 };
	       // Required features inside RSA:
       String[] RSA_features = {
	            "com.ibm.rsa_80.webtools.jee.basic",
	            "com.ibm.rsa_80.was61_devtools.stub",
	            "com.ibm.rsa_80.was70_devtools.stub",
	            "com.ibm.rsa_80.was80_devtools.stub",
                "com.ibm.rsa_80.was85_devtools.stub",
 	            "com.ibm.rsa_80.jee5"
    };
      // For WID, only the portal tools feature is checked
      String[] WID_features = {
	            "com.ibm.rad.portal.tools" 
    };
     
      // For WDTEXT, only the webtools core feature is checked
      String[] WDTEXT_features = {
        "com.ibm.rad.webtools_core",
    };

      // Id fragments tested with indexOf against the required feature ids, to decide which flag a
      // found feature sets. WEBTOOLS_CORE is used only for WDTEXT, PORTAL only for WID, and the
      // others for RAD and RSA.
      String WEBTOOLS_CORE = ".webtools_core";
      String  WEBTOOLS_J2EE_BASIC = ".webtools.jee.basic";
      
      String WAS61DEV =  ".was61_devtools";
      String WAS70DEV =  ".was70_devtools";
      String WAS80DEV =  ".was80_devtools"; 
      String WAS85DEV =  ".was85_devtools"; 
      
      String J2EECREATION =  ".jee5";

      String PORTAL = ".portal.tools";
      // Flags filled in by the product checks below and read both by the success tests and by the
      // error message builder. None is reset between products, so a feature found under RAD still
      // counts when RSA is tested.
      boolean webtoolscore_installed = false;
      boolean was61dev_installed = false;
      boolean was70dev_installed = false;
      boolean was80dev_installed = false;
      boolean was85dev_installed = false;
      
      boolean j2eecreation_installed = false;
      boolean wasCompileDep_installed = false;
      // WID_installed and WDTEXT_installed record only that the offering was found, even if its
      // feature scan then fails; they choose the wording of the error message.
      boolean WID_installed = false;
      boolean WDTEXT_installed = false;
      
       try {
    	  // Opening the trace stream is the only work in this try; if it throws, the prerequisite
    	  // check is abandoned and OK is returned.
    	  if (TRACEON) traceOut =
		        new PrintStream (new BufferedOutputStream (
		            new FileOutputStream (traceFileName)));
		 	     if (TRACEON)  traceOut.println("begin installed prod check...");
       } catch (Exception e) {
           if (TRACEON) traceOut.println("exception:" + e.toString());

    	   if (TRACEON) traceOut.close();
    	   return Status.OK_STATUS;
       }

      IAdaptable context = null;
      // The context must be adaptable, because the agent, jobs, offering and profile are all
      // obtained through getAdapter; any other context returns OK from the last else.
      if (ctx!=null && ctx instanceof IAdaptable){
                context = (IAdaptable) ctx;
                 IAgent  currAgent = context.getAdapter(IAgent.class);
                // When the agent reports that it is checking prerequisites, this expression
                // returns OK from the matching else, so the feature scan below runs only outside
                // that phase.
                if (!currAgent.isCheckingPrerequisites() ) {
                    if (TRACEON) traceOut.println("!agent.isCheckingPrerequisites(); do our check..." );         
                        // An adaptable context that is not an IAgentJob is not checked and
                        // returns OK_STATUS.
                        if (ctx!=null && ctx instanceof IAgentJob) {
                            if (TRACEON) traceOut.println("context != null && context instanceof AgentJob" );    

                            // A job of the session that installs, modifies or updates RAD, RSA or
                            // WDTEXT satisfies the dependency, and OK is returned before any
                            // profile is read. A null offering is skipped.
                            IAgentJob [] jobs = context.getAdapter(IAgentJob [].class);
                            // The session's jobs are scanned before anything else. A job on RAD,
                            // RSA or WDTEXT that is not an install, modify or update does not
                            // return; the loop moves on to the next job.
                            if (jobs != null ) {
                                if (TRACEON) traceOut.println("IAgentJob []jobs != null; ");     
                                for (int i = 0; i < jobs.length; i++) {
                                    IAgentJob job = jobs[i];
                                    IOffering offering = job.getOffering();
                                    if (offering == null) {
                                        if (TRACEON) traceOut.println("Offering is null." ); 
                                    } else {
                                        if (TRACEON) traceOut.println("Offering "+ i +  " ID=" + offering.getIdentity().getId() ); 

                                        // Each comparison calls equals on the constant, so an
                                        // offering with a null id simply fails to match all three.
                                        if ( (RAD_OFFERING_ID.equals(offering.getIdentity().getId() )  ) || 
                                            (RSA_OFFERING_ID.equals(offering.getIdentity().getId()) )||
                                            (WDTEXT_OFFERING_ID.equals(offering.getIdentity().getId()))
                                        ) {
                                            if (TRACEON) traceOut.println("RAD or RSA or WDTEXT is selected for install; return OK_STATUS");         

                                            if (job.isInstall() || job.isModify() || job.isUpdate() ) {
                                                if (TRACEON) traceOut.println("job.isInstall() || job.isModify() || job.isUpdate()");         
                                                if (TRACEON) traceOut.close();
                                                return Status.OK_STATUS;
                                            }
                                        }
                                    }
                                }
                            } else if (TRACEON) traceOut.println("IAgentJob []jobs == null; ");         

                            // After the session scan, the context itself is treated as the job
                            // being evaluated; the earlier instanceof test means this cast
                            // succeeds.
                            IAgentJob job = (IAgentJob) ctx;
                            if (job.isInstall() || job.isModify() || job.isUpdate() ) {
                                if (TRACEON) traceOut.println("job.isInstall() || job.isModify() || job.isUpdate())");         
                                
                                // The offering this job acts on, from the same context; it decides
                                // below whether the RDi-specific check applies.
                                IOffering currOffering = context.getAdapter(IOffering.class);
                                if (currOffering != null ) {
                                    if (TRACEON) traceOut.println("currOffering is:" +  currOffering);
                                } else
                                {
                                    if (TRACEON) traceOut.println("currOffering is null!");        
                                }

                                // only the RDi offering is checked; anything else passes
                                if ((currOffering == null) || (!RDi_OFFERING_ID.equals(currOffering.getIdentity().getId())) )  {
                                    if (TRACEON) traceOut.close();
                                    return Status.OK_STATUS;
                                }  else {
                                
                                    // The current profile selects which of the agent's profiles
                                    // are examined; if either it or the profile list is missing,
                                    // there is nothing to inspect and OK is returned.
                                    IProfile currProfile = context.getAdapter(IProfile.class);
                                    IProfile []allProfiles = context.getAdapter(IAgent.class).getAllProfiles();
                                    if (TRACEON) traceOut.println("processing profiles...");        

                                    if ((currProfile == null) || (allProfiles == null) ) {
                                         if (TRACEON) traceOut.println("currProfile == null || allProfiles == null; return OK_STATUS");        
                                        if (TRACEON) traceOut.close();
                                        return Status.OK_STATUS;
                                    } else {
                                        if (TRACEON) traceOut.println("currProfile != null; cur prof id=" + currProfile.getProfileId() );        

                                        // Every profile is visited, but only those whose id equals
                                        // the current profile's id are examined; the flags are not
                                        // reset between profiles.
                                        for (int profileNum = 0; profileNum < allProfiles.length; profileNum++) {
                                            IProfile profile = allProfiles[profileNum]; 
                                    
                                            if (TRACEON) traceOut.println("Processing profile = " +   profile.getProfileId() );  

                                            // only the current profile is processed
                                            if ( profile.getProfileId().equals(currProfile.getProfileId())) {

                                            if (TRACEON) traceOut.println("profile.getProfileId().equals(currProfile.getProfileId())! id=" +   profile.getProfileId());  
                                        // RAD
                                        IOffering  offering  =   context.getAdapter(IAgent.class).findInstalledOffering(
                                                    profile,
                                                    new SimpleIdentity(RAD_OFFERING_ID));

                                                // RAD is checked first, then RSA, WDTEXT and WID,
                                                // each reusing the offering variable; an absent
                                                // product simply skips its block, and any product
                                                // whose test passes returns OK at once.
                                                if (offering != null ) {
                                                    if (TRACEON) traceOut.println("RAD installed; check its installed features");        

                                                    // Check which of the required features are installed in RAD
                                                     try {
                                                        IAgent agent = context.getAdapter(IAgent.class);
                                                        // Installed features are matched by exact id
                                                        // equality against the RAD list; only a matched id
                                                        // is then classified by fragment.
                                                        IFeature[] installedFeatures = agent.getInstalledFeatures(profile,offering);
                                                        if (installedFeatures == null ) {
                                                             if (TRACEON) traceOut.println("installedFeatures == null" ); 
                                                        } else {
                                                            if (TRACEON) traceOut.println("installedFeatures != null" ); 
                                                        }
                                                        int i, j;
                                                        for (i = 0; i < installedFeatures.length; i++) {
                                                            if (TRACEON) traceOut.println(i + "installedFeatures[i] id = " + installedFeatures[i].getIdentity().getId() ); 
                                                            for (j = 0; j < RAD_features.length; j++) {
                                                                if (installedFeatures[i].getIdentity().getId().equals(RAD_features[j])
                                                                ) {
                                                                    if (TRACEON) traceOut.println("feature= " + RAD_features[j] + " installed" ); 
                                                                    
                                                                    // The else-if chain assigns each matched feature to
                                                                    // one flag, by the first fragment its id contains.
                                                                    // For example, com.ibm.rad.was80_devtools.stub
                                                                    // contains .was80_devtools and sets
                                                                    // was80dev_installed, while com.ibm.rad.jee5 passes
                                                                    // every earlier test and sets
                                                                    // j2eecreation_installed.
                                                                    if (RAD_features[j].indexOf(WEBTOOLS_J2EE_BASIC) >= 0){
                                                                        webtoolscore_installed = true;
                                                                    } else 
                                                                        if (RAD_features[j].indexOf(WAS61DEV) >= 0){
                                                                            was61dev_installed = true;
                                                                        } else 
                                                                            if (RAD_features[j].indexOf(WAS70DEV) >= 0){
                                                                                was70dev_installed = true;
                                                                            } else 
                                                                                if (RAD_features[j].indexOf(WAS80DEV) >= 0){
                                                                                    was80dev_installed = true;
                                                                                } else 
                                                                                	if (RAD_features[j].indexOf(WAS85DEV) >= 0){
                                                                                	     was85dev_installed = true;
                                                                                	 } else
                                                                                                     if (RAD_features[j].indexOf(J2EECREATION) >= 0){
                                                                                                         j2eecreation_installed = true;
                                                                                                     }
                                                                }
                                                            }
                                                        }
                                                     } catch (Exception e) {
                                                        // A failure while reading features is logged and
                                                        // otherwise ignored; the flags keep whatever was set
                                                        // before it, and the success test below still runs.
                                                        if ( TRACEON) traceOut.println("Exception e=" + e );  
                                                        if (TRACEON) traceOut.close();
                                                    }
                                          
                                                    // Accepted combinations are the web tools feature
                                                    // with the was61 stub alone, or with the was70,
                                                    // was80 or was85 stub together with jee5. For
                                                    // example, jee.basic plus the was70 stub but no jee5
                                                    // fails here, and the check goes on to RSA.
                                                    if ( (webtoolscore_installed && was61dev_installed)  ||
                                                            (webtoolscore_installed && was70dev_installed && j2eecreation_installed ) ||
                                                                (webtoolscore_installed && was80dev_installed && j2eecreation_installed) ||                                                                    
                                                            (webtoolscore_installed && was85dev_installed && j2eecreation_installed)) {
                                                        
                                                        if (TRACEON) traceOut.println("webtoolscore_installed && WASdepTool && J2ee creation installed; return OK");         
                                                        if (TRACEON) traceOut.close();
                                                        
                                                        return Status.OK_STATUS;
                                                    }
                                            }

	                                        // RSA
	                                        offering  =   context.getAdapter(IAgent.class).findInstalledOffering(
	                                                    profile,
                                                    new SimpleIdentity(RSA_OFFERING_ID));
                                        

	                                    // RSA is examined even after RAD was found but failed its
	                                    // test. Because the flags are shared, jee.basic found
	                                    // under RAD and the was61 stub found under RSA together
	                                    // satisfy the test below.
	                                    if (offering != null ) {
	                                            if (TRACEON) traceOut.println("RSA installed; check its installed features");        
	                                        
	                                          // Check which of the required features are installed in RSA
	                                            try {
	                                                IAgent agent = context.getAdapter(IAgent.class);	                                                
	                                                IFeature[] installedFeatures = agent.getInstalledFeatures(profile,offering);
	                                                if (installedFeatures == null ) {
	                                                     if (TRACEON) traceOut.println("RSA installedFeatures == null" ); 
	                                                } else {
	                                                    if (TRACEON) traceOut.println("RSA installedFeatures != null" ); 
	                                                }
	                                                int i, j;
	                                                for (i = 0; i < installedFeatures.length; i++) {
	                                                    if (TRACEON) traceOut.println(i + "installedFeatures[i] id = " + installedFeatures[i].getIdentity().getId() ); 
	                                                    
	                                                    // Same exact-match-then-classify scheme as for RAD;
	                                                    // the RSA ids use the com.ibm.rsa_80 prefix but
	                                                    // contain the same fragments.
	                                                    for (j = 0; j < RSA_features.length; j++) {
	                                                        if (installedFeatures[i].getIdentity().getId().equals(RSA_features[j])
	                                                        ) {
	                                                            if (TRACEON) traceOut.println("feature= " + RSA_features[j] + " installed" ); 
	                                                        	
	                                                        	if (RSA_features[j].indexOf(WEBTOOLS_J2EE_BASIC) >= 0){
	                                                                webtoolscore_installed = true;
	                                                            } else 
	                                                                if (RSA_features[j].indexOf(WAS61DEV) >= 0){
	                                                                    was61dev_installed = true;
	                                                                } else 
	                                                                    if (RSA_features[j].indexOf(WAS70DEV) >= 0){
	                                                                        was70dev_installed = true;
	                                                                    } else 
	                                                                        if (RSA_features[j].indexOf(WAS80DEV) >= 0){
	                                                                            was80dev_installed = true;
	                                                                        } else 
	                                                                            if (RSA_features[j].indexOf(WAS85DEV) >= 0){
		                                                                	     was85dev_installed = true;
		                                                                	 } else
	                                                                                        if (RSA_features[j].indexOf(J2EECREATION) >= 0){
	                                                                                            j2eecreation_installed = true;
	                                                                                        }
	                                                        }
	                                                    }
	                                                }
	                                            } catch (Exception e) {
	                                                if ( TRACEON) traceOut.println("Exception e=" + e );  
	                                                if (TRACEON) traceOut.close();
	                                            }
	                                             
	                                            // Same four combinations as the RAD test, evaluated
	                                            // on the flags gathered from RAD and RSA so far.
	                                            if ( (webtoolscore_installed && was61dev_installed)  ||
	                                                    (webtoolscore_installed && was70dev_installed && j2eecreation_installed ) ||
	                                                        (webtoolscore_installed && was80dev_installed && j2eecreation_installed) ||                                                                    
	                                                    (webtoolscore_installed && was85dev_installed && j2eecreation_installed)) {
	                                                
	                                                if (TRACEON) traceOut.println("webtoolscore_installed && WASdepTool && J2ee creation installed; return OK");         
	                                                if (TRACEON) traceOut.close();
	                                                
	                                                return Status.OK_STATUS;
	                                            }                                               
	                                        }

	                                        // WDTEXT
	                                        offering  =   context.getAdapter(IAgent.class).findInstalledOffering(
	                                                    profile,
                                                    new SimpleIdentity(WDTEXT_OFFERING_ID));
	                                        

	                                        if (offering != null ) {
	                                            if (TRACEON) traceOut.println("WDTEXT installed; check its installed features");        

	                                            // Finding WDTEXT is recorded before its features are
	                                            // read, so the error text switches to the WDTEXT
	                                            // wording even if the feature scan fails.
	                                            WDTEXT_installed = true;
	                                            
	                                            try {
	                                                IAgent agent = context.getAdapter(IAgent.class);
	                                                
	                                                IFeature[] installedFeatures = agent.getInstalledFeatures(profile,offering);
	                                                if (installedFeatures == null ) {
	                                                     if (TRACEON) traceOut.println("WDTEXT installedFeatures == null" ); 
	                                                } else {
	                                                    if (TRACEON) traceOut.println("WDTEXT installedFeatures != null" ); 
	                                                }
	                                                int i, j;
	                                                for (i = 0; i < installedFeatures.length; i++) {
	                                                    if (TRACEON) traceOut.println(i + "installedFeatures[i] id = " + installedFeatures[i].getIdentity().getId() ); 
	                                                    
	                                                    for (j = 0; j < WDTEXT_features.length; j++) {
	                                                        if (installedFeatures[i].getIdentity().getId().equals(WDTEXT_features[j])
	                                                        ) {
	                                                            if (TRACEON) traceOut.println("feature= " + WDTEXT_features[j] + " installed" ); 
	                                                            
	                                                            // For WDTEXT, the webtools_core feature alone sets
	                                                            // the web tools flag; no server stub or jee5 feature
	                                                            // is required for the test below.
	                                                            if (WDTEXT_features[j].indexOf(WEBTOOLS_CORE) >= 0 ){
	                                                                webtoolscore_installed = true;
	                                                            }                                                            
	                                                        }
	                                                    }
	                                                }
	                                            } catch (Exception e) {
	                                                if ( TRACEON) traceOut.println("Exception e=" + e );  
	                                                if (TRACEON) traceOut.close();
	                                            }
	                                     
	                                            // The flag may already be true from RAD or RSA, in
	                                            // which case finding WDTEXT is enough to return OK,
	                                            // whatever its own features.
	                                            if (webtoolscore_installed ) {
	                                                if (TRACEON) traceOut.println("webtoolscore_installed; return OK");
	                                                if (TRACEON) traceOut.close();                                                
	                                                return Status.OK_STATUS;
	                                            }
	                                        }
	                                        

	                                        // WID
	                                        offering  =   context.getAdapter(IAgent.class).findInstalledOffering(
	                                                    profile,
	                                                    new SimpleIdentity(WID_OFFERING_ID));
	                                    

	                                    if (offering != null ) {
	                                            if (TRACEON) traceOut.println("WID installed; check its installed features");        

	                                            // Like WDTEXT_installed, this is set before the
	                                            // feature scan; when true, the error message uses
	                                            // only the WID text.
	                                            WID_installed = true;
	                                            
	                                            try {
	                                                IAgent agent = context.getAdapter(IAgent.class);
	                                                IFeature[] installedFeatures = agent.getInstalledFeatures(profile,offering);
	                                                if (installedFeatures == null ) {
	                                                     if (TRACEON) traceOut.println("WID installedFeatures == null" ); 
	                                                } else {
	                                                    if (TRACEON) traceOut.println("WID installedFeatures != null" ); 
	                                                }
	                                                int i, j;

	                                                // WID always counts as having the webtools core
	                                                webtoolscore_installed = true;

	                                                for (i = 0; i < installedFeatures.length; i++) {
	                                                    if (TRACEON) traceOut.println(i + "installedFeatures[i] id = " + installedFeatures[i].getIdentity().getId() ); 
	                                                    // Only an exact id match that also contains the
	                                                    // portal tools fragment sets
	                                                    // wasCompileDep_installed; with the one-entry list,
	                                                    // this means com.ibm.rad.portal.tools is installed
	                                                    // under WID.
	                                                    for (j = 0; j < WID_features.length; j++) {
	                                                        if (installedFeatures[i].getIdentity().getId().equals(WID_features[j])
	                                                                && WID_features[j].indexOf(PORTAL) >= 0) {
	                                                            wasCompileDep_installed  = true;
	                                                        }
	                                                    }
	                                                }
	                                               
	                                            } catch (Exception e) {
	                                                if ( TRACEON) traceOut.println("Exception e=" + e );  
	                                                if (TRACEON) traceOut.close();
	                                            }
	                                             
	                                            // The web tools flag is forced true only after
	                                            // getInstalledFeatures returns, so the outcome here
	                                            // turns on the portal tools feature. If that call
	                                            // throws, neither flag changes in this block.
	                                            if (webtoolscore_installed && wasCompileDep_installed) {
	             	                                if (TRACEON) traceOut.println("webtoolscore_installed && wasCompileDep_installed; return OK");
	            	                                if (TRACEON) traceOut.close();
	                                                
	                                                return Status.OK_STATUS;
	                                            }
	                                    }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // an uninstall or any other kind of job is not checked
                                if (TRACEON) traceOut.close();
                                return Status.OK_STATUS;
                            }

                            } else {
                                if (TRACEON) traceOut.println("!(context != null && context instanceof AgentJob)");          
                                if (TRACEON) traceOut.close();
                                return Status.OK_STATUS;
                            }
                                
                            // Reached when the matching profile satisfied no product test, or when
                            // no profile id equaled the current one; every success path returned
                            // earlier.
                            if (TRACEON) traceOut.println("Required features are not installed. return ERROR");        
                            StringBuffer errorMsg = new StringBuffer();

                            // Build the message naming what is still missing
                            if (   WID_installed == false) {

                                errorMsg.append( Messages.Shellsharing_Install_Text1 + " ");
                                if (webtoolscore_installed == false) {
                                    if (TRACEON) traceOut.println("!webtoolscore_installed;" );         

                                    // WDTEXT can only be found here without the web tools flag,
                                    // since finding both returns OK. That case gives Text1, a
                                    // space, Text_WEBTOOLS_WDTEXT_CORE, a period and Text3, and
                                    // the block below is skipped, so Text2 is not added.
                                    if (WDTEXT_installed == false)
                                        errorMsg.append( Messages.Shellsharing_Install_Text_WEBTOOLS_CORE );
                                    else
                                    errorMsg.append(Messages.Shellsharing_Install_Text_WEBTOOLS_WDTEXT_CORE + getPeriodText() + Messages.Shellsharing_Install_Text3);

                                }

                                if (WDTEXT_installed == false){
                                // wasCompileDep_installed is set only in the WID block, which also
                                // sets WID_installed, so in this branch it is always false and the
                                // deployment text is always added.
                                if (wasCompileDep_installed == false)
                                {
                                    if (TRACEON) traceOut.println("!wasCompileDep_installed" );         

                                    // The comma separates this text from the web tools text; that
                                    // text was appended above exactly when the web tools flag is
                                    // false.
                                    if (webtoolscore_installed == false)
                                        errorMsg.append( getCommaText() + Messages.Shellsharing_Install_Text_WASDEP  );
                                else
                                    errorMsg.append( Messages.Shellsharing_Install_Text_WASDEP  );
                                }

                                errorMsg.append(getPeriodText() + Messages.Shellsharing_Install_Text2);
                                }
                            }  else
                            {
                                if (TRACEON) traceOut.println("WID_installed;" );    

                                // When WID was found, its single message replaces all other
                                // wording, and neither Text1 nor the punctuation helpers are used.
                                errorMsg.append( Messages.Shellsharing_Install_Text_WID  );                            
                                
                            }
                            
                            if (TRACEON) traceOut.close();
 
                            // Error code 1 and no exception; the message string is the only detail
                            // given to the caller.
                            return new Status(IStatus.ERROR, PLUGIN_ID, 1, errorMsg.toString(), null);
                    
                } else {
                        if (TRACEON) traceOut.println("agent.isCheckingPrerequisites(); don't need to do our check. return OK;");        
                        if (TRACEON) traceOut.close();
                                return Status.OK_STATUS;
                    }
            } else {
                if (TRACEON) traceOut.println("!if (context instanceof IAdaptable)" );     
                if (TRACEON) traceOut.close();
                        return Status.OK_STATUS;
            }
   }

/**
 * Chooses the sentence terminator from the default locale by comparing its language name in
 * English with those of Chinese, Japanese and Korean. A zh_TW or ja_JP default gets the
 * ideographic full stop U+3002, while en_US or de_DE get an ASCII period; a space follows either
 * one.
 */
private static String getPeriodText(){
    
                String currLang = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);

    	String period = ". ";

               if (currLang.equals(Locale.CHINESE.getDisplayLanguage(Locale.ENGLISH)) || 
                   currLang.equals(Locale.JAPANESE.getDisplayLanguage(Locale.ENGLISH)) ||
                   currLang.equals(Locale.KOREAN.getDisplayLanguage(Locale.ENGLISH))) {
                   period = "\u3002 ";
               }
           
      return period;
  }

/**
 * Same locale test as getPeriodText, returning the ideographic comma U+3001 for Chinese, Japanese
 * or Korean and an ASCII comma otherwise, each followed by a space.
 */
private static String getCommaText(){
    String currLang = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);

    String comma = ", ";

           if (currLang.equals(Locale.CHINESE.getDisplayLanguage(Locale.ENGLISH)) || 
               currLang.equals(Locale.JAPANESE.getDisplayLanguage(Locale.ENGLISH)) ||
               currLang.equals(Locale.KOREAN.getDisplayLanguage(Locale.ENGLISH))) {
               comma = "\u3001 ";
           }

      return comma;
  }

}
