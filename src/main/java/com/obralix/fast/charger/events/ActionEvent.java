/*
 * Immutable pairing of an EventType with its extra values. args keeps them in call order and is an
 * empty array when none are passed.
 */
package com.obralix.fast.charger.events;

/**
 * An EventBus event: its type and the values that go with it.
 */
public class ActionEvent {
    public final EventType type;
    public final Object[] args;

    public ActionEvent(EventType type, Object... args) {
        this.type = type;
        this.args = args;
    }
}
