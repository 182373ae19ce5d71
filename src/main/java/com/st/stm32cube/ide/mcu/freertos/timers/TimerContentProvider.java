package com.st.stm32cube.ide.mcu.freertos.timers;

import java.util.Map;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * The input is the view's map of rows; the elements are its values.
 */
public class TimerContentProvider implements IStructuredContentProvider {

    @Override
    public Object[] getElements(Object inputElement) {
        // The input must be a Map; a null input throws NullPointerException.
        return ((Map<?, ?>) inputElement).values().toArray();
    }
}
