/*
 * Supplies per-column cell text, tooltips and background colour for the semaphore table, with one
 * instance per column and its index fixed at construction. Text comes from the matching Semaphore
 * getter, except for the type column, which turns the numeric queue type read from the debugger
 * into a readable label. Rows whose semaphore is initialized and dirty, meaning a setter saw a new
 * value on the latest update pass, are painted yellow; all others are white.
 */
package com.st.stm32cube.ide.mcu.freertos.semaphores;

import com.st.stm32cube.ide.common.ui.oss.resources.SWTResourceManager;
import com.st.stm32cube.ide.mcu.freertos.common.Messages;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;

/**
 * This class implements the Column Label Provider.
 * The get*Color() methods are used for setting cell content foreground /
 * background colors. The getText() method retrieves the content to be
 * displayed at the respective cell.
 */
public class SemaphoreLabelProvider extends ColumnLabelProvider
{
    /**
     * String forms of the ucQueueType codes, which the updater reads through an "(int)" cast
     * expression. They are compared as strings because Semaphore stores every value as text.
     */
    private static final String ONE   = "1"; //$NON-NLS-1$
    private static final String TWO   = "2"; //$NON-NLS-1$
    private static final String THREE = "3"; //$NON-NLS-1$
    private static final String FOUR  = "4"; //$NON-NLS-1$
    /**
     * Column indices in the order the view creates its columns. No column here shows tasks waiting
     * to send, so getWaitTX has no cell in this table.
     */
    public static final int COLUMN_NAME        =  0;
    public static final int COLUMN_ADDRESS     =  1;
    public static final int COLUMN_TYPE        =  2;
    public static final int COLUMN_SIZE        =  3;
    public static final int COLUMN_FREE        =  4;
    public static final int COLUMN_WAIT_RX     =  5;

    private static final String EMPTY_STRING = ""; //$NON-NLS-1$

    private int fColumnIndex;

    public SemaphoreLabelProvider(int columnIndex)
    {
        this.fColumnIndex = columnIndex;

    }

    // This is overridden for providing the Tool Tip text
    @Override
    public String getToolTipText(Object element)
    {
        // The tooltip hint depends only on the column, and an index outside 0..5 gives the empty
        // string.
        switch (fColumnIndex)
        {
        case COLUMN_NAME:
            return Messages.FORtosSemaphores_ToolTip_Name;
        case COLUMN_ADDRESS:
            return Messages.FORtosSemaphores_ToolTip_Address;
        case COLUMN_TYPE:
            return Messages.FORtosSemaphores_ToolTip_Type;
        case COLUMN_SIZE:
            return Messages.FORtosSemaphores_ToolTip_Size;
        case COLUMN_FREE:
            return Messages.FORtosSemaphores_ToolTip_Free;
        case COLUMN_WAIT_RX:
            return Messages.FORtosSemaphores_ToolTip_NumBlockedTasks;
        }
        return EMPTY_STRING;
    }

    @Override
    public Point getToolTipShift(Object object) {
        return new Point(15, 5);
    }

    @Override
    public int getToolTipDisplayDelayTime(Object object) {
        return 100; //msec
    }

    @Override
    public int getToolTipTimeDisplayed(Object object) {
        return 5000; //msec
    }

    @Override
    public Color getBackground(Object element)
    {
        if (element instanceof Semaphore)
        {
            Semaphore sem = (Semaphore) element;
            // Dirty is tracked per Semaphore, so every column's provider reads the same flag and
            // the whole row turns yellow together.
            if (sem.isInitialized() && sem.isDirty())
            {
                return SWTResourceManager.getColor(SWT.COLOR_YELLOW);
            }
        }
        return SWTResourceManager.getColor(SWT.COLOR_WHITE);
    }

    @Override
    public String getText(Object element)
    {
        if (element instanceof Semaphore)
        {
            Semaphore sem = (Semaphore) element;
            // COLUMN_NAME is answered in the outer switch, and all other indices go through
            // default into the inner switch. Unmatched indices there fall out to the empty string
            // at the end of the method.
            switch (fColumnIndex)
            {
            case COLUMN_NAME:
                return sem.getName();

            default:
                switch (fColumnIndex)
                {
                case COLUMN_ADDRESS:
                    return sem.getAddress();

                case COLUMN_TYPE:
                    String type = sem.getType();
                    // For example, an evaluated ucQueueType of "3" yields the binary semaphore
                    // label and "1" yields the mutex label. Any other text, such as
                    // DATA_UNAVAIL_STR or an unlisted code, is returned unchanged.
                    if (type.equals(ONE))
                    {
                        return Messages.FORtosSemaphores_Type_MUTEX;
                    }
                    else if (type.equals(TWO))
                    {
                        return Messages.FORtosSemaphores_Type_COUNTING_SEMAPHORE;
                    }
                    else if (type.equals(THREE))
                    {
                        return Messages.FORtosSemaphores_Type_BINARY_SEMAPHORE;
                    }
                    else if (type.equals(FOUR))
                    {
                        return Messages.FORtosSemaphores_Type_RECURSIVE_MUTEX;
                    }
                    return type;

                case COLUMN_SIZE:
                    return sem.getSize();

                case COLUMN_FREE:
                    return sem.getFree();

                case COLUMN_WAIT_RX:
                    return sem.getWaitRX();
                }
            }
        }
        // This return is reached for elements that are not a Semaphore and for indices that
        // neither switch matches.
        return EMPTY_STRING;
    }

}
