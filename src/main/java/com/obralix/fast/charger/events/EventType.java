/*
 * The kinds of action an ActionEvent can carry.
 */
package com.obralix.fast.charger.events;

public enum EventType {
    LOCALE_CHANGED, START_OPTIMIZE, SEND_MESSAGE
}
