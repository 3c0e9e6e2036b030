/*
 * Connection status held by every device: connected, disconnected or removed.
 */
package com.dravato.cel.device.manager.core.domain.device;

public enum DeviceState {
    CONNECTED,
    DISCONNECTED,
    REMOVED
}
