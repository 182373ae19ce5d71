package com.st.stm32cube.ide.mcu.freertos;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator: the views and label providers reach the bundle's resources through
 * getDefault().
 */
public class Activator extends AbstractUIPlugin {

	// The shared instance, set when the plug-in starts
	private static Activator plugin;

	/**
	 * getDefault() returns null until start() has run, so nothing may call it before the bundle
	 * starts.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// This is set only after super.start returns, so a start that throws leaves the shared
		// instance null.
		plugin = this;
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
}
