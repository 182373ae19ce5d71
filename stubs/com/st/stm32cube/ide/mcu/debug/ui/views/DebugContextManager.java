/*
 * Stand-in for the IDE's debug context manager and its GDB session with the board (neither can be
 * had here). The debug context is none, or a target file that holds the halted target's state:
 * one entry a line, the expression exactly as the views ask it, a TAB, then the value as the
 * debugger prints it; a line "@0x20001000<TAB>a5 a5 00 ..." is target memory from that address.
 * Blank lines and lines starting with # are skipped.
 */
package com.st.stm32cube.ide.mcu.debug.ui.views;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.model.MemoryByte;

public class DebugContextManager {

	private static final List<AbstractCubeIdeDebugView> fViews = new ArrayList<>();
	private static Debugger fDebugger;

	public static Debugger getDebugger() {
		return fDebugger;
	}

	/**
	 * Starts a debug session on the target file, or ends it with null; the open views are told.
	 */
	public static void setDebugContext(File targetFile) throws IOException {
		Debugger debugger = null;
		if (targetFile != null) {
			debugger = new Debugger(targetFile);
			debugger.changed();
			debugger.parse();
		}
		fDebugger = debugger;
		fViews.forEach(AbstractCubeIdeDebugView::showDebugContext);
	}

	/**
	 * Polled by the host: where the target file changed, the target ran and halted again. The
	 * views see it resume, the debugger takes the file's new content, and they see it halt.
	 */
	public static void checkTarget() throws IOException {
		if (fDebugger.changed()) {
			fViews.forEach(AbstractCubeIdeDebugView::handleResume);
			fDebugger.parse();
			fViews.forEach(AbstractCubeIdeDebugView::handleSuspend);
		}
	}

	static void register(AbstractCubeIdeDebugView view) {
		fViews.add(view);
	}

	static void unregister(AbstractCubeIdeDebugView view) {
		fViews.remove(view);
	}

	/**
	 * Answers the views' expressions and memory reads from the target file.
	 */
	public static class Debugger {

		private final File fTargetFile;
		private final Map<String, String> fValues = new HashMap<>();
		private final TreeMap<Long, byte[]> fMemory = new TreeMap<>();
		private byte[] fContent;

		/**
		 * @param targetFile the target file, or null for a debugger without a target
		 */
		Debugger(File targetFile) {
			fTargetFile = targetFile;
		}

		/**
		 * Reads the target file; true where it changed since the last read.
		 */
		boolean changed() throws IOException {
			byte[] content = Files.readAllBytes(fTargetFile.toPath());
			boolean changed = !Arrays.equals(content, fContent);
			fContent = content;
			return changed;
		}

		/**
		 * Takes the values and the memory from the content last read.
		 */
		void parse() {
			fValues.clear();
			fMemory.clear();
			for (String line : new String(fContent, StandardCharsets.UTF_8).split("\\R")) { //$NON-NLS-1$
				String[] entry = line.split("\t", 2); //$NON-NLS-1$
				if (line.isBlank() || line.startsWith("#")) { //$NON-NLS-1$
					continue;
				} else if (entry.length < 2) {
					System.err.println(fTargetFile + ": no TAB in \"" + line + "\", skipped"); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (entry[0].startsWith("@")) { //$NON-NLS-1$
					String[] hex = entry[1].trim().split("\\s+"); //$NON-NLS-1$
					byte[] bytes = new byte[hex.length];
					for (int i = 0; i < hex.length; i++) {
						bytes[i] = (byte) Integer.parseInt(hex[i], 16);
					}
					fMemory.put(Long.decode(entry[0].substring(1)), bytes);
				} else {
					fValues.put(entry[0], entry[1]);
				}
			}
		}

		/**
		 * @return the value, or null where the target has none
		 */
		public String evaluateExpression(String expression) {
			return fValues.get(expression);
		}

		public void evaluateExpression(String expression, DataRequestMonitor<MIDataEvaluateExpressionInfo> rm) {
			String value = evaluateExpression(expression);
			if (value != null) {
				rm.setData(new MIDataEvaluateExpressionInfo(value));
			} else {
				rm.setStatus(new Status(IStatus.ERROR, "stubs", "No value for " + expression)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			rm.done();
		}

		/**
		 * @return the bytes from address to the end of the memory block that holds it, at most
		 *         length of them; null where no block holds the address
		 */
		public MemoryByte[] readMemory(String address, int length) {
			long start = Long.decode(address);
			Map.Entry<Long, byte[]> block = fMemory.floorEntry(start);
			if (block == null || start >= block.getKey() + block.getValue().length) {
				return null;
			}
			int offset = (int) (start - block.getKey());
			MemoryByte[] bytes = new MemoryByte[Math.min(length, block.getValue().length - offset)];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = new MemoryByte(block.getValue()[offset + i]);
			}
			return bytes;
		}
	}
}
