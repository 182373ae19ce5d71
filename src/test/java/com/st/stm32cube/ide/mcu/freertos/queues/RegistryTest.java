/*
 * Checks how the queue registry is split between the queue view and the semaphore view, and the
 * tooltips of the queue table's two waiting-count columns.
 */
package com.st.stm32cube.ide.mcu.freertos.queues;

import static com.st.stm32cube.ide.mcu.freertos.Target.column;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Test;

import com.st.stm32cube.ide.mcu.freertos.Target;
import com.st.stm32cube.ide.mcu.freertos.common.Messages;

import host.IdeHost;

public class RegistryTest {

	private IdeHost fHost;

	@After
	public void close() {
		// The tooltip test opens no host, so fHost can be null here.
		if (fHost != null) {
			fHost.shell.dispose();
		}
	}

	@Test
	public void registryIsSplitByItemSizeIntoQueuesAndNamedSemaphores() throws Exception {
		// Only rx has a nonzero item size (4). The rest have item size 0 and queue types 1 to 4.
		// "-" is an unused slot with a null name, and it gives no row.
		fHost = new Target().kernel("0x10").registry("rx 0x100 4 10 3 1 2", "-", "mutex 0x200 0 1 0 0 0 1",
				"count 0x300 0 5 2 0 1 2", "binary 0x400 0 1 1 0 0 3", "recursive 0x500 0 1 0 0 0 4").open();

		Table queues = Target.table(fHost, 1);
		assertEquals(1, queues.getItemCount());
		// Column order differs from the entry's: the length of 10 comes before the item size of 4,
		// then the waiting count, waitTx and waitRx.
		String[] row = { "rx", "0x100", "10", "4", "3", "1", "2" };
		for (int i = 0; i < row.length; i++) {
			assertEquals(row[i], queues.getItem(0).getText(i));
		}

		Table semaphores = Target.table(fHost, 2);
		// Rows come sorted by name, not by slot. The expected type texts map queue type 1 to
		// Mutex, 2 to Counting semaphore, 3 to Binary semaphore and 4 to Recursive mutex.
		assertEquals(Arrays.asList("binary", "count", "mutex", "recursive"), column(semaphores, 0));
		assertEquals(Arrays.asList("0x400", "0x300", "0x200", "0x500"), column(semaphores, 1));
		assertEquals(Arrays.asList("Binary semaphore", "Counting semaphore", "Mutex", "Recursive mutex"), column(semaphores, 2));
		assertEquals(Arrays.asList("1", "5", "1", "1"), column(semaphores, 3));
		assertEquals(Arrays.asList("1", "2", "0", "0"), column(semaphores, 4));
		assertEquals(Arrays.asList("0", "1", "0", "0"), column(semaphores, 5));
	}

	@Test
	public void waitingColumnsHaveTheirOwnTooltips() {
		// A null element works because the tooltip depends only on the column given to the
		// constructor.
		assertEquals(Messages.FORtosQueues_ToolTip_NumWaitingTx, new QueueLabelProvider(QueueLabelProvider.COLUMN_WAIT_TX).getToolTipText(null));
		assertEquals(Messages.FORtosQueues_ToolTip_NumWaitingRx, new QueueLabelProvider(QueueLabelProvider.COLUMN_WAIT_RX).getToolTipText(null));
	}
}
