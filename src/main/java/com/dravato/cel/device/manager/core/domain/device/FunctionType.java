/*
 * Enumerates the two function kinds, synchronous and asynchronous.
 */
package com.dravato.cel.device.manager.core.domain.device;

public enum FunctionType {
    SYNC,
    ASYNC
}
