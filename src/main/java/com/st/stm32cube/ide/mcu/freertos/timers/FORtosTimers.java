/*
 * Shows the FreeRTOS software timers of the debugged target in a six-column table. updateData
 * walks the target's pxCurrentTimerList linked list through debugger expressions and keeps one
 * Timer per list item in fTimerList, keyed by the owner pointer string. The table's input is that
 * same map, so refreshGUI only has to call refresh to show new values. Each pass clears the dirty
 * flag of timers it already knows, so that their setters can flag the fields that changed. At the
 * end of the pass it drops any timer not seen. handleDebugContext empties the map, so the next
 * pass rebuilds it and every timer counts as new.
 */
package com.st.stm32cube.ide.mcu.freertos.timers;

import com.st.stm32cube.ide.common.ui.oss.resources.SWTResourceManager;
import com.st.stm32cube.ide.mcu.analytics.core.MCUAnalytics;
import com.st.stm32cube.ide.mcu.freertos.common.AbstractFreeRtosView;
import com.st.stm32cube.ide.mcu.freertos.common.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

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

public class FORtosTimers extends AbstractFreeRtosView {

    private TableViewer fTableViewer;
    /**
     * Serves as both the model cache and the viewer input. It is cleared and pruned in place and
     * never replaced, so the viewer keeps seeing the current contents.
     */
    private HashMap<String, Timer> fTimerList = new HashMap<String, Timer>();

    @Override
    public void createPartControl(Composite parent) {
        parent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));

        Composite baseComposite = new Composite(parent, SWT.DOUBLE_BUFFERED);
        GridLayout baseLayout = new GridLayout(1, false);
        baseLayout.marginHeight = 0;
        baseLayout.marginWidth = 0;
        baseComposite.setLayout(baseLayout);

        fTableViewer = new TableViewer(baseComposite, SWT.FULL_SELECTION);
        final Table table = fTableViewer.getTable();
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        table.setLinesVisible(true);
        table.setHeaderVisible(true);

        // Each column gets its own TimerLabelProvider, built with that column's constant. Widths
        // are in pixels.
        TableViewerColumn tableViewerColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
        tableViewerColumn.setLabelProvider(new TimerLabelProvider(TimerLabelProvider.COLUMN_NAME));
        TableColumn tblclmnNewColumn = tableViewerColumn.getColumn();
        tblclmnNewColumn.setWidth(150);
        tblclmnNewColumn.setText(Messages.FORtosTimers_Name);

        tableViewerColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
        tableViewerColumn.setLabelProvider(new TimerLabelProvider(TimerLabelProvider.COLUMN_ACTIVE));
        TableColumn tblcActive = tableViewerColumn.getColumn();
        tblcActive.setWidth(50);
        tblcActive.setText(Messages.FORtosTimers_Active);

        tableViewerColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
        tableViewerColumn.setLabelProvider(new TimerLabelProvider(TimerLabelProvider.COLUMN_PERIOD));
        TableColumn tblclmnNewColumn_1 = tableViewerColumn.getColumn();
        tblclmnNewColumn_1.setWidth(100);
        tblclmnNewColumn_1.setText(Messages.FORtosTimers_Period);

        tableViewerColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
        tableViewerColumn.setLabelProvider(new TimerLabelProvider(TimerLabelProvider.COLUMN_RELOAD));
        TableColumn tblclmnNewColumn_2 = tableViewerColumn.getColumn();
        tblclmnNewColumn_2.setWidth(100);
        tblclmnNewColumn_2.setText(Messages.FORtosTimers_Type);

        tableViewerColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
        tableViewerColumn.setLabelProvider(new TimerLabelProvider(TimerLabelProvider.COLUMN_ID));
        TableColumn tblclmnNewColumn_3 = tableViewerColumn.getColumn();
        tblclmnNewColumn_3.setWidth(50);
        tblclmnNewColumn_3.setText(Messages.FORtosTimers_Id);

        tableViewerColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
        tableViewerColumn.setLabelProvider(new TimerLabelProvider(TimerLabelProvider.COLUMN_CALLBACK));
        TableColumn tblclmnNewColumn_4 = tableViewerColumn.getColumn();
        tblclmnNewColumn_4.setWidth(200);
        tblclmnNewColumn_4.setText(Messages.FORtosTimers_Callback);

        fTableViewer.setContentProvider(new TimerContentProvider());
        fTableViewer.setInput(fTimerList);

        fTableViewer.setComparator(new ViewerComparator());

        // NO_RECREATE keeps a tooltip that is already shown when the mouse moves within the same
        // cell, instead of building it again.
        ColumnViewerToolTipSupport.enableFor(fTableViewer, ToolTip.NO_RECREATE);

        // Let the parent class set up its stuff
        super.createPartControl(parent);
        MCUAnalytics.registerEvent(null, "TBD_7");
    }

    @Override
    public void handleUnsupportedContext() {
        // Just make the table disappear
        fTableViewer.getTable().setVisible(false);
    }

    @Override
    public void handleDebugContext() {
        // Empties the map so timers from an earlier context do not linger. The next updateData
        // then creates fresh Timer objects that are not yet initialised.
        fTimerList.clear();
        fTableViewer.getTable().setVisible(true);
    }

    @Override
    protected void refreshGUI() {
        // Re-reads rows from the content provider and labels from the Timer objects that
        // updateData has just updated.
        fTableViewer.refresh();
    }

    /**
     * Fetch the data to display.
     */
    @Override
    protected synchronized void updateData() {

        // Ensure it's OK to proceed
        if (!checkFreeRtosRunning()) {
            // Returns before the pruning step, so the table keeps whatever timers it last showed.
            return;
        }

        String expr;

        String TIMER;
        // Collects the owner pointers seen in this pass. The pruning loop keeps only map keys
        // found here. 20 is only an initial capacity.
        ArrayList<String> timerList = new ArrayList<String>(20);

        // Parse the doubly-linked list to find the active timers
        expr = getPointerValue("pxCurrentTimerList");
        // A null pointer, printed as "0x0", means there is no list to walk. timerList stays empty
        // and the pruning below removes every timer.
        if (expr != null && !expr.equals("0x0")) {
            expr = getDebugger().evaluateExpression("pxCurrentTimerList->uxNumberOfItems");
            try {
                // If the count is not a number, the exception skips the walk. If parsing fails
                // partway, the timers already added are kept and the rest are pruned.
                int timerItemCount = Integer.parseInt(expr);

                // Start at the beginning of the Timer list
                String next = getPointerValue("pxCurrentTimerList->xListEnd.pxNext");

                // Go through the list of items (timers) and get the relevant values
                for (int i = 0; i < timerItemCount && next != null ; i++) {
                    // The list item's pvOwner is the timer structure. Its pointer string is the
                    // map key and the base of every timer expression below.
                    String owner = getPointerValue("((struct xLIST_ITEM*)" + next + ")->pvOwner");

                    // Set up a TIMER expression prefix to make it easier to get the values
                    TIMER = "((xTIMER*)" + owner + ")"; //$NON-NLS-1$ //$NON-NLS-2$

                    // Keep track of which timers exist
                    timerList.add(owner);
                    // A new timer is left uninitialised. A known one is marked initialised and
                    // reset to not dirty, so only setters whose value differs from the last pass
                    // mark it dirty again.
                    Timer timer = fTimerList.get(owner);
                    if (timer == null) {
                        // Must be a new timer
                        timer = new Timer();
                        fTimerList.put(owner, timer);
                    } else {
                        // Existing timer: mark it as initialised
                        timer.setInitialized(true);
                        // Set the timer to not dirty by default.
                        timer.setDirty(false);
                    }

                    // The name is read through a char* cast and passed to parseTaskName. A failed
                    // evaluation or a null result shows the unavailable string.
                    expr = getDebugger().evaluateExpression("(char*)" + TIMER + "->pcTimerName"); //$NON-NLS-1$
                    String timerName = expr == null ? null : parseTaskName(expr);
                    timer.setName(timerName == null ? DATA_UNAVAIL_STR : timerName);

                    expr = getDebugger().evaluateExpression(TIMER + "->xTimerPeriodInTicks");
                    if (expr != null) {
                        timer.setPeriod(expr);
                    } else {
                        timer.setPeriod(DATA_UNAVAIL_STR);
                    }

                    // Check for the FreeRTOS version if the autoReload/activeState
                    // is a bit or an int value.
                    String autoReloadStr = DATA_UNAVAIL_STR;
                    String activeStr = DATA_UNAVAIL_STR;
                    // If uxAutoReload evaluates, the structure has that field and no separate
                    // status bits, so the timer is always reported active. Otherwise ucStatus is
                    // decoded.
                    expr = getDebugger().evaluateExpression(TIMER + "->uxAutoReload");
                    if (expr != null) {
                        // Old style
                        autoReloadStr = expr;
                        activeStr = "1";
                    } else {
                        // New style
                        expr = getDebugger().evaluateExpression("(uint16_t)" + TIMER + "->ucStatus");
                        if (expr != null) {
                            try {
                                // ucStatus 5 (0x01 | 0x04) gives active "1" and auto-reload "1",
                                // while 4 gives active "0" and auto-reload "1". Text that does not
                                // parse leaves both as the unavailable string.
                                int ucStatus = Integer.parseInt(expr);
                                activeStr = ((ucStatus & Timer.STATUS_IS_ACTIVE) >= 1) ? "1" : "0";
                                autoReloadStr = ((ucStatus & Timer.STATUS_IS_AUTORELOAD) >= 1) ? "1" : "0";
                            } catch (NumberFormatException nfe) {
                                // Do Nothing
                            }
                        }
                    }
                    // These are set even when unavailable, so a field that stops evaluating
                    // changes the stored text and marks the timer dirty.
                    timer.setAutoReload(autoReloadStr);
                    timer.setActive(activeStr);

                    expr = getDebugger().evaluateExpression(TIMER + "->pvTimerID");
                    if (expr != null) {
                        timer.setTimerId(expr);
                    } else {
                        timer.setTimerId(DATA_UNAVAIL_STR);
                    }

                    expr = getDebugger().evaluateExpression(TIMER + "->pxCallbackFunction");
                    if (expr != null) {
                        timer.setCallback(expr);
                    } else {
                        timer.setCallback(DATA_UNAVAIL_STR);
                    }

                    // Proceed to the next Timer list item
                    next = getPointerValue("((struct xLIST_ITEM*)"+next+")->pxNext");

                }

            } catch (NumberFormatException nfe) {
                // Number of timers could not be read
            }
        }

        // Remove deleted Timers from the map
        Iterator<String> modelKeys = fTimerList.keySet().iterator();
        // Removing through the iterator avoids a ConcurrentModificationException while deleting
        // map entries during the walk.
        while (modelKeys.hasNext()) {
         final String key = modelKeys.next();
         if (!timerList.contains(key)) {
             modelKeys.remove();
         }
        }

    }

}
