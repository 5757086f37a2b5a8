/*
 * The cargo tab's panel: a TradeView of the fleet's cargo from the context and, when the tab was
 * opened at a market, of one of its submarkets' cargo.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.econ.Submarket;
import com.fs.starfarer.campaign.ui.trade.TradeView;

public class TradePanel extends TradePanelBase {
	private CoreUIContext context;
	private Submarket submarket;
	private TradeView tradeView;

	public TradePanel(Submarket submarket) {
		this.submarket = submarket;
	}

	public TradeView getTradeView() {
		return tradeView;
	}

	public void refreshTradeView() {
		tradeView.refresh();
	}

	/** Nothing is kept selected: a click moves its stack at once. */
	public void clearTradeSelection() {
	}

	public void setContext(CoreUIContext coreUIContext) {
		this.context = coreUIContext;
		layoutTradePanel();
	}

	void layoutTradePanel() {
		if (tradeView != null) remove(tradeView);
		CargoData other = submarket == null ? null : submarket.getCargo();
		String otherTitle = submarket == null ? null : submarket.getMarket().getName() + " - " + submarket.getName();
		tradeView = new TradeView((CargoData) context.getCargo(), "Fleet cargo", other, otherTitle, getWidth(), getHeight());
		add(tradeView).inTL(0, 0);
	}
}
