/*
 * Supplies the cell text, a column-wide tooltip and a background colour for one column of the
 * queue table. The column index is fixed at construction, and each column gets its own instance,
 * so the index picks which Queue getter feeds the cell. The row element decides only the text and
 * the colour. Rows whose queue is both initialized and dirty are painted yellow to flag changed
 * values, and all other rows stay white.
 */
package com.st.stm32cube.ide.mcu.freertos.queues;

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
public class QueueLabelProvider extends ColumnLabelProvider
{
    /**
     * Column indices for this table. The constructor argument must be one of these for a cell to
     * get text or a tooltip; any other value yields the empty string.
     */
    public static final int COLUMN_NAME        = 0;
    public static final int COLUMN_ADDRESS     = 1;
    public static final int COLUMN_MAX_LENGTH  = 2;
    public static final int COLUMN_ITEM_SIZE   = 3;
    public static final int COLUMN_CURR_LENGTH = 4;
    public static final int COLUMN_WAIT_TX     = 5;
    public static final int COLUMN_WAIT_RX     = 6;
    private static final String EMPTY_STRING   = ""; //$NON-NLS-1$

    /**
     * Set once in the constructor, with no setter, so the column a provider serves cannot change
     * after creation.
     */
    private int fColumnIndex;

    public QueueLabelProvider(int columnIndex)
    {
        this.fColumnIndex = columnIndex;
    }

    // This is overridden for providing the Tool Tip text
    @Override
    public String getToolTipText(Object element)
    {
        // The tooltip depends only on the column and ignores the row element, so every cell in a
        // column shows the same hint.
        switch (fColumnIndex)
        {
        case COLUMN_NAME:
            return Messages.FORtosQueues_ToolTip_Name;

        case COLUMN_ADDRESS:
            return Messages.FORtosQueues_ToolTip_Address;

        case COLUMN_MAX_LENGTH:
            return Messages.FORtosQueues_ToolTip_MaxLength;

        case COLUMN_ITEM_SIZE:
            return Messages.FORtosQueues_ToolTip_ItemSize;

        case COLUMN_CURR_LENGTH:
            return Messages.FORtosQueues_ToolTip_CurrentLenth;

        case COLUMN_WAIT_TX:
            return Messages.FORtosQueues_ToolTip_NumWaitingTx;

        case COLUMN_WAIT_RX:
            return Messages.FORtosQueues_ToolTip_NumWaitingRx;
        }
        return EMPTY_STRING;
    }

    @Override
    public Point getToolTipShift(Object object)
    {
        // The tooltip is offset 15 pixels right and 5 pixels down from the pointer.
        return new Point(15, 5);
    }

    @Override
    public int getToolTipDisplayDelayTime(Object object)
    {
        return 100; // msec
    }

    @Override
    public int getToolTipTimeDisplayed(Object object)
    {
        return 5000; // msec
    }

    @Override
    public Color getBackground(Object element)
    {
        if (element instanceof Queue)
        {
            Queue queue = (Queue) element;
            // Both flags are required. A queue that reports initialized as false stays white even
            // when dirty, so changed values are highlighted only once the queue counts as
            // initialized.
            if (queue.isInitialized() && queue.isDirty())
            {
                return SWTResourceManager.getColor(SWT.COLOR_YELLOW);
            }
        }
        return SWTResourceManager.getColor(SWT.COLOR_WHITE);
    }

    @Override
    public String getText(Object element)
    {
        if (element instanceof Queue)
        {
            Queue queue = (Queue) element;
            // COLUMN_NAME is handled in the outer switch, and every other index falls to default
            // and the inner switch. An index outside 1..6 drops through to the empty string at the
            // end, as does any element that is not a Queue.
            switch (fColumnIndex)
            {
            case COLUMN_NAME:
                return queue.getName();
            default:
                switch (fColumnIndex)
                {
                    case COLUMN_ADDRESS:
                        return queue.getAddress();

                    case COLUMN_MAX_LENGTH:
                        return queue.getMaxLength();

                    case COLUMN_ITEM_SIZE:
                        return queue.getItemSize();

                    case COLUMN_CURR_LENGTH:
                        return queue.getCurrLength();

                    case COLUMN_WAIT_TX:
                        return queue.getWaitTX();

                    case COLUMN_WAIT_RX:
                        return queue.getWaitRX();
                }
            }
        }
        return EMPTY_STRING;
    }

}
