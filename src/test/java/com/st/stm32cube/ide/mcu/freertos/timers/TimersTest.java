/*
 * Checks the timer view on three timers chained from pxCurrentTimerList. Each timer is written by
 * timer(). The tests expect the active state and the reload type to come from the status bits
 * where the target has ucStatus, and from uxAutoReload where it does not.
 */
package com.st.stm32cube.ide.mcu.freertos.timers;

import static com.st.stm32cube.ide.mcu.freertos.Target.column;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Test;

import com.st.stm32cube.ide.mcu.freertos.Target;

import host.IdeHost;

public class TimersTest {

	private IdeHost fHost;

	@After
	public void close() {
		fHost.shell.dispose();
	}

	/**
	 * Each timer's list item is at the timer plus "4", and pxNext points at the next timer's item.
	 * Every timer gets period 100, ID 0x0 and callback cb. In statusExpression, T is replaced by
	 * the cast timer, so each timer can use either status field.
	 */
	private static Target timer(Target target, String timer, String next, String name, String statusExpression, int status) {
		String t = "((xTIMER*)" + timer + ")";
		target.set("((struct xLIST_ITEM*)" + timer + "4)->pvOwner", timer).set("((struct xLIST_ITEM*)" + timer + "4)->pxNext", next + "4");
		target.set("(char*)" + t + "->pcTimerName", "0x8000 \"" + name + "\"").set(t + "->xTimerPeriodInTicks", 100);
		target.set(t + "->pvTimerID", "0x0").set(t + "->pxCallbackFunction", "0x8001 <cb>");
		return target.set(statusExpression.replace("T", t), status);
	}

	@Test
	public void activeAndReloadTypeComeFromStatusBitsOrFromAutoReload() throws Exception {
		// 0x14 is the first timer's list item, 0x1 with "4" appended. The list holds three items.
		Target target = new Target().kernel("0x10").set("pxCurrentTimerList", "0x900 <xActiveTimerList1>")
				.set("pxCurrentTimerList->uxNumberOfItems", 3).set("pxCurrentTimerList->xListEnd.pxNext", "0x14");
		// Status 1 is expected to read as active and one-shot.
		timer(target, "0x1", "0x2", "activeOneShot", "(uint16_t)T->ucStatus", 1);
		// Status 4 is expected to read as stopped and auto-reload.
		timer(target, "0x2", "0x3", "stoppedAuto", "(uint16_t)T->ucStatus", 4);
		timer(target, "0x3", "0x9", "oldOneShot", "T->uxAutoReload", 0);
		Table table = Target.table(fHost = target.open(), 3);

		assertEquals(Arrays.asList("activeOneShot", "oldOneShot", "stoppedAuto"), column(table, 0));
		// oldOneShot, which has no status bits in the file, is expected to show Yes.
		assertEquals(Arrays.asList("Yes", "Yes", "No"), column(table, 1));
		assertEquals(Arrays.asList("100", "100", "100"), column(table, 2));
		assertEquals(Arrays.asList("One Shot", "One Shot", "Auto Reload"), column(table, 3));
		assertEquals(Arrays.asList("0x0", "0x0", "0x0"), column(table, 4));
		// The callback is shown exactly as the debugger prints it, symbol included.
		assertEquals(Arrays.asList("0x8001 <cb>", "0x8001 <cb>", "0x8001 <cb>"), column(table, 5));
	}
}
