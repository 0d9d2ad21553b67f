/*
 * Stand-in for the installer host's API: only the members the plug-ins call.
 */
package com.ibm.cic.common.core.model;

public interface IFeature {

	SimpleIdentity getIdentity();
}
