/*
 * Ties each device kind to its concrete class, MASTER to DeviceMaster and SLAVE to DeviceSlave,
 * returned by getValue.
 */
package com.dravato.cel.device.manager.core.domain.device;

public enum DeviceType {
    MASTER (DeviceMaster.class), SLAVE (DeviceSlave.class);

    private final Class<? extends Device> deviceClass;

    DeviceType(Class<? extends Device> deviceClass) {
        this.deviceClass = deviceClass;
    }

    public Class<? extends Device> getValue() {
        return deviceClass;
    }
}
