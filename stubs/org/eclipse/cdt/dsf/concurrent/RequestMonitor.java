/*
 * Small working replacement for CDT DSF's RequestMonitor (CDT is not on Maven Central): whoever
 * serves the request sets its status and calls done(), which runs handleCompleted() on the
 * monitor's executor; a parent monitor is completed in turn.
 */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RequestMonitor {

	private final Executor fExecutor;
	private final RequestMonitor fParent;
	private IStatus fStatus = Status.OK_STATUS;

	public RequestMonitor(Executor executor, RequestMonitor parentRequestMonitor) {
		fExecutor = executor;
		fParent = parentRequestMonitor;
	}

	public void setStatus(IStatus status) {
		fStatus = status;
	}

	public boolean isSuccess() {
		return fStatus.isOK();
	}

	/**
	 * A second done() call runs handleCompleted again here; CDT's throws instead.
	 */
	public void done() {
		fExecutor.execute(this::handleCompleted);
	}

	protected void handleCompleted() {
		if (fParent != null) {
			fParent.setStatus(fStatus);
			fParent.done();
		}
	}
}
