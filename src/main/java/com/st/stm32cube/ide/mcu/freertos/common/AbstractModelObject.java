package com.st.stm32cube.ide.mcu.freertos.common;

/**
 * Base of the views' row models. A row is dirty when a value changed in the last update, and
 * initialized once it has been seen on an earlier update; only rows that are both are highlighted.
 */
public abstract class AbstractModelObject {

	/**
	 * Both flags start false, so a row created by this update is not highlighted until a later
	 * update changes it.
	 */
	private boolean fDirty = false;
	private boolean fInitialized = false;

	public boolean isDirty() {
		return fDirty;
	}

	public void setDirty(boolean dirty) {
		fDirty = dirty;
	}

	public boolean isInitialized() {
		return fInitialized;
	}

	public void setInitialized(boolean initialized) {
		fInitialized = initialized;
	}
}
