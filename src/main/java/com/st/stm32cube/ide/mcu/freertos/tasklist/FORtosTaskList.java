/*
 * Shows the FreeRTOS tasks of the program under debug as a table, with one row per task control
 * block address. updateData reads the current TCB and the total run time, then rebuilds the
 * queue-name registry. It then walks the ready lists, both delayed lists, the pending-ready list
 * and the suspended list through traverseTaskList. That method adds or refreshes Task entries in
 * fTaskList and posts asynchronous expression reads that fill in priority, run time, stack top and
 * event object later on the executor. fTaskList is both the model and the viewer input, so
 * refreshGUI only has to refresh the table.
 */
package com.st.stm32cube.ide.mcu.freertos.tasklist;

import com.st.stm32cube.ide.common.ui.oss.resources.SWTResourceManager;
import com.st.stm32cube.ide.mcu.analytics.core.MCUAnalytics;
import com.st.stm32cube.ide.mcu.freertos.Activator;
import com.st.stm32cube.ide.mcu.freertos.common.AbstractFreeRtosView;
import com.st.stm32cube.ide.mcu.freertos.common.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.debug.core.model.MemoryByte;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IActionBars;

public class FORtosTaskList extends AbstractFreeRtosView {

	private TableViewer fTableViewer;
	/**
	 * When false, traverseTaskList skips the memory read and shows the disabled message in the
	 * minimum free stack column; only the toolbar action flips it.
	 */
	private boolean fDoStackCheck = false;
	/**
	 * Keyed by the TCB address text that getPointerValue returns for pvOwner; this same map object
	 * is the viewer input, so it must be changed in place and not replaced.
	 */
	private HashMap<String, Task> fTaskList = new HashMap<>();
	/**
	 * Maps the address text of a queue's send or receive wait list to the queue's registered name;
	 * it is rebuilt at each update, and the delayed and suspended callbacks read it to turn
	 * pvContainer into a name.
	 */
	private HashMap<String, String> fQueueRegistry = new HashMap<>();

	@Override
	public void createPartControl(Composite parent) {
		parent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		Composite baseComposite = new Composite(parent, SWT.DOUBLE_BUFFERED);
		GridLayout baseLayout = new GridLayout(1, false);
		baseLayout.marginHeight = 0;
		baseLayout.marginWidth = 0;
		baseComposite.setLayout(baseLayout);

		fTableViewer = new TableViewer(baseComposite, SWT.FULL_SELECTION);
		Table table = fTableViewer.getTable();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		// Running task indicator
		TableViewerColumn runIndicatorColumnV = new TableViewerColumn(fTableViewer, SWT.NONE);
		runIndicatorColumnV.setLabelProvider(new TaskListLabelProvider(TaskListLabelProvider.COLUMN_RUN_INDICATOR));
		TableColumn runIndicatorColumn = runIndicatorColumnV.getColumn();
		runIndicatorColumn.setResizable(false);
		// Fixed, unresizable 30-pixel column with no header text.
		runIndicatorColumn.setWidth(30);

		// Task Name
		TableViewerColumn nameColumnV = new TableViewerColumn(fTableViewer, SWT.NONE);
		nameColumnV.setLabelProvider(new TaskListLabelProvider(TaskListLabelProvider.COLUMN_NAME));
		TableColumn nameColumn = nameColumnV.getColumn();
		nameColumn.setWidth(150);
		nameColumn.setText(Messages.FORtosTaskList_Name);

		// Priority
		TableViewerColumn priorityColumnV = new TableViewerColumn(fTableViewer, SWT.NONE);
		priorityColumnV.setLabelProvider(new TaskListLabelProvider(TaskListLabelProvider.COLUMN_PRIO));
		TableColumn priorityColumn = priorityColumnV.getColumn();
		priorityColumn.setWidth(100);
		priorityColumn.setText(Messages.FORtosTaskList_Priority);

		// Stack Start
		TableViewerColumn startStackColumnV = new TableViewerColumn(fTableViewer, SWT.NONE);
		startStackColumnV.setLabelProvider(new TaskListLabelProvider(TaskListLabelProvider.COLUMN_START_STACK));
		TableColumn startStackColumn = startStackColumnV.getColumn();
		startStackColumn.setWidth(100);
		startStackColumn.setText(Messages.FORtosTaskList_StackStart);

		// Stack Top
		TableViewerColumn topStackColumnV = new TableViewerColumn(fTableViewer, SWT.NONE);
		topStackColumnV.setLabelProvider(new TaskListLabelProvider(TaskListLabelProvider.COLUMN_TOP_STACK));
		TableColumn topStackColumn = topStackColumnV.getColumn();
		topStackColumn.setWidth(100);
		topStackColumn.setText(Messages.FORtosTaskList_StackTop);
		
		// State
		TableViewerColumn stateColumnV = new TableViewerColumn(fTableViewer, SWT.NONE);
		stateColumnV.setLabelProvider(new TaskListLabelProvider(TaskListLabelProvider.COLUMN_STATE));
		TableColumn stateColumn = stateColumnV.getColumn();
		stateColumn.setWidth(100);
		stateColumn.setText(Messages.FORtosTaskList_State);
		
		// Event Object
		TableViewerColumn eventColumnV = new TableViewerColumn(fTableViewer, SWT.NONE);
		eventColumnV.setLabelProvider(new TaskListLabelProvider(TaskListLabelProvider.COLUMN_EVENT));
		TableColumn eventColumn = eventColumnV.getColumn();
		eventColumn.setWidth(100);
		eventColumn.setText(Messages.FORtosTaskList_EventObject);

		// minimal free stack
		TableViewerColumn minFreeStackColumnV = new TableViewerColumn(fTableViewer, SWT.NONE);
		minFreeStackColumnV.setLabelProvider(new TaskListLabelProvider(TaskListLabelProvider.COLUMN_MIN_STACK));
		TableColumn minFreeStackColumn = minFreeStackColumnV.getColumn();
		minFreeStackColumn.setWidth(100);
		minFreeStackColumn.setText(Messages.FORtosTaskList_MinFreeStack);
		
		// Run Time
		TableViewerColumn runTimeColumnV = new TableViewerColumn(fTableViewer, SWT.NONE);
		// Run time uses its own label provider instead of a TaskListLabelProvider column constant.
		runTimeColumnV.setLabelProvider(new RunTimeLabelProvider());
		TableColumn runTimeColumn = runTimeColumnV.getColumn();
		runTimeColumn.setWidth(100);
		runTimeColumn.setText(Messages.FORtosTaskList_RunTime);

		fTableViewer.setContentProvider(new TaskListContentProvider());
		// The viewer holds fTaskList itself, so changes that updateData makes to the map appear on
		// the next refresh.
		fTableViewer.setInput(fTaskList);
		fTableViewer.setComparator(new ViewerComparator());

		// Actions are created after fTableViewer is assigned, because the toggle action's run ends
		// in refreshGUI, which dereferences it.
		createActions();
		ColumnViewerToolTipSupport.enableFor(fTableViewer, ToolTip.NO_RECREATE);
		
		// Runs after fTableViewer is assigned, so any callback from the base class into the
		// overrides here finds the viewer.
		super.createPartControl(parent);
		MCUAnalytics.registerEvent(null, "TBD_6");
	}

	private void createActions() {
		IActionBars bars = getViewSite().getActionBars();
		IToolBarManager toolBarManager = bars.getToolBarManager();

		// Each run flips fDoStackCheck. Turning it on updates and refreshes at once so the stack
		// column fills immediately. Turning it off changes nothing until the next updateData,
		// which then writes the disabled message.
		IAction toggleStackCheckAction = new Action("ii", IAction.AS_CHECK_BOX) { //$NON-NLS-1$
			@Override
			public void run() {
				fDoStackCheck = !fDoStackCheck;
				if (fDoStackCheck) {
					updateData();
					refreshGUI();
				}
			}
		};
		toggleStackCheckAction.setToolTipText(Messages.FORtosTaskList_ToolTip_ToggleStackCheckingButton);
		toggleStackCheckAction
		        .setImageDescriptor(ImageDescriptor.createFromImage(SWTResourceManager.getImage(Activator.getDefault().getBundle(), "tasklist/stackframe.gif"))); //$NON-NLS-1$
		toolBarManager.add(toggleStackCheckAction);
	}

	@Override
	public void handleUnsupportedContext() {
		// Hides the table without clearing fTaskList; handleDebugContext clears the map when a
		// debug context returns.
		fTableViewer.getTable().setVisible(false);

	}

	@Override
	public void handleDebugContext() {
		// Clearing first makes every task in the new context count as new in traverseTaskList, so
		// its name and stack start are read again.
		fTaskList.clear();
		fTableViewer.getTable().setVisible(true);
	}

	@Override
	protected void refreshGUI() {
		fTableViewer.refresh();
	}

	@Override
	protected synchronized void updateData() {
		// Returns early and leaves the previous table contents when the RTOS is not running or the
		// current TCB cannot be read.
		if (!checkFreeRtosRunning()) {
			return;
		}

		String currentTask = getPointerValue("pxCurrentTCB"); //$NON-NLS-1$
		if (currentTask == null) {
			return;
		}

		// update total run time
		String expr = getDebugger().evaluateExpression("(unsigned long) ulTotalRunTime"); //$NON-NLS-1$
		if (expr != null) {
			try {
				long totRuntime = Long.parseUnsignedLong(expr);
				Task.setTotalRunTime(totRuntime);
			} catch (NumberFormatException e) {
				Task.setTotalRunTime(Task.RUNTIME_STATS_NA);
			}
		} else {
			Task.setTotalRunTime(Task.RUNTIME_STATS_NA);
		}
		
		// Runs before the list walks because the delayed and suspended callbacks look up event
		// containers in fQueueRegistry.
		updateQueueRegistry();
		
		// only keep tasks that are still found in one of the lists
		List<String> tcbList = new ArrayList<>(20);

		// One walk per ready list; if this count is zero or less, no ready list is walked.
		int readyListMax = getNumberOfArrayElements("pxReadyTasksLists"); //$NON-NLS-1$
		for (int readyListCtr = 0; readyListCtr < readyListMax; readyListCtr++) {
			tcbList.addAll(traverseTaskList("pxReadyTasksLists[" + readyListCtr + "]", currentTask, 0)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		tcbList.addAll(traverseTaskList("xDelayedTaskList1", currentTask, 1)); //$NON-NLS-1$
		tcbList.addAll(traverseTaskList("xDelayedTaskList2", currentTask, 1)); //$NON-NLS-1$
		tcbList.addAll(traverseTaskList("xPendingReadyList", currentTask, 2)); //$NON-NLS-1$
		tcbList.addAll(traverseTaskList("xSuspendedTaskList", currentTask, 3)); //$NON-NLS-1$

		// Drops model entries for tasks found in none of the lists. A walk that aborts returns an
		// empty list, so its tasks are removed here too and are read as new on the next pass.
		Iterator<String> modelKeys = fTaskList.keySet().iterator();
		while (modelKeys.hasNext()) {
			String key = modelKeys.next();
			if (!tcbList.contains(key)) {
				modelKeys.remove();
			}
		}
	}
	
	/**
	 * Returns uxNumberOfItems of the named list, or 0 when evaluation fails. A null result also
	 * lands in the catch, because Integer.parseInt rejects null with NumberFormatException.
	 */
	private int getNumberOfTasks(String taskListName) {
		String expr = getDebugger().evaluateExpression(taskListName + ".uxNumberOfItems"); //$NON-NLS-1$
		try {
			return Integer.parseInt(expr);
		} catch (NumberFormatException e) {
			System.out.println("FAIL " + taskListName); //$NON-NLS-1$
			return 0;
		}
	}
	
	/**
	 * Walks a kernel list from xListEnd.pxNext, visits at most uxNumberOfItems items and returns
	 * their owner TCB addresses in order. With uxNumberOfItems 2, it reads the first item's
	 * pvOwner, follows pxNext, reads the second owner and stops, so the end item reached after the
	 * last task is never read as a task.
	 */
	private List<String> traverseTaskList(String taskListName, String current, int listType) {
		List<String> tcbList = new ArrayList<>();
		int nrTasks = getNumberOfTasks(taskListName);

		if (nrTasks < 1) {
			return Collections.emptyList();
		} else {
			String next = getPointerValue(taskListName + ".xListEnd.pxNext"); //$NON-NLS-1$
			// The walk also stops early if a pxNext read returns null.
			for (int taskCtr = 0; taskCtr < nrTasks && next != null; taskCtr++) {
				String owner = getPointerValue("((struct xLIST_ITEM*)" + next + ")->pvOwner"); //$NON-NLS-1$ //$NON-NLS-2$
				if (owner == null) {
					// we were not able to read the data we need, abort
					return Collections.emptyList();
				}
				tcbList.add(owner);
				String TCB = "((tskTCB*)" + owner + ")"; //$NON-NLS-1$ //$NON-NLS-2$
				// Existing entries are reused, so their earlier values stay visible until the new
				// callbacks overwrite them.
				Task tmpTask = fTaskList.get(owner);
				
				if (tmpTask == null) {
					// new task, we need additional data
					tmpTask = new Task();
					fTaskList.put(owner, tmpTask);

					// read task name
					String expr = getDebugger().evaluateExpression("(char*)" + TCB + "->pcTaskName"); //$NON-NLS-1$ //$NON-NLS-2$
					// parseTaskName turns the evaluated char* text into the name; a null from
					// either step shows DATA_UNAVAIL_STR.
					String taskName = expr == null ? null : parseTaskName(expr);
					tmpTask.setName(taskName == null ? DATA_UNAVAIL_STR : taskName);
					
					// stack start never changes, we just read it here the first time
					expr = getPointerValue(TCB + "->pxStack"); //$NON-NLS-1$
					if (expr != null) {
						tmpTask.setStackStart(expr);
					} else {
						tmpTask.setStackStart(DATA_UNAVAIL_STR);
					}
				} else {
					// Only entries seen in an earlier pass are marked initialized; a new task
					// stays uninitialized through its first pass.
					tmpTask.setInitialized(true);
				}
				
				// Final copy so the anonymous callbacks below can capture it.
				final Task task = tmpTask;

				// now get the dynamic data
				// step 1: post asynchronous evaluations
				task.setDirty(false);
				// Set synchronously: running is true only for the TCB whose address text equals
				// that of pxCurrentTCB.
				task.setRunning(owner.equals(current));
				// Each request posts an asynchronous evaluation. Its handleCompleted runs later on
				// the executor and writes one Task field, falling back to DATA_UNAVAIL_STR or
				// RUNTIME_STATS_NA on failure or unparsable text.
				DataRequestMonitor<MIDataEvaluateExpressionInfo> rm = new DataRequestMonitor<MIDataEvaluateExpressionInfo>(
				        getExecutor(), null) {
					@Override
					protected void handleCompleted() {
						super.handleCompleted();
						String basePrio = DATA_UNAVAIL_STR;
						if (isSuccess()) {
							MIDataEvaluateExpressionInfo exprInfo = getData();
							if (exprInfo != null) {
								try {
									// Round-trips through Integer so only decimal integer text is
									// kept; "5" stays "5", and anything else leaves the
									// placeholder.
									basePrio = Integer.parseInt(exprInfo.getValue()) + ""; //$NON-NLS-1$
								} catch (NumberFormatException e) {
									// keep placeholder
								}
							}
						}
						task.setBasePrio(basePrio);
					}
				};
				getDebugger().evaluateExpression(TCB + "->uxBasePriority", rm); //$NON-NLS-1$

				// Per-task run time is read only when the stored total is greater than zero;
				// otherwise the task gets RUNTIME_STATS_NA without a debugger request.
				if (Task.getTotalRunTime() > 0) {
					rm = new DataRequestMonitor<MIDataEvaluateExpressionInfo>(getExecutor(), null) {
						@Override
						protected void handleCompleted() {
							super.handleCompleted();
							long runTime = Task.RUNTIME_STATS_NA;
							if (isSuccess()) {
								MIDataEvaluateExpressionInfo exprInfo = getData();
								if (exprInfo != null) {
									try {
										// Signed parse, unlike the unsigned parse of the total;
										// text outside the long range falls back to
										// RUNTIME_STATS_NA.
										runTime = Long.parseLong(exprInfo.getValue());
									} catch (NumberFormatException e) {
										runTime = Task.RUNTIME_STATS_NA;
									}
								}
							}
							task.setTaskRunTime(runTime);
						}
					};
					getDebugger().evaluateExpression(TCB + "->ulRunTimeCounter", rm); //$NON-NLS-1$
				} else {
					task.setTaskRunTime(Task.RUNTIME_STATS_NA);
				}

				rm = new DataRequestMonitor<MIDataEvaluateExpressionInfo>(getExecutor(), null) {
					@Override
					protected void handleCompleted() {
						super.handleCompleted();
						String prio = DATA_UNAVAIL_STR;
						if (isSuccess()) {
							MIDataEvaluateExpressionInfo exprInfo = getData();
							if (exprInfo != null) {
								try {
									prio = Integer.parseInt(exprInfo.getValue()) + ""; //$NON-NLS-1$
								} catch (NumberFormatException e) {
									// do nothing
								}
							}
						}
						task.setPrio(prio);
					}
				};
				getDebugger().evaluateExpression(TCB + "->uxPriority", rm); //$NON-NLS-1$

				rm = new DataRequestMonitor<MIDataEvaluateExpressionInfo>(getExecutor(), null) {
					@Override
					protected void handleCompleted() {
						super.handleCompleted();
						String topOfStack = DATA_UNAVAIL_STR;
						if (isSuccess()) {
							MIDataEvaluateExpressionInfo exprInfo = getData();
							if (exprInfo != null) {
								try {
									// The stack top is stored as raw value text without parsing;
									// only a null value keeps the placeholder.
									if (exprInfo.getValue() != null) {
										topOfStack = exprInfo.getValue();
									}
								} catch (NumberFormatException e) {
									// do nothing
								}
							}
						}
						task.setStackTop(topOfStack);
					}
				};
				getDebugger().evaluateExpression(TCB + "->pxTopOfStack", rm); //$NON-NLS-1$

				// step 2: read the stack data
				if (fDoStackCheck) {
					// Uses the stack start stored when the task was first seen. A result of 256
					// means every byte read matched, so the free amount may be larger and ">256"
					// is shown; -1 means the read failed.
					int stackFree = calcStackFree(task.getStackStart());
					if (-1 != stackFree) {
						if (stackFree == 256) {
							task.setMinFreeStack(">256"); //$NON-NLS-1$
						} else {
							task.setMinFreeStack(stackFree + ""); //$NON-NLS-1$
						}
					} else {
						task.setMinFreeStack(DATA_UNAVAIL_STR);
					}
				} else {
					task.setMinFreeStack(Messages.FORtosTaskList_MinFreeStackDisabled);
				}
				
				// step 3: check the event object and set the state
				if (0 == listType) {
					// Ready lists get state 0 and no event object, set synchronously.
					task.setTaskState(0);
					task.setEventObject(""); //$NON-NLS-1$
				} else if (1 == listType) {
					// For a delayed list, a null container (0x0) gives state 3. Any other
					// container gives state 1 with the registered queue name, or with the raw
					// container address when no name matches. A failed or empty read gives -1 and
					// DATA_UNAVAIL_STR.
					rm = new DataRequestMonitor<MIDataEvaluateExpressionInfo>(getExecutor(), null) {
						@Override
						protected void handleCompleted() {
							super.handleCompleted();
							if (isSuccess()) {
								MIDataEvaluateExpressionInfo exprInfo = getData();
								if (exprInfo != null && exprInfo.getValue() != null) {
									String pvContainer = exprInfo.getValue();
									if (pvContainer.equals("0x0")) { //$NON-NLS-1$
										task.setTaskState(3);
										task.setEventObject(""); //$NON-NLS-1$
									} else {
										task.setTaskState(1);
										// Matches only when the pvContainer text equals a key that
										// updateQueueRegistry built from a wait list address, and
										// only queues with waiting tasks were registered.
										String resourceName = fQueueRegistry.get(pvContainer);
										task.setEventObject(resourceName == null ? pvContainer : resourceName);
									}
								} else {
									task.setTaskState(-1);
									task.setEventObject(DATA_UNAVAIL_STR);								
								}
							} else {
								task.setTaskState(-1);
								task.setEventObject(DATA_UNAVAIL_STR);								
							}
						}
					};
					getDebugger().evaluateExpression(TCB + "->xEventListItem.pvContainer", rm); //$NON-NLS-1$
				} else if (2 == listType) {
					// The pending-ready list gets state 1 and no event object, without a debugger
					// read.
					task.setTaskState(1);
					task.setEventObject(""); //$NON-NLS-1$
				} else if (3 == listType) {
					// For the suspended list, handling matches the delayed case except that a null
					// container gives state 2.
					rm = new DataRequestMonitor<MIDataEvaluateExpressionInfo>(getExecutor(), null) {
						@Override
						protected void handleCompleted() {
							super.handleCompleted();
							if (isSuccess()) {
								MIDataEvaluateExpressionInfo exprInfo = getData();
								if (exprInfo != null && exprInfo.getValue() != null) {
									String pvContainer = exprInfo.getValue();
									if (pvContainer.equals("0x0")) { //$NON-NLS-1$
										task.setTaskState(2);
										task.setEventObject(""); //$NON-NLS-1$
									} else {
										task.setTaskState(1);
										String resourceName = fQueueRegistry.get(pvContainer);
										task.setEventObject(resourceName == null ? pvContainer : resourceName);
									}
								} else {
									task.setTaskState(-1);
									task.setEventObject(DATA_UNAVAIL_STR);								
								}
							} else {
								task.setTaskState(-1);
								task.setEventObject(DATA_UNAVAIL_STR);								
							}
						}
					};
					getDebugger().evaluateExpression(TCB + "->xEventListItem.pvContainer", rm); //$NON-NLS-1$													
				} else {
					// Any other listType marks the task as unavailable.
					task.setTaskState(-1);
					task.setEventObject(DATA_UNAVAIL_STR);		
				}

				// Advances only after all requests for this item are posted; a null here ends the
				// loop before uxNumberOfItems is reached.
				next = getPointerValue("((struct xLIST_ITEM*)" + next + ")->pxNext"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return tcbList;
	}
	
	/**
	 * Rebuilds fQueueRegistry from registry slots 0 to getQueueRegistrySize()-1, skipping slots
	 * whose name or handle is null or 0x0. For a named queue, it adds the address text of the send
	 * wait list and of the receive wait list as keys, both mapping to the same name. Each list is
	 * added only when its uxNumberOfItems parses to more than zero.
	 */
	private void updateQueueRegistry() {
		fQueueRegistry.clear();
		
		int registryItemCount = getQueueRegistrySize();
		String expr;
		for (int i = 0; i < registryItemCount; i++) {
			expr = getDebugger().evaluateExpression("xQueueRegistry[" + i + "].pcQueueName"); //$NON-NLS-1$ //$NON-NLS-2$
			if (expr == null || expr.equals("0x0")) { //$NON-NLS-1$
				// invalid pointer or no name
				continue;
			}

			String resourceName = parseTaskName(expr);
			expr = getPointerValue("xQueueRegistry[" + i + "].xHandle"); //$NON-NLS-1$ //$NON-NLS-2$
			if (expr == null || expr.equals("0x0")) { //$NON-NLS-1$
				//invalid semaphore pointer
				continue;
			}
			String semaphoreAddr = expr;
			// Cast wrapper so the member expressions below evaluate against the queue struct at
			// that address.
			String semaphoreHandle = "((xQUEUE*)(" + semaphoreAddr + "))"; //$NON-NLS-1$ //$NON-NLS-2$

			// task waiting to write list
			expr = getDebugger().evaluateExpression(semaphoreHandle + ".xTasksWaitingToSend->uxNumberOfItems"); //$NON-NLS-1$
			// A null or non-numeric count lands in the catch and leaves that wait list
			// unregistered.
			try {
				int tasksWaitTX = Integer.parseInt(expr);
				if (tasksWaitTX > 0) {
					expr = getDebugger().evaluateExpression("&(" + semaphoreHandle + ".xTasksWaitingToSend)"); //$NON-NLS-1$ //$NON-NLS-2$
					if (expr != null) {
						// The key is the evaluator's text for the list address, which the delayed
						// and suspended callbacks compare with pvContainer.
						fQueueRegistry.put(expr, resourceName);
					}
				}
			} catch (NumberFormatException e) {
				// do nothing
			}

			// task waiting to read list
			expr = getDebugger().evaluateExpression(semaphoreHandle + ".xTasksWaitingToReceive->uxNumberOfItems"); //$NON-NLS-1$
			try {
				int tasksWaitRX = Integer.parseInt(expr);
				if (tasksWaitRX > 0) {
					expr = getDebugger().evaluateExpression("&(" + semaphoreHandle + ".xTasksWaitingToReceive)"); //$NON-NLS-1$ //$NON-NLS-2$
					if (expr != null) {
						fQueueRegistry.put(expr, resourceName);
					}
				}
			} catch (NumberFormatException e) {
				// do nothing
			}
		}
	}


	/**
	 * Counts the leading bytes equal to 0xa5 in 256 bytes read from stackStart, so the result
	 * ranges from 0 to 256. It returns -1 when stackStart is null, lacks the 0x prefix or is not
	 * hex that fits a long, or when the read returns null. With "0x20000400", 40 matching bytes
	 * followed by a different one return 40.
	 */
	private int calcStackFree(String stackStart) {
		if (stackStart != null && stackStart.startsWith("0x")) { //$NON-NLS-1$
			try {
				int minFree = 0;
				long address = Long.parseLong(stackStart.substring(2), 16);
				// The address is reformatted through Long.toHexString, so "0x0000ABCD" is
				// requested as "0xabcd".
				MemoryByte[] bytes = getDebugger().readMemory("0x" + Long.toHexString(address), 256); //$NON-NLS-1$
				if (bytes != null) {
					// count the untouched fill bytes from the stack start
					for (MemoryByte mByte : bytes) {
						if (mByte.getValue() == (byte) 0xa5) {
							minFree++;
						} else {
							break;
						}
					}
					// If all 256 bytes match, the loop ends without a break and 256 is returned,
					// which traverseTaskList shows as ">256".
					return minFree;
				}
			} catch (NumberFormatException e) {

			}
		}
		return -1;
	}
}
