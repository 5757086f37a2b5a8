/*
 * The cargo tab's panel: a TradeView of the fleet's cargo from the context and, when the tab was
 * opened at a market, of one of its submarkets' cargo. There it tells the engine that the player
 * opened the market (the submarket stocking its cargo in between), each purchase and sale as a
 * transaction the submarket hears too, and that the player closed it.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.api.campaign.PlayerMarketTransaction;
import com.fs.starfarer.api.campaign.PlayerMarketTransaction.LineItemType;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.econ.Submarket;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;
import com.fs.starfarer.campaign.ui.trade.TradeView;

import java.util.List;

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
		if (submarket != null) {
			CampaignEngine.getInstance().reportPlayerOpenedMarket(submarket.getMarket());
			submarket.getPlugin().updateCargoPrePlayerInteraction();
			CampaignEngine.getInstance().reportPlayerOpenedMarketAndCargoUpdated(submarket.getMarket());
		}
		CargoData other = submarket == null ? null : submarket.getCargo();
		String otherTitle = submarket == null ? null : submarket.getMarket().getName() + " - " + submarket.getName();
		tradeView = new TradeView((CargoData) context.getCargo(), "Fleet cargo", other, otherTitle, getWidth(), getHeight()) {
			protected void transferred(List<CargoItemStack> stacks, boolean sold) {
				report(stacks, sold);
			}
		};
		add(tradeView).inTL(0, 0);
	}

	/** The stacks as one transaction, each line priced by the market at its stock before the trade. */
	private void report(List<CargoItemStack> stacks, boolean sold) {
		if (submarket == null) return;
		Market market = submarket.getMarket();
		PlayerMarketTransaction transaction = new PlayerMarketTransaction(market, submarket);
		for (CargoItemStack stack : stacks) {
			if (stack.isEmpty()) continue;
			String id = (String) stack.getData();
			float price = stack.getBaseValue();
			if (stack.isResourceStack()) {
				price = sold ? market.getDemandPrice(id, stack.getSize(), true) : market.getSupplyPrice(id, stack.getSize(), true);
			}
			transaction.getLineItems().add(new PlayerMarketTransaction.TransactionLineItem(id, sold ? LineItemType.SOLD : LineItemType.BOUGHT,
					stack.getType(), submarket, stack.getSize(), price, submarket.getTariff() * price,
					CampaignEngine.getInstance().getClock().getTimestamp()));
		}
		CampaignEngine.getInstance().reportPlayerMarketTransaction(transaction);
		submarket.getPlugin().reportPlayerMarketTransaction(transaction);
	}

	/** The screen closes: a running "Take all" lands at once, and the engine hears the market closed. */
	public void close() {
		tradeView.flushTransfer();
		if (submarket != null) CampaignEngine.getInstance().reportPlayerClosedMarket(submarket.getMarket());
	}
}
