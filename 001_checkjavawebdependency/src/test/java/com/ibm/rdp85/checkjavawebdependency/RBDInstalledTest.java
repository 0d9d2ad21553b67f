/*
 * Exercises the RBDInstalled check against the in-memory Agent and Job. Each test installs
 * offerings, each with a list of feature ids, into a profile named "profile". It then evaluates an
 * INSTALL job for the RDI offering and compares the result either with Status.OK_STATUS or with an
 * error message built from Messages. JUnit makes a new test instance per method, so every test
 * starts with an empty agent and profile.
 */
package com.ibm.rdp85.checkjavawebdependency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Locale;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.Test;

import com.ibm.cic.agent.core.api.IProfile;

import stubs.host.Agent;
import stubs.host.Job;

public class RBDInstalledTest {

	/**
	 * RDI is the offering the job installs; the other ids name offerings whose installed features
	 * can satisfy its dependency.
	 */
	private static final String RDI = "com.ibm.offering.rdpower.v85";
	private static final String RAD = "com.ibm.rational.application.developer.v85";
	private static final String RSA = "com.ibm.rational.rsa4ws.85";
	private static final String RBD = "com.ibm.rational.business.developer.v85";
	private static final String WID = "com.ibm.websphere.integration.developer.v80";
	private static final String WDTEXT = "com.ibm.websphere.wdt.ext";

	private final Agent agent = new Agent();
	private final IProfile profile = agent.addProfile("profile");

	/**
	 * A new check and job are built on each call, and the agent's map is read live, so anything
	 * installed after an earlier call is seen by the next one.
	 */
	private IStatus evaluate() {
		return new RBDInstalled().evaluate(new Job(agent, Job.Kind.INSTALL, RDI, profile));
	}

	/**
	 * Expected error text: lead text, a space, the comma-separated missing parts, a period, then
	 * advice. For parts "A, B" and advice "C" this gives Text1 + " A, B. C".
	 */
	private static String missing(String parts, String advice) {
		return Messages.Shellsharing_Install_Text1 + " " + parts + ". " + advice;
	}

	@Test
	public void webToolsWithServerStubPassAndNothingGivesError() {
		// With nothing installed, the error names the web tools core and then WAS development, in
		// that order. The status carries this plug-in's id and code 1.
		IStatus status = evaluate();
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("com.ibm.rdp85.checkjavawebdependency", status.getPlugin());
		assertEquals(1, status.getCode());
		// Eclipse NLS puts "NLS missing message" in place of a key it cannot resolve, so this
		// proves every text used was found.
		assertFalse(status.getMessage(), status.getMessage().contains("NLS missing message"));
		assertEquals(missing(Messages.Shellsharing_Install_Text_WEBTOOLS_CORE + ", "
				+ Messages.Shellsharing_Install_Text_WAS_DEVELOPMENT, Messages.Shellsharing_Install_Text2),
				status.getMessage());

		// Both features must come from one install call, because install replaces the offering's
		// whole feature list.
		agent.install(profile, RAD, "com.ibm.rad.webtools.jee.basic", "com.ibm.rad.was85_devtools.stub");
		assertEquals(Status.OK_STATUS, evaluate());
	}

	@Test
	public void webToolsWithoutServerStubNamesOnlyTheServerTools() {
		// With the JEE web tools present, only the server-tools part stays missing.
		agent.install(profile, RAD, "com.ibm.rad.webtools.jee.basic");
		assertEquals(missing(Messages.Shellsharing_Install_Text_WAS_DEVELOPMENT, Messages.Shellsharing_Install_Text2),
				evaluate().getMessage());
	}

	@Test
	public void featuresOfDifferentOfferingsCombine() {
		agent.install(profile, RAD, "com.ibm.rad.webtools.jee.basic");
		// The web tools from RAD and a server stub from RSA together satisfy the check, so the
		// features need not share an offering.
		agent.install(profile, RSA, "com.ibm.rsa_80.was61_devtools.stub");
		assertEquals(Status.OK_STATUS, evaluate());
	}

	@Test
	public void widNeedsPortalToolsAndGetsOnlyItsOwnText() {
		// WID with no features gives WID's own text alone, with no lead text or advice around it.
		agent.install(profile, WID);
		assertEquals(Messages.Shellsharing_Install_Text_WID, evaluate().getMessage());

		agent.install(profile, WID, "com.ibm.rad.portal.tools");
		assertEquals(Status.OK_STATUS, evaluate());
	}

	@Test
	public void wdtextNeedsOnlyTheWebToolsCore() {
		agent.install(profile, WDTEXT, "com.ibm.rad.portal.v80.tools");
		assertEquals(missing(Messages.Shellsharing_Install_Text_WDTEXT_WEBTOOLS_CORE, Messages.Shellsharing_Install_Text3),
				evaluate().getMessage());

		// This call replaces the portal feature installed above, so the pass shows that the web
		// tools core alone is enough.
		agent.install(profile, WDTEXT, "com.ibm.rad.webtools_core");
		assertEquals(Status.OK_STATUS, evaluate());
	}

	@Test
	public void rbdGetsItsOwnWordingAndNeedsCoreWithServerTools() {
		// For RBD the server part uses RBD's own wording, and the advice is Text4 instead of
		// Text2.
		agent.install(profile, RBD);
		assertEquals(missing(Messages.Shellsharing_Install_Text_WEBTOOLS_CORE + ", "
				+ Messages.Shellsharing_Install_Text_WAS_DEVELOPMENT_RBD, Messages.Shellsharing_Install_Text4),
				evaluate().getMessage());

		agent.install(profile, RBD, "com.ibm.rad.webtools_core");
		assertEquals(missing(Messages.Shellsharing_Install_Text_WAS_DEVELOPMENT_RBD, Messages.Shellsharing_Install_Text4),
				evaluate().getMessage());

		// A was70 devtools feature counts as the server tools RBD needs.
		agent.install(profile, RBD, "com.ibm.rad.webtools_core", "com.ibm.rad.was70_devtools");
		assertEquals(Status.OK_STATUS, evaluate());
	}

	@Test
	public void dependencyInstalledInTheSameSessionPasses() {
		Job job = new Job(agent, Job.Kind.INSTALL, RDI, profile);
		// The profile holds nothing, yet RAD being installed by another job of the same session is
		// enough to pass.
		job.setSession(job, new Job(agent, Job.Kind.INSTALL, RAD, profile));
		assertEquals(Status.OK_STATUS, new RBDInstalled().evaluate(job));
	}

	@Test
	public void jobsThatAreNotCheckedPass() {
		RBDInstalled check = new RBDInstalled();
		// Five cases pass with nothing installed: a null context, a job for another offering, an
		// UPDATE job with no profile, an UNINSTALL job, and an agent in prerequisite-checking
		// mode.
		assertEquals(Status.OK_STATUS, check.evaluate(null));
		assertEquals(Status.OK_STATUS, check.evaluate(new Job(agent, Job.Kind.INSTALL, RAD, profile)));
		assertEquals(Status.OK_STATUS, check.evaluate(new Job(agent, Job.Kind.UPDATE, RDI, null)));
		assertEquals(Status.OK_STATUS, check.evaluate(new Job(agent, Job.Kind.UNINSTALL, RDI, profile)));
		agent.setCheckingPrerequisites(true);
		assertEquals(Status.OK_STATUS, evaluate());
	}

	@Test
	public void onlyTheJobsProfileIsRead() {
		// Features installed in a second profile don't count for the job's profile.
		agent.install(agent.addProfile("other"), RAD, "com.ibm.rad.webtools.jee.basic", "com.ibm.rad.was85_devtools.stub");
		assertEquals(IStatus.ERROR, evaluate().getSeverity());
	}

	@Test
	public void japaneseLocaleGetsIdeographicPunctuation() {
		// The default locale is JVM-wide, so it is restored in finally to keep later tests on the
		// old locale.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.JAPAN);
		try {
			// Under Japanese the ", " and ". " separators become U+3001 and U+3002, each still
			// followed by a space.
			assertEquals(Messages.Shellsharing_Install_Text1 + " " + Messages.Shellsharing_Install_Text_WEBTOOLS_CORE
					+ "\u3001 " + Messages.Shellsharing_Install_Text_WAS_DEVELOPMENT + "\u3002 "
					+ Messages.Shellsharing_Install_Text2, evaluate().getMessage());
		} finally {
			Locale.setDefault(before);
		}
	}
}
