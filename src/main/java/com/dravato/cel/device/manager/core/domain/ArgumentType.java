/*
 * Marks whether a function argument is an input or an output.
 */
package com.dravato.cel.device.manager.core.domain;

public enum ArgumentType {
    INPUT_ARGUMENT,
    OUTPUT_ARGUMENT
}
