/*
 * Rolls accidents caused by using more fleet points than a fixed limit of 500. assess rates the
 * points in use through the inherited getRiskLevel. By level, it then damages a ship, removes a
 * fraction of cargo and adds random losses, with the cargo share rising at the critical level.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class FleetSizeAccidentRisk extends AccidentEffects  {
	
	public FleetSizeAccidentRisk(FleetData fleet, CargoData cargo, Random random) {
		super(cargo, fleet, random);
	}
	
	@Override
	public Accident assess(AccidentContext context) {
		float points = fleet.getFleetPointsUsed();
		float maxPoints = 500;
		Severity level = getRiskLevel(points, maxPoints);
		if (level == Severity.NONE) return null;
	
		String description = describeCause(level);
		Accident accident = new Accident(level, description, getCause(context), getRemedy(context));
		// Minor damages one ship and adds random losses; major replaces the ship damage with the
		// loss of a quarter of the cargo.
		if (level == Severity.MINOR) {
			damageShip(accident, true, true, true);
			applyRandomLosses(accident, true, true, true, 0.25f, 0.5f);
		} else if (level == Severity.MAJOR) {
			applyRandomLosses(accident, true, true, true, 0.25f, 0.5f);
			loseCargoFraction(accident, 0.25f);
		} else {
			float lossFraction = 0.5f;
			// Above twice the limit, that is more than 1000 points, the fraction becomes 1 instead
			// of 0.5.
			if (points > maxPoints * 2) lossFraction = 1;
			loseCargoFraction(accident, lossFraction);
			applyRandomLosses(accident, true, true, true, 0.25f, 0.5f);
		}
		
		
		return accident;
	}
	
	
	private String describeCause(Severity severity) {
		
		String[] leads = null;
		String[] effects = null;
		
		// Minor returns its single lead alone, while major and critical join a lead with a
		// randomly picked effect, so only those two fill the effects array.
		if (severity == Severity.MINOR) {
			leads = new String[] {
					"您的人员安排不正确使得后勤不能有效支持, 导致一些常规的维护任务将被撤销",
			};
			return leads[(int) (leads.length * random.nextFloat())];
		} else if (severity == Severity.MAJOR) {
			leads = new String[] {
					"重要的维修任务由于安排错误被取消, 造成 ",
			};
			effects = new String[] {
					"一艘舰船的人工重力发生器出现故障, 造成生命维持系统故障",
					"并导致一搜舰船反应堆的安全壳被暂时关闭",
					"导致舰船出现辐射泄漏",
			};
		} else if (severity == Severity.CRITICAL) {
			leads = new String[] {
					"关键维修任务没有及时完成, 造成 ",
			};
			effects = new String[] {
					"船上的人造重力产生的临时故障, 并造成了重大的生命支持系统出现故障",
					"导致舰船的反应堆安全壳关闭",
					"并导致舰船由于严重辐射并切断联系",
			};
		} else {
			return "发生不明事故, 导致";
		}
		
		String lead = leads[(int) (leads.length * random.nextFloat())];
		String effect = effects[(int) (effects.length * random.nextFloat())];
		String description = lead + effect;
		
		return description;
			
	}

	public Severity getSeverity(AccidentContext context) {
		float points = fleet.getFleetPointsUsed();
		float maxPoints = 500;
		if (maxPoints < 10) maxPoints = 10;
		return getRiskLevel(points, maxPoints);
	}
	
	public String getCause(AccidentContext context) {
		return "舰队数量超过指挥能力";
	}

	@Override
	public String getRemedy(AccidentContext context) {
		return "凿沉多余舰船, 或增加你的指挥等级才能够有效控制更大的舰队";
	}
}
