package com.st.stm32cube.ide.mcu.freertos.tasklist;

import com.st.stm32cube.ide.mcu.freertos.common.AbstractModelObject;

/**
 * Snapshot of one RTOS task. Each setter raises the dirty flag only when the value differs from
 * the stored one, so that changed cells can be highlighted.
 */
public class Task extends AbstractModelObject {

    private String fName = "";
    private String fBasePrio = "";
    private String fPrio = "";
    private boolean fRunning = false;
    private String fStackStart = "";
    private String fStackTop = "";
    private String fMinFree = "";
    private int fTaskState;
    private String fEventObj = "";
    private long fRunTime = 0;
    /**
     * Shared by all tasks: every task's percentage is computed against this single total, so it
     * must be set before the table is painted.
     */
    private static long fTotalRunTime = 0;

    /**
     * Run time statistics are not available.
     */
    public static final long RUNTIME_STATS_NA = -1L;

    /**
     * Run time statistics counter has overflowed.
     */
    public static final long RUNTIME_STATS_OVERFLOW = -2L;

    /**
     * Get the global running time for all tasks.
     *
     * @return
     */
    public static long getTotalRunTime() {
        return fTotalRunTime;
    }

    /**
     * Set the global running time for all tasks.
     *
     * @param runTime
     */
    public static void setTotalRunTime(long runTime) {
        fTotalRunTime = runTime;
    }

    public String getName() {
        return fName;
    }

    public void setName(String name) {
        // Mark as dirty only if the value changes.
        if (!fName.equals(name)) {
            setDirty(true);
        }
        fName = name;
    }

    public String getBasePrio() {
        return fBasePrio;
    }

    public void setBasePrio(String basePrio) {
        // Mark as dirty only if the value changes.
        if (!fBasePrio.equals(basePrio)) {
            setDirty(true);
        }
        fBasePrio = basePrio;
    }

    public String getPrio() {
        return fPrio;
    }

    public void setPrio(String prio) {
        // Mark as dirty only if the value changes.
        if (!fPrio.equals(prio)) {
            setDirty(true);
        }
        fPrio = prio;
    }

    public boolean isRunning() {
        return fRunning;
    }

    public void setRunning(boolean running) {
        // Mark as dirty only if the value changes.
        if (fRunning != running) {
            setDirty(true);
        }

        fRunning = running;
    }

    public String getStackStart() {
        return fStackStart;
    }

    public void setStackStart(String stackStart) {
        // Mark as dirty only if the value changes.
        if (!fStackStart.equals(stackStart)) {
            setDirty(true);
        }
        fStackStart = stackStart;
    }

    public String getStackTop() {
        return fStackTop;
    }

    public void setStackTop(String stackTop) {
        // Mark as dirty only if the value changes.
        if (!fStackTop.equals(stackTop)) {
            setDirty(true);
        }
        fStackTop = stackTop;
    }

    public int getTaskState() {
        return fTaskState;
    }

    public void setTaskState(int state) {
        // Mark as dirty only if the value changes.
        if (fTaskState != state) {
            setDirty(true);
        }
        fTaskState = state;
    }

    public String getEventObject() {
        return fEventObj;
    }

    /**
     * Set the accumulated elapsed run time of this task.
     *
     * @param runTime
     */
    public void setTaskRunTime(long runTime) {
        // Unlike the other setters, this does not touch the dirty flag, so a run-time change never
        // highlights the row.
        fRunTime = runTime;
    }

    /**
     * Get the accumulated elapsed run time of this task.
     *
     * @return
     */
    public long getTaskRunTime() {
        return fRunTime;
    }

    public void setEventObject(String eventObject) {
        // Mark as dirty only if the value changes.
        if (!fEventObj.equals(eventObject)) {
            setDirty(true);
        }
        fEventObj = eventObject;
    }

    public void setMinFreeStack(String minFree) {
        // Mark as dirty only if the value changes.
        if (!fMinFree.equals(minFree)) {
            setDirty(true);
        }
        fMinFree = minFree;
    }

    public String getMinFreeStack() {
        return fMinFree;
    }

    @Override
    public String toString() {
        return getName();
    }

}
