package com.st.stm32cube.ide.mcu.freertos.tasklist;

import com.st.stm32cube.ide.mcu.freertos.common.Messages;

import java.text.DecimalFormat;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

/**
 * Custom-painted run-time cell: draws a green bar sized to the task's share of total run time,
 * with the percentage drawn over it.
 */
public class RunTimeLabelProvider extends StyledCellLabelProvider implements ITableLabelProvider {

    /**
     * Shown instead of a bar when the task's run-time counter has overflowed.
     */
    static final String COUNTER_OVERFLOW = "CTR OVR"; // TODO: i18n the "CTR OVR"

    @Override
    public Point getToolTipShift(Object object) {
        return new Point(15, 5);
    }

    @Override
    public int getToolTipDisplayDelayTime(Object object) {
        return 100;
    }

    @Override
    public String getToolTipText(Object element) {
        return Messages.FORtosTaskList_ToolTip_RunTime;
    }

    @Override
    public int getToolTipTimeDisplayed(Object object) {
        return 5000;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        return "";
    }

    @Override
    protected void paint(Event event, Object element) {
        // Call the superclass implementation first
        super.paint(event, element);

        float percent = -1.0f;

        if (element instanceof Task) {
            Task taskNode = (Task) element;

            if (taskNode.getTaskRunTime() == Task.RUNTIME_STATS_NA) {
                paintLabel(event, "N/A");
            } else {
                // Share of the global total, e.g. run time 250 of total 1000 gives 25.0. A total
                // of zero gives Infinity or NaN in float rather than an exception.
                percent = (float) taskNode.getTaskRunTime() / Task.getTotalRunTime() * 100.0f;
                // Anything above 100% is shown as counter overflow instead of a bar wider than the
                // cell, and so is the overflow value -2.
                if (percent > 100.0f || taskNode.getTaskRunTime() == Task.RUNTIME_STATS_OVERFLOW) {
                    paintLabel(event, COUNTER_OVERFLOW);
                } else {
                    paintUsage(event, percent);
                }
            }
        }
    }

    /**
     * Perform drawing of the Task usage info, in the relevant cell.
     *
     * @param event
     * @param percent
     */
    private void paintUsage(Event event, float percent) {
        Widget widget = event.widget;
        String inuse = null;
        Color colorbg = Display.getDefault().getSystemColor(SWT.COLOR_GREEN);

        DecimalFormat dFormat = new DecimalFormat("#");
        dFormat.setMinimumFractionDigits(0);

        // Calculate initial percent number to display
        inuse = dFormat.format(percent) + "%";

        // Special handling for edge values
        if (percent > 0.0f && percent < 0.5f) {
            // Values below 0.5% would be rounded down to 0%, display a message instead
            inuse = "<1%";
        } else if (percent > 99.5f && percent < 100.0f) {
            // Likewise 99.7 would print "100%" while the task did not take all the time.
            inuse = ">99%";
        }

        // Guard only; percent is never -1 here because paint passes a computed value.
        if (inuse == null || percent == -1.0f) {
            return;
        }

        GC gc = event.gc;
        int width = 0;

        // When drawing in a table, use the column width
        if (widget != null  &&  widget instanceof Table) {
            // Bar width is the task's share of the run-time column; e.g. 200 px at 25% gives 50 px.
            width = (int) ((((Table)widget).getColumn(TaskListLabelProvider.COLUMN_RUN_TIME).getWidth() * percent) / 100.0f + 0.5f);
        } else {
            // Use the clip rect if not an Eclipse table context
            Rectangle clip = gc.getClipping();
            width = (int) ((clip.width * percent) / 100.0f + 0.5f);
        }
        int x = event.x;
        int y = event.y;
        int height = event.height;

        // The previous background is restored so later drawing on the shared GC is not green.
        final Color oldBackground = gc.getBackground();
        gc.setBackground(colorbg);
        gc.fillRectangle(x, y, width, height);
        gc.setBackground(oldBackground);

        // Centre the text vertically in the cell
        int hdiff = 0;
        int wdiff = 0;
        hdiff = gc.getFontMetrics().getHeight();
        wdiff = gc.getFontMetrics().getAverageCharWidth();
        // Vertical offset that centres one text line, e.g. cell 20 px and font 15 px gives (5/2 +
        // 0.5) = 3 px. It is skipped when the font is taller than the cell.
        hdiff = (int) ((height - hdiff)/2.0f + 0.5f);
        if (hdiff > 0) {
            y += hdiff;
        }

        // One average character width of left padding; transparent drawing keeps the bar visible
        // under the text.
        gc.drawText(inuse, x + wdiff, y, true);
    }


    /**
     * Draw the appropriate text to the cell.
     *
     * @param event
     */
    private void paintLabel(Event event, final String label) {

        // Same centring and padding as in paintUsage, used for "N/A" and "CTR OVR".
        GC gc = event.gc;
        int x = event.x;
        int y = event.y;
        int height = event.height;

        // Centre the text vertically in the cell
        int hdiff = 0;
        int wdiff = 0;
        hdiff = gc.getFontMetrics().getHeight();
        wdiff = gc.getFontMetrics().getAverageCharWidth();
        hdiff = (int) ((height - hdiff)/2.0f + 0.5f);
        if (hdiff > 0) {
            y += hdiff;
        }

        gc.drawText(label, x + wdiff, y, true);
    }


    /**
     * Get the (optional) Image within the cell.
     */
    @Override
    public Image getColumnImage(Object element, int columnIndex) {

        return null;
    }
}
