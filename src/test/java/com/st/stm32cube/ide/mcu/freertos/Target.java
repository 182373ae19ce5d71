package com.st.stm32cube.ide.mcu.freertos;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import host.IdeHost;

/**
 * Test helper: writes a target file for the stand-in debugger, opens the views on it through the
 * host, and reads their tables back.
 */
public class Target {

	public final File file;
	private final StringBuilder fText = new StringBuilder();

	public Target() throws IOException {
		// The file is deleted when the JVM exits, so tests leave nothing behind.
		file = File.createTempFile("target", ".txt");
		file.deleteOnExit();
	}

	/**
	 * Setting an expression again appends a second line; the reader keeps the last one, which is
	 * how tests overwrite a value.
	 */
	public Target set(String expression, Object value) {
		fText.append(expression).append('\t').append(value).append('\n');
		return this;
	}

	/** FreeRTOS symbols with two ready lists; every task list empty until list() fills it. */
	public Target kernel(String currentTcb) {
		set("(int)pxReadyTasksLists", 1).set("pxCurrentTCB", currentTcb);
		set("sizeof(pxReadyTasksLists)", 40).set("sizeof(pxReadyTasksLists[0])", 20);
		// All six lists start with zero items; list() overrides a count by appending a later line.
		for (String list : new String[] { "pxReadyTasksLists[0]", "pxReadyTasksLists[1]", "xDelayedTaskList1",
				"xDelayedTaskList2", "xPendingReadyList", "xSuspendedTaskList" }) {
			set(list + ".uxNumberOfItems", 0);
		}
		return this;
	}

	/**
	 * A kernel list, each task given as "tcb name basePrio prio [eventListContainer]"; a task's
	 * list item is at tcb + "4" and its stack starts at tcb + "00".
	 */
	public Target list(String list, String... tasks) {
		set(list + ".uxNumberOfItems", tasks.length);
		// The first item is reached through xListEnd.pxNext, and each task links to the next
		// through its own item's pxNext.
		String next = list + ".xListEnd.pxNext";
		for (String task : tasks) {
			String[] f = task.split(" ");
			// Addresses are built by appending text, so for task 0x10 the item is 0x104, the stack
			// 0x1000 and the top of stack 0x1080.
			String tcb = "((tskTCB*)" + f[0] + ")";
			set(next, f[0] + "4").set("((struct xLIST_ITEM*)" + f[0] + "4)->pvOwner", f[0]);
			set("(char*)" + tcb + "->pcTaskName", "0x8000 \"" + f[1] + "\"").set(tcb + "->pxStack", f[0] + "00");
			set(tcb + "->uxBasePriority", f[2]).set(tcb + "->uxPriority", f[3]).set(tcb + "->pxTopOfStack", f[0] + "80");
			// The event list container is written only when a fifth field is given.
			if (f.length > 4) {
				set(tcb + "->xEventListItem.pvContainer", f[4]);
			}
			// The last task's pxNext is never written; a walk that stops at uxNumberOfItems does
			// not need it.
			next = "((struct xLIST_ITEM*)" + f[0] + "4)->pxNext";
		}
		return this;
	}

	/**
	 * Queue registry slots, each "name handle itemSize length waiting waitTx waitRx [queueType]",
	 * or "-" for an unused slot; a handle's receive wait list is at handle + "28".
	 */
	public Target registry(String... entries) {
		set("xQueueRegistry", "{...}").set("sizeof(xQueueRegistry)", 8 * entries.length).set("sizeof(xQueueRegistryItem)", 8);
		// Total size is 8 times the slot size of 8, so six entries give 48 / 8 = 6 slots.
		for (int i = 0; i < entries.length; i++) {
			String[] f = entries[i].split(" ");
			set("xQueueRegistry[" + i + "].pcQueueName", f.length == 1 ? "0x0" : "0x8000 \"" + f[0] + "\"");
			// A single-field entry such as "-" gets only the null name 0x0, with no handle or
			// queue fields.
			if (f.length > 1) {
				// The receive wait list is the handle plus "28", so handle 0x50 gives 0x5028.
				String q = "((xQUEUE*)(" + f[1] + "))";
				set("xQueueRegistry[" + i + "].xHandle", f[1]).set(q + ".uxItemSize", f[2]);
				set(q + ".uxLength", f[3]).set(q + ".uxMessagesWaiting", f[4]);
				set(q + ".xTasksWaitingToSend->uxNumberOfItems", f[5]).set(q + ".xTasksWaitingToReceive->uxNumberOfItems", f[6]);
				set("&(" + q + ".xTasksWaitingToReceive)", f[1] + "28");
				// The queue type is written only when an eighth field is given.
				if (f.length > 7) {
					set("(int)" + q + ".ucQueueType", f[7]);
				}
			}
		}
		return this;
	}

	public Target write() throws IOException {
		Files.writeString(file.toPath(), fText);
		return this;
	}

	/** Writes the file and opens the views on it as the start command does. */
	public IdeHost open() throws Exception {
		// This writes the text set so far before the views read it.
		return new IdeHost(write().file);
	}

	/** The table of the host's view at index (0 tasks, 1 queues, 2 semaphores, 3 timers). */
	public static Table table(IdeHost host, int view) {
		// This relies on the tabs following the order of the views in plugin.xml.
		return find(host.folder.getItem(view).getControl());
	}

	/**
	 * The search is depth-first: the first Table found wins, and null is returned when there is
	 * none.
	 */
	private static Table find(Control control) {
		if (control instanceof Table) {
			return (Table) control;
		}
		// A control that is not a Composite has no children to search.
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			Table table = find(child);
			if (table != null) {
				return table;
			}
		}
		return null;
	}

	/** The texts of one column, row by row. */
	public static List<String> column(Table table, int column) {
		List<String> texts = new ArrayList<>();
		for (TableItem item : table.getItems()) {
			texts.add(item.getText(column));
		}
		return texts;
	}
}
