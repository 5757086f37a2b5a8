/*
 * List of one poll's events, with helpers to drop handled entries and to mark all remaining
 * keyboard input as handled.
 */
package com.fs.starfarer.util.input;

import java.util.ArrayList;
import java.util.Iterator;

public class InputEventList extends ArrayList<InputEvent> {

    private static final long serialVersionUID = 1L;

    private float offset = 0f;

    /**
     * Removes entries through the iterator, which allows removal during traversal; isConsumed
     * never throws, so consumed events can be tested safely.
     */
    public void removeConsumed() {
        Iterator<InputEvent> it = iterator();
        while (it.hasNext()) {
            InputEvent e = it.next();
            if (e.isConsumed()) {
                it.remove();
            }
        }
    }

    /**
     * Only the event class decides the outcome; already-consumed events are skipped before any
     * other check.
     */
    public void consumeKeyboardEvents() {
        for (InputEvent event : this) {
            if (event.isConsumed()) {
                continue;
            }
            if (event.isMouseEvent()) {
                continue;
            }
            if (!event.isKeyboardEvent()) {
                continue;
            }
            event.consume();
        }
    }
}
