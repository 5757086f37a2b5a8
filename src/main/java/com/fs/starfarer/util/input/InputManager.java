/*
 * Polls the LWJGL mouse and keyboard and turns all pending input into one InputEventList per call,
 * in a fixed order: one mouse-move event, an optional scroll event, mouse button events, then
 * keyboard events. Static state persists between polls. This state covers left and right shift,
 * ctrl and alt held flags, a per-modifier count of polls held, and the time and position of the
 * last left and right press. Each event passes through updateModifiers, which either records a
 * modifier key's state or stamps the combined flags onto the event. Frame time measured here
 * drives double-click detection, so pollEvents is meant to run once per frame.
 */
package com.fs.starfarer.util.input;

import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.api.input.InputEventClass;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.MouseDragTracker;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.util.vector.Vector2f;

public class InputManager {

    /**
     * Maximum gap, compared with <=, between two presses of the same button for the second press
     * to be flagged as a double click.
     */
    public static final float DOUBLE_CLICK_WINDOW = 0.5f; // Seconds
    /**
     * Shared tracker that is updated at the start of every pollEvents and read for the dx/dy of move
     * events.
     */
    private static MouseDragTracker mouseDeltas = new MouseDragTracker();

    /**
     * Per-side held flags, set and cleared by updateModifiers from key events, cleared on loss of
     * focus, and cleared by the live isKeyDown check in pollEvents.
     */
    private static boolean leftShiftHeld = false;
    private static boolean rightShiftHeld = false;
    private static boolean leftCtrlHeld = false;
    private static boolean rightCtrlHeld = false;
    private static boolean leftAltHeld = false;
    private static boolean rightAltHeld = false;

    /**
     * Timestamp of the previous poll from ColorUtil.getTime, divided by 1000 below to get seconds.
     */
    private static long lastFrameTime = -1;

    // Keep track for X 'marked held' frames to only check for a 'false held'
    // flag on frames after that.
    private static int shiftHeldFrames = 0;
    private static int altHeldFrames = 0;
    private static int ctrlHeldFrames = 0;

    /**
     * Time and position of the last press per button; the timers start at 1000 seconds, so the
     * first press of each button can never be a double click.
     */
    private static Vector2f lastLeftClickPos = new Vector2f();
    private static Vector2f lastRightClickPos = new Vector2f();
    private static float timeSinceLeftClick = 1000f;
    private static float timeSinceRightClick = 1000f;

    public static InputEventList pollEvents() {
        mouseDeltas.update();
        InputEventList b = new InputEventList();
        // While the window is not active every held flag is dropped, so modifiers pressed before
        // focus was lost are not reported as held afterwards.
        if (!Display.isActive()) {
            leftShiftHeld = rightShiftHeld = false;
            leftCtrlHeld = rightCtrlHeld = false;
            leftAltHeld = rightAltHeld = false;
        }
        // / Figure out which shift/alt/ctrl keys are held down
        if (shiftHeldFrames > 2) {
            if (leftShiftHeld && !Keyboard.isKeyDown(Keyboard.KEY_LSHIFT)) {
                leftShiftHeld = false;
            }
            if (rightShiftHeld && !Keyboard.isKeyDown(Keyboard.KEY_RSHIFT)) {
                rightShiftHeld = false;
            }
        }
        if (altHeldFrames > 2) {
            if (leftAltHeld && !Keyboard.isKeyDown(Keyboard.KEY_LMENU)) {
                leftAltHeld = false;
            }
            if (rightAltHeld && !Keyboard.isKeyDown(Keyboard.KEY_RMENU)) {
                rightAltHeld = false;
            }
        }
        if (ctrlHeldFrames > 2) {
            // Meta keys count as CTRL too.
            if (leftCtrlHeld
                    && !Keyboard.isKeyDown(Keyboard.KEY_LCONTROL)
                    && !Keyboard.isKeyDown(Keyboard.KEY_LMETA)) {
                leftCtrlHeld = false;
            }
            if (rightCtrlHeld
                    && !Keyboard.isKeyDown(Keyboard.KEY_RCONTROL)
                    && !Keyboard.isKeyDown(Keyboard.KEY_RMETA)) {
                rightCtrlHeld = false;
            }
        }
        // Counters grow every poll while either side is flagged and return to 0 once both sides
        // are clear, restarting the grace period for the next press.
        if (leftShiftHeld || rightShiftHeld) {
            ++shiftHeldFrames;
        } else if (!leftShiftHeld && !rightShiftHeld) {
            shiftHeldFrames = 0;
        }
        if (leftCtrlHeld || rightCtrlHeld) {
            ++ctrlHeldFrames;
        } else if (!leftCtrlHeld && !rightCtrlHeld) {
            ctrlHeldFrames = 0;
        }
        if (leftAltHeld || rightAltHeld) {
            ++altHeldFrames;
        } else if (!leftAltHeld && !rightAltHeld) {
            altHeldFrames = 0;
        }

        // Example: polls 16 ms apart add 0.016 seconds to both click timers.
        long curTime = ColorUtil.getTime();
        long timeDelta = curTime - lastFrameTime;
        lastFrameTime = curTime;
        float timeDeltaSeconds = timeDelta / 1000f;

        timeSinceLeftClick += timeDeltaSeconds;
        timeSinceRightClick += timeDeltaSeconds;

        // A single mouse move event per poll, added first
        InputEvent c = new InputEvent(InputEventClass.MOUSE_EVENT,
                InputEventType.MOUSE_MOVE, Mouse.getEventX(), Mouse
                        .getEventY(), -1, (char) 0);
        // Set delta from the tracked mouse movement
        c.setDX((int) mouseDeltas.getDeltaX());
        c.setDY((int) mouseDeltas.getDeltaY());
        // Keyboard events are read last, so this move event carries the modifier flags from before
        // this poll's key events.
        updateModifiers(c);
        b.add(c);

        // Wheel amount since the previous call; only a non-zero amount makes an event, with the
        // amount as its value and the current cursor position rather than an event position.
        int mouseScrollQuantity = Mouse.getDWheel();
        if (mouseScrollQuantity != 0) {
            InputEvent s = new InputEvent(InputEventClass.MOUSE_EVENT,
                    InputEventType.MOUSE_SCROLL, Mouse.getX(), Mouse.getY(),
                    mouseScrollQuantity, (char) 0);
            updateModifiers(s);
            b.add(s);
        }

        // Only the first press and the first release of each button per poll
        // are turned into events.
        Set<Integer> seenButtons = new HashSet<Integer>();
        Set<Integer> seenUpButtons = new HashSet<Integer>();

        // Events with button -1 are skipped because movement and wheel input are already reported
        // above.
        Mouse.poll();
        while (Mouse.next()) {
            int event = Mouse.getEventButton();
            if (event == -1) {
                continue;
            }
            boolean eventVal = Mouse.getEventButtonState();
            boolean isUp = !eventVal;
            // seenButtons collects releases and seenUpButtons collects presses, so only the first
            // release and first press of each button per poll pass. Example: down, up, down, up on
            // button 0 yields one down and one up.
            if (isUp && seenButtons.contains(event)) {
                continue;
            }
            if (eventVal && seenUpButtons.contains(event)) {
                continue;
            }
            if (isUp) {
                seenButtons.add(event);
            }
            if (eventVal) {
                seenUpButtons.add(event);
            }
            InputEvent c2 = new InputEvent(InputEventClass.MOUSE_EVENT, Mouse
                    .getEventButtonState() ? InputEventType.MOUSE_DOWN
                    : InputEventType.MOUSE_UP, Mouse.getEventX(), Mouse
                    .getEventY(), event, (char) 0);
            updateModifiers(c2);

            // DOUBLECLICKS
            if (c2.isLMBDownEvent()) {
                float dist = Utils.distance(lastLeftClickPos,
                        new Vector2f(c2.getX(), c2.getY()));
                if (timeSinceLeftClick <= DOUBLE_CLICK_WINDOW && dist < 5f) {
                    c2.setDoubleClick(true);
                }
                timeSinceLeftClick = 0f;
                lastLeftClickPos.set(c2.getX(), c2.getY());
            }
            // Same test for the right button, with its own timer and last position.
            if (c2.isRMBDownEvent()) {
                float dist = Utils.distance(lastRightClickPos,
                        new Vector2f(c2.getX(), c2.getY()));
                if (timeSinceRightClick <= DOUBLE_CLICK_WINDOW && dist < 5f) {
                    c2.setDoubleClick(true);
                }
                timeSinceRightClick = 0f;
                lastRightClickPos.set(c2.getX(), c2.getY());
            }
            b.add(c2);
        }
        // Each key event goes through updateModifiers as it is built, so held flags change in
        // queue order.
        Keyboard.poll();
        while (Keyboard.next()) {
            boolean isHeld = Keyboard.isRepeatEvent();
            // A repeat takes precedence over the key state; otherwise a pressed state gives
            // KEY_DOWN and a released state gives KEY_UP. The position is the current cursor
            // position.
            InputEvent c2 = new InputEvent(InputEventClass.KEYBOARD_EVENT,
                    isHeld ? InputEventType.KEY_REPEAT
                            : Keyboard.getEventKeyState() ? InputEventType.KEY_DOWN
                                    : InputEventType.KEY_UP, Mouse.getX(), Mouse
                            .getY(), Keyboard.getEventKey(), Keyboard
                            .getEventCharacter());
            updateModifiers(c2);
            // A release keeps its key code but loses its character, so typed text comes only from
            // down and repeat events.
            if (c2.isKeyUpEvent()) {
                c2.setEventChar((char) 0);
            }
            b.add(c2);
        }
        return b;
    }

    /**
     * Builds a move event like the first one from pollEvents, from the tracker's current deltas
     * and flags, without touching the input queues or the click state.
     */
    public static InputEvent createMouseMoveEvent() {
        InputEvent c = new InputEvent(InputEventClass.MOUSE_EVENT,
                InputEventType.MOUSE_MOVE, Mouse.getEventX(), Mouse
                        .getEventY(), -1, (char) 0);
        // Set delta from the tracked mouse movement
        c.setDX((int) mouseDeltas.getDeltaX());
        c.setDY((int) mouseDeltas.getDeltaY());
        updateModifiers(c);
        return c;
    }

    /**
     * An event whose value is a modifier code sets that side's flag to true for KEY_DOWN or
     * KEY_REPEAT and to false otherwise. It then returns early, so modifier key events never
     * receive modifier flags. Every other event gets each modifier as the OR of its left and right
     * flags.
     */
    private static void updateModifiers(InputEvent c) {
        boolean down = c.getEventType() == InputEventType.KEY_DOWN
                || c.getEventType() == InputEventType.KEY_REPEAT;
        switch (c.getEventValue()) {
        case Keyboard.KEY_LSHIFT:
            leftShiftHeld = down;
            return;
        case Keyboard.KEY_RSHIFT:
            rightShiftHeld = down;
            return;
        case Keyboard.KEY_LMENU:
            leftAltHeld = down;
            return;
        case Keyboard.KEY_LCONTROL:
        case Keyboard.KEY_LMETA:
            // Meta keys count as CTRL too.
            leftCtrlHeld = down;
            return;
        case Keyboard.KEY_RMENU:
            rightAltHeld = down;
            return;
        case Keyboard.KEY_RCONTROL:
        case Keyboard.KEY_RMETA:
            rightCtrlHeld = down;
            return;
        }
        c.setAltDown(leftAltHeld || rightAltHeld);
        c.setCtrlDown(leftCtrlHeld || rightCtrlHeld);
        c.setShiftDown(leftShiftHeld || rightShiftHeld);
    }

    /**
     * Reports the static flags as of the latest poll, which can differ from the flags stored on an
     * older event.
     */
    public static boolean isShiftHeld() {
        return (leftShiftHeld || rightShiftHeld);
    }

    public static boolean isCtrlHeld() {
        return (leftCtrlHeld || rightCtrlHeld);
    }

    public static boolean isAltHeld() {
        return (leftAltHeld || rightAltHeld);
    }

    /**
     * Returns the shared tracker itself rather than a snapshot.
     */
    public static MouseDragTracker getMouseDeltas() {
        return mouseDeltas;
    }
}
