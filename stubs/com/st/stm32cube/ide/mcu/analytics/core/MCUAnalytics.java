/*
 * Stand-in for the IDE's analytics service (the real one comes with the IDE): it records and
 * sends nothing.
 */
package com.st.stm32cube.ide.mcu.analytics.core;

public class MCUAnalytics {

	public static void registerEvent(Object context, String eventId) {
		// no analytics are collected here
	}
}
