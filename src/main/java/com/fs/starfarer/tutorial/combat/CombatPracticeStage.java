/*
 * Practice-fight stage. The player ship is stopped at the origin and a slowed enemy spawns on side
 * 1 at (0, 650). The stage completes once that enemy's hitpoints reach zero and the fader then
 * reaches full brightness.
 */
package com.fs.starfarer.tutorial.combat;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.tutorial.Tutorial;

import org.lwjgl.util.vector.Vector2f;

public class CombatPracticeStage implements Tutorial.TutorialStage
{
    private Ship playerShip;
    private Ship enemyShip;
    private Tutorial owner;
    private Fader fader = new Fader(0.0f, 2.0f);

    public void setOwner(Tutorial owner)
    {
        this.owner = owner;
    }

    public void advance(float amount)
    {
        // Hitpoints at or below zero count as destroyed, and the fade this starts delays
        // completion instead of ending the stage at once.
        if (this.enemyShip.getHitpoints() <= 0.0F)
        {
            this.fader.fadeIn();
        }
        this.fader.advance(amount);
    }

    public void end()
    {
    }

    public String getIntroText()
    {
        return "非常好！";
    }

    public String getHintText()
    {
        return "非常好! 关于实战练习.\n\n这艘护卫舰将会向你反击 - 用你学到知识去打败他. 他的引擎有损坏, 所以不用担心他会跑掉.\n\n点击鼠标右键来开启或关闭护盾 - 你可能需要!";
    }

    public boolean isComplete()
    {
        if (this.fader.getBrightness() == 1.0f)
        {
            return true;
        }
        return false;
    }

    public void begin()
    {
        this.owner.prepareScene();

        this.playerShip = CombatEngine.getInstance().getPlayerShip();
        // Zeroes velocity entirely, unlike the quarter-speed carry-over in NavBuoyStage and
        // FinalStage.
        this.playerShip.getVelocity().set(0.0F, 0.0F);
        this.playerShip.getLocation().set(0.0F, 0.0F);

        Vector2f loc = new Vector2f((int) this.playerShip.getLocation().x, (int) this.playerShip.getLocation().y + 650);
        this.enemyShip = this.owner.spawnShip("lasher_tutorial", 1, loc.x, loc.y);
        // Cuts the enemy's top speed by 40% under the id tutorial_nerf.
        this.enemyShip.getStats().getMaxSpeed().modifyPercent("tutorial_nerf", -40.0F);
    }
}
