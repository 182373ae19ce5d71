/*
 * Shared base for the RTOS debug views: it copies localized texts from Messages into constants,
 * swaps the view's title icon when the target resumes or suspends, and turns debugger expression
 * strings into Java values. Subclasses pass raw debugger results through parseTaskName, parseInt,
 * parseLong or formatToHex, where bad input gives null, a NumberFormatException or
 * DATA_UNAVAIL_STR depending on the method.
 */
package com.st.stm32cube.ide.mcu.freertos.common;

import com.st.stm32cube.ide.common.ui.oss.resources.SWTResourceManager;
import com.st.stm32cube.ide.mcu.debug.ui.views.AbstractCubeIdeDebugView;
import com.st.stm32cube.ide.mcu.freertos.Activator;

/**
 * Abstract View class of TrueStudio RTOS
 */
public abstract class AbstractTrueStudioRtosView extends AbstractCubeIdeDebugView {

	/**
	 * Reading a Messages field runs that class's static initializer first, so these constants hold
	 * the loaded bundle texts.
	 */
	public static final String DATA_UNAVAIL_STR = Messages.DATA_UNAVAIL_STR;
	public static final String NONE_STRING = Messages.NONE_STRING;

	public static final String YES = Messages.YES;
	public static final String NO = Messages.NO;

	public static final String ID = Messages.AbstractTrueStudioRtosView_ID;
	public static final String STATUS = Messages.AbstractTrueStudioRtosView_STATUS;
	public static final String PRIORITY = Messages.PRIORITY;

	public static final String FIFO = Messages.FIFO;
	public static final String BLOCKING = Messages.AbstractTrueStudioRtosView_BLOCKING;
	public static final String IDLE = Messages.IDLE;
	public static final String PEND = Messages.PEND;
	public static final String SEND = Messages.SEND;
	public static final String RECEIVE = Messages.RECEIVE;

	public static final String ENABLE = Messages.ENABLE;
	public static final String DISABLE = Messages.DISABLE;

	public static final String _0X0 = "0x0"; //$NON-NLS-1$
	public static final String _0X = "0x"; //$NON-NLS-1$
	public static final String NULL = "null"; //$NON-NLS-1$

	public static final String STAR = "*"; //$NON-NLS-1$
	public static final String SPACE = " "; //$NON-NLS-1$

	public static final String EMPTY_PARANTHESES = "()"; //$NON-NLS-1$
	public static final String START_PARANTHESES = "("; //$NON-NLS-1$
	public static final String STOP_PARANTHESES = ")"; //$NON-NLS-1$

	public static final String ZERO_STRING = "0"; //$NON-NLS-1$
	public static final String EMPTY_STRING = ""; //$NON-NLS-1$

	public static final String LESS_THAN = "<";//$NON-NLS-1$
	public static final String GREATER_THAN = ">";//$NON-NLS-1$

	/**
	 * Sets the title image to the running-target icon, loaded through SWTResourceManager from this
	 * plug-in's bundle.
	 */
	public void handleResume() {
		// Set icon to indicate that target is running
		setTitleImage(SWTResourceManager.getImage(Activator.getDefault().getBundle(), "debugt_obj.gif")); //$NON-NLS-1$
	}

	@Override
	public void handleSuspend() {
		// Set icon to indicate that target is stopped
		setTitleImage(SWTResourceManager.getImage(Activator.getDefault().getBundle(), "debugts_obj.gif")); //$NON-NLS-1$
		super.handleSuspend();
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Pulls the quoted text out of a debugger string value: splitting 0x8001234 "Tx" on a space
	 * followed by a quote gives two pieces, and dropping the last character of the second gives
	 * Tx. Returns null unless the split gives exactly two pieces, and an empty string when the
	 * second piece is empty; exprRes must not be null.
	 */
	public String parseTaskName(String exprRes) {
		String res = EMPTY_STRING;
		
		final String[] subRes = exprRes.split(SPACE + "\""); //$NON-NLS-1$
		if (2 == subRes.length) {
			final String tmp = subRes[1];
			if (tmp.length() > 0)
				res = tmp.substring(0, tmp.length() - 1);
		} else {
			return null;
		}
		
		return res;
	}

	/**
	 * Accepts 0x hex, 0b binary, leading-0 octal and optionally signed decimal, cutting the prefix
	 * before Integer.parseInt with the matching radix: 0x1F gives 31, 0b101 gives 5, 017 gives 15,
	 * and a lone 0 takes the decimal branch because the octal pattern needs a second digit. Null,
	 * empty, any other form or a value outside int range throws NumberFormatException.
	 */
	public int parseInt(final String expr) throws NumberFormatException {
		if (expr == null || expr.isEmpty())
			throw new NumberFormatException();
		
		String tmp = null;
		int radix = 0;
		final String lowerExpr = expr.toLowerCase();
		
		// The patterns are tested on the lower-cased copy, but the digits are cut from the
		// original string.
		if (lowerExpr.matches("0x[\\dabcdef]+")) { //$NON-NLS-1$
			tmp = expr.substring(2);
			radix = 16; // Hex
		} else if (lowerExpr.matches("0b[01]+")) { //$NON-NLS-1$
			tmp = expr.substring(2);
			radix = 2; // Binary
		} else if (lowerExpr.matches("0[\\d]+")) { //$NON-NLS-1$
			tmp = expr.substring(1);
			radix = 8; // Octal
		} else if (lowerExpr.matches("[-+]?[\\d]+")) { //$NON-NLS-1$
			tmp = expr;
			radix = 10; // Decimal
		} else {
			throw new NumberFormatException(Messages.AbstractTrueStudioRtosView_Error_illegal_number_format + ": " + expr); //$NON-NLS-1$
		}
		
		return Integer.parseInt(tmp, radix);
	}

	/**
	 * Follows the same rules as parseInt but produces a long, so a value such as 0xFFFFFFFF that
	 * overflows int parses here.
	 */
	public long parseLong(final String expr) throws NumberFormatException {
		if (expr == null || expr.isEmpty())
			throw new NumberFormatException();

		String tmp = null;
		int radix = 0;
		final String lowerExpr = expr.toLowerCase();
		
		if (lowerExpr.matches("0x[\\dabcdef]+")) { //$NON-NLS-1$
			tmp = expr.substring(2);
			radix = 16; // Hex
		} else if (lowerExpr.matches("0b[01]+")) { //$NON-NLS-1$
			tmp = expr.substring(2);
			radix = 2; // Binary
		} else if (lowerExpr.matches("0[\\d]+")) { //$NON-NLS-1$
			tmp = expr.substring(1);
			radix = 8; // Octal
		} else if (lowerExpr.matches("[-+]?[\\d]+")) { //$NON-NLS-1$
			tmp = expr;
			radix = 10; // Decimal
		} else {
			throw new NumberFormatException(Messages.AbstractTrueStudioRtosView_Error_illegal_number_format + ": " + expr); //$NON-NLS-1$
		}
		
		return Long.parseLong(tmp, radix);
	}
	
	/**
	 * Gives 0x followed by at least eight lower-case hex digits, so 255 becomes 0x000000ff. Any
	 * input that parseLong rejects, null included, yields DATA_UNAVAIL_STR instead of an
	 * exception.
	 */
	protected String formatToHex(String expr) {
		String result = DATA_UNAVAIL_STR;
		
		try {
			final long num = parseLong(expr);
			result = String.format("0x%08x", num); //$NON-NLS-1$
		} catch (NumberFormatException e) { }
		
		return result;
	}

}
