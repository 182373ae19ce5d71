/*
 * Holds the text shown in one row of the queue table, keyed elsewhere by its address. Each setter
 * compares the new value with the stored one and calls setDirty(true) only on a change, so an
 * update that refreshes every field leaves the dirty flag clear when nothing changed. Fields start
 * as empty strings, so the first non-empty value always marks the queue dirty.
 */
package com.st.stm32cube.ide.mcu.freertos.queues;

import com.st.stm32cube.ide.mcu.freertos.common.AbstractModelObject;

public class Queue extends AbstractModelObject {

	private String fName = "";
	private String fAddress = "";
	private String fMaxLength = "";
	private String fItemSize = "";
	private String fCurrLength = "";
	private String fWaitTX = "";
	private String fWaitRX = "";

	public String getName() {
		return fName;
	}

	public void setName(String name) {
		// equals is called on the stored value, which starts empty, so a null argument counts as a
		// change.
		if (!fName.equals(name)) {
			setDirty(true);
		}
		fName = name;
	}

	public String getAddress() {
		return fAddress;
	}

	public void setAddress(String address) {
		if (!fAddress.equals(address)) {
			setDirty(true);
		}
		fAddress = address;
	}

	public String getMaxLength() {
		return fMaxLength;
	}

	public void setMaxLength(String maxLength) {
		if (!fMaxLength.equals(maxLength)) {
			setDirty(true);
		}
		fMaxLength = maxLength;
	}

	public String getItemSize() {
		return fItemSize;
	}

	public void setItemSize(String itemSize) {
		if (!fItemSize.equals(itemSize)) {
			setDirty(true);
		}
		fItemSize = itemSize;
	}

	public String getCurrLength() {
		return fCurrLength;
	}

	public void setCurrLength(String currLength) {
		if (!fCurrLength.equals(currLength)) {
			setDirty(true);
		}
		fCurrLength = currLength;
	}

	public String getWaitTX() {
		return fWaitTX;
	}

	public void setWaitTX(String waitTX) {
		if (!fWaitTX.equals(waitTX)) {
			setDirty(true);
		}
		fWaitTX = waitTX;
	}

	public String getWaitRX() {
		return fWaitRX;
	}

	public void setWaitRX(String waitRX) {
		if (!fWaitRX.equals(waitRX)) {
			setDirty(true);
		}
		fWaitRX = waitRX;
	}

	@Override
	public String toString() {
		// Returns the queue name, so any text taken from the object itself shows the name.
		return getName();
	}

}
