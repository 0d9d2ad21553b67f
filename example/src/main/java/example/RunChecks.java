/*
 * The start: does the installer host's part on the stand-in host from stubs/. It reads a
 * description file, builds one profile from it, evaluates the three checks for the job and
 * prints each status.
 */
package example;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.rdp85.checkjavawebdependency.RBDInstalled;
import com.ibm.rdp85.checkjaxrpcdependency.PreReqIsThere;
import com.ibm.rdp85.checkrtcdependency.RTCInstalled;

import stubs.host.Agent;
import stubs.host.Job;

public class RunChecks {

	private static final String USAGE = "usage: RunChecks <description file> with offering=<offering id>, "
			+ "job=install|modify|update|uninstall, optional session=<offering id>,... "
			+ "and installed.<offering id>=<feature id>,... lines";
	private static final String INSTALLED = "installed.";

	public static void main(String[] args) {
		Properties description = new Properties();
		Job.Kind kind = null;
		try (Reader in = new FileReader(args[0])) {
			description.load(in);
			kind = Job.Kind.valueOf(description.getProperty("job").trim().toUpperCase(Locale.ROOT));
		} catch (Exception e) {
			// no file named, unreadable, or job missing or unknown
		}
		String offeringId = description.getProperty("offering", "").trim();
		if (kind == null || offeringId.isEmpty()) {
			System.err.println(USAGE);
			System.exit(2);
		}

		Agent agent = new Agent();
		IProfile profile = agent.addProfile("profile");
		for (String name : description.stringPropertyNames()) {
			if (name.startsWith(INSTALLED)) {
				agent.install(profile, name.substring(INSTALLED.length()), ids(description.getProperty(name)));
			}
		}
		Job job = new Job(agent, kind, offeringId, profile);
		List<IAgentJob> session = new ArrayList<>(List.of(job));
		for (String other : ids(description.getProperty("session", ""))) {
			session.add(new Job(agent, kind, other, profile));
		}
		job.setSession(session.toArray(new IAgentJob[0]));

		ISelectionExpression[] checks = { new RBDInstalled(), new PreReqIsThere(), new RTCInstalled() };
		for (ISelectionExpression check : checks) {
			IStatus status = check.evaluate(job);
			// an OK status's message is "OK" itself
			System.out.println(check.getClass().getSimpleName() + ": "
					+ (status.isOK() ? status.getMessage() : "ERROR " + status.getMessage()));
		}
	}

	private static String[] ids(String list) {
		return list.isBlank() ? new String[0] : list.trim().split("\\s*,\\s*");
	}
}
