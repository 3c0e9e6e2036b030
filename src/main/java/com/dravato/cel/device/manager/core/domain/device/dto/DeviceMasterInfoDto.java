/*
 * Carries a master device between the domain model and callers: the DeviceMaster constructor
 * copies its fields and turns the owner, functions and slave devices into DTOs. toDeviceMaster
 * rebuilds the domain object from them and hands the slaves and functions to DeviceSlaveInfoDto
 * and FunctionInfoDto. toQueryDao instead keeps only the physical id and address for a persistence
 * lookup. The slaves list must be non-null before converting back, because batchToDeviceSlave
 * reads its size.
 */
package com.dravato.cel.device.manager.core.domain.device.dto;

import com.dravato.cel.device.manager.core.domain.device.DeviceMaster;
import com.dravato.cel.device.manager.core.domain.device.DeviceState;
import com.dravato.cel.device.manager.core.domain.user.dto.UserInfoDto;
import com.dravato.cel.device.manager.core.exception.AniRuleException;
import com.dravato.cel.device.manager.core.utils.dto.AniDto;
import com.dravato.cel.device.manager.core.utils.dto.AniFieldFormat;
import com.dravato.cel.device.manager.core.utils.dto.AniPattern;
import com.dravato.cel.device.manager.core.utils.dto.AniRequiredField;
import com.dravato.cel.device.manager.persistence.domain.device.DeviceMasterDao;

import java.util.ArrayList;
import java.util.List;

public class DeviceMasterInfoDto extends AniDto {
    private static final long serialVersionUID = 883909524744422226L;


    @AniRequiredField
    public String deviceId;
    public UserInfoDto owner;
    @AniFieldFormat(pattern = AniPattern.API_N_PARAM_NAME_PATTERN)
    public String name;
    public String description;
    public DeviceState deviceState;
    @AniRequiredField
    public String physicalId;
    @AniFieldFormat(pattern = AniPattern.MAC_ADDRESS)
    public String physicalAddress;
    public List<FunctionInfoDto> functions;
    public List<DeviceSlaveInfoDto> slaves;

    public DeviceMasterInfoDto() {
    }

    /**
     * Fills only the physical identity, so owner, functions and slaves stay null. Calling
     * toDeviceMaster on such an instance throws NullPointerException at owner.toUser().
     */
    public DeviceMasterInfoDto(String physicalId, String physicalAddress) {
        this.physicalId = physicalId;
        this.physicalAddress = physicalAddress;
    }

    public DeviceMasterInfoDto(String deviceId, UserInfoDto owner, String name, String description, DeviceState deviceState, String physicalId, String physicalAddress, List<FunctionInfoDto> functions, List<DeviceSlaveInfoDto> slaves) {
        this.deviceId = deviceId;
        this.owner = owner;
        this.name = name;
        this.description = description;
        this.deviceState = deviceState;
        this.physicalId = physicalId;
        this.physicalAddress = physicalAddress;
        this.functions = functions;
        this.slaves = slaves;
    }

    public DeviceMasterInfoDto(String deviceId, UserInfoDto owner, String name, String description, DeviceState deviceState, String physicalId, String physicalAddress) {
        this.deviceId = deviceId;
        this.owner = owner;
        this.name = name;
        this.description = description;
        this.deviceState = deviceState;
        this.physicalId = physicalId;
        this.physicalAddress = physicalAddress;
    }

    public DeviceMasterInfoDto(DeviceMaster deviceMaster) {
        deviceId = deviceMaster.deviceId;
        // Wraps the owner in a new UserInfoDto rather than sharing the domain object.
        owner = new UserInfoDto(deviceMaster.owner);
        name = deviceMaster.name;
        description = deviceMaster.description;
        deviceState = deviceMaster.deviceState;
        physicalId = deviceMaster.physicalId;
        physicalAddress = deviceMaster.physicalAddress;
        functions = FunctionInfoDto.batchFromFunction(deviceMaster.functions);
        // batchFromDeviceSlave reads the list size first, so a master whose slaves list is null
        // fails here with NullPointerException.
        slaves = DeviceSlaveInfoDto.batchFromDeviceSlave(deviceMaster.slaves);
    }

    public DeviceMaster toDeviceMaster() throws AniRuleException {
        // The eighth argument is passed as null, and slaves come before functions, unlike this
        // DTO's own constructors. Any AniRuleException from converting a slave propagates
        // unchanged.
        return new DeviceMaster(deviceId, owner.toUser(), name, description, deviceState, physicalId, physicalAddress, null, DeviceSlaveInfoDto.batchToDeviceSlave(slaves), FunctionInfoDto.batchToFunction(functions));
    }

    /**
     * Only physicalId and physicalAddress reach the DAO, so the result identifies the device by
     * its physical identity alone.
     */
    public DeviceMasterDao toQueryDao() {
        return new DeviceMasterDao(physicalId, physicalAddress);
    }

    /**
     * Converts each master in order, one DTO per input element; an empty list gives an empty list.
     */
    public static List<DeviceMasterInfoDto> batchFromDeviceMaster(List<DeviceMaster> deviceMasters) {
        List<DeviceMasterInfoDto> deviceMastersInfoDto = new ArrayList<>(deviceMasters.size());

        for (DeviceMaster oneDeviceMaster : deviceMasters) {
            deviceMastersInfoDto.add(new DeviceMasterInfoDto(oneDeviceMaster));
        }

        return deviceMastersInfoDto;
    }

    /**
     * Collects the master's functions followed by each slave's functions in slave order, keeping
     * duplicates. For example, 2 master functions and slaves with 1 and 3 give 6 entries. The
     * initial capacity covers only the master's functions, so the list grows as slave functions
     * are added.
     */
    private List<FunctionInfoDto> joinAllDevicesFunctionsInfoDto() {
        List<FunctionInfoDto> allFunctionsAuthDto = new ArrayList<>(functions.size());
        allFunctionsAuthDto.addAll(functions);

        for (DeviceSlaveInfoDto oneDeviceSlave : slaves) {
            allFunctionsAuthDto.addAll(oneDeviceSlave.functions);
        }

        return allFunctionsAuthDto;
    }


}
