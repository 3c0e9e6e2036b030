/*
 * Abstract base holding the fields shared by master and slave devices: identity, name,
 * description, functions, connection state, physical id and lifecycle state. Subclasses set them
 * through the protected constructors, either with or without an ObjectState.
 */
package com.dravato.cel.device.manager.core.domain.device;

import com.dravato.cel.device.manager.core.domain.ObjectState;

import java.io.Serializable;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public abstract class Device implements Serializable {

    private static final long serialVersionUID = -4008640633548625036L;
    public String deviceId;
    public String name;
    public String description;
    public List<Function> functions;
    public DeviceState deviceState;
    public String physicalId;
    public ObjectState objectState;

    protected Device() {
    }

    /**
     * Stores each argument as given; the functions list is kept by reference, so later changes to
     * that list show through the device.
     */
    protected Device(String deviceId, String name, String description, List<Function> functions, DeviceState deviceState, String physicalId, ObjectState objectState) {
        this.deviceId = deviceId;
        this.name = name;
        this.description = description;
        this.functions = functions;
        this.deviceState = deviceState;
        this.physicalId = physicalId;
        this.objectState = objectState;
    }

    /**
     * Leaves objectState null, so devices built this way have no lifecycle state set.
     */
    protected Device(String deviceId, String name, String description, List<Function> functions, DeviceState deviceState, String physicalId) {
        this.deviceId = deviceId;
        this.name = name;
        this.description = description;
        this.functions = functions;
        this.deviceState = deviceState;
        this.physicalId = physicalId;
    }
}
