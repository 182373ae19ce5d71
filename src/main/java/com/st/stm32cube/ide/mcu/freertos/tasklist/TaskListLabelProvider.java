/*
 * Renders one column of the FreeRTOS task table for each instance: the column index given at
 * construction decides which Task field getText returns, which tooltip is shown and whether the
 * running-arrow image appears. getBackground turns every cell except the run indicator yellow when
 * the Task reports itself initialised and dirty. The Task setters set dirty only when a value
 * actually changes, so yellow marks fields that differ from the previous read. The column
 * constants are shared with RunTimeLabelProvider, which uses COLUMN_RUN_TIME as a Table column
 * index to size its usage bar.
 */
package com.st.stm32cube.ide.mcu.freertos.tasklist;

import com.st.stm32cube.ide.common.ui.oss.resources.SWTResourceManager;
import com.st.stm32cube.ide.mcu.freertos.Activator;
import com.st.stm32cube.ide.mcu.freertos.common.AbstractTrueStudioRtosView;
import com.st.stm32cube.ide.mcu.freertos.common.Messages;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class TaskListLabelProvider extends ColumnLabelProvider {

    private static final String DOT_DOT_DOT = "..."; //$NON-NLS-1$
    private static final String SLASH       = "/"; //$NON-NLS-1$

    /**
     * These values act as Table column positions, not only switch keys: RunTimeLabelProvider calls
     * getColumn(COLUMN_RUN_TIME) on the Table, so renumbering them changes which column's width
     * sizes the bar.
     */
    public static final int COLUMN_RUN_INDICATOR = 0;
    public static final int COLUMN_NAME = 1;
    public static final int COLUMN_PRIO = 2;
    public static final int COLUMN_START_STACK = 3;
    public static final int COLUMN_TOP_STACK = 4;
    public static final int COLUMN_STATE = 5;
    public static final int COLUMN_EVENT = 6;
    public static final int COLUMN_MIN_STACK = 7;
    public static final int COLUMN_RUN_TIME = 8;

    /**
     * Fixed at construction. It selects the behaviour of every method below, so one provider
     * instance must be created per column.
     */
    private int fColumnIndex;

    private static final String EMPTY_STRING = ""; //$NON-NLS-1$

    /**
     * Constructor
     *
     * @param columnIndex
     */
    public TaskListLabelProvider(int columnIndex) {
        fColumnIndex = columnIndex;
    }

    @Override
    public String getToolTipText(Object element) {
        // An index with no case falls through the empty default and returns the empty string.
        switch (fColumnIndex) {
            case COLUMN_RUN_INDICATOR:
                return Messages.FORtosTaskList_ToolTip_RunIndicator;
            case COLUMN_NAME:
                return Messages.FORtosTaskList_ToolTip_Name;
            case COLUMN_PRIO:
                return Messages.FORtosTaskList_ToolTip_Priority;
            case COLUMN_START_STACK:
                return Messages.FORtosTaskList_ToolTip_StackStart;
            case COLUMN_TOP_STACK:
                return Messages.FORtosTaskList_ToolTip_StackTop;
            case COLUMN_MIN_STACK:
                return Messages.FORtosTaskList_ToolTip_MinFreeStack;
            case COLUMN_STATE:
                return Messages.FORtosTaskList_ToolTip_State;
            case COLUMN_EVENT:
                return Messages.FORtosTaskList_ToolTip_EventObject;
            case COLUMN_RUN_TIME:
                return Messages.FORtosTaskList_ToolTip_RunTime;
            default:
            }
        return EMPTY_STRING;
    }

    @Override
    public Point getToolTipShift(Object object) {
        return new Point(15, 5);
    }

    @Override
    public int getToolTipDisplayDelayTime(Object object) {
        return 100;
    }

    @Override
    public int getToolTipTimeDisplayed(Object object) {
        return 5000;
    }

    @Override
    public Color getBackground(Object element) {
        // The run indicator column is excluded, so the arrow cell stays white even when the task
        // changed. A task that is not yet initialised is never highlighted, even if its setters
        // marked it dirty.
        if (fColumnIndex != COLUMN_RUN_INDICATOR && element instanceof Task) {
            Task task = (Task) element;
            if (task.isInitialized() && task.isDirty()) {
                return SWTResourceManager.getColor(SWT.COLOR_YELLOW);
            }
        }
        return SWTResourceManager.getColor(SWT.COLOR_WHITE);
    }

    @Override
    public void addListener(ILabelProviderListener listener) {
        // Do nothing
    }

    @Override
    public void dispose() {
        // Do nothing
    }

    @Override
    public boolean isLabelProperty(Object element, String property) {
        // Returning false means no property change on a Task makes the viewer relabel a cell;
        // cells only change on a full refresh.
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
        // Do nothing
    }

    @Override
    public Image getImage(Object element) {
        if (element instanceof Task) {
            Task task = (Task) element;
            // Only the run indicator column of a running task gets the arrow; every other case
            // returns null, leaving the cell without an image.
            if (fColumnIndex == COLUMN_RUN_INDICATOR) {
                if (task.isRunning()) {
                    return SWTResourceManager.getImage(Activator.getDefault().getBundle(), "tasklist/arrow_right.png");
                }
            }
        }
        return null;
    }

    @Override
    public String getText(Object element) {
        if (element instanceof Task) {
            Task task = (Task) element;
            switch (fColumnIndex) {
            case COLUMN_NAME:
                return task.getName();

            case COLUMN_PRIO:
                // Base priority comes first, then the current priority, e.g. base "3" and current
                // "5" give "3/5".
                return task.getBasePrio() + SLASH + task.getPrio();

            case COLUMN_START_STACK:
                return task.getStackStart();

            case COLUMN_TOP_STACK:
                return task.getStackTop();

            case COLUMN_MIN_STACK:
                return task.getMinFreeStack();

            case COLUMN_STATE:
                // Codes 0 to 3 map to state messages. A ready task (0) whose running flag is set
                // is reported as running. Any other code shows the unavailable string.
                switch (task.getTaskState()) {
                    case 0: // Ready
                        if (task.isRunning()) {
                            return Messages.FORtosTaskList_STATE_RUNNING;
                        }
                        return Messages.FORtosTaskList_STATE_READY;
                    case 1: // Blocked
                        return Messages.FORtosTaskList_STATE_BLOCKED;
                    case 2: // Suspended
                        return Messages.FORtosTaskList_STATE_SUSPENDED;
                    case 3: // Delayed
                        return Messages.FORtosTaskList_STATE_DELAYED;
                    default:
                        break;
                }
                return AbstractTrueStudioRtosView.DATA_UNAVAIL_STR;

            case COLUMN_EVENT:
                return task.getEventObject();

            // Any other value is shown as the raw counter in decimal, e.g. 48213 becomes "48213".
            case COLUMN_RUN_TIME:
                // -1 shows the unavailable string and the overflow value -2 shows the same overflow
                // label as the run-time bar.
                return Task.RUNTIME_STATS_NA == task.getTaskRunTime() ? AbstractTrueStudioRtosView.DATA_UNAVAIL_STR
                        : Task.RUNTIME_STATS_OVERFLOW == task.getTaskRunTime() ? RunTimeLabelProvider.COUNTER_OVERFLOW
                        : (task.getTaskRunTime() + EMPTY_STRING);

            default:
                break;
            }
        }
        // Non-Task elements, and columns with no text such as the run indicator, get the empty
        // string.
        return EMPTY_STRING;
    }
}
