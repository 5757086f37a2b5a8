/*
 * Holds one market condition read from a JSON object: its id, name, description, icon path, sort
 * order and plugin script class name. getNewPluginInstance resolves the script name through
 * ScriptStore and casts the result to a plugin.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.econ.MarketConditionPlugin;
import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketConditionSpec implements MarketConditionSpecAPI
{
	private String marketId;
	private String name;
	private String description;
	private String iconPath;
	private String scriptPath;
	private float order;
	
	public MarketConditionSpec(JSONObject json) throws JSONException
	{
		// id, name, icon and script are required and getString throws JSONException if any is
		// missing; desc and order have defaults.
		marketId = json.getString("id");
		name = json.getString("name");
		description = json.optString("desc", "No description... yet");
		iconPath = json.getString("icon");
		order = (float)json.optDouble("order", 20f);
		scriptPath = json.getString("script");
	}

	@Override
	public MarketConditionPlugin getNewPluginInstance()
	{
		// ScriptStore resolves the stored class name; a result that is not a MarketConditionPlugin
		// throws ClassCastException.
		return ((MarketConditionPlugin)ScriptStore.createInstance(scriptPath));
	}
	
	@Override
	public float getOrder()
	{
		return order;
	}

	@Override
	public String getId()
	{
		return marketId;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getDesc() {
		return description;
	}

	@Override
	public String getIcon() {
		return iconPath;
	}
	
	public String getScriptClass()
	{
		return scriptPath;
	}

	/**
	 * The icon is the only field that can change after construction.
	 */
	public void setIcon(String icon)
	{
		iconPath = icon;
	}
}
