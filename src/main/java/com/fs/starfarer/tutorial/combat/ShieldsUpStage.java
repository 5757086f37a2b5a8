/*
 * Tutorial stage with an enemy ship that is weakened in flux and driven by ShieldsUpAI; the player
 * must break its shield and then destroy it. advance watches the enemy. Once its shield is off and
 * its flux is above 90%, advance lengthens the overload and swaps the billboard hint. After a fade
 * it posts a one-time message. The stage completes when the enemy's hitpoints reach zero and the
 * second fader fills.
 */
package com.fs.starfarer.tutorial.combat;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Billboard;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.tutorial.Tutorial;

import org.lwjgl.util.vector.Vector2f;

public class ShieldsUpStage implements Tutorial.TutorialStage
{
    private Ship playerShip;
    private Ship enemyShip;
    private Tutorial owner;
    private Billboard hintBillboard;
    private Fader overloadFader = new Fader(0.0f, 3.0f);
    /**
     * Set once the overload message is posted, so the message is added only once.
     */
    private boolean warned = false;
    private Fader shieldFader = new Fader(0.0f, 2.0f);

    public void setOwner(Tutorial owner)
    {
        this.owner = owner;
    }

    public void advance(float amount)
    {
        // Damps the enemy's drift every frame; for example, after 100 frames only about 37% of its
        // velocity remains (0.99^100 ≈ 0.366).
        enemyShip.getVelocity().scale(0.99F);

        if ((!this.warned)
                && (this.enemyShip.getShield().isOff())
                && (this.enemyShip.getFluxLevel() > 0.9F)
                && (this.overloadFader.isIdle()))
        {
            this.overloadFader.fadeIn();
            // Lengthens the overload by 10 in the same step that the hint text is swapped.
            this.enemyShip.getFluxTracker().increaseOverloadDuration(10.0F);
            this.hintBillboard.setText("按下 1 键切换突击链炮, 并摧毁敌人的船舰.");
        }

        if ((this.overloadFader.getBrightness() == 1.0F) && (!this.warned))
        {
            this.owner.addMessage("注意, 敌舰现在过载了 - 他在没恢复前是无法开火或者使用护盾的.\n\n你可以在敌人打破你的护盾前关闭来避免过载. \n\n现在, 按下1切换回突击链炮来摧毁敌舰!!");
            this.warned = true;
        }

        if (this.enemyShip.getHitpoints() <= 0.0F)
        {
            this.shieldFader.fadeIn();
        }

        this.overloadFader.advance(amount);
        this.shieldFader.advance(amount);
    }

    public void end()
    {
    }

    public String getIntroText()
    {
        return null;
    }

    public String getHintText()
    {
        return "接下来这艘敌舰开启了护盾来防御自己.\n\n按2键切换赛博SMR - 可以造成对护盾很有效的动能伤害, 但是这种伤害对装甲效果不佳 - 而且弹药有限.";
    }

    public boolean isComplete()
    {
        if (this.shieldFader.getBrightness() == 1.0F)
        {
            return true;
        }
        return false;
    }

    public void begin()
    {
        this.owner.prepareScene();

        this.playerShip = CombatEngine.getInstance().getPlayerShip();
        this.playerShip.getVelocity().set(0.0F, 0.0F);
        this.playerShip.getLocation().set(0.0F, 0.0F);

        Vector2f loc = new Vector2f((int) this.playerShip.getLocation().x, (int) this.playerShip.getLocation().y + 450);
        // Spawns on side 1 at (0, 450), directly ahead of the player at the origin; the hint
        // billboard goes at (60, 200), right of the line of fire and clear of the overlay's hint.
        this.enemyShip = this.owner.spawnShip("tempest_tutorial", 1, loc.x, loc.y);
        this.enemyShip.setShipAI(new ShieldsUpAI(this.enemyShip));
        // Both stat changes share the id tutorial_nerf: dissipation drops 75% and capacity drops
        // 40%, which makes the enemy's flux easier to push past 90%.
        this.enemyShip.getMutableStats().getFluxDissipation().modifyPercent("tutorial_nerf", -75.0F);
        this.enemyShip.getMutableStats().getFluxCapacity().modifyPercent("tutorial_nerf", -40.0F);

        this.hintBillboard = this.owner.addBillboard(loc.x + 60.0F, loc.y - 250.0F, "按下 2 键切换赛博SMR, 持续发射直到敌人的护盾被打破为止.");
    }
}
