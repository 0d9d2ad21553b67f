package com.ibm.rdp85.checkrtcdependency;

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
import java.util.Random;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/** 
 * Checks if RTC and it features are installed in the selected profile
 * 
 * Creates and returns a status string describing which features are needed.
 */
@SuppressWarnings("restriction")
public class RTCInstalled implements ISelectionExpression {

	// used for debugging
	private static boolean TRACEON=false;
	/**
	 * This stream is opened for each evaluate call only when TRACEON is set. Every use is guarded
	 * by the same flag, so otherwise it stays null.
	 */
	private static PrintStream traceOut = null;
	// note: randomized with a number 
	private static String traceFile = "c:/tracertc.txt";
	
	/**
	 * Plugin id reported in the ERROR status.
	 */
	private static final String PLUGIN_ID = "com.ibm.rdp85.checkrtcdependency";
	
	private static final String RTC_OFFERING_ID = "com.ibm.team.install.rtc.client.eclipse";
	private static final String RTCEXT_OFFERING_ID = "com.ibm.team.install.rtc.client.extension";
	private static final String RDi_OFFERING_ID = "com.ibm.offering.rdpower.v85";
	
	/**
	 * Returns OK in these cases: the check can't run, the agent is checking prerequisites, the
	 * context is not an install, modify or update job, RTC or its extension is part of the same
	 * install, modify or update, the current offering isn't RDi,
	 * or the current profile holds every listed feature of RTC or of its extension. Every other
	 * path ends in the ERROR status at the end.
	 */
	public IStatus evaluate(
			ISelectionExpression.EvaluationContext context) {
		
		Random rand = new Random();		
		// A suffix from 0 to 99998 is appended after the extension, e.g. c:/tracertc.txt4217, so
		// separate evaluations usually write separate files.
		String traceFileName = traceFile +rand.nextInt(99999);
		// string arrays with features to be checked
		String[] RTC_features = new String[3]; 
		// RTC counts as present only when all three of these ids are installed.
		RTC_features[0] = "teamconcert.client.core";
		RTC_features[1] = "teamconcert.client.svn.subclipse";
		RTC_features[2] = "teamconcert.client.svn.esubversive";

		String[] RTCEXT_features = new String[2]; 
		RTCEXT_features[0] = "teamconcert.client.core";
		RTCEXT_features[1] = "teamconcert.client.core.native";

		// flag to indicate if required features are installed
		boolean rtcFeaturesInstalled = false;
		boolean rtcExtFeaturesInstalled = false;
		
		// If the trace file can't be opened, the whole check is skipped rather than blocking the
		// install.
		try {
			// IF DEBUG IS ON
			if(TRACEON)
				traceOut = new PrintStream(new BufferedOutputStream(new FileOutputStream(traceFileName)));
			if(TRACEON)
				traceOut.println("begin installed prod check.");
		} catch (Exception e) {
			if(TRACEON)
				traceOut.println("exception:" + e.toString());
			if(TRACEON)
				traceOut.close();
			return Status.OK_STATUS;
		}

		IAdaptable adaptable = null;	
		if (context == null || !(context instanceof IAdaptable)) {
			// the context can't be adapted, so skip this check
			if(TRACEON)
				traceOut.println("!if (context instanceof IAdaptable)");
			if(TRACEON)
				traceOut.close();
			return Status.OK_STATUS;
		}

		adaptable = ((IAdaptable)context);
		IAgent agentForCheck = adaptable.getAdapter( IAgent.class );
		// While the agent runs its prerequisite pass, the check is skipped and OK is returned.
		if( agentForCheck.isCheckingPrerequisites() ) {
			if(TRACEON)
				traceOut.println("agent.isCheckingPrerequisites(); don't need to do our check. return OK;");
			if(TRACEON)
				traceOut.close();
			return Status.OK_STATUS;
		} else {
			// proceed with our check
			if(TRACEON)
				traceOut.println("!agent.isCheckingPrerequisites(); do our check...");
		}
		
			// if RTC or the RTC extension is being installed in the context, then return OK_STATUS		
				if (context == null || !(context instanceof IAgentJob)) {
					if(TRACEON)
						traceOut.println("!(context != null && context instanceof AgentJob)");
					if(TRACEON)
						traceOut.close();
					return Status.OK_STATUS;
				}
				else {
					if(TRACEON)
						traceOut.println("context != null && context instanceof AgentJob");
					// Installing, modifying or updating RTC or its extension in the same session
					// satisfies the dependency. In that case OK is returned before any profile is
					// inspected.
					IAgentJob []jobs = adaptable.getAdapter(IAgentJob [].class);		
					if (jobs != null) {
						if(TRACEON)
							traceOut.println("IAgentJob []jobs != null; ");
						for (int jobNum=0; jobNum< jobs.length; jobNum++) {
							IAgentJob job = jobs[jobNum];
							IOffering offering = job.getOffering();
							if (offering == null) {
								if(TRACEON)
									traceOut.println("Offering is null.");
							}
							else {
								if(TRACEON)
									traceOut.println("Offering " +jobNum +" ID="+
										offering.getIdentity().getId());
								if(RTC_OFFERING_ID.equals(offering.getIdentity().getId()) ||
									RTCEXT_OFFERING_ID.equals(offering.getIdentity().getId()))
								{
									// this is a case where RTC or RTC EXT is in install context.
									if(TRACEON)
										traceOut.println("RTC is selected for install; return OK_STATUS");									
									if(job.isInstall() || job.isModify() || job.isUpdate() ) {
										if(TRACEON)
											traceOut.println("job.isInstall() || job.isModify() || job.isUpdate()");											
										if(TRACEON)
									    	traceOut.close();
					
								  		return Status.OK_STATUS;
									}
								}
							}
						}					
					}
					else {	
						if(TRACEON)
							traceOut.println("IAgentJob []jobs == null; ");
					}

					// proceed with the rest of our check if the context is install, modify or update.
					IAgentJob job = ((IAgentJob)context);
					// Jobs that are not install, modify or update are not checked and return OK.
					if(job.isInstall() || job.isModify() || job.isUpdate() ) {
						if(TRACEON)
							traceOut.println("job.isInstall() || job.isModify()  || job.isUpdate() )");										
							
						IOffering currOffering = adaptable.getAdapter(IOffering.class);
						if (currOffering != null) {
							if(TRACEON)
								traceOut.println("currOffering is:" + currOffering);
						}
						else {
							if(TRACEON)
								traceOut.println("currOffering is null!");
						}

						// Only RDi is checked. Any other offering returns OK in the else branch.
						if (currOffering != null && 
							RDi_OFFERING_ID.equals(currOffering.getIdentity().getId())) {
							

							// if RDi selected, do our check	
							IProfile currProfile = adaptable.getAdapter(IProfile.class);  		
							IAgent agent = adaptable.getAdapter(IAgent.class);  				
							IProfile[] allProfiles = agent.getAllProfiles();
							if(TRACEON)
								traceOut.println("processing profiles...");
							// Without the current profile or the profile list the check can't run,
							// so it passes.
							if (currProfile == null || allProfiles == null) {
								if(TRACEON)
									traceOut.println("currProfile == null || allProfiles == null; return OK_STATUS");
								if(TRACEON)
									traceOut.close();
								return Status.OK_STATUS;
							}
							else {
								if(TRACEON)
									traceOut.println("currProfile != null; cur prof id=" +currProfile.getProfileId());
							}

						// loop through the profiles looking for the current one and its RTC features		
						for (int profileNum=0; profileNum< allProfiles.length; profileNum++) { 
								IProfile profile =  allProfiles[profileNum];			
									if(TRACEON)
										traceOut.println("Processing profile = " +profile.getProfileId());
									
									// Profiles are matched by id, so only the profile being
									// changed is inspected.
									if(profile.getProfileId().equals(currProfile.getProfileId()) ) {										
										if(TRACEON)
											traceOut.println("profile.getProfileId().equals(currProfile.getProfileId())! id=" +profile.getProfileId());
									IOffering offering =  adaptable.getAdapter( IAgent.class )
									.findInstalledOffering( profile, new SimpleIdentity( RTC_OFFERING_ID ) );
									if(offering != null) {
										// RTC plugin exists, check to see that its features are present - BEGIN
										if(TRACEON)
											traceOut.println("RTC installed; check its installed features");								
										int rtcFeatureCount =0;
										// A null feature array throws NullPointerException at its
										// length. Any failure ends the scan with the count reached
										// so far, and the exception is not rethrown.
										try {
											agent = adaptable.getAdapter( IAgent.class );
					    					IFeature [] installedFeatures = agent.getInstalledFeatures(profile,offering);
					    					if (installedFeatures == null) {
					    						if(TRACEON)
													traceOut.println("installedFeatures == null");
					    					}
					    					else {
					    						if(TRACEON)
													traceOut.println("installedFeatures != null");
					    					}
					    					for (int i=0; i< installedFeatures.length; i++) { 
												if(TRACEON)
													traceOut.println(i +"installedFeatures[i] id = "+installedFeatures[i].getIdentity().getId());
												for (int j=0; j< RTC_features.length; j++) {
													if(installedFeatures[i].getIdentity().getId().equals(RTC_features[j])) {
														if(TRACEON)
															traceOut.println("feature= "+RTC_features[j] + " installed");											
														rtcFeatureCount++;
													}
												}
					    					}
					    				} catch (Exception e) {
					    					if(TRACEON)
												traceOut.println("Exception e="+e);	
					    					if(TRACEON)
												traceOut.close();

					    				}
										// Matches are counted against the list. With core,
										// subclipse and esubversive all present the count is 3 and
										// OK is returned. With fewer, the check moves on to the
										// extension.
										if (rtcFeatureCount == RTC_features.length) {
											rtcFeaturesInstalled = true;
											if(TRACEON)
												traceOut.println("RTC features found; return OK");
											if(TRACEON)
												traceOut.close();
							  	  			return Status.OK_STATUS;
										}
										// RTC plugin exists, check to see that its features are present - END
									}

									// If RTC is absent or incomplete, the RTC extension with both
									// of its features also satisfies the dependency.
									offering =  adaptable.getAdapter( IAgent.class )
									.findInstalledOffering( profile, new SimpleIdentity( RTCEXT_OFFERING_ID  ) );			
									if(offering != null) {
										// RTC extension plugin exists, check to see that its features are present - BEGIN
										if(TRACEON)
											traceOut.println("RTC Extension installed; check its installed features");								
										int rtcExtFeatureCount =0;									
										try {												
											agent = adaptable.getAdapter( IAgent.class );
											IFeature [] installedFeatures = agent.getInstalledFeatures(profile,offering);
											if (installedFeatures == null) {
					    						if(TRACEON)
													traceOut.println("installedFeatures == null");
					    					}
					    					else {
					    						if(TRACEON)
													traceOut.println("installedFeatures != null");
					    					}
										  	for (int i=0; i< installedFeatures.length; i++) { 
												if(TRACEON)
													traceOut.println(i +"installedFeatures[i] id = "+installedFeatures[i].getIdentity().getId());	
												for (int j=0; j< RTCEXT_features.length; j++) {
													if(installedFeatures[i].getIdentity().getId().equals(RTCEXT_features[j])) {
														if(TRACEON)
															traceOut.println("feature= "+RTCEXT_features[j] + " installed");														
														rtcExtFeatureCount++;
													}
												}
											}
										} catch (Exception e) {
											if(TRACEON)
												traceOut.println("Exception e="+e);		
											if(TRACEON)
												traceOut.close();

										}
										if (rtcExtFeatureCount == RTCEXT_features.length) {
											rtcExtFeaturesInstalled = true;
											if(TRACEON)
												traceOut.println("RTC Extension features found; return OK");		
											if(TRACEON)
												traceOut.close();
	
											return Status.OK_STATUS;
										}
										//  RTC Extension  plugin exists, check to see that its features are present - END
									}
								}
							}
						}
						else {
							// RDi is not the current offering, nothing to check
							if(TRACEON)
								traceOut.close();
							return Status.OK_STATUS;
						}
					}		
					else {
						// an uninstall or any other kind of job is not checked
						if(TRACEON)
							traceOut.close();
						return Status.OK_STATUS;
					}
				}
				if(TRACEON)
					traceOut.println("return Error, required features are not installed. return ERROR");		
				// The message joins two bundle strings with a space. It is returned with severity
				// ERROR and code 1 under PLUGIN_ID.
				StringBuffer errorMsg = new StringBuffer();
				if(!rtcFeaturesInstalled) {	
					errorMsg.append(Messages.Shellsharing_Install_Text1+" ");
					errorMsg.append(Messages.Shellsharing_Install_Text2);
				}
				else if (!rtcExtFeaturesInstalled){
					errorMsg.append(Messages.Shellsharing_Install_Text3+" ");
					errorMsg.append(Messages.Shellsharing_Install_Text4);
				}
				if(TRACEON)
					traceOut.close();

				return new Status(IStatus.ERROR, PLUGIN_ID, 1, 
							errorMsg.toString(), null);
		}
	

}
