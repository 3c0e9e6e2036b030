/*
 * Holds a master device's id, its own functions and its slaves, and resolves all of their
 * functions to persisted records in one call. The master's functions and each slave's non-null
 * function list are flattened into one list. That list and the persistence service go to
 * FunctionDto, which returns the records keyed first by group name and then by function name.
 */
package com.dravato.cel.device.manager.core.domain.device.dto;

import com.dravato.cel.device.manager.core.utils.dto.AniDto;
import com.dravato.cel.device.manager.core.utils.dto.AniRequiredField;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionDao;
import com.dravato.cel.device.manager.persistence.service.FunctionPersistenceService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceMasterDto extends AniDto {
    private static final long serialVersionUID = 8391911698057153802L;


    public String deviceId;
    @AniRequiredField
    public List<FunctionDto> functions;
    @AniRequiredField
    public List<DeviceSlaveDto> slaves;

    public DeviceMasterDto() {
    }

    public DeviceMasterDto(String deviceId, List<FunctionDto> functions, List<DeviceSlaveDto> slaves) {
        this.deviceId = deviceId;
        this.functions = functions;
        this.slaves = slaves;
    }

    public Map<String, Map<String, FunctionDao>> getAllDevicesGroupFunctionsNameDaoMap(FunctionPersistenceService functionPersistenceService) {
        return FunctionDto.getGroupFunctionsNameDaoMapFromAuthDtoList(joinAllDevicesFunctionsAuthDto(), functionPersistenceService);
    }

    /**
     * Both functions and slaves must be non-null, because both are used directly. A slave with a
     * null list is skipped. For example, a master with 2 functions and slaves with 3 and null
     * functions gives 5 entries, with the master's first.
     */
    private List<FunctionDto> joinAllDevicesFunctionsAuthDto() {
        List<FunctionDto> allFunctionsAuthDto = new ArrayList<>(functions.size());
        allFunctionsAuthDto.addAll(functions);

        for (DeviceSlaveDto oneDeviceSlave : slaves) {
            if (oneDeviceSlave.functions != null) {
                allFunctionsAuthDto.addAll(oneDeviceSlave.functions);
            }
        }

        return allFunctionsAuthDto;
    }
}
