/*
 * Shows the FreeRTOS queue registry of the debugged target as a table, one row per registered
 * queue. createPartControl builds seven columns over fQueueList, a map from queue address to Queue
 * that is the viewer's input. updateData reads the registry through the debugger, creates or
 * updates Queue entries in that map and removes those no longer registered, and refreshGUI then
 * redraws the table from it. createPartControl must run before any other method, since it creates
 * fTableViewer.
 */
package com.st.stm32cube.ide.mcu.freertos.queues;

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

public class FORtosQueues extends AbstractFreeRtosView {

	/**
	 * Created in createPartControl; the context handlers and refreshGUI rely on it existing.
	 */
	private TableViewer fTableViewer;

	/**
	 * Keyed by the handle address text from getPointerValue, such as 0x20001000, so a queue keeps
	 * the same Queue object across updates while its handle stays put.
	 */
	private HashMap<String, Queue> fQueueList = new HashMap<>();

	/**
	 * Create contents of the view part.
	 *
	 * @param parent
	 */
	@Override
	public void createPartControl(Composite parent) {
		parent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));

		// A single-column grid with zero margins lets the table fill the whole view.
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

		TableViewerColumn tableViewerColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
		// Each column gets its own label provider instance, which picks the Queue field from the
		// column constant it is given.
		tableViewerColumn.setLabelProvider(new QueueLabelProvider(QueueLabelProvider.COLUMN_NAME));
		TableColumn tblclmnNewColumn = tableViewerColumn.getColumn();
		tblclmnNewColumn.setWidth(150);
		tblclmnNewColumn.setText(Messages.FORtosQueues_Name);

		TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(fTableViewer, SWT.NONE);
		tableViewerColumn_1.setLabelProvider(new QueueLabelProvider(QueueLabelProvider.COLUMN_ADDRESS));
		TableColumn tblclmnNewColumn_1 = tableViewerColumn_1.getColumn();
		tblclmnNewColumn_1.setWidth(100);
		tblclmnNewColumn_1.setText(Messages.FORtosQueues_Address);

		TableViewerColumn tableViewerColumn_2 = new TableViewerColumn(fTableViewer, SWT.NONE);
		tableViewerColumn_2.setLabelProvider(new QueueLabelProvider(QueueLabelProvider.COLUMN_MAX_LENGTH));
		TableColumn tblclmnNewColumn_2 = tableViewerColumn_2.getColumn();
		tblclmnNewColumn_2.setWidth(100);
		tblclmnNewColumn_2.setText(Messages.FORtosQueues_MaxLength);

		TableViewerColumn tableViewerColumn_3 = new TableViewerColumn(fTableViewer, SWT.NONE);
		tableViewerColumn_3.setLabelProvider(new QueueLabelProvider(QueueLabelProvider.COLUMN_ITEM_SIZE));
		TableColumn tblclmnNewColumn_3 = tableViewerColumn_3.getColumn();
		tblclmnNewColumn_3.setWidth(100);
		tblclmnNewColumn_3.setText(Messages.FORtosQueues_ItemSize);

		TableViewerColumn tableViewerColumn_4 = new TableViewerColumn(fTableViewer, SWT.NONE);
		tableViewerColumn_4.setLabelProvider(new QueueLabelProvider(QueueLabelProvider.COLUMN_CURR_LENGTH));
		TableColumn tblclmnNewColumn_4 = tableViewerColumn_4.getColumn();
		tblclmnNewColumn_4.setWidth(100);
		tblclmnNewColumn_4.setText(Messages.FORtosQueues_CurrentLength);

		TableViewerColumn tableViewerColumn_5 = new TableViewerColumn(fTableViewer, SWT.NONE);
		tableViewerColumn_5.setLabelProvider(new QueueLabelProvider(QueueLabelProvider.COLUMN_WAIT_TX));
		TableColumn tblclmnNewColumn_5 = tableViewerColumn_5.getColumn();
		tblclmnNewColumn_5.setWidth(100);
		tblclmnNewColumn_5.setText(Messages.FORtosQueues_NumWaitingTx);

		TableViewerColumn tableViewerColumn_6 = new TableViewerColumn(fTableViewer, SWT.NONE);
		tableViewerColumn_6.setLabelProvider(new QueueLabelProvider(QueueLabelProvider.COLUMN_WAIT_RX));
		TableColumn tblclmnNewColumn_6 = tableViewerColumn_6.getColumn();
		tblclmnNewColumn_6.setWidth(100);
		tblclmnNewColumn_6.setText(Messages.FORtosQueues_NumWaitingRx);

		fTableViewer.setContentProvider(new QueueContentProvider());
		// The viewer holds a reference to this same map, so changes made by updateData appear at
		// the next refresh.
		fTableViewer.setInput(fQueueList);
		ViewerComparator comparator = new ViewerComparator();
		fTableViewer.setComparator(comparator);
		ColumnViewerToolTipSupport.enableFor(fTableViewer, ToolTip.NO_RECREATE);

		// The parent setup runs only after the table exists.
		super.createPartControl(parent);

		MCUAnalytics.registerEvent(null, "TBD_4"); //$NON-NLS-1$
	}

	/**
	 * Hides the table instead of clearing it; handleDebugContext shows it again.
	 */
	public void handleUnsupportedContext() {
		fTableViewer.getTable().setVisible(false);
	}

	/**
	 * Drops every queue from the previous context, so rows from an earlier session never mix with
	 * the new one before the next update.
	 */
	public void handleDebugContext() {
		if (!fQueueList.isEmpty()) {
			fQueueList.clear();
		}
		fTableViewer.getTable().setVisible(true);
	}

	protected void refreshGUI() {
		fTableViewer.refresh();
	}


	/**
	 * Synchronized so that two updates cannot edit fQueueList at once; it does nothing unless the
	 * FreeRTOS ready lists can be evaluated.
	 */
	protected synchronized void updateData() {
		if (!checkFreeRtosRunning()) {
			return;
		}
		
		String expr;
		// Collects the addresses found in this pass; the pruning loop at the end keeps only these.
		final ArrayList<String> queueList = new ArrayList<>(20);

		// queue registry:
		final int registryItemCount = getQueueRegistrySize();
		
		DebugContextManager.Debugger debugger = getDebugger();

		// An entry is skipped when its name pointer or handle is missing or 0x0, or when its item
		// size is not a positive decimal number.
		for (int i = 0; i < registryItemCount; i++) {
			String queueName;
			String queueAddr;
			
			expr = debugger.evaluateExpression("xQueueRegistry[" + i + "].pcQueueName"); //$NON-NLS-1$ //$NON-NLS-2$
			if (expr != null && !expr.equals(_0X0)) {
				// parseTaskName may return null here, which is shown as DATA_UNAVAIL_STR below.
				queueName = parseTaskName(expr);
			} else {
				continue;
			}
			
			expr = getPointerValue("xQueueRegistry[" + i + "].xHandle"); //$NON-NLS-1$ //$NON-NLS-2$
			if (expr != null && !expr.equals(_0X0)) {
				queueAddr = expr;	
			} else {
				continue;
			}
			
			// Casts the handle so the debugger can read the queue's fields; for handle 0x20001000
			// the length query becomes ((xQUEUE*)(0x20001000)).uxLength.
			String queueHandle = "((xQUEUE*)(" + queueAddr + "))";

			expr = debugger.evaluateExpression(queueHandle + ".uxItemSize"); //$NON-NLS-1$
			try {
				// A null or non-decimal result throws and is caught below, so that entry is left
				// out of this pass.
				int itemSize = Integer.parseInt(expr);

				if (itemSize > 0) {
					queueList.add(queueAddr);

					Queue q = fQueueList.get(queueAddr);
					if (q == null) {
						q = new Queue();
						fQueueList.put(queueAddr, q);
					} else {
						q.setInitialized(true);
						q.setDirty(false);
					}					
					q.setAddress(queueAddr);
					q.setName(queueName == null ? DATA_UNAVAIL_STR : queueName);
					q.setItemSize(itemSize + EMPTY_STRING);
	
					expr = debugger.evaluateExpression(queueHandle + ".uxLength"); //$NON-NLS-1$
					q.setMaxLength(expr == null ? DATA_UNAVAIL_STR : expr);

					expr = debugger.evaluateExpression(queueHandle + ".uxMessagesWaiting"); //$NON-NLS-1$
					q.setCurrLength(expr == null ? DATA_UNAVAIL_STR : expr);

					expr = debugger.evaluateExpression(queueHandle + ".xTasksWaitingToSend->uxNumberOfItems"); //$NON-NLS-1$
					q.setWaitTX(expr == null ? DATA_UNAVAIL_STR : expr);
					
					expr = debugger.evaluateExpression(queueHandle + ".xTasksWaitingToReceive->uxNumberOfItems"); //$NON-NLS-1$
					q.setWaitRX(expr == null ? DATA_UNAVAIL_STR : expr);
					
					fQueueList.put(q.getAddress(), q);
				}
			} catch (NumberFormatException e) {
				// item size not readable, skip this entry
			}
		}
		
		// remove all queues no longer present in the registry
		Iterator<String> modelKeys = fQueueList.keySet().iterator();
		// Uses the iterator's remove, because removing through the map while iterating its key set
		// would throw ConcurrentModificationException.
		String key;
		while (modelKeys.hasNext()) {
			key = modelKeys.next();
			if (!queueList.contains(key)) {
				modelKeys.remove();
			}
		}
	}

}
