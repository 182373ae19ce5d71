package com.st.stm32cube.ide.mcu.freertos.common;

import com.st.stm32cube.ide.common.ui.oss.resources.SWTResourceManager;
import com.st.stm32cube.ide.mcu.freertos.Activator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract View class of FreeRTOS
 *
 */
public abstract class AbstractFreeRtosView extends AbstractTrueStudioRtosView {

	// keep track of total number of SWTResourceManager clients
	private static int resManagerClients = 0;

	/**
	 * Every instance counts itself as a client of the shared resource manager; dispose() undoes
	 * this, so a subclass that skips super.dispose() keeps the bundle's images alive.
	 */
	public AbstractFreeRtosView() {
		super();
		++resManagerClients;
	}
	
	// check if FreeRTOS global variables are available
	public boolean checkFreeRtosRunning() {
		// A non-null result is taken to mean the FreeRTOS ready lists symbol exists in the target;
		// the cast only serves to get a plain value back from the debugger.
		final String expr = getDebugger().evaluateExpression("(int)pxReadyTasksLists");
		return (expr != null);
	}

	/**
	 * Returns the number of registry entries as the array's byte size divided by the entry size,
	 * e.g. 64 / 8 = 8. It gives 0 when the registry is absent or either size is missing,
	 * non-decimal or not positive.
	 */
	protected int getQueueRegistrySize() {
		final String exprQueueReg = getDebugger().evaluateExpression("xQueueRegistry");
		if (exprQueueReg == null) return 0;
		
		final String exprSizeTot = getDebugger().evaluateExpression("sizeof(xQueueRegistry)");
		final String exprSizeItem = getDebugger().evaluateExpression("sizeof(xQueueRegistryItem)");
		
		int registryItemCount = 0;
		if(exprSizeTot != null && exprSizeItem != null){
			try {
				int sizeTot = Integer.parseInt(exprSizeTot);
				int sizeItem = Integer.parseInt(exprSizeItem);
		
				registryItemCount = ((sizeTot > 0) && (sizeItem > 0)) ? sizeTot / sizeItem : 0;
			} catch (NumberFormatException e) {
				// do nothing, rest of method will process current value (0)
			}
		}
		
		return registryItemCount;
	}

	/**
	 * Returns the number of elements of a target array as its byte size divided by the size of
	 * its first element. It gives 0 when either size is missing, non-decimal or not positive.
	 */
	protected int getNumberOfArrayElements(String arrayName) {
		final String exprSizeTot = getDebugger().evaluateExpression("sizeof(" + arrayName + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		final String exprSizeItem = getDebugger().evaluateExpression("sizeof(" + arrayName + "[0])"); //$NON-NLS-1$ //$NON-NLS-2$

		int elementCount = 0;
		if (exprSizeTot != null && exprSizeItem != null) {
			try {
				int sizeTot = Integer.parseInt(exprSizeTot);
				int sizeItem = Integer.parseInt(exprSizeItem);

				elementCount = ((sizeTot > 0) && (sizeItem > 0)) ? sizeTot / sizeItem : 0;
			} catch (NumberFormatException e) {
				// do nothing, the count stays 0
			}
		}

		return elementCount;
	}
	
	/**
	 * Keeps only the leading hex number, so a value such as "0x20001234 <name>" becomes
	 * "0x20001234".
	 */
	private static final Pattern POINTER_PATTERN = Pattern.compile("^(0[xX][0-9a-fA-F]+).*");

	/**
	 * Extract pointer values from debugger expression strings.
	 * If the value starts with a hexadecimal number, only that number is kept.
	 * @param expression Name or expression whose value is to be retrieved
	 * @return The hexadecimal pointer value, otherwise the raw expression value (may be null).
	 */
	protected String getPointerValue(String expression) {
		String value = getDebugger().evaluateExpression(expression);
		
		if (value != null) {
			Matcher matcher = POINTER_PATTERN.matcher(value);
			if (matcher.matches()) {
				value = matcher.group(1);
			}
		}
		
		return value;
	}

	@Override
	public void dispose() {
		super.dispose();

		// Images are released only when the last view goes away, because all views share the same
		// bundle's resources.
		--resManagerClients;
		if (resManagerClients == 0) {
			SWTResourceManager.dispose(Activator.getDefault().getBundle());
		}
	}

}
