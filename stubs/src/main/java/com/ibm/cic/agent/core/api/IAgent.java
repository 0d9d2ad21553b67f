/*
 * Stand-in for the installer host's API: only the members the plug-ins call.
 */
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.SimpleIdentity;

public interface IAgent {

	boolean isCheckingPrerequisites();

	IProfile[] getAllProfiles();

	/**
	 * @return the offering with this id installed in the profile, or null
	 */
	IOffering findInstalledOffering(IProfile profile, SimpleIdentity offeringId);

	IFeature[] getInstalledFeatures(IProfile profile, IOffering offering);
}
