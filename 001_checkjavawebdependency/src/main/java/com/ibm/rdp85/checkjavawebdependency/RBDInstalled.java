/*
 * Decides whether an install, modify or update of the RDi_OFFERING_ID offering may go ahead by
 * looking at the offerings already installed in the same profile. RBDInstalled.evaluate takes the
 * installer's evaluation context, returns OK early in several cases, and otherwise reads the
 * installed features of the RAD, RSA, WID, WDTEXT and RBD offerings in a fixed order. Two flags,
 * one for web tools and one for server development tools, build up across those checks. If the
 * needed flags are never set, the method builds a localized error message, using getPeriodText and
 * getCommaText for punctuation, and returns an ERROR status.
 */
package com.ibm.rdp85.checkjavawebdependency;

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
 * RBDInstalled
 * Checks, when the RDi offering is installed, modified or updated, whether an offering in the
 * same profile (RAD, RSA, WID, WDTEXT or RBD) provides the web tools and WAS development
 * features it depends on. Returns an error status describing what is missing otherwise.
 */
public class RBDInstalled
	implements ISelectionExpression
{
	/**
	 * Tracing is off unless this is changed to true, so every out1 write and close below is
	 * skipped by default.
	 */
	private static boolean TRACEON = false;
	/**
	 * Static stream shared by all calls to evaluate. It is reopened on each call when tracing is
	 * on and closed on each return path.
	 */
	private static PrintStream out1 = null;
	/**
	 * Base path of the trace file. evaluate appends a random number to it, so each call writes to
	 * its own file.
	 */
	private static String traceFile = "c:/tracewebtool.txt";

	/**
	 * Plug-in id reported in the ERROR status built at the end of evaluate.
	 */
	private static final String PLUGIN_ID = "com.ibm.rdp85.checkjavawebdependency"; //$NON-NLS-1$
	
	/**
	 * Offering whose install, modify or update triggers the check. Jobs for any other offering
	 * return OK.
	 */
	private static final String RDi_OFFERING_ID = "com.ibm.offering.rdpower.v85"; // RDi //$NON-NLS-1$
	/**
	 * The offering ids below are looked up with findInstalledOffering in the profile being
	 * processed. The RBD, RAD, RSA and WDT ids also short-circuit the check when any job in the
	 * operation installs, modifies or updates them.
	 */
	private static final String RBD_OFFERING_ID = "com.ibm.rational.business.developer.v85"; // RBD //$NON-NLS-1$
	private static final String RAD_OFFERING_ID = "com.ibm.rational.application.developer.v85"; // RAD //$NON-NLS-1$
	private static final String RSA_OFFERING_ID = "com.ibm.rational.rsa4ws.85"; // RSA //$NON-NLS-1$
	private static final String WDT_OFFERING_ID = "com.ibm.websphere.wdt.v85"; // WDT //$NON-NLS-1$
	private static final String WDTEXT_OFFERING_ID = "com.ibm.websphere.wdt.ext"; // WDTEXT //$NON-NLS-1$
	
	/**
	 * The WID offering is only looked up as installed. Finding it changes the error message to the
	 * WID-specific text.
	 */
	private static final String WID_OFFERING_ID = "com.ibm.websphere.integration.developer.v80"; // WID //$NON-NLS-1$

	/**
	 * @return IStatus
	 * Implementer's must evaluate the given context and return an IStatus code. The evaluation
	 * context must be created using an IAdaptable object. The caller will use this adaptable for
	 * obtaining objects base upon class adaptation.
	 * OK_STATUS is returned if the required features are installed or no check is needed.
	 */
	public IStatus evaluate(EvaluationContext context) {

	    // Shared index for the inner feature-name loops of all five offering checks, so it is
	    // declared once outside them.
	    int j;
		
		// The random suffix separates trace files. nextInt(99999) gives 0 to 98998... 0 to 99998,
		// so a draw of 42 yields "c:/tracewebtool.txt42".
		Random rand = new Random();
		String traceFileName = traceFile + rand.nextInt(99999);
		
		// these are the plugins that must be installed
		String [] RAD_features =
			{
				"com.ibm.rad.webtools.jee.basic", //$NON-NLS-1$
				"com.ibm.rad.was61_devtools.stub", //$NON-NLS-1$
				"com.ibm.rad.was70_devtools.stub", //$NON-NLS-1$
				"com.ibm.rad.was80_devtools.stub", //$NON-NLS-1$
				"com.ibm.rad.was85_devtools.stub", //$NON-NLS-1$
			};

		// these are the plugins that must be installed
		String [] RBD_features =
			{
				"com.ibm.rad.webtools_core", //$NON-NLS-1$
				"com.ibm.rad.was61_devtools", //$NON-NLS-1$
				"com.ibm.rad.was70_devtools", //$NON-NLS-1$
				"com.ibm.rad.was80_devtools", //$NON-NLS-1$
				"com.ibm.rad.was85_devtools", //$NON-NLS-1$
			};

		// these are the plugins that must be installed
		String [] RSA_features =
			{
				"com.ibm.rsa_80.webtools.jee.basic", //$NON-NLS-1$
				"com.ibm.rsa_80.was61_devtools.stub", //$NON-NLS-1$
				"com.ibm.rsa_80.was70_devtools.stub", //$NON-NLS-1$
				"com.ibm.rsa_80.was80_devtools.stub", //$NON-NLS-1$
				"com.ibm.rsa_80.was85_devtools.stub", //$NON-NLS-1$
			};

		// these are the plugins that must be installed
		String [] WID_features =
			{
				"com.ibm.rad.portal.tools", //$NON-NLS-1$
			};

		// The WDTEXT check only tests these names for WEBTOOLS_CORE. The two portal entries match
		// the list but set no flag.
		String [] WDTEXT_features =
			{
				"com.ibm.rad.webtools_core", //$NON-NLS-1$
				"com.ibm.rad.portal.v80.tools", //$NON-NLS-1$
				"com.ibm.rad.portal.v70.tools", //$NON-NLS-1$
			};

		// Feature ids are classified by substring with indexOf rather than equality. For example
		// "com.ibm.rad.webtools_core" contains ".webtools_core" and
		// "com.ibm.rad.was70_devtools.stub" contains "_devtools".
		String WEBTOOLS_CORE = ".webtools_core"; //$NON-NLS-1$
		String WEBTOOLS_J2EE_BASIC = ".webtools.jee.basic"; //$NON-NLS-1$

		// Both the plain and the ".stub" WAS feature ids contain this text, so any one of them
		// installed sets wasDev_installed.
		String WASDEV = "_devtools"; //$NON-NLS-1$
		String PORTAL = ".portal.tools"; //$NON-NLS-1$

		// These two flags are never reset. A feature found under an earlier offering therefore
		// still counts when a later offering is checked, since each later check tests the combined
		// state.
		boolean webtoolscore_installed = false;
		boolean wasDev_installed = false;
		
		// These record only that the offering was found, not whether its features were complete.
		// The error message uses them to choose its wording.
		boolean WDTEXT_installed =  false;
		boolean RBD_installed =  false;
		
		// when WID is installed, the error message only refers to WID
		boolean WID_installed =  false;
		
		// Opening the trace file is the first step so every later branch can log. Any exception
		// here gives up the whole check and returns OK.
		try {
			if (TRACEON) out1 = new PrintStream(new BufferedOutputStream(new FileOutputStream(traceFileName)));
			if (TRACEON) out1.println("begin installed prod check."); //$NON-NLS-1$
		} catch (Exception e) {
			if (TRACEON) out1.println("exception:" + e.toString()); //$NON-NLS-1$
			if (TRACEON) out1.close();
			return Status.OK_STATUS;
		}

		// only an install, modify or update of the RDi offering is checked against the
		// offerings already installed in the same profile
		IAdaptable adaptable = null;
		// instanceof is false for a null context, so a null context falls to the final else and
		// returns OK.
		if (context != null && context instanceof IAdaptable)
		{
			adaptable = (IAdaptable) context;
			
			IAgent agent = adaptable.getAdapter(IAgent.class);
			// Returns OK without any feature check when the agent reports it is checking
			// prerequisites.
			if (agent.isCheckingPrerequisites()){ // no need to check RAD/RSA dependency
				if (TRACEON) out1.println("agent.isCheckingPrerequisites(); don't need to do our check. return OK;"); //$NON-NLS-1$
				if (TRACEON) out1.close();
				return Status.OK_STATUS;
			}
			if (TRACEON) out1.println("!agent.isCheckingPrerequisites(); do our check..."); //$NON-NLS-1$

			// The feature check needs the context to be a job, since it is cast to IAgentJob
			// below. Any other adaptable context returns OK.
			if (context != null && context instanceof IAgentJob){
				if (TRACEON) out1.println("context != null && context instanceof AgentJob"); //$NON-NLS-1$
				// Scans every job in the operation. If one of them installs, modifies or updates
				// the RAD, RSA, RBD or WDT offering, evaluation stops with OK. A matching offering
				// with any other kind of job does not stop the scan.
				IAgentJob [] jobs = adaptable.getAdapter(IAgentJob[].class);
				if (jobs != null) {
					if (TRACEON) out1.println("IAgentJob []jobs != null; "); //$NON-NLS-1$
					for (int i=0;i<jobs.length;i++) {
						IAgentJob aJob = jobs[i];		
						
						IOffering aIOffering = aJob.getOffering(); 
						// A job without an offering is only traced and skipped.
						if (aIOffering == null) {
							if (TRACEON) out1.println("Offering is null."); //$NON-NLS-1$
						}
						else {
							if (TRACEON) out1.println("Offering "+i+" ID=" + aIOffering.getIdentity().getId()); //$NON-NLS-1$ //$NON-NLS-2$
							if (RAD_OFFERING_ID.equals(aIOffering.getIdentity().getId()) 
									|| RSA_OFFERING_ID.equals(aIOffering.getIdentity().getId()) 
									|| RBD_OFFERING_ID.equals(aIOffering.getIdentity().getId())
									|| WDT_OFFERING_ID.equals(aIOffering.getIdentity().getId())
									) {
								if (TRACEON) out1.println("RAD or RSA or RBD or WDT is selected for install; return OK_STATUS"); //$NON-NLS-1$
								if (aJob.isInstall() || aJob.isModify() || aJob.isUpdate()) {
									if (TRACEON) out1.println("job.isInstall() || job.isModify() || job.isUpdate()"); //$NON-NLS-1$
									if (TRACEON) out1.close();
									return Status.OK_STATUS;
								}
								
							}
						}
					}
				}
				else {
					if (TRACEON) out1.println("IAgentJob []jobs == null; "); //$NON-NLS-1$
				}

				
				// From here on, the job under evaluation decides the outcome. Only install, modify
				// and update go on to the feature check.
				IAgentJob job = (IAgentJob) context;
				if (job.isInstall() || job.isModify() || job.isUpdate()) {
					if (TRACEON) out1.println("job.isInstall() || job.isModify()  || job.isUpdate() )"); //$NON-NLS-1$

					IOffering currOffering = adaptable.getAdapter(IOffering.class);
					if (currOffering != null) {
						if (TRACEON) out1.println("currOffering is:" + currOffering); //$NON-NLS-1$
					}
					else {
						if (TRACEON) out1.println("currOffering is null!"); //$NON-NLS-1$
					}
						
					// The check applies only when the offering of this job is RDi_OFFERING_ID. A
					// null offering or any other id returns OK.
					if (currOffering == null || RDi_OFFERING_ID.equals(currOffering.getIdentity().getId())==false) {
						if (TRACEON) out1.close();
						return Status.OK_STATUS;
					}

					// find the profile the RDi offering is processed in; its installed offerings
					// are checked for the required features.
					IProfile currProfile = adaptable.getAdapter(IProfile.class);
					// Profiles are matched by id against the current profile, so only that
					// profile's installed offerings are examined. If either lookup gives null, the
					// method returns OK.
					IProfile []allProfiles = adaptable.getAdapter(IAgent.class).getAllProfiles();

					if (TRACEON) out1.println("processing profiles..."); //$NON-NLS-1$

					if (currProfile == null || allProfiles == null) {
						if (TRACEON) out1.println("currProfile == null || allProfiles == null; return OK_STATUS"); //$NON-NLS-1$
						if (TRACEON) out1.close();
						return Status.OK_STATUS;
					}
					if (TRACEON) out1.println("currProfile != null; cur prof id="+currProfile.getProfileId()); //$NON-NLS-1$
					// If no profile has a matching id, the loop ends without a return and the
					// method falls through to build the error message with all flags still false.
					for (int jj=0;jj<allProfiles.length;jj++) {
						IProfile aProfile = allProfiles[jj];
						if (TRACEON) out1.println("Processing profile = "+ aProfile.getProfileId()); //$NON-NLS-1$
						
						// get only the install profile
						if (aProfile.getProfileId().equals(currProfile.getProfileId())) {
							if (TRACEON) out1.println("profile.getProfileId().equals(currProfile.getProfileId())! id="+aProfile.getProfileId()); //$NON-NLS-1$

							// Each offering is looked up by id in the matching profile. A null
							// result means it is not installed there, and its check is skipped.
							IOffering rad = adaptable.getAdapter(IAgent.class).findInstalledOffering(aProfile, new SimpleIdentity(RAD_OFFERING_ID));
							if (rad != null) {
								if (TRACEON) out1.println("RAD installed; check its installed features"); //$NON-NLS-1$
								
								try {
									IAgent agt = adaptable.getAdapter(IAgent.class);
									IFeature []aIFeatures = agt.getInstalledFeatures(aProfile, rad);
									if (aIFeatures == null) {
										if (TRACEON) out1.println("installedFeatures == null"); //$NON-NLS-1$
									}else {
										if (TRACEON) out1.println("installedFeatures != null"); //$NON-NLS-1$
									}
									// Each installed feature is compared by exact id against
									// RAD_features. A match sets webtoolscore_installed if it
									// contains WEBTOOLS_J2EE_BASIC, and wasDev_installed if it
									// contains WASDEV. Both flags set means OK.
									for (int i=0;i<aIFeatures.length;i++) {
										if (TRACEON) out1.println(i+"installedFeatures[i] id = "+aIFeatures[i].getIdentity().getId()); //$NON-NLS-1$
										for (j=0;j<RAD_features.length;j++) {
											if (aIFeatures[i].getIdentity().getId().equals(RAD_features[j])) {
												if (TRACEON) out1.println("feature= "+RAD_features[j]+" installed"); //$NON-NLS-1$ //$NON-NLS-2$
										
												if (RAD_features[j].indexOf(WEBTOOLS_J2EE_BASIC) >= 0) {
													webtoolscore_installed = true; 
														
												}
												if (RAD_features[j].indexOf(WASDEV) >= 0) wasDev_installed = true;
											}
										}
									}				
								} catch (Exception e) {
									if (TRACEON) out1.println("Exception e="+e); //$NON-NLS-1$
									if (TRACEON) out1.close();
								}

								if (webtoolscore_installed && wasDev_installed) {
									if (TRACEON) out1.println("webtoolscore_installed && wasDev; return OK"); //$NON-NLS-1$
									if (TRACEON) out1.close();
									return Status.OK_STATUS;
								}
							}
							// Same scan as for RAD, but against the RSA_features names. Flags left
							// over from the RAD check still count here.
							IOffering rsa = adaptable.getAdapter(IAgent.class).findInstalledOffering(aProfile, new SimpleIdentity(RSA_OFFERING_ID));
							if (rsa != null) {
								if (TRACEON) out1.println("RSA installed; check its installed features"); //$NON-NLS-1$
								try {
									IAgent agt = adaptable.getAdapter(IAgent.class);
									IFeature []aIFeatures = agt.getInstalledFeatures(aProfile, rsa);
									if (aIFeatures == null) {
										if (TRACEON) out1.println("RSA installedFeatures == null"); //$NON-NLS-1$
									}else {
										if (TRACEON) out1.println("RSA installedFeatures != null"); //$NON-NLS-1$
									}
									for (int i=0;i<aIFeatures.length;i++) {
										if (TRACEON) out1.println(i+"installedFeatures[i] id = "+aIFeatures[i].getIdentity().getId()); //$NON-NLS-1$
										for (j=0;j<RSA_features.length;j++) {
											if (aIFeatures[i].getIdentity().getId().equals(RSA_features[j])) {
												if (TRACEON) out1.println("feature= "+RSA_features[j]+" installed"); //$NON-NLS-1$ //$NON-NLS-2$
										
												if (RSA_features[j].indexOf(WEBTOOLS_J2EE_BASIC) >= 0) {
													webtoolscore_installed = true; 
												}
												if (RSA_features[j].indexOf(WASDEV) >= 0) wasDev_installed = true;
											}
										}
									}				
								} catch (Exception e) {
									if (TRACEON) out1.println("Exception e="+e); //$NON-NLS-1$
									if (TRACEON) out1.close();
								}

								if (webtoolscore_installed && wasDev_installed) {
									if (TRACEON) out1.println("webtoolscore_installed && wasDev_installed; return OK"); //$NON-NLS-1$
									if (TRACEON) out1.close();
									return Status.OK_STATUS;
								}
							}
							
							IOffering wid = adaptable.getAdapter(IAgent.class).findInstalledOffering(aProfile, new SimpleIdentity(WID_OFFERING_ID));
							if (wid != null) {
								if (TRACEON) out1.println("WID installed; check its installed features"); //$NON-NLS-1$
								// Finding WID here makes the error message use only the WID text,
								// whatever the flags end up as.
								WID_installed = true;
								try {
									IAgent agt = adaptable.getAdapter(IAgent.class);
									IFeature []aIFeatures = agt.getInstalledFeatures(aProfile, wid);
									if (aIFeatures == null) {
										if (TRACEON) out1.println("WID installedFeatures == null"); //$NON-NLS-1$
									}else {
										if (TRACEON) out1.println("WID installedFeatures != null"); //$NON-NLS-1$
									}
									// for portal, we cannot find its core. 
									webtoolscore_installed = true;
									// For WID the web tools flag is set without any matching
									// feature. The only requirement is a feature named
									// "com.ibm.rad.portal.tools", which contains PORTAL and sets
									// wasDev_installed.
									for (int i=0;i<aIFeatures.length;i++) {
										if (TRACEON) out1.println(i+"installedFeatures[i] id = "+aIFeatures[i].getIdentity().getId()); //$NON-NLS-1$
										for (j=0;j<WID_features.length;j++) {
											if (aIFeatures[i].getIdentity().getId().equals(WID_features[j])) {
												// an installed portal tools feature counts as the WAS development part
												if (WID_features[j].indexOf(PORTAL) >= 0) wasDev_installed = true;
											}
										}
									}				
								} catch (Exception e) {
									if (TRACEON) out1.println("Exception e="+e); //$NON-NLS-1$
									if (TRACEON) out1.close();
								}

								if (webtoolscore_installed && wasDev_installed) {
									if (TRACEON) out1.println("webtoolscore_installed && wasDev_installed; return OK"); //$NON-NLS-1$
									if (TRACEON) out1.close();
									return Status.OK_STATUS;
								}
							}

							IOffering wdtext = adaptable.getAdapter(IAgent.class).findInstalledOffering(aProfile, new SimpleIdentity(WDTEXT_OFFERING_ID));
							if (wdtext != null) {
								if (TRACEON) out1.println("WDTEXT installed; check its installed features"); //$NON-NLS-1$
								// Recorded before reading features, so the message wording
								// reflects WDTEXT whether or not its web tools core was found.
								WDTEXT_installed = true;
								try {
									IAgent agt = adaptable.getAdapter(IAgent.class);
									IFeature []aIFeatures = agt.getInstalledFeatures(aProfile, wdtext);
									if (aIFeatures == null) {
										if (TRACEON) out1.println("WDTEXT installedFeatures == null"); //$NON-NLS-1$
									}else {
										if (TRACEON) out1.println("WDTEXT installedFeatures != null"); //$NON-NLS-1$
									}
									// WDTEXT needs only the web tools core. WASDEV is not tested
									// here, and the return below ignores wasDev_installed.
									for (int i=0;i<aIFeatures.length;i++) {
										if (TRACEON) out1.println(i+"installedFeatures[i] id = "+aIFeatures[i].getIdentity().getId()); //$NON-NLS-1$
										for (j=0;j<WDTEXT_features.length;j++) {
											if (aIFeatures[i].getIdentity().getId().equals(WDTEXT_features[j])) {
												if (TRACEON) out1.println("feature= "+WDTEXT_features[j]+" installed"); //$NON-NLS-1$ //$NON-NLS-2$
										
												if (WDTEXT_features[j].indexOf(WEBTOOLS_CORE) >= 0) {
													webtoolscore_installed = true; 
														
												}
											}
										}
									}				
								} catch (Exception e) {
									if (TRACEON) out1.println("Exception e="+e); //$NON-NLS-1$
									if (TRACEON) out1.close();
								}

								if (webtoolscore_installed) {
									if (TRACEON) out1.println("webtoolscore_installed && Portal tools installed; return OK"); //$NON-NLS-1$
									if (TRACEON) out1.close();
									return Status.OK_STATUS;
								}
							}
							
							IOffering rbd = adaptable.getAdapter(IAgent.class).findInstalledOffering(aProfile, new SimpleIdentity(RBD_OFFERING_ID));
							if (rbd != null) {
								if (TRACEON) out1.println("RBD installed; check its installed features"); //$NON-NLS-1$
								// RBD is checked last and, like RAD and RSA, needs both flags. Its
								// web tools are matched by WEBTOOLS_CORE rather than
								// WEBTOOLS_J2EE_BASIC.
								RBD_installed = true;
								try {
									IAgent agt = adaptable.getAdapter(IAgent.class);
									IFeature []aIFeatures = agt.getInstalledFeatures(aProfile, rbd);
									if (aIFeatures == null) {
										if (TRACEON) out1.println("RBD installedFeatures == null"); //$NON-NLS-1$
									}else {
										if (TRACEON) out1.println("RBD installedFeatures != null"); //$NON-NLS-1$
									}
									for (int i=0;i<aIFeatures.length;i++) {
										if (TRACEON) out1.println(i+"installedFeatures[i] id = "+aIFeatures[i].getIdentity().getId()); //$NON-NLS-1$
										for (j=0;j<RBD_features.length;j++) {
											if (aIFeatures[i].getIdentity().getId().equals(RBD_features[j])) {
												if (TRACEON) out1.println("feature= "+RBD_features[j]+" installed"); //$NON-NLS-1$ //$NON-NLS-2$
										
												if (RBD_features[j].indexOf(WEBTOOLS_CORE) >= 0) {
													webtoolscore_installed = true; 
														
												}
												if (RBD_features[j].indexOf(WASDEV) >= 0) wasDev_installed = true;
											}
										}
									}				
								} catch (Exception e) {
									if (TRACEON) out1.println("Exception e="+e); //$NON-NLS-1$
									if (TRACEON) out1.close();
								}

								if (webtoolscore_installed && wasDev_installed) {
									if (TRACEON) out1.println("webtoolscore_installed && wasDev_installed; return OK"); //$NON-NLS-1$
									if (TRACEON) out1.close();
									return Status.OK_STATUS;
								}
							}

						} // end try matching profile in process
					} // end for allProfiles
				} // end is install
				else {
					// an uninstall or any other kind of job is not checked
					if (TRACEON) out1.close();
					// Reached for uninstall or any other job kind of the evaluated job, so only
					// install, modify and update are ever refused.
					return Status.OK_STATUS;
				}
			} // end if context is AgentJob
			else {
				if (TRACEON) out1.println("!(context != null && context instanceof AgentJob)"); //$NON-NLS-1$
				if (TRACEON) out1.close();
				return Status.OK_STATUS;
			}

			// Reached only when no check above returned OK. The flags now say which parts are
			// missing and decide the message.
			if (TRACEON) out1.println("return Error, required features are not installed. return ERROR"); //$NON-NLS-1$
			
			StringBuffer tmpmsg = new StringBuffer();

			// Message assembly. With WID absent, it starts with Text1 and a space, then names the
			// missing web tools and/or server tools. For example, with nothing found and neither
			// WDTEXT nor RBD present, the result is Text1 + " " + WEBTOOLS_CORE + ", " +
			// WAS_DEVELOPMENT + ". " + Text2.
			if (WID_installed == false) {
				tmpmsg.append(Messages.Shellsharing_Install_Text1 + " "); //$NON-NLS-1$
				if (webtoolscore_installed == false) {
					if (TRACEON) out1.println("!webtoolscore_installed;"); //$NON-NLS-1$

					// When WDTEXT is present, its own web tools text is used, and the sentence is
					// closed here with Text3.
					if (WDTEXT_installed == false) {
						tmpmsg.append(Messages.Shellsharing_Install_Text_WEBTOOLS_CORE);
					}
					else {
						tmpmsg.append(Messages.Shellsharing_Install_Text_WDTEXT_WEBTOOLS_CORE);
						tmpmsg.append(getPeriodText());
						
						tmpmsg.append(Messages.Shellsharing_Install_Text3);
					}

				}

				// The server tools part is added only when WDTEXT is absent, since the WDTEXT
				// check never requires server tools.
				if (WDTEXT_installed == false && wasDev_installed == false) {
					if (TRACEON) out1.println("!wasDev_installed"); //$NON-NLS-1$
					// With RBD installed, the RBD variant of the server tools text is used and the
					// message ends with Text4. Otherwise the general variant is used and it ends
					// with Text2.
					if (RBD_installed == true) {
						if (TRACEON) out1.println("RBD_installed;"); //$NON-NLS-1$
						if (webtoolscore_installed == false) {
							if (TRACEON) out1.println("Both WAS and Webtools not installed"); //$NON-NLS-1$
								// The comma separates this text from the web tools text appended
								// just above. When web tools are present, nothing precedes it
								// except Text1.
								tmpmsg.append(getCommaText());
								tmpmsg.append(Messages.Shellsharing_Install_Text_WAS_DEVELOPMENT_RBD);
						}
						else {
							if (TRACEON) out1.println("webtools installed but no was"); //$NON-NLS-1$
							tmpmsg.append(Messages.Shellsharing_Install_Text_WAS_DEVELOPMENT_RBD);
						}
						
						tmpmsg.append(getPeriodText());
						tmpmsg.append(Messages.Shellsharing_Install_Text4);
					}
					else {
						if (TRACEON) out1.println("Installs all products other than WDT or RBD"); //$NON-NLS-1$
						if (webtoolscore_installed == false) {
							if (TRACEON) out1.println("Both WAS and Webtools not installed"); //$NON-NLS-1$
							tmpmsg.append(getCommaText());
							tmpmsg.append(Messages.Shellsharing_Install_Text_WAS_DEVELOPMENT);
						}
						else {
							if (TRACEON) out1.println("webtools installed but no was"); //$NON-NLS-1$
							tmpmsg.append(Messages.Shellsharing_Install_Text_WAS_DEVELOPMENT);
						}
						tmpmsg.append(getPeriodText());
						tmpmsg.append(Messages.Shellsharing_Install_Text2);
					}
					
				}
				else if (WDTEXT_installed == false) {
					// the server tools are there but the web tools are not: close the sentence the same way
					tmpmsg.append(getPeriodText());
					// Server tools were found, so only the web tools text was appended. The same
					// RBD-dependent closing text as above ends the sentence.
					tmpmsg.append(RBD_installed ? Messages.Shellsharing_Install_Text4 : Messages.Shellsharing_Install_Text2);
				}
			}
			else {
				if (TRACEON) out1.println("WID_installed;"); //$NON-NLS-1$
				// When WID is installed, this single text replaces everything else. Text1 is not
				// added.
				tmpmsg.append(Messages.Shellsharing_Install_Text_WID);
			}

			if (TRACEON) out1.close();
			// ERROR severity with PLUGIN_ID, code 1, the built message and no exception.
			return new Status(IStatus.ERROR,
										PLUGIN_ID,
										1,
										tmpmsg.toString(),
										null);
		} else { // if (context instanceof IAdaptable)
			if (TRACEON) out1.println("!if (context instanceof IAdaptable)"); //$NON-NLS-1$
			if (TRACEON) out1.close();
			return Status.OK_STATUS;
		}
	}
	
	
	/**
	 * Chooses sentence-ending punctuation by the default locale's language, compared by English
	 * display name. Chinese, Japanese and Korean get an ideographic full stop plus a space, and
	 * every other language gets ". ".
	 */
	private static String getPeriodText() {
		String currLang = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);
		String period = ". ";
		if (currLang.equals(Locale.CHINESE.getDisplayLanguage(Locale.ENGLISH)) ||
			currLang.equals(Locale.JAPANESE.getDisplayLanguage(Locale.ENGLISH)) ||
			currLang.equals(Locale.KOREAN.getDisplayLanguage(Locale.ENGLISH))) {
			
			period = "。 ";
		}
		return period;
	}

	/**
	 * Same language test as getPeriodText. Chinese, Japanese and Korean get an ideographic comma
	 * plus a space, and every other language gets ", ".
	 */
	private static String getCommaText() {
		String currLang = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);
		String comma = ", ";
		if (currLang.equals(Locale.CHINESE.getDisplayLanguage(Locale.ENGLISH)) ||
			currLang.equals(Locale.JAPANESE.getDisplayLanguage(Locale.ENGLISH)) ||
			currLang.equals(Locale.KOREAN.getDisplayLanguage(Locale.ENGLISH))) {
			
			comma = "、 ";
		}
		return comma;
	}

}
