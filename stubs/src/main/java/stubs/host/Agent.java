/*
 * Stand-in for the installer host: an in-memory agent. It holds profiles and, in each, the
 * installed offerings with their installed feature ids.
 */
package stubs.host;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.SimpleIdentity;

public class Agent implements IAgent {

	// profile id -> installed offering id -> its installed feature ids
	private final Map<String, Map<String, List<String>>> profiles = new LinkedHashMap<>();
	private boolean checkingPrerequisites = false;

	public IProfile addProfile(String profileId) {
		profiles.putIfAbsent(profileId, new LinkedHashMap<>());
		return () -> profileId;
	}

	public void install(IProfile profile, String offeringId, String... featureIds) {
		profiles.get(profile.getProfileId()).put(offeringId, List.of(featureIds));
	}

	public void setCheckingPrerequisites(boolean checking) {
		checkingPrerequisites = checking;
	}

	public static IOffering offering(String offeringId) {
		return () -> new SimpleIdentity(offeringId);
	}

	public boolean isCheckingPrerequisites() {
		return checkingPrerequisites;
	}

	public IProfile[] getAllProfiles() {
		return profiles.keySet().stream().map(id -> (IProfile) () -> id).toArray(IProfile[]::new);
	}

	public IOffering findInstalledOffering(IProfile profile, SimpleIdentity offeringId) {
		Map<String, List<String>> offerings = profiles.get(profile.getProfileId());
		if (offerings == null || !offerings.containsKey(offeringId.getId())) {
			return null;
		}
		return offering(offeringId.getId());
	}

	public IFeature[] getInstalledFeatures(IProfile profile, IOffering offering) {
		return profiles.get(profile.getProfileId()).get(offering.getIdentity().getId()).stream()
				.map(id -> (IFeature) () -> new SimpleIdentity(id)).toArray(IFeature[]::new);
	}
}
