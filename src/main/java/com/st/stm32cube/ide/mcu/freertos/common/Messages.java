/*
 * Holds the localized texts of the FreeRTOS views as public static strings that Eclipse NLS fills
 * from a properties bundle when the class is first loaded. Callers read the fields directly, for
 * example column headers, tooltips and state names, and AbstractTrueStudioRtosView copies some of
 * them into its own constants. A field is matched to the property key of the same name, so
 * renaming a field without renaming its key breaks the link.
 */
package com.st.stm32cube.ide.mcu.freertos.common;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle that initializeMessages loads; it resolves within this
	 * package.
	 */
	private static final String BUNDLE_NAME = "com.st.stm32cube.ide.mcu.freertos.common.messages"; //$NON-NLS-1$
	/**
	 * Column headers of the queue view, assigned to table columns in
	 * FORtosQueues.createPartControl.
	 */
	public static String FORtosQueues_Address;
	public static String FORtosQueues_CurrentLength;
	public static String FORtosQueues_ItemSize;
	public static String FORtosQueues_MaxLength;
	public static String FORtosQueues_Name;
	public static String FORtosQueues_NumWaitingRx;
	public static String FORtosQueues_NumWaitingTx;
	/**
	 * Hover texts for the queue columns; each key must keep exactly the field's spelling to be
	 * found in the bundle.
	 */
	public static String FORtosQueues_ToolTip_Address;
	public static String FORtosQueues_ToolTip_CurrentLenth;
	public static String FORtosQueues_ToolTip_ItemSize;
	public static String FORtosQueues_ToolTip_MaxLength;
	public static String FORtosQueues_ToolTip_Name;
	public static String FORtosQueues_ToolTip_NumWaitingRx;
	public static String FORtosQueues_ToolTip_NumWaitingTx;
	/**
	 * Column headers and tooltips of the semaphore view, with display names for the four semaphore
	 * kinds below.
	 */
	public static String FORtosSemaphores_Address;
	public static String FORtosSemaphores_Free;
	public static String FORtosSemaphores_Name;
	public static String FORtosSemaphores_NumBlockedTasks;
	public static String FORtosSemaphores_Size;
	public static String FORtosSemaphores_Type;
	public static String FORtosSemaphores_ToolTip_Address;
	public static String FORtosSemaphores_ToolTip_Free;
	public static String FORtosSemaphores_ToolTip_Name;
	public static String FORtosSemaphores_ToolTip_NumBlockedTasks;
	public static String FORtosSemaphores_ToolTip_Size;
	public static String FORtosSemaphores_ToolTip_Type;
	public static String FORtosSemaphores_Type_BINARY_SEMAPHORE;
	public static String FORtosSemaphores_Type_COUNTING_SEMAPHORE;
	public static String FORtosSemaphores_Type_MUTEX;
	public static String FORtosSemaphores_Type_RECURSIVE_MUTEX;
	/**
	 * Headers, tooltips and state names of the task list view, one state text per task state
	 * shown.
	 */
	public static String FORtosTaskList_MinFreeStackDisabled;
	public static String FORtosTaskList_EventObject;
	public static String FORtosTaskList_MinFreeStack;
	public static String FORtosTaskList_Name;
	public static String FORtosTaskList_Priority;
	public static String FORtosTaskList_StackStart;
	public static String FORtosTaskList_StackTop;
	public static String FORtosTaskList_State;
	public static String FORtosTaskList_ToolTip_EventObject;
	public static String FORtosTaskList_ToolTip_MinFreeStack;
	public static String FORtosTaskList_ToolTip_Name;
	public static String FORtosTaskList_ToolTip_Priority;
	public static String FORtosTaskList_ToolTip_RunIndicator;
	public static String FORtosTaskList_ToolTip_StackStart;
	public static String FORtosTaskList_ToolTip_StackTop;
	public static String FORtosTaskList_ToolTip_State;
	public static String FORtosTaskList_ToolTip_ToggleStackCheckingButton;
	public static String FORtosTaskList_STATE_BLOCKED;
	public static String FORtosTaskList_STATE_DELAYED;
	public static String FORtosTaskList_STATE_READY;
	public static String FORtosTaskList_STATE_RUNNING;
	public static String FORtosTaskList_STATE_SUSPENDED;
	public static String FORtosTaskList_RunTime;
	public static String FORtosTaskList_ToolTip_RunTime;
	/**
	 * Texts of the timer view, including the auto-reload and one-shot names and the active flag
	 * values.
	 */
	public static String FORtosTimers_Callback;
	public static String FORtosTimers_Id;
	public static String FORtosTimers_Name;
	public static String FORtosTimers_Active;
	public static String FORtosTimers_Period;
	public static String FORtosTimers_Type;
	public static String FORtosTimes_ToolTip_Callback;
	public static String FORtosTimes_ToolTip_Id;
	public static String FORtosTimes_ToolTip_Name;
	public static String FORtosTimes_ToolTip_Period;
	public static String FORtosTimes_ToolTip_Reload;
	public static String FORtosTimers_ToolTip_Active;
	public static String FORtosTimes_ReloadType_Auto;
	public static String FORtosTimes_ReloadType_OneShot;
	public static String FORtosTimers_Active_True;
	public static String FORtosTimers_Active_False;
	/**
	 * State names for model objects, covering dormant, ready, running, suspended and both waiting
	 * states.
	 */
	public static String AbstractModelObject_StateDormant;
	public static String AbstractModelObject_StateReady;
	public static String AbstractModelObject_StateRunning;
	public static String AbstractModelObject_StateSuspended;
	public static String AbstractModelObject_StateWaiting;
	public static String AbstractModelObject_StateWaitingSuspended;
	/**
	 * Texts read by the shared debug view classes, such as the update job name and the
	 * number-format error that parseInt and parseLong put into their exceptions.
	 */
	public static String AbstractTrueStudioDebugView_debugger_update_job;
	public static String AbstractTrueStudioRtosView_ID;
	public static String SEND;
	public static String AbstractTrueStudioRtosView_STATUS;
	public static String AbstractTrueStudioRtosView_BLOCKING;
	public static String AbstractTrueStudioRtosView_Error_illegal_number_format;
	public static String RECEIVE;
	public static String PEND;
	public static String FIFO;
	public static String PRIORITY;
	/**
	 * Placeholder shown when a debugger value cannot be read; views put it in place of a null
	 * result.
	 */
	public static String DATA_UNAVAIL_STR;
	public static String NONE_STRING;
	public static String IDLE;
	public static String NO;
	public static String YES;
	public static String DISABLE;
	public static String ENABLE;
	public static String UNKNOWN;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class is only a holder of static fields and is never instantiated.
	 */
	private Messages() {
	}
}
