/*
 * Stand-in for the installer host's API: only the members the plug-ins call.
 */
package com.ibm.cic.common.core.model;

import org.eclipse.core.runtime.IStatus;

public interface ISelectionExpression {

	/**
	 * What the host hands to evaluate; the host's contexts are also adaptable.
	 */
	interface EvaluationContext {
	}

	IStatus evaluate(EvaluationContext context);
}
