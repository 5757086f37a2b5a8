/*
 * A view made for one item of a collection; CollectionView keeps one per item it shows.
 */
package com.fs.starfarer.campaign.util;

public interface CollectionItemView {
	Object getItem();
}
