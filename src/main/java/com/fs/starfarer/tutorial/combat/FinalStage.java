/*
 * Last tutorial stage. It recenters the player ship, scatters an asteroid field for target
 * practice and posts three billboards. It reports complete at once, and advance does nothing.
 */
package com.fs.starfarer.tutorial.combat;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.terrain.AsteroidField;
import com.fs.starfarer.tutorial.Tutorial;

public class FinalStage implements Tutorial.TutorialStage
{
    private Ship playerShip;
    private Tutorial owner;

    public void setOwner(Tutorial owner)
    {
        this.owner = owner;
    }

    public void advance(float amount)
    {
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
        return "恭喜, 你已经完成了远行星号战斗教程.\n\n现在是你用这些新学到的知识去完成一些战役任务的好时候 - 去那熟悉一下操作技巧吧, 开头的几个战役很容易.\n\n另外, 记得你可以按下TAB键打开舰队指挥页面 - 这会在另一个教程里详细说明.";
    }

    public boolean isComplete()
    {
        // Always true, so the player has no condition to meet.
        return true;
    }

    public void begin()
    {
        this.owner.prepareScene();

        this.playerShip = CombatEngine.getInstance().getPlayerShip();
        // Keeps a quarter of the current speed instead of halting the ship.
        this.playerShip.getVelocity().scale(0.25F);
        this.playerShip.getLocation().set(0.0F, 0.0F);

        // scatter target practice objects around the origin
        AsteroidField u = new AsteroidField();
        u.setArea(0.0F, 0.0F, 0.0F, 3000.0F);
        u.setSizeRange(20.0F, 70.0F);
        // 200 asteroids, with sizes between 20 and 70.
        u.setCount(200);
        // The field is added to the combat map before spawn fills it from that same map.
        CombatEngine.getInstance().getCombatMap().addField(u);
        u.spawn(CombatEngine.getInstance().getCombatMap());

        this.owner.addBillboard(-400.0F, 150.0F, "你已经完成了教学. 按下ESC键回到主菜单, 或者在这周围随便逛逛如果你喜欢.");
        this.owner.addBillboard(425.0F, -50.0F, "这里有一些小行星, 你可以把它们当作靶子来练习.");
        this.owner.addBillboard(100.0F, -250.0F, "Tip: 按住SHIFT键然后按A或D来左右平移你的船舰. 你的船舰将自动瞄准鼠标所在的位置以方便扫射.");
    }
}
