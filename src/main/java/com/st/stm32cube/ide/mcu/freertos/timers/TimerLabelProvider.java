package com.st.stm32cube.ide.mcu.freertos.timers;

import com.st.stm32cube.ide.common.ui.oss.resources.SWTResourceManager;
import com.st.stm32cube.ide.mcu.freertos.common.AbstractFreeRtosView;
import com.st.stm32cube.ide.mcu.freertos.common.Messages;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;

/**
 * Label provider for the Timers table
 */
public class TimerLabelProvider extends ColumnLabelProvider {
	/**
	 * These indexes must match the column order the table is built with, because each provider
	 * instance chooses its text by this number.
	 */
	public static final int COLUMN_NAME = 0;
	public static final int COLUMN_ACTIVE = 1;
	public static final int COLUMN_PERIOD = 2;
	public static final int COLUMN_RELOAD = 3;
	public static final int COLUMN_ID = 4;
	public static final int COLUMN_CALLBACK = 5;	
	
	private static final String EMPTY_STRING = "";
	private static final String DOT_DOT_DOT = "...";
	
	private int fColumnIndex;

	
	public TimerLabelProvider(int columnIndex) {
		super();
		fColumnIndex = columnIndex;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getToolTipText(java.lang.Object)
	 * 
	 * Tooltip for the colum header
	 */
	@Override
	public String getToolTipText(Object element) {
		// Chooses the text by the column this provider was built for, not by the element; any
		// index outside the six column constants gets an empty tooltip.
		switch (fColumnIndex) {
		case COLUMN_NAME:
			return Messages.FORtosTimes_ToolTip_Name;
		case COLUMN_ACTIVE:
			return Messages.FORtosTimers_ToolTip_Active;
		case COLUMN_PERIOD:
			return Messages.FORtosTimes_ToolTip_Period;
		case COLUMN_RELOAD:
			return Messages.FORtosTimes_ToolTip_Reload;
		case COLUMN_ID:
			return Messages.FORtosTimes_ToolTip_Id;
		case COLUMN_CALLBACK:
			return Messages.FORtosTimes_ToolTip_Callback;				
		}		
		return EMPTY_STRING;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getToolTipShift(java.lang.Object)
	 * 
	 * Shift position of the tooltip for table cells
	 */
	@Override
	public Point getToolTipShift(Object object) {
	    // Moves the tooltip 15 pixels right and 5 pixels down from the cursor.
	    return new Point(15, 5);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getToolTipDisplayDelayTime(java.lang.Object)
	 * 
	 * Display delay time for table cell tooltip
	 */
	@Override
	public int getToolTipDisplayDelayTime(Object object) {
		// The delay is in milliseconds, so the tooltip appears after 100 ms and stays for 5000 ms.
		return 100;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getToolTipTimeDisplayed(java.lang.Object)
	 * 
	 * Duration of time tooltip is displayed for table cells
	 */
	@Override
	public int getToolTipTimeDisplayed(Object object) {
		return 5000;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getBackground(java.lang.Object)
	 * 
	 * Status is tracked by background colour of name column
	 */
	@Override
	public Color getBackground(Object element) {
		
		// Change the background colour of the Name column from white to yellow if
		// manually changed in editor, and back to white if applied to database
		if (element instanceof Timer) {
			Timer timer = (Timer) element;
			// Yellow is used only when the timer is both initialized and dirty, so an
			// uninitialized timer stays white even if it is dirty.
			if (timer.isInitialized() && timer.isDirty()) {
				return SWTResourceManager.getColor(SWT.COLOR_YELLOW);
			}
		}
		return SWTResourceManager.getColor(SWT.COLOR_WHITE);
	}
	
	@Override
	public String getText(Object element) {
		
		if (element instanceof Timer) {
			
			Timer timer = (Timer) element;
			
			switch (fColumnIndex) {
			case COLUMN_NAME:
				return timer.getName();
				
			case COLUMN_ACTIVE:
				// Active is compared as the strings "1" and "0"; a null or any other value shows
				// the data-unavailable text instead of true or false.
				if ("1".equals(timer.getActive())){ //$NON-NLS-1$
					return Messages.FORtosTimers_Active_True;
				} else if ("0".equals(timer.getActive())){ //$NON-NLS-1$
					return Messages.FORtosTimers_Active_False;
				} else {
					return AbstractFreeRtosView.DATA_UNAVAIL_STR;
				}
			case COLUMN_PERIOD:
				return timer.getPeriod();
				
			case COLUMN_RELOAD:
				// Auto-reload follows the same rule as Active: "1" means auto, "0" means one-shot,
				// and anything else, null included, means the data is unavailable.
				if ("1".equals(timer.getAutoReload())){ //$NON-NLS-1$
					return Messages.FORtosTimes_ReloadType_Auto;
				} else if ("0".equals(timer.getAutoReload())){ //$NON-NLS-1$
					return Messages.FORtosTimes_ReloadType_OneShot;
				} else {
					return AbstractFreeRtosView.DATA_UNAVAIL_STR;
			}			
			case COLUMN_ID:
				return timer.getTimerId();
								
			case COLUMN_CALLBACK:
				return timer.getCallback();				
			}			


		}
		// Elements that are not Timer objects, or columns outside the known indexes, render as
		// empty text.
		return EMPTY_STRING;
	}
}
