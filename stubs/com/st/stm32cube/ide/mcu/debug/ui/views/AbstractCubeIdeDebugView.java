/*
 * Stand-in for the IDE's debug UI base view (the real one comes with the IDE): it follows the
 * DebugContextManager's debug context, and on each halt of the target refreshes the view's data.
 */
package com.st.stm32cube.ide.mcu.debug.ui.views;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public abstract class AbstractCubeIdeDebugView extends ViewPart {

	// runs the request monitors' completions on the caller's thread
	private final Executor fExecutor = Runnable::run;
	// answers every request as unavailable while there is no debug context
	private static final DebugContextManager.Debugger NO_TARGET = new DebugContextManager.Debugger(null);

	@Override
	public void createPartControl(Composite parent) {
		DebugContextManager.register(this);
		showDebugContext();
	}

	void showDebugContext() {
		if (DebugContextManager.getDebugger() != null) {
			handleDebugContext();
			handleSuspend();
		} else {
			handleUnsupportedContext();
		}
	}

	public abstract void handleDebugContext();

	public abstract void handleUnsupportedContext();

	protected abstract void updateData();

	protected abstract void refreshGUI();

	public void handleSuspend() {
		updateData();
		refreshGUI();
	}

	public void handleResume() {
		// the views show that the target runs
	}

	public DebugContextManager.Debugger getDebugger() {
		DebugContextManager.Debugger debugger = DebugContextManager.getDebugger();
		return debugger != null ? debugger : NO_TARGET;
	}

	public Executor getExecutor() {
		return fExecutor;
	}

	@Override
	public void setFocus() {
		// nothing to focus
	}

	@Override
	public void dispose() {
		DebugContextManager.unregister(this);
		super.dispose();
	}
}
