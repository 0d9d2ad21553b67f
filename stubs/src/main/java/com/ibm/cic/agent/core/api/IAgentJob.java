/*
 * Stand-in for the installer host's API: only the members the plug-ins call.
 */
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IOffering;

public interface IAgentJob {

	IOffering getOffering();

	boolean isInstall();

	boolean isModify();

	boolean isUpdate();
}
