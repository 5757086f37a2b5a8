/*
 * What a CargoTransferQueue moves cargo into: the cargo the units land in, and the source the
 * queue emptied, handed over when the transfer begins.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.campaign.fleet.CargoData;

public interface TransferTarget {
	CargoData getCargo();
	void setSource(CargoData source);
}
