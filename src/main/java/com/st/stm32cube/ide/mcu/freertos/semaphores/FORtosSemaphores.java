package com.st.stm32cube.ide.mcu.freertos.semaphores;

import com.st.stm32cube.ide.common.ui.oss.resources.SWTResourceManager;
import com.st.stm32cube.ide.mcu.analytics.core.MCUAnalytics;
import com.st.stm32cube.ide.mcu.debug.ui.views.DebugContextManager;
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

/**
 * This class implements the "List of Semaphores" page.
 * This is a part of FreeRTOS Views feature.
 */
public class FORtosSemaphores extends AbstractFreeRtosView
{
    private TableViewer fTableViewer;
    /**
     * The map is keyed by the queue handle address as text. It is also the viewer input, so rows
     * are the map's values and survive from one refresh to the next.
     */
    private HashMap<String, Semaphore> fSemaphoreList = new HashMap<>();

    @Override
    public void createPartControl(Composite parent)
    {
        // The parent background is set before the children are created, so the zero-margin base
        // composite sits on this colour.
        parent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));

        Composite baseComposite = new Composite(parent, SWT.DOUBLE_BUFFERED);
        // Zero margins let the table fill the whole view area.
        GridLayout baseLayout = new GridLayout(1, false);
        baseLayout.marginHeight = 0;
        baseLayout.marginWidth = 0;
        baseComposite.setLayout(baseLayout);

        fTableViewer = new TableViewer(baseComposite, SWT.FULL_SELECTION);
        Table table = fTableViewer.getTable();
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        table.setLinesVisible(true);
        table.setHeaderVisible(true);

        // Columns must be added in the same order as the SemaphoreLabelProvider COLUMN_* indices,
        // because each provider reads the column by its index.
        TableViewerColumn tblclmnName = new TableViewerColumn(fTableViewer, SWT.NONE);
        tblclmnName.setLabelProvider(new SemaphoreLabelProvider(SemaphoreLabelProvider.COLUMN_NAME));
        TableColumn tblclmnNewColumn = tblclmnName.getColumn();
        tblclmnNewColumn.setWidth(150);
        tblclmnNewColumn.setText(Messages.FORtosSemaphores_Name);

        TableViewerColumn tblclmnAddress = new TableViewerColumn(fTableViewer, SWT.NONE);
        tblclmnAddress.setLabelProvider(new SemaphoreLabelProvider(SemaphoreLabelProvider.COLUMN_ADDRESS));
        TableColumn tblclmnNewColumn_1 = tblclmnAddress.getColumn();
        tblclmnNewColumn_1.setWidth(100);
        tblclmnNewColumn_1.setText(Messages.FORtosSemaphores_Address);

        TableViewerColumn tblclmnType = new TableViewerColumn(fTableViewer, SWT.NONE);
        tblclmnType.setLabelProvider(new SemaphoreLabelProvider(SemaphoreLabelProvider.COLUMN_TYPE));
        TableColumn tblclmnNewColumn_2 = tblclmnType.getColumn();
        tblclmnNewColumn_2.setWidth(150);
        tblclmnNewColumn_2.setText(Messages.FORtosSemaphores_Type);

        TableViewerColumn tblclmnSize = new TableViewerColumn(fTableViewer, SWT.NONE);
        tblclmnSize.setLabelProvider(new SemaphoreLabelProvider(SemaphoreLabelProvider.COLUMN_SIZE));
        TableColumn tblclmnNewColumn_3 = tblclmnSize.getColumn();
        tblclmnNewColumn_3.setWidth(50);
        tblclmnNewColumn_3.setText(Messages.FORtosSemaphores_Size);

        TableViewerColumn tblclmnFree = new TableViewerColumn(fTableViewer, SWT.NONE);
        tblclmnFree.setLabelProvider(new SemaphoreLabelProvider(SemaphoreLabelProvider.COLUMN_FREE));
        TableColumn tblclmnNewColumn_4 = tblclmnFree.getColumn();
        tblclmnNewColumn_4.setWidth(50);
        tblclmnNewColumn_4.setText(Messages.FORtosSemaphores_Free);

        TableViewerColumn tblclmnWaitRx = new TableViewerColumn(fTableViewer, SWT.NONE);
        tblclmnWaitRx.setLabelProvider(new SemaphoreLabelProvider(SemaphoreLabelProvider.COLUMN_WAIT_RX));
        TableColumn tblclmnNewColumn_6 = tblclmnWaitRx.getColumn();
        tblclmnNewColumn_6.setWidth(100);
        tblclmnNewColumn_6.setText(Messages.FORtosSemaphores_NumBlockedTasks);

         // Set the content provider.
        fTableViewer.setContentProvider(new SemaphoreContentProvider());
        // The viewer holds a reference to this map. updateData changes it in place, and refreshGUI
        // redraws it.
        fTableViewer.setInput(fSemaphoreList);
        // Sort the entries in ascending order.
        fTableViewer.setComparator(new ViewerComparator());

        // Enable the tooltips of the columns
        ColumnViewerToolTipSupport.enableFor(fTableViewer, ToolTip.NO_RECREATE);

        // Let the parent class add initial data to the view.
        super.createPartControl(parent);

        MCUAnalytics.registerEvent(null, "TBD_5"); //$NON-NLS-1$
    }

    @Override
    public void handleUnsupportedContext()
    {
        // Debugger session not found or it's not the Active Session.
        // Disable the table and end the Update job.
        fTableViewer.getTable().setVisible(false);
    }

    @Override
    public void handleDebugContext()
    {
        // Active Debug Session found.
        // Clear the Semaphore list and start querying the data
        fSemaphoreList.clear();
        fTableViewer.getTable().setVisible(true);
    }

    @Override
    protected void refreshGUI()
    {
        fTableViewer.refresh();
    }

    @Override
    protected synchronized void updateData()
    {
        // If FreeRTOS is not running, quit immediately
        if (!checkFreeRtosRunning())
        {
            return;
        }

        // This holds the addresses seen in this pass. It is used afterwards to drop rows whose
        // registry entry is gone.
        ArrayList<String> semList = new ArrayList<>(20);

        String expr;
        int registryItemCount = getQueueRegistrySize();
        DebugContextManager.Debugger debugger = getDebugger();

        for (int i = 0; i < registryItemCount; i++)
        {
            // Get the name from the queue registry
            String semaphoreName;
            expr = debugger.evaluateExpression("xQueueRegistry[" + i + "].pcQueueName"); //$NON-NLS-1$ //$NON-NLS-2$
            // A null result or a null name pointer ("0x0") means the registry slot is unused, so
            // it is skipped.
            if (expr == null || expr.equals("0x0")) //$NON-NLS-1$
            {
                continue;
            }
            semaphoreName = parseTaskName(expr);

            // Get the Queue address
            expr = getPointerValue("xQueueRegistry[" + i + "].xHandle"); //$NON-NLS-1$ //$NON-NLS-2$
            // A slot with a name but no handle is skipped, so the address always works as a
            // non-null map key.
            if (expr == null || expr.equals("0x0")) //$NON-NLS-1$
            {
                continue;
            }
            String semaphoreAddr = expr; // Queue address

            /*
             * Only registry entries whose uxItemSize is 0 are
             * listed as Semaphores.
             */
            String semaphoreHandle = "((xQUEUE*)(" + semaphoreAddr + "))"; //$NON-NLS-1$ //$NON-NLS-2$

            // A null or non-numeric result from the debugger throws NumberFormatException. That
            // entry is then left out, the same as a queue with a nonzero item size.
            expr = debugger.evaluateExpression(semaphoreHandle + ".uxItemSize"); //$NON-NLS-1$
            try
            {
                int itemSize = Integer.parseInt(expr);
                if (itemSize != 0)
                {
                    continue;
                }
            }
            catch (NumberFormatException e)
            {
                continue;
            }

            // The address is recorded only after the entry passes the semaphore check. Entries
            // that are skipped are therefore removed by the cleanup loop below.
            semList.add(semaphoreAddr);

            // Now we got all the required data to create the Semaphore
            Semaphore semaphore = fSemaphoreList.get(semaphoreAddr);
            // A first sighting keeps the model's default flags. On a later pass the row is marked
            // initialized and its dirty flag is reset, so the setters below flag only values that
            // changed.
            if (semaphore == null)
            {
                semaphore = new Semaphore();
                fSemaphoreList.put(semaphoreAddr, semaphore);
            }
            else
            {
                // this is not the first refresh, reset the flags
                semaphore.setInitialized(true);
                semaphore.setDirty(false);
            }
            semaphore.setAddress(semaphoreAddr);
            semaphore.setName(semaphoreName == null ? DATA_UNAVAIL_STR : semaphoreName);
            // Get the type of Queue
            expr = debugger.evaluateExpression(
                    "(int)" + semaphoreHandle + ".ucQueueType"); //$NON-NLS-1$ //$NON-NLS-2$
            semaphore.setType(expr == null ? DATA_UNAVAIL_STR: expr);
            // Get the size (maximum number of messages for normal Queue, max count for Semaphore)
            expr = debugger.evaluateExpression(semaphoreHandle + ".uxLength"); //$NON-NLS-1$
            semaphore.setSize(expr == null ? DATA_UNAVAIL_STR: expr);
            // Get the number of free space (messages waiting for normal Queue, initial count value for Semaphore)
            expr = debugger.evaluateExpression(semaphoreHandle + ".uxMessagesWaiting"); //$NON-NLS-1$
            semaphore.setFree(expr == null ? DATA_UNAVAIL_STR: expr);
            // Get the number of tasks blocked for sending messages
            expr = debugger.evaluateExpression(semaphoreHandle + ".xTasksWaitingToSend->uxNumberOfItems"); //$NON-NLS-1$
            semaphore.setWaitTX(expr == null ? DATA_UNAVAIL_STR: expr);
            // Get the number of tasks blocked for receiving messages
            expr = debugger.evaluateExpression(semaphoreHandle + ".xTasksWaitingToReceive->uxNumberOfItems"); //$NON-NLS-1$
            semaphore.setWaitRX(expr == null ? DATA_UNAVAIL_STR: expr);

            // Add it to the list
            fSemaphoreList.put(semaphore.getAddress(), semaphore);
        }

        // Let's see if anything was deleted.
        // If yes, then we should remove it from the list.
        Iterator<String> modelKeys = fSemaphoreList.keySet().iterator();
        while (modelKeys.hasNext())
        {
            String key = modelKeys.next();
            // contains does a linear search of the list. This is fine for the size of a queue
            // registry.
            if (!semList.contains(key))
            {
                modelKeys.remove();
            }
        }
    }

}
