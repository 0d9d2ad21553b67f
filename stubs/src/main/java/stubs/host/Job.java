/*
 * Stand-in for the installer host: the context it hands to a selection expression for one job.
 * It is the job itself and adapts to the agent, the session's jobs, the job's offering and its
 * profile.
 */
package stubs.host;

import org.eclipse.core.runtime.IAdaptable;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

public class Job implements ISelectionExpression.EvaluationContext, IAdaptable, IAgentJob {

	public enum Kind { INSTALL, MODIFY, UPDATE, UNINSTALL }

	private final Agent agent;
	private final Kind kind;
	private final IOffering offering;
	private final IProfile profile;
	private IAgentJob[] session = { this };

	public Job(Agent agent, Kind kind, String offeringId, IProfile profile) {
		this.agent = agent;
		this.kind = kind;
		this.offering = Agent.offering(offeringId);
		this.profile = profile;
	}

	/**
	 * All jobs of the session, this one among them.
	 */
	public void setSession(IAgentJob... jobs) {
		session = jobs;
	}

	public <T> T getAdapter(Class<T> adapter) {
		Object value = null;
		if (adapter == IAgent.class) {
			value = agent;
		} else if (adapter == IAgentJob[].class) {
			value = session;
		} else if (adapter == IOffering.class) {
			value = offering;
		} else if (adapter == IProfile.class) {
			value = profile;
		}
		return adapter.cast(value);
	}

	public IOffering getOffering() {
		return offering;
	}

	public boolean isInstall() {
		return kind == Kind.INSTALL;
	}

	public boolean isModify() {
		return kind == Kind.MODIFY;
	}

	public boolean isUpdate() {
		return kind == Kind.UPDATE;
	}
}
