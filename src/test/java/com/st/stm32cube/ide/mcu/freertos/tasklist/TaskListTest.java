/*
 * Checks the task view: tasks gathered from the kernel lists with their state, priorities, stack
 * and the object they wait on. It also checks that a list with an unreadable item is dropped, that
 * the stack-check toolbar button works, and that the run-time bar is drawn. Cells are painted into
 * an offscreen image so the bar's pixels can be counted.
 */
package com.st.stm32cube.ide.mcu.freertos.tasklist;

import static com.st.stm32cube.ide.mcu.freertos.Target.column;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.After;
import org.junit.Test;

import com.st.stm32cube.ide.mcu.freertos.Target;

import host.IdeHost;

public class TaskListTest {

	private IdeHost fHost;

	@After
	public void close() {
		fHost.shell.dispose();
	}

	/**
	 * Sets fHost so that close() can dispose it.
	 */
	private Table open(Target target) throws Exception {
		fHost = target.open();
		return Target.table(fHost, 0);
	}

	@Test
	public void showsTheTasksOfEachListWithStateEventAndPriorities() throws Exception {
		// 0x10 is pxCurrentTCB, so task run is Running. waiter's container 0x5028 is rxq's receive
		// wait list (handle 0x50 plus "28"). forever's container 0x6000 matches no registry entry.
		Table table = open(new Target().kernel("0x10")
				.list("pxReadyTasksLists[1]", "0x10 run 1 1", "0x20 ready 0 1")
				.list("xDelayedTaskList1", "0x30 delayed 1 1 0x0")
				.list("xDelayedTaskList2", "0x40 waiter 1 1 0x5028")
				.list("xSuspendedTaskList", "0x50 suspended 1 1 0x0", "0x60 forever 1 1 0x6000")
				.registry("rxq 0x50 4 1 0 0 1"));

		// Rows are sorted by task name, whatever list the task came from.
		assertEquals(Arrays.asList("delayed", "forever", "ready", "run", "suspended", "waiter"), column(table, 1));
		// The priority column shows base and current priority: ready, with base 0 and priority 1,
		// gives "0/1".
		assertEquals(Arrays.asList("1/1", "1/1", "0/1", "1/1", "1/1", "1/1"), column(table, 2));
		// The stack start is the tcb with "00" appended, so 0x30 gives 0x3000.
		assertEquals(Arrays.asList("0x3000", "0x6000", "0x2000", "0x1000", "0x5000", "0x4000"), column(table, 3));
		// A container other than 0x0 makes a task Blocked, even in the delayed or suspended list.
		assertEquals(Arrays.asList("Delayed", "Blocked", "Ready", "Running", "Suspended", "Blocked"), column(table, 5));
		// A matched container shows the queue name, and an unmatched one shows its address.
		assertEquals(Arrays.asList("", "0x6000", "", "", "", "rxq"), column(table, 6));
	}

	@Test
	public void aListWhoseOwnerCannotBeReadShowsNoneOfItsTasks() throws Exception {
		Table table = open(new Target().kernel("0x10")
				.list("pxReadyTasksLists[0]", "0x10 idle 0 0")
				.list("pxReadyTasksLists[1]", "0x20 lost 1 1")
				.set("pxReadyTasksLists[1].uxNumberOfItems", 2).set("((struct xLIST_ITEM*)0x204)->pxNext", "0x99"));

		assertEquals(Collections.singletonList("idle"), column(table, 1));
	}

	@Test
	public void stackCheckButtonCountsUntouchedFillBytes() throws Exception {
		// a's stack holds three a5 bytes before a 00, giving 3. b's stack holds 300 a5 bytes,
		// shown as ">256". c's stack at 0x3000 has no memory, giving N/A.
		Target target = new Target().kernel("0x10")
				.list("pxReadyTasksLists[0]", "0x10 a 0 0", "0x20 b 0 0", "0x30 c 0 0")
				.set("@0x1000", "a5 a5 a5 00 a5")
				.set("@0x2000", String.join(" ", Collections.nCopies(300, "a5")));
		Table table = open(target);
		assertEquals(Collections.nCopies(3, "Disabled"), column(table, 7));

		// setSelection alone fires no event, so the selection is sent by hand to the first item of
		// the task view's toolbar.
		ToolItem button = fHost.toolBars.get(0).getControl().getItem(0);
		button.setSelection(true);
		button.notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("3", ">256", "N/A"), column(table, 7));

		button.setSelection(false);
		button.notifyListeners(SWT.Selection, new Event());
		// Lines starting with # are skipped, so the values stay the same, yet the changed content
		// makes checkTarget run a resume and a halt.
		target.set("# the target ran", "and halted again").write();
		fHost.checkTarget();
		assertEquals(Collections.nCopies(3, "Disabled"), column(table, 7));
	}

	@Test
	public void runTimeBarIsTheTaskShareOfTheRunTimeColumn() throws Exception {
		// The total run time is 1000. half has 500 (50 %), over has 2000 (200 %), unknown has no
		// counter, and marker holds the overflow value.
		Table table = open(new Target().kernel("0x10").set("(unsigned long) ulTotalRunTime", 1000)
				.list("pxReadyTasksLists[0]", "0x10 half 0 0", "0x20 over 0 0", "0x30 unknown 0 0", "0x40 marker 0 0")
				.set("((tskTCB*)0x10)->ulRunTimeCounter", 500).set("((tskTCB*)0x20)->ulRunTimeCounter", 2000)
				.set("((tskTCB*)0x40)->ulRunTimeCounter", Task.RUNTIME_STATS_OVERFLOW));
		// At 300 px, a 50 % share is 500 / 1000 × 300 = 150 green pixels.
		table.getColumn(TaskListLabelProvider.COLUMN_RUN_TIME).setWidth(300);

		assertEquals(150, greenPixels(table, 0));
		// past 100 % the counter overflowed, and without a counter there are no statistics
		assertEquals(0, greenPixels(table, 2));
		assertEquals(0, greenPixels(table, 3));
		// the overflow marker reads as an overflow, in the bar and as text
		assertArrayEquals(paint(table, 2).data, paint(table, 1).data);
		// A bare Task checks the overflow text without a table.
		Task task = new Task();
		task.setTaskRunTime(Task.RUNTIME_STATS_OVERFLOW);
		assertEquals("CTR OVR", new TaskListLabelProvider(TaskListLabelProvider.COLUMN_RUN_TIME).getText(task));
	}

	/** Counts the pixels of the bar in a row's run-time cell. */
	private static int greenPixels(Table table, int row) {
		ImageData data = paint(table, row);
		int green = 0;
		for (int x = 0; x < data.width; x++) {
			// Only pixel row y = 1 is scanned, and a pixel counts where its palette colour equals
			// the system green.
			if (data.palette.getRGB(data.getPixel(x, 1)).equals(table.getDisplay().getSystemColor(SWT.COLOR_GREEN).getRGB())) {
				green++;
			}
		}
		return green;
	}

	/** Paints the run-time cell of a row as the table does. */
	private static ImageData paint(Table table, int row) {
		// The image is wider than the 300 px given as the cell width in the event.
		Image image = new Image(table.getDisplay(), 400, 20);
		GC gc = new GC(image);
		Event event = new Event();
		event.gc = gc;
		event.item = table.getItem(row);
		event.index = TaskListLabelProvider.COLUMN_RUN_TIME;
		event.width = 300;
		event.height = 20;
		// Sends PaintItem straight to the table's listeners with this GC, so the view's own
		// painting goes into the image and not to the screen.
		table.notifyListeners(SWT.PaintItem, event);
		gc.dispose();
		// The GC is disposed before the pixels are read, and the image is disposed after, so only
		// the ImageData copy is returned.
		ImageData data = image.getImageData();
		image.dispose();
		return data;
	}
}
