/*
 * Holds the displayed string values of one FreeRTOS semaphore as read from the debugger. It marks
 * itself dirty through the inherited setDirty whenever a setter receives a value that differs from
 * the current one. The semaphore view's update pass resets an existing entry to initialized and
 * not dirty before calling the setters. After that pass, isDirty tells whether any field changed
 * since the previous poll, and the label provider uses that to highlight the row.
 */
package com.st.stm32cube.ide.mcu.freertos.semaphores;

import com.st.stm32cube.ide.mcu.freertos.common.AbstractModelObject;

/**
 * This is the model for a Semaphore.
 * Contains all the properties of the Semaphore.
 * Extends the AbstractModelObject using which the GUI table is updated for modified cells.
 */
public class Semaphore extends AbstractModelObject
{
    /**
     * Fields start as the empty string because each setter calls equals on the current value. The
     * updater substitutes DATA_UNAVAIL_STR for null results, which keeps every field non-null.
     */
    private String fName = ""; //$NON-NLS-1$
    private String fAddress = ""; //$NON-NLS-1$
    private String fType = ""; //$NON-NLS-1$
    private String fSize = ""; //$NON-NLS-1$
    private String fFree = ""; //$NON-NLS-1$
    private String fWaitTX = ""; //$NON-NLS-1$
    private String fWaitRX = ""; //$NON-NLS-1$

    public String getName()
    {
        return fName;
    }

    public void setName(String name)
    {
        // Dirty is only ever set here and never cleared. The caller must reset it before a new
        // round of setters, or a row would stay highlighted after one change.
        if (!fName.equals(name))
        {
            setDirty(true);
        }
        fName = name;
    }

    public String getAddress()
    {
        return fAddress;
    }

    public void setAddress(String address)
    {
        if (!fAddress.equals(address))
        {
            setDirty(true);
        }
        fAddress = address;
    }

    public String getType()
    {
        return fType;
    }

    public void setType(String type)
    {
        if (!fType.equals(type))
        {
            setDirty(true);
        }
        fType = type;
    }

    public String getSize()
    {
        return fSize;
    }

    public void setSize(String size)
    {
        if (!fSize.equals(size))
        {
            setDirty(true);
        }
        fSize = size;
    }

    public String getFree()
    {
        return fFree;
    }

    public void setFree(String free)
    {
        if (!fFree.equals(free))
        {
            setDirty(true);
        }
        fFree = free;
    }

    public String getWaitTX()
    {
        return fWaitTX;
    }

    public void setWaitTX(String waitTX)
    {
        if (!fWaitTX.equals(waitTX))
        {
            setDirty(true);
        }
        fWaitTX = waitTX;
    }

    public String getWaitRX()
    {
        return fWaitRX;
    }

    public void setWaitRX(String waitRX)
    {
        if (!fWaitRX.equals(waitRX))
        {
            setDirty(true);
        }
        fWaitRX = waitRX;
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
