/*
 * Simulates a run and a new halt by rewriting the target file and polling it. It then checks the
 * queue view's rows, their highlight and the title images the view showed in between.
 */
package com.st.stm32cube.ide.mcu.freertos;

import static com.st.stm32cube.ide.mcu.freertos.Target.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.part.ViewPart;
import org.junit.After;
import org.junit.Test;

import host.IdeHost;

public class HaltTest {

	private IdeHost fHost;

	@After
	public void close() {
		fHost.shell.dispose();
	}

	@Test
	public void newHaltMarksChangedRowsDropsRemovedOnesAndShowsTheTargetState() throws Exception {
		Target target = new Target().kernel("0x10").registry("a 0x100 4 10 1 0 0", "b 0x200 4 10 1 0 0", "c 0x300 4 10 1 0 0");
		fHost = target.open();
		ViewPart view = fHost.views.get(1);
		Image halted = view.getTitleImage();
		List<Image> titleImages = new ArrayList<>();
		// Records the title image at each property change, so the order of images across resume
		// and halt can be checked.
		view.addPropertyListener((source, id) -> titleImages.add(view.getTitleImage()));

		// Queue a's waiting count goes from 1 to 2, and slot 2 gets a null name, so c is expected
		// to drop out.
		target.set("((xQUEUE*)(0x100)).uxMessagesWaiting", 2).set("xQueueRegistry[2].pcQueueName", "0x0").write();
		// The file now differs from its last read, so each view is told handleResume, then the
		// file is parsed, then each view is told handleSuspend.
		fHost.checkTarget();

		Table table = Target.table(fHost, 1);
		assertEquals(Arrays.asList("a", "b"), column(table, 0));
		assertEquals(Arrays.asList("2", "1"), column(table, 4));
		assertEquals(fHost.display.getSystemColor(SWT.COLOR_YELLOW), table.getItem(0).getBackground(0));
		assertEquals(fHost.display.getSystemColor(SWT.COLOR_WHITE), table.getItem(1).getBackground(0));
		// Two title changes: a different image while running, then the halted image again.
		assertEquals(2, titleImages.size());
		assertNotSame(halted, titleImages.get(0));
		assertSame(halted, titleImages.get(1));
	}
}
