/*
 * The campaign screen's UI as scripts see it: messages, dialogs, the core UI tabs and the game menu
 * commands. The campaign state implements it; when no campaign state is up, the engine hands out an
 * inert one.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.ui.HintPanelAPI;
import com.fs.starfarer.api.util.FaderUtil;

import java.awt.Color;
import java.util.List;

public interface CampaignUIAPI {
	void addMessage(CommMessageAPI message);
	void addMessage(String text, Color textColor, String highlight1, String highlight2, Color highlightColor1, Color highlightColor2);
	void addMessage(String text, Color textColor, String highlight1, String highlight2, String highlight3, Color highlightColor1, Color highlightColor2, Color highlightColor3);
	boolean showInteractionDialog(InteractionDialogPlugin plugin, SectorEntityToken interactionTarget);
	boolean showInteractionDialog(SectorEntityToken entity);
	InteractionDialogAPI getCurrentInteractionDialog();
	boolean showConfirmDialog(String title, String text, String confirmText, Script yes, Script no);
	boolean showConfirmDialog(String title, String text, String confirmText, float width, float height, Script yes, Script no);
	void showCoreUITab(CoreUITabId id);
	void showCoreUITab(CoreUITabId id, Object params);
	CoreUITabId getCurrentCoreTab();
	boolean isShowingMenu();
	HintPanelAPI getHintPanel();
	FaderUtil getSharedFader();
	void resetViewOffset();
	List<HullModSpecAPI> getAvailableHullModsCopy();
	List<String> getAvailableHullModIds();
	boolean isHullModAvailable(String id);
	void quickLoad();
	void cmdCodex();
	void cmdExitWithoutSaving();
	void cmdLoad();
	void cmdSave();
	void cmdSaveAndExit();
	void cmdSaveCopy();
	void cmdSettings();
}
