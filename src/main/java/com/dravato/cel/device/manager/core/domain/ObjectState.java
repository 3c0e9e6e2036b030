/*
 * Lifecycle states used by devices and function arguments: active, disabled, removed.
 */
package com.dravato.cel.device.manager.core.domain;

public enum ObjectState {
    ACTIVE,
    DISABLE,
    REMOVED
}
