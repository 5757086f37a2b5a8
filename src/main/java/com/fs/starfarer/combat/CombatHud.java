/*
 * Declares what the combat heads-up display offers to other combat code on top of CombatUIAPI and
 * dialog listening: message and dialog access, the war room, the tutorial overlay, autopilot and
 * follow-target state, and flags for the deployment and defeat dialogs shown on start and exit.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.widgets.MessageWidget;
import com.fs.starfarer.api.combat.CombatUIAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.overlay.Warroom;
import com.fs.starfarer.renderers.damage.ShieldQuadrantOverlay;
import com.fs.starfarer.ui.DialogListener;
import com.fs.starfarer.ui.DialogParent;
import com.fs.starfarer.tutorial.TutorialOverlay;

import org.lwjgl.util.vector.Vector2f;

public interface CombatHud extends DialogListener.UiListener, CombatUIAPI {
   MessageWidget getMessageWidget();

   Warroom.FollowTarget getEntityToFollow();

   void setPlayerShip(Ship ship);

   void addExplosion(Vector2f location, float size);

   DialogParent getScreenPanel();

   Warroom getWarroom();

   ShieldQuadrantOverlay getWhiteout();

   void showDeployDialog();

   void showWarroom();

   void hideWarroom();

   CombatState.DialogType getDialogType();

   void showInfoDialog(String text);

   boolean isShowingDialog();

   void setShowDefeatDialogOnExit(boolean show);

   boolean isAutopilotOn();

   void setAutopilot(boolean autopilot);

   /**
    * Takes an untyped target, so which kinds of object it accepts is left to the implementing
    * class.
    */
   void showCodexDialog(Object target);

   void setShowDeploymentDialogOnStart(boolean show);

   ViewMouseOffset getViewMouseOffset();

   boolean isViewOnTarget();

   void enableTutorialOvelay();

   TutorialOverlay getTutorialOverlay();

   boolean isHideHud();

   boolean isClaimedVictory();

   void setTargetShip(Ship ship);
}
