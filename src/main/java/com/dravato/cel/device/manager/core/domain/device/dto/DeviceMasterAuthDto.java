/*
 * Carries a master device's authentication request: a physical id, an address checked against the
 * MAC address pattern, a request hash token, a timestamp and a device name. It also inherits a
 * device id, a function list and a slave list from its parent. The constructors either set only
 * the authentication fields, chain to the parent for everything, or assign functions and slaves
 * directly while leaving deviceId null. getPhysicalInfo packs the two physical fields into their
 * own object.
 */
package com.dravato.cel.device.manager.core.domain.device.dto;

import com.dravato.cel.device.manager.core.utils.dto.AniFieldFormat;
import com.dravato.cel.device.manager.core.utils.dto.AniPattern;
import com.dravato.cel.device.manager.core.utils.dto.AniRequiredField;

import java.util.List;

public class DeviceMasterAuthDto extends DeviceMasterDto {
    private static final long serialVersionUID = 8411417509953895069L;

    @AniRequiredField
    public String physicalId;
    @AniRequiredField
    @AniFieldFormat(pattern = AniPattern.MAC_ADDRESS)
    public String physicalAddress;
    public String requestHashToken;
    @AniRequiredField
    public Long timestamp;

    public String deviceName;


    public DeviceMasterAuthDto() {
    }

    /**
     * Leaves deviceId, functions and slaves null, so the inherited function lookup cannot run
     * until functions and slaves are assigned.
     */
    public DeviceMasterAuthDto(String physicalId, String physicalAddress, String requestHashToken, Long timestamp, String deviceName) {
        this.physicalId = physicalId;
        this.physicalAddress = physicalAddress;
        this.requestHashToken = requestHashToken;
        this.timestamp = timestamp;
        this.deviceName = deviceName;
    }

    public DeviceMasterAuthDto(String deviceId, List<FunctionDto> functions, List<DeviceSlaveDto> slaves, String physicalId, String physicalAddress, String requestHashToken, Long timestamp, String deviceName) {
        super(deviceId, functions, slaves);

        this.physicalId = physicalId;
        this.physicalAddress = physicalAddress;
        this.requestHashToken = requestHashToken;
        this.timestamp = timestamp;
        this.deviceName = deviceName;
    }

    /**
     * Runs the parent's no-argument constructor, so functions and slaves are set here but deviceId
     * stays null, unlike the constructor above.
     */
    public DeviceMasterAuthDto(String physicalId, String physicalAddress, String requestHashToken, Long timestamp, String deviceName, List<FunctionDto> functions, List<DeviceSlaveDto> slaves) {
        this.physicalId = physicalId;
        this.physicalAddress = physicalAddress;
        this.requestHashToken = requestHashToken;
        this.timestamp = timestamp;
        this.deviceName = deviceName;
        this.functions = functions;
        this.slaves = slaves;
    }

    /**
     * Builds a fresh object from the current field values on every call.
     */
    public DeviceMasterPhysicalInfoDto getPhysicalInfo() {
        return new DeviceMasterPhysicalInfoDto(physicalId, physicalAddress);
    }

}
