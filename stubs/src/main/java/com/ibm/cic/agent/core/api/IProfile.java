/*
 * Stand-in for the installer host's API: only the members the plug-ins call.
 */
package com.ibm.cic.agent.core.api;

public interface IProfile {

	String getProfileId();
}
