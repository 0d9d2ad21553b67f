/*
 * Exercises the RTCInstalled check: it installs team client offerings with feature ids into one
 * profile and evaluates an INSTALL job for RDI. The tests show that a client with a complete set
 * of features passes, while a partial set fails. The error carries no list of parts, only the lead
 * text and the advice.
 */
package com.ibm.rdp85.checkrtcdependency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.Test;

import com.ibm.cic.agent.core.api.IProfile;

import stubs.host.Agent;
import stubs.host.Job;

public class RTCInstalledTest {

	private static final String RDI = "com.ibm.offering.rdpower.v85";
	private static final String RTC = "com.ibm.team.install.rtc.client.eclipse";
	private static final String RTCEXT = "com.ibm.team.install.rtc.client.extension";

	private final Agent agent = new Agent();
	private final IProfile profile = agent.addProfile("profile");
	/**
	 * One job is shared by the whole test and built before anything is installed; it still sees
	 * later installs because the agent's map is read at evaluation time.
	 */
	private final Job job = new Job(agent, Job.Kind.INSTALL, RDI, profile);

	@Test
	public void teamClientWithItsFeaturesPassesAndNothingGivesError() {
		// With nothing installed, the message is just the lead text, a space, and Text2, with this
		// plug-in's id and code 1.
		IStatus status = new RTCInstalled().evaluate(job);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("com.ibm.rdp85.checkrtcdependency", status.getPlugin());
		assertEquals(1, status.getCode());
		assertFalse(status.getMessage(), status.getMessage().contains("NLS missing message"));
		assertEquals(Messages.Shellsharing_Install_Text1 + " " + Messages.Shellsharing_Install_Text2, status.getMessage());

		// The client offering needs all three features: core, subclipse, and esubversive.
		agent.install(profile, RTC, "teamconcert.client.core", "teamconcert.client.svn.subclipse",
				"teamconcert.client.svn.esubversive");
		assertEquals(Status.OK_STATUS, new RTCInstalled().evaluate(job));
	}

	@Test
	public void twoOfThreeFeaturesFailButTheCompleteExtensionPasses() {
		agent.install(profile, RTC, "teamconcert.client.core", "teamconcert.client.svn.subclipse");
		// The extension with core alone fails too.
		agent.install(profile, RTCEXT, "teamconcert.client.core");
		assertEquals(IStatus.ERROR, new RTCInstalled().evaluate(job).getSeverity());

		// The extension passes with core plus the native core feature; this call replaces its
		// earlier list.
		agent.install(profile, RTCEXT, "teamconcert.client.core", "teamconcert.client.core.native");
		assertEquals(Status.OK_STATUS, new RTCInstalled().evaluate(job));
	}

	@Test
	public void teamClientChangedInTheSameSessionPasses() {
		// An RTCEXT install job in the same session passes with nothing installed in the profile.
		job.setSession(job, new Job(agent, Job.Kind.INSTALL, RTCEXT, profile));
		assertEquals(Status.OK_STATUS, new RTCInstalled().evaluate(job));
	}

	@Test
	public void jobsThatAreNotCheckedPass() {
		RTCInstalled check = new RTCInstalled();
		// These pass with nothing installed: a null context, a job for the client offering itself,
		// an UPDATE job with no profile, an UNINSTALL job, and an agent in prerequisite-checking
		// mode.
		assertEquals(Status.OK_STATUS, check.evaluate(null));
		assertEquals(Status.OK_STATUS, check.evaluate(new Job(agent, Job.Kind.INSTALL, RTC, profile)));
		assertEquals(Status.OK_STATUS, check.evaluate(new Job(agent, Job.Kind.UPDATE, RDI, null)));
		assertEquals(Status.OK_STATUS, check.evaluate(new Job(agent, Job.Kind.UNINSTALL, RDI, profile)));
		agent.setCheckingPrerequisites(true);
		assertEquals(Status.OK_STATUS, check.evaluate(job));
	}

	@Test
	public void onlyTheJobsProfileIsRead() {
		// A complete extension in another profile doesn't satisfy the job's profile.
		agent.install(agent.addProfile("other"), RTCEXT, "teamconcert.client.core", "teamconcert.client.core.native");
		assertEquals(IStatus.ERROR, new RTCInstalled().evaluate(job).getSeverity());
	}
}
