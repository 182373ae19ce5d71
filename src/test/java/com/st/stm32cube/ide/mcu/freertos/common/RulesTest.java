/*
 * Opens a host on a small target file and reaches the parsing helpers through the queue view, at
 * index 1. The tests pin the radixes parseInt and parseLong accept and the input they reject. They
 * also cover hex padding, task-name splitting, pointer cutting and the registry size fallback.
 */
package com.st.stm32cube.ide.mcu.freertos.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.st.stm32cube.ide.mcu.freertos.Target;

import host.IdeHost;

/**
 * The helpers the views build on, run on a view the host opened.
 */
public class RulesTest {

	private IdeHost fHost;
	private AbstractFreeRtosView fView;

	@Before
	public void open() throws Exception {
		// "pointer" holds an address followed by a symbol in angle brackets, and "number" holds a
		// plain value, as getPointerValue gets them.
		fHost = new Target().set("pointer", "0x20001234 <xTask>").set("number", "12").open();
		fView = (AbstractFreeRtosView) fHost.views.get(1);
	}

	@After
	public void close() {
		fHost.shell.dispose();
	}

	/**
	 * Both parsers must throw NumberFormatException on the same input. A fail() inside the try
	 * throws AssertionError, which the catch does not swallow.
	 */
	private void assertRejected(String expression) {
		try {
			fView.parseInt(expression);
			fail(expression);
		} catch (NumberFormatException expected) {
		}
		try {
			fView.parseLong(expression);
			fail(expression);
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void parseIntAndParseLongTakeEachRadix() {
		assertEquals(31, fView.parseInt("0x1F"));
		assertEquals(5, fView.parseInt("0b101"));
		assertEquals(15, fView.parseInt("017"));
		assertEquals(-12, fView.parseInt("-12"));
		assertEquals(31L, fView.parseLong("0X1f"));
		assertEquals(5L, fView.parseLong("0b101"));
		assertEquals(15L, fView.parseLong("017"));
		// 0xFFFFFFFF fits a long as 4294967295 but is past the int range, and parseInt is expected
		// to reject it further down.
		assertEquals(4294967295L, fView.parseLong("0xFFFFFFFF"));
	}

	@Test
	public void parseIntAndParseLongRejectWhatTheyCannotRead() {
		assertRejected(null);
		assertRejected("");
		assertRejected("0x");
		assertRejected("12abc");
		assertRejected("0b102");
		// Twenty digits overflow even a long.
		assertRejected("99999999999999999999");
		try {
			fView.parseInt("0xFFFFFFFF");
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void formatToHexPadsOrGivesTheUnavailableText() {
		// 4096 is 0x1000, padded to eight lowercase hex digits.
		assertEquals("0x00001000", fView.formatToHex("4096"));
		assertEquals("0xffffffff", fView.formatToHex("0xFFFFFFFF"));
		assertEquals(Messages.DATA_UNAVAIL_STR, fView.formatToHex("n/a"));
	}

	@Test
	public void parseTaskNameNeedsExactlyOneSeparator() {
		assertEquals("IDLE", fView.parseTaskName("0x20000834 \"IDLE\""));
		assertEquals("", fView.parseTaskName("0x20000834 \"\""));
		// Without a quoted part the result is null, and so it is with two quoted parts. Empty
		// quotes give the empty string.
		assertNull(fView.parseTaskName("0x20000834"));
		assertNull(fView.parseTaskName("0x1 \"a\" \"b\""));
	}

	@Test
	public void getPointerValueCutsTheTrailingSymbol() {
		assertEquals("0x20001234", fView.getPointerValue("pointer"));
		assertEquals("12", fView.getPointerValue("number"));
		// An expression with no entry in the file gives null.
		assertNull(fView.getPointerValue("missing"));
	}

	@Test
	public void queueRegistrySizeIsZeroWhenTheSizesCannotBeRead() throws Exception {
		// the registry symbol is missing
		assertEquals(0, fView.getQueueRegistrySize());
		// the entry size is not decimal
		fHost.shell.dispose();
		// With a decimal 8, the registry would hold 64 / 8 = 8 slots. Given as "0x8", the size is
		// expected to fall back to 0.
		fHost = new Target().set("xQueueRegistry", "{...}").set("sizeof(xQueueRegistry)", 64).set("sizeof(xQueueRegistryItem)", "0x8").open();
		assertEquals(0, ((AbstractFreeRtosView) fHost.views.get(1)).getQueueRegistrySize());
	}
}
