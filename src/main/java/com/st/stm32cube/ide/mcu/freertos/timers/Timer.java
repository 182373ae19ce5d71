package com.st.stm32cube.ide.mcu.freertos.timers;

import com.st.stm32cube.ide.mcu.freertos.common.AbstractModelObject;

/**
 * Model of one software timer. Every field is kept as display text, and the dirty flag is raised
 * only when a setter changes a value.
 */
public class Timer extends AbstractModelObject {

    /**
     * Bit masks tested against the ucStatus byte of the timer. They are not final, so they can be
     * reassigned at run time.
     */
    public static int STATUS_IS_ACTIVE = 0x01;
    public static int STATUS_IS_AUTORELOAD = 0x04;

    private String fName = "";
    private String fActive = "";
    private String fPeriod = "";
    private String fAutoReload = "";
    private String fTimerId = "";
    private String fCallback = "";

    public String getName() {
        return fName;
    }
    public void setName(String name) {
        // Mark as dirty only if the value changes.
        if (!fName.equals(name)) {
            setDirty(true);
        }
        fName = name;
    }

    public String getPeriod() {
        return fPeriod;
    }
    public void setPeriod(String period) {
        // Mark as dirty only if the value changes.
        if (!fPeriod.equals(period)) {
            setDirty(true);
        }
        fPeriod = period;
    }

    public String getAutoReload() {
        return fAutoReload;
    }
    public void setAutoReload(String autoReload) {
        // Mark as dirty only if the value changes.
        if (!fAutoReload.equals(autoReload)) {
            setDirty(true);
        }
        fAutoReload = autoReload;
    }
    public String getActive() {
        return fActive;
    }
    public void setActive(String active) {
        // Mark as dirty only if the value changes.
        if (!fActive.equals(active)) {
            setDirty(true);
        }
        fActive = active;
    }
    public String getTimerId() {
        return fTimerId;
    }
    public void setTimerId(String timerId) {
        // Mark as dirty only if the value changes.
        if (!fTimerId.equals(timerId)) {
            setDirty(true);
        }
        fTimerId = timerId;
    }
    public String getCallback() {
        return fCallback;
    }
    public void setCallback(String callback) {
        // Mark as dirty only if the value changes.
        if (!fCallback.equals(callback)) {
            setDirty(true);
        }
        fCallback = callback;
    }

    @Override
    public String toString() {
        return getName();
    }
}
