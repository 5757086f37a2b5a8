package data.scripts.combat;

import com.fs.starfarer.api.combat.BattleObjectiveEffect;

/** A battle objective that gives nothing but the capture. */
public class PlainObjectiveEffect implements BattleObjectiveEffect {
	public String getLongDescription() {
		return "Holding it gives nothing but the objective itself.";
	}
}
