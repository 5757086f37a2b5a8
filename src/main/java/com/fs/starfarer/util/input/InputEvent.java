/*
 * Holds one mouse or keyboard occurrence: its class, type, display-scaled position, key code or
 * button index, character, modifier flags and double-click flag. A handler marks an event consumed
 * once it has acted on it. While enforceConsume is on, the guarded getters throw on a consumed
 * event, so later handlers cannot read it by mistake. InputManager builds and stamps these events,
 * and InputEventList filters them.
 */
package com.fs.starfarer.util.input;

import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.input.InputEventClass;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.settings.DisplayScaler;
import com.fs.starfarer.settings.StarfarerSettings;

import org.apache.log4j.Logger;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class InputEvent implements Cloneable, InputEventAPI {

    private InputEventClass eventClass;
    private InputEventType eventType;
    private int posX;
    private int posY;
    private int dx;
    private int dy;
    private int eventValue;
    private char eventChar;
    private boolean consumed = false;
    private boolean shiftDown = false;
    private boolean ctrlDown = false;
    private boolean altDown = false;
    private boolean reserved = false;
    private boolean doubleClick = false;

    /**
     * Global switch shared by every instance; when it is false, consumed events can still be read.
     */
    private static boolean enforceConsume = true;

    /**
     * Fetched once when the class loads; it converts raw LWJGL coordinates both in the constructor
     * and in getMouseX and getMouseY.
     */
    private static DisplayScaler displayScaler = StarfarerSettings
            .getDisplayScaler();

    private static final Logger log = Logger.getLogger(InputEvent.class);

    /**
     * Returns the current cursor in the same scaled space as event positions.
     */
    public static int getMouseX() {
        return (int) displayScaler.scaleX(Mouse.getX());
    }

    public static int getMouseY() {
        return (int) displayScaler.scaleY(Mouse.getY());
    }

    /**
     * x and y are raw coordinates that are scaled and truncated to int here; setX and setY store
     * their values unscaled.
     */
    public InputEvent(InputEventClass eventClass, InputEventType inputEventType,
            int x, int y, int eventValue, char eventChar) {
        this.eventClass = eventClass;
        this.eventType = inputEventType;
        this.posX = (int) displayScaler.scaleX(x);
        this.posY = (int) displayScaler.scaleY(y);
        this.eventValue = eventValue;
        this.eventChar = eventChar;
    }

    /**
     * True for a Tab press with neither ctrl nor alt held; shift is not checked, so shift-Tab also
     * matches. It uses guarded getters, so it throws on a consumed event while enforcement is on.
     */
    public boolean isTabGroupEvent() {
        if (getEventClass() == InputEventClass.KEYBOARD_EVENT
                && getEventType() == InputEventType.KEY_DOWN
                && getEventValue() == Keyboard.KEY_TAB && !isCtrlDown()
                && !isAltDown()) {
            return true;
        }
        return false;
    }

    /**
     * Covers shift, ctrl, alt (LWJGL's MENU keys) and meta on both sides, the same codes
     * InputManager tracks. It reads the field directly and does not check the event class.
     */
    public boolean isModifierKey() {
        switch (eventValue) {
        case Keyboard.KEY_LCONTROL:
        case Keyboard.KEY_LMENU:
        case Keyboard.KEY_LSHIFT:
        case Keyboard.KEY_RCONTROL:
        case Keyboard.KEY_RMENU:
        case Keyboard.KEY_RSHIFT:
        case Keyboard.KEY_LMETA:
        case Keyboard.KEY_RMETA:
            return true;
        }
        return false;
    }

    /**
     * Guarded getter, like getX, getY, getEventClass, getEventType and isRepeat; the delta,
     * character and flag getters are unguarded.
     */
    public int getEventValue() {
        assertNotConsumed();
        return eventValue;
    }

    public void setEventValue(int eventValue) {
        this.eventValue = eventValue;
    }

    public int getX() {
        assertNotConsumed();
        return posX;
    }

    public void setX(int posX) {
        this.posX = posX;
    }

    public int getY() {
        assertNotConsumed();
        return posY;
    }

    public void setY(int posY) {
        this.posY = posY;
    }

    public int getDX() {
        return dx;
    }

    public void setDX(int dx) {
        this.dx = dx;
    }

    public int getDY() {
        return dy;
    }

    public void setDY(int dy) {
        this.dy = dy;
    }

    public InputEventClass getEventClass() {
        assertNotConsumed();
        return eventClass;
    }

    /**
     * Reads fields directly, so it also works on consumed events, and prints the character both as
     * a code and as text.
     */
    public void logEvent() {
        log.info("类型: " + eventClass + ",x:" + posX + ",y:" + posY + ",价值:"
                + eventValue + ",subType:" + eventType + ",consumed:"
                + consumed + ",char:" + (int) eventChar + "(" + eventChar
                + ")");
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void consume() {
        this.consumed = true;
    }

    public boolean isRepeat() {
        assertNotConsumed();
        if (eventType == InputEventType.KEY_REPEAT) {
            return true;
        } else {
            return false;
        }
    }

    public InputEventType getEventType() {
        assertNotConsumed();
        return eventType;
    }

    public void setEventType(InputEventType eventType) {
        this.eventType = eventType;
    }

    /**
     * These class and type predicates read fields directly, so they never throw on consumed
     * events.
     */
    public boolean isMouseEvent() {
        if (eventClass == InputEventClass.MOUSE_EVENT) {
            return true;
        }
        return false;
    }

    public boolean isKeyboardEvent() {
        if (eventClass == InputEventClass.KEYBOARD_EVENT) {
            return true;
        }
        return false;
    }

    public boolean isKeyUpEvent() {
        if (isKeyboardEvent()
                && eventType == InputEventType.KEY_UP) {
            return true;
        }
        return false;
    }

    public boolean isKeyDownEvent() {
        if (isKeyboardEvent()
                && eventType == InputEventType.KEY_DOWN) {
            return true;
        }
        return false;
    }

    public boolean isMouseUpEvent() {
        if (isMouseEvent()
                && eventType == InputEventType.MOUSE_UP) {
            return true;
        }
        return false;
    }

    public boolean isMouseDownEvent() {
        if (isMouseEvent()
                && eventType == InputEventType.MOUSE_DOWN) {
            return true;
        }
        return false;
    }

    /**
     * Value 0 is LWJGL's left button and 1 is its right button in the button predicates below.
     */
    public boolean isLMBDownEvent() {
        if (isMouseEvent()
                && eventType == InputEventType.MOUSE_DOWN
                && eventValue == 0) {
            return true;
        }
        return false;
    }

    public boolean isLMBEvent() {
        if (isLMBDownEvent() || isLMBUpEvent()) {
            return true;
        }
        return false;
    }

    public boolean isRMBEvent() {
        if (isRMBDownEvent() || isRMBUpEvent()) {
            return true;
        }
        return false;
    }

    public boolean isLMBUpEvent() {
        if (isMouseEvent()
                && eventType == InputEventType.MOUSE_UP
                && eventValue == 0) {
            return true;
        }
        return false;
    }

    public boolean isRMBDownEvent() {
        if (isMouseEvent()
                && eventType == InputEventType.MOUSE_DOWN
                && eventValue == 1) {
            return true;
        }
        return false;
    }

    public boolean isRMBUpEvent() {
        if (isMouseEvent()
                && eventType == InputEventType.MOUSE_UP
                && eventValue == 1) {
            return true;
        }
        return false;
    }

    public boolean isMouseMoveEvent() {
        if (isMouseEvent()
                && eventType == InputEventType.MOUSE_MOVE) {
            return true;
        }
        return false;
    }

    public boolean isMouseScrollEvent() {
        if (isMouseEvent()
                && eventType == InputEventType.MOUSE_SCROLL) {
            return true;
        }
        return false;
    }
    
    public char getEventChar() {
        return eventChar;
    }

    public void setEventChar(char eventChar) {
        this.eventChar = eventChar;
    }

    /**
     * Throws only when enforcement is on and the event is consumed; unconsumed events are never
     * affected.
     */
    private void assertNotConsumed() {
        if (enforceConsume && isConsumed()) {
            throw new RuntimeException(
                    "Attempt to access data of a consumed InputEvent");
        }
    }

    public static boolean isEnforceConsume() {
        return enforceConsume;
    }

    /**
     * Static, so it changes the behavior of every event, including events that already exist.
     */
    public static void setEnforceConsume(boolean enforceConsume) {
        InputEvent.enforceConsume = enforceConsume;
    }

    public boolean isAltDown() {
        return altDown;
    }

    public void setAltDown(boolean altDown) {
        this.altDown = altDown;
    }

    public boolean isCtrlDown() {
        return ctrlDown;
    }

    public void setCtrlDown(boolean ctrlDown) {
        this.ctrlDown = ctrlDown;
    }

    public boolean isShiftDown() {
        return shiftDown;
    }

    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    /**
     * True only when shift, alt and ctrl were all clear when the event was stamped.
     */
    public boolean isUnmodified() {
        return !isShiftDown() && !isAltDown() && !isCtrlDown();
    }

    public boolean isDoubleClick() {
        return doubleClick;
    }

    public void setDoubleClick(boolean doubleClick) {
        this.doubleClick = doubleClick;
    }

    /**
     * Field-by-field copy of primitives and enums, consumed state included; because the class
     * implements Cloneable, the catch branch is not reached.
     */
    @Override
    public InputEvent clone() {
        try {
            return (InputEvent) super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }
}
