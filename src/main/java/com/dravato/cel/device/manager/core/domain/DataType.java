/*
 * Lists the value kinds a function argument's dataType can hold.
 */
package com.dravato.cel.device.manager.core.domain;

public enum DataType {
    INTEGER,
    PERCENTAGE,
    FLOAT,
    STRING,
    BOOLEAN,
    OBJECT
}
