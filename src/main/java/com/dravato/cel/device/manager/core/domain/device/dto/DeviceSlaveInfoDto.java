/*
 * Carries a slave device attached to a master and converts it three ways: from a DeviceSlave
 * domain object, back to a DeviceSlave, and into a DeviceSlaveDao tied to a given master DAO. Each
 * direction has a static batch form that walks the input list in order and calls the
 * single-element conversion. Function lists are handed to FunctionInfoDto in every direction.
 * objectState goes through each conversion, so a slave's lifecycle state survives the round trip.
 */
package com.dravato.cel.device.manager.core.domain.device.dto;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.device.DeviceSlave;
import com.dravato.cel.device.manager.core.domain.device.DeviceState;
import com.dravato.cel.device.manager.core.exception.AniRuleException;
import com.dravato.cel.device.manager.core.utils.dto.AniDto;
import com.dravato.cel.device.manager.core.utils.dto.AniFieldFormat;
import com.dravato.cel.device.manager.core.utils.dto.AniPattern;
import com.dravato.cel.device.manager.core.utils.dto.AniRequiredField;
import com.dravato.cel.device.manager.persistence.domain.device.DeviceMasterDao;
import com.dravato.cel.device.manager.persistence.domain.device.DeviceSlaveDao;
import com.dravato.cel.device.manager.persistence.service.FunctionPersistenceService;

import java.util.ArrayList;
import java.util.List;

public class DeviceSlaveInfoDto extends AniDto {
    private static final long serialVersionUID = 1130741132214587808L;


    public String deviceId;
    /**
     * Here the MAC-address pattern applies to physicalId, whereas the master DTO applies it to
     * physicalAddress.
     */
    @AniFieldFormat(pattern = AniPattern.MAC_ADDRESS)
    public String physicalId;
    @AniFieldFormat(pattern = AniPattern.API_N_PARAM_NAME_PATTERN)
    public String name;
    public String description;
    @AniRequiredField
    public DeviceState deviceState;
    public List<FunctionInfoDto> functions;
    public ObjectState objectState;

    public DeviceSlaveInfoDto() {
    }

    /**
     * Sets objectState to ACTIVE. The parameter order name, description, deviceState, physicalId
     * differs from the seven-argument constructor, where physicalId comes second; both take
     * several Strings, so a swap still compiles.
     */
    public DeviceSlaveInfoDto(String deviceId, String name, String description, DeviceState deviceState, String physicalId, List<FunctionInfoDto> functions) {
        this.deviceId = deviceId;
        this.name = name;
        this.description = description;
        this.deviceState = deviceState;
        this.physicalId = physicalId;
        this.functions = functions;
        this.objectState = ObjectState.ACTIVE;
    }

    public DeviceSlaveInfoDto(DeviceSlave deviceSlave) {
        deviceId = deviceSlave.deviceId;
        name = deviceSlave.name;
        description = deviceSlave.description;
        deviceState = deviceSlave.deviceState;
        physicalId = deviceSlave.physicalId;
        functions = FunctionInfoDto.batchFromFunction(deviceSlave.functions);
        // Copies objectState from the domain slave instead of defaulting it.
        objectState = deviceSlave.objectState;
    }

    public DeviceSlaveInfoDto(String deviceId, String physicalId, String name, String description, DeviceState deviceState, List<FunctionInfoDto> functions, ObjectState objectState) {
        this.deviceId = deviceId;
        this.physicalId = physicalId;
        this.name = name;
        this.description = description;
        this.deviceState = deviceState;
        this.functions = functions;
        this.objectState = objectState;
    }

    /**
     * Reads deviceSlaves.size() first, so a null list throws NullPointerException; an empty list
     * returns an empty list.
     */
    public static List<DeviceSlaveInfoDto> batchFromDeviceSlave(List<DeviceSlave> deviceSlaves) {
        List<DeviceSlaveInfoDto> slavesInfoDto = new ArrayList<>(deviceSlaves.size());

        for (DeviceSlave oneDeviceSlave : deviceSlaves) {
            slavesInfoDto.add(new DeviceSlaveInfoDto(oneDeviceSlave));
        }

        return slavesInfoDto;
    }

    public DeviceSlave toDeviceSlave() throws AniRuleException {
        return new DeviceSlave(deviceId, name, description,
                FunctionInfoDto.batchToFunction(functions), deviceState, physicalId, objectState);
    }

    /**
     * The first slave whose conversion throws AniRuleException ends the loop, so callers get
     * either every slave converted or none.
     */
    public static List<DeviceSlave> batchToDeviceSlave(List<DeviceSlaveInfoDto> deviceSlavesDto) throws AniRuleException {
        List<DeviceSlave> finalSlaves = new ArrayList<>(deviceSlavesDto.size());

        for (DeviceSlaveInfoDto oneSlaveDto : deviceSlavesDto) {
            finalSlaves.add(oneSlaveDto.toDeviceSlave());
        }

        return finalSlaves;
    }

    /**
     * The same masterDao is passed to each slave DAO. The functions become DAOs through
     * FunctionInfoDto.batchQueryDao with the given persistence service.
     */
    public DeviceSlaveDao toDao(DeviceMasterDao masterDao, FunctionPersistenceService functionPersistenceService) {
        return new DeviceSlaveDao(deviceId, name, description,
                FunctionInfoDto.batchQueryDao(functionPersistenceService, functions), deviceState, physicalId, objectState, masterDao);
    }

    /**
     * Shares one masterDao and one service across all slaves, producing DAOs in input order.
     */
    public static List<DeviceSlaveDao> batchToDao(List<DeviceSlaveInfoDto> slavesInfoDto, DeviceMasterDao masterDao, FunctionPersistenceService functionPersistenceService) {
        List<DeviceSlaveDao> finalSlaveDaos = new ArrayList<>(slavesInfoDto.size());

        for (DeviceSlaveInfoDto oneSlaveInfoDto : slavesInfoDto) {
            finalSlaveDaos.add(oneSlaveInfoDto.toDao(masterDao, functionPersistenceService));
        }

        return finalSlaveDaos;
    }
}
