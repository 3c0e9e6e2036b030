/*
 * Enumerates three visibility levels: public, protected and private.
 */
package com.dravato.cel.device.manager.core.domain;

public enum Privacy {
    PUBLIC,
    PROTECTED,
    PRIVATE
}
