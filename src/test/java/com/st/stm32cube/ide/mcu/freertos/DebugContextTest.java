/*
 * Checks how the four views follow the debug context. With none, their tables are hidden. A file
 * without the FreeRTOS symbols leaves the tables visible but empty. A second session replaces the
 * rows of the first. Disposing the window disposes the images taken from the bundle. Each test
 * builds its own host, which close() disposes.
 */
package com.st.stm32cube.ide.mcu.freertos;

import static com.st.stm32cube.ide.mcu.freertos.Target.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Test;

import com.st.stm32cube.ide.mcu.debug.ui.views.DebugContextManager;

import host.IdeHost;

public class DebugContextTest {

	private IdeHost fHost;

	@After
	public void close() {
		fHost.shell.dispose();
	}

	@Test
	public void withoutDebugContextTheTablesAreHidden() throws Exception {
		// A null file sets no debug context, so each view is told handleUnsupportedContext instead
		// of handleDebugContext and handleSuspend.
		fHost = new IdeHost(null);
		for (int view = 0; view < 4; view++) {
			assertFalse(Target.table(fHost, view).getVisible());
		}
	}

	@Test
	public void targetWithoutFreeRtosLeavesTheTablesEmpty() throws Exception {
		// The file's only entry is "main", so every FreeRTOS expression the views ask for is
		// answered as unavailable.
		fHost = new Target().set("main", "0x8000 <main>").open();
		for (int view = 0; view < 4; view++) {
			assertTrue(Target.table(fHost, view).getVisible());
			assertEquals(0, Target.table(fHost, view).getItemCount());
		}
	}

	@Test
	public void newSessionStartsFromNewRows() throws Exception {
		fHost = new Target().kernel("0x10").registry("a 0x100 4 10 1 0 0", "b 0x200 4 10 1 0 0").open();
		// A second file replaces the debugger, and showDebugContext runs again in each registered
		// view. Row a goes from 1 waiting to 5, b is gone and d is new.
		DebugContextManager.setDebugContext(new Target().kernel("0x10").registry("a 0x100 4 10 5 0 0", "d 0x400 4 10 1 0 0").write().file);

		Table table = Target.table(fHost, 1);
		assertEquals(Arrays.asList("a", "d"), column(table, 0));
		assertEquals(Arrays.asList("5", "1"), column(table, 4));
		// Row a changed across the sessions yet is expected to stay white: a new session's rows
		// start without highlight.
		assertEquals(fHost.display.getSystemColor(SWT.COLOR_WHITE), table.getItem(0).getBackground(0));
	}

	@Test
	public void closingTheViewsDisposesTheBundleImages() throws Exception {
		fHost = new Target().kernel("0x10").open();
		Image halted = fHost.views.get(0).getTitleImage();
		// The host's dispose listener disposes every view, and the image is expected to be
		// disposed with them.
		fHost.shell.dispose();
		assertTrue(halted.isDisposed());
	}
}
