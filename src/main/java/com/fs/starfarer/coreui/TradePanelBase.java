/*
 * Abstract dialog base for a trade panel: it exposes its TradeView, refreshes or clears it, takes
 * a CoreUIContext, and lays out only from within this package.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.campaign.ui.trade.TradeView;
import com.fs.starfarer.ui.DialogParent;

public abstract class TradePanelBase extends DialogParent {
	public abstract TradeView getTradeView();
	public abstract void refreshTradeView();
	public abstract void clearTradeSelection();
	public abstract void setContext(CoreUIContext coreUIContext);
	abstract void layoutTradePanel();
}
