/*
 * Tutorial stage that recenters the player ship and places a nav buoy objective 1000 units ahead,
 * with a billboard hint. It completes once the player's side owns the buoy and the fader then
 * reaches full brightness. begin must run before advance, because advance reads the ship and
 * objective that begin sets.
 */
package com.fs.starfarer.tutorial.combat;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Billboard;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.tutorial.Tutorial;

import org.lwjgl.util.vector.Vector2f;

public class NavBuoyStage implements Tutorial.TutorialStage
{
    private Billboard buoy;
    private Ship playerShip;
    private BattleObjectiveAPI objective;
    private Fader fader = new Fader(0.0f, 2.0f);
    private Tutorial owner;

    public void setOwner(Tutorial owner)
    {
        this.owner = owner;
    }

    public void advance(float amount)
    {
        // Matching owners mean the buoy is held by the player's side, and this starts the fade
        // toward completion.
        if (playerShip.getOwner() == objective.getOwner())
        {
            fader.fadeIn();
        }
        fader.advance(amount);
    }

    public void end()
    {
    }

    public String getIntroText()
    {
        return "很好.\n\n导航浮标将给你的舰队提供速度和机动性加成, 而其他据点可以提供不同的增益.";
    }

    public String getHintText()
    {
        return "好.\n\n现在, 让我们来占领据点. 你可以在屏幕上看到一个箭头指向导航浮标的边缘上.\n\n向其移动并占领!";
    }

    public boolean isComplete()
    {
        if (fader.getBrightness() == 1.0f)
        {
            return true;
        }
        return false;
    }

    public void begin()
    {
        owner.prepareScene();
        playerShip = CombatEngine.getInstance().getPlayerShip();
        // Keeps a quarter of the current velocity instead of stopping the ship.
        playerShip.getVelocity().scale(0.25F);
        playerShip.getLocation().set(0.0F, 0.0F);

        // With the ship at (0, 0) this is (0, 1000), and the billboard below lands at (-400, 850).
        Vector2f loc = new Vector2f((int) playerShip.getLocation().x, (int) playerShip.getLocation().y + 1000);
        objective = owner.createObjective("nav_buoy", loc.x, loc.y);
        owner.addBillboard(loc.x - 400.0F, loc.y - 150.0F, "按住C键减速并停在导航浮标附近.");
    }
}
