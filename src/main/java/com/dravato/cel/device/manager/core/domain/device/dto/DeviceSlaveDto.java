/*
 * Carries one slave device between the domain model, incoming requests and persistence. Static
 * helpers turn domain slaves into DTOs and flatten several slaves' functions for a grouped lookup
 * through FunctionDto. batchToDao turns a list of DTOs into a master's slave records: an existing
 * record matched by deviceId is updated in place, and any other DTO gets a new record. In both
 * paths the object state follows the device state, so REMOVED maps to removed and anything else
 * maps to active.
 */
package com.dravato.cel.device.manager.core.domain.device.dto;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.device.DeviceSlave;
import com.dravato.cel.device.manager.core.domain.device.DeviceState;
import com.dravato.cel.device.manager.core.utils.dto.AniDto;
import com.dravato.cel.device.manager.core.utils.dto.AniFieldFormat;
import com.dravato.cel.device.manager.core.utils.dto.AniPattern;
import com.dravato.cel.device.manager.persistence.domain.device.DeviceMasterDao;
import com.dravato.cel.device.manager.persistence.domain.device.DeviceSlaveDao;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionDao;
import com.dravato.cel.device.manager.persistence.service.FunctionPersistenceService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceSlaveDto extends AniDto {
    private static final long serialVersionUID = 3714095411272547102L;


    public String deviceId;
    public String physicalId;
    @AniFieldFormat(pattern = AniPattern.API_N_PARAM_NAME_PATTERN)
    public String name;
    public DeviceState deviceState;
    public List<FunctionDto> functions;

    public DeviceSlaveDto() {
    }

    public DeviceSlaveDto(String deviceId, String physicalId, String name, DeviceState deviceState, List<FunctionDto> functions) {
        this.deviceId = deviceId;
        this.physicalId = physicalId;
        this.name = name;
        this.deviceState = deviceState;
        this.functions = functions;
    }

    public static DeviceSlaveDto fromDeviceSlave(DeviceSlave oneDeviceSlave) {
        return new DeviceSlaveDto(
                oneDeviceSlave.deviceId,
                oneDeviceSlave.physicalId,
                oneDeviceSlave.name,
                oneDeviceSlave.deviceState,
                FunctionDto.batchFromFunction(oneDeviceSlave.functions)
        );
    }

    /**
     * A null input yields an empty list rather than null; otherwise there is one DTO per slave, in
     * input order.
     */
    public static List<DeviceSlaveDto> batchFromSlave(List<DeviceSlave> deviceSlaves) {
        if (deviceSlaves == null) {
            return new ArrayList<>();
        }

        List<DeviceSlaveDto> slavesAuthDto = new ArrayList<>(deviceSlaves.size());

        for (DeviceSlave oneSlave : deviceSlaves) {
            slavesAuthDto.add(fromDeviceSlave(oneSlave));
        }

        return slavesAuthDto;
    }

    /**
     * The new record is linked to the given master. Any device state other than REMOVED, null
     * included, gives ObjectState.ACTIVE.
     */
    private DeviceSlaveDao toDaoSimply(DeviceMasterDao deviceMasterDao, List<FunctionDao> functionsDao) {
        return new DeviceSlaveDao(deviceId, name, "", functionsDao, deviceState, physicalId, deviceState == DeviceState.REMOVED ? ObjectState.REMOVED : ObjectState.ACTIVE, deviceMasterDao);
    }

    /**
     * Changes only the functions and the two states, so name, physicalId and the master link keep
     * their stored values.
     */
    private void mergeToDaoSimply(DeviceSlaveDao oneDeviceSlaveDao, List<FunctionDao> functionsDao) {
        oneDeviceSlaveDao.functions = functionsDao;
        oneDeviceSlaveDao.deviceState = deviceState;
        oneDeviceSlaveDao.objectState = deviceState == DeviceState.REMOVED ? ObjectState.REMOVED : ObjectState.ACTIVE;
    }

    /**
     * Unlike the master-level lookup, this gathers functions from the slaves only.
     */
    public static Map<String, Map<String, FunctionDao>> getAllDevicesFunctionsNameDaoMap(List<DeviceSlaveDto> deviceSlavesDto, FunctionPersistenceService functionPersistenceService) {
        return FunctionDto.getGroupFunctionsNameDaoMapFromAuthDtoList(generateFunctionsAuthDtoFromSlaves(deviceSlavesDto), functionPersistenceService);
    }

    /**
     * Presizes the combined list, counting a null function list as zero; for example, slaves with
     * 2, null and 3 functions give 5.
     */
    private static int getSlaveFunctionsSize(List<DeviceSlaveDto> slavesDto) {
        int size = 0;

        for (DeviceSlaveDto oneDeviceSlaveDto : slavesDto) {
            size += ((oneDeviceSlaveDto.functions == null) ? 0 : oneDeviceSlaveDto.functions.size());
        }

        return size;
    }

    private static List<FunctionDto> generateFunctionsAuthDtoFromSlaves(List<DeviceSlaveDto> slavesDto) {
        List<FunctionDto> functionsAuthDto = new ArrayList<>(getSlaveFunctionsSize(slavesDto));

        for (DeviceSlaveDto oneDeviceSlaveDto : slavesDto) {
            if (oneDeviceSlaveDto.functions != null) {
                functionsAuthDto.addAll(oneDeviceSlaveDto.functions);
            }
        }

        return functionsAuthDto;
    }

    /**
     * This slave's functions must be non-null here, whereas the static helpers skip null lists.
     */
    public Map<String, Map<String, FunctionDao>> getCurSlaveDeviceFunctionsNameDaoMap(FunctionPersistenceService functionPersistenceService) {
        return FunctionDto.getGroupFunctionsNameDaoMapFromAuthDtoList(joinAllDevicesFunctionsAuthDto(), functionPersistenceService);
    }

    private List<FunctionDto> joinAllDevicesFunctionsAuthDto() {
        List<FunctionDto> allFunctionsAuthDto = new ArrayList<>(functions.size());
        allFunctionsAuthDto.addAll(functions);

        return allFunctionsAuthDto;
    }

    /**
     * An existing record is updated and returned as is, and curDeviceMasterDao is ignored for it;
     * with null, a new record linked to that master is built.
     */
    public DeviceSlaveDao mergeToDao(List<FunctionDao> functionsDao, DeviceSlaveDao deviceSlaveDao, DeviceMasterDao curDeviceMasterDao) {
        if (deviceSlaveDao != null) {
            mergeToDaoSimply(deviceSlaveDao, functionsDao);

            return deviceSlaveDao;
        }

        return toDaoSimply(curDeviceMasterDao, functionsDao);
    }


    /**
     * groupFunctionsNameDaoMap must already hold every function these DTOs name. The returned list
     * replaces the master's old slave list.
     */
    public static List<DeviceSlaveDao> batchToDao(Map<String, Map<String, FunctionDao>> groupFunctionsNameDaoMap, List<DeviceSlaveDto> deviceSlavesAuthDto, DeviceMasterDao masterDao) {
        List<DeviceSlaveDao> slavesDaoList = new ArrayList<>(deviceSlavesAuthDto.size());

        Map<String, DeviceSlaveDao> slavesDeviceIdDaoMap = DeviceSlaveDao.getDeviceIdSlaveDaoMapFromList(masterDao.slaves);

        // Clearing the field detaches the old list, so existing records that no DTO matches stay
        // only in the local map and are left out of the result.
        masterDao.slaves = null;

        for (DeviceSlaveDto oneSlaveAuthDto : deviceSlavesAuthDto) {
            List<FunctionDao> functionsDao = FunctionDto.getFunctionsDaoListOfSlaveDaoFromSlavesAuthDto(oneSlaveAuthDto.functions, groupFunctionsNameDaoMap);

            DeviceSlaveDao curSlaveDao = null;

            if (oneSlaveAuthDto.deviceId != null) {
                // remove consumes each match, so a second DTO with the same deviceId, or one with
                // an unknown deviceId, gets a new record.
                curSlaveDao = oneSlaveAuthDto.mergeToDao(functionsDao, slavesDeviceIdDaoMap.remove(oneSlaveAuthDto.deviceId), masterDao);
            }else {
                curSlaveDao = oneSlaveAuthDto.toDaoSimply(masterDao, functionsDao);
            }

            slavesDaoList.add(curSlaveDao);
        }

        return slavesDaoList;
    }

    private static List<String> generateSlavesDeviceId(List<DeviceSlaveDto> slavesAuthDto) {
        List<String> slavesDeviceId = new ArrayList<>(slavesAuthDto.size());

        for (DeviceSlaveDto oneSlaveAuthDto : slavesAuthDto) {
            slavesDeviceId.add(oneSlaveAuthDto.deviceId);
        }

        return slavesDeviceId;
    }

    /**
     * A function name missing from its group is dropped, but the group itself must be in the map,
     * because its lookup result is used directly. For example, functions A and B where only A
     * exists yield a list holding A.
     */
    private static List<FunctionDao> getFunctionsDaoListFromMap(DeviceSlaveDto oneDeviceSlaveDto, Map<String, Map<String, FunctionDao>> functionGroupNameDaoMap) {
        List<FunctionDao> functionsDao = new ArrayList<>(oneDeviceSlaveDto.functions.size());

        for (FunctionDto oneFunctionDto : oneDeviceSlaveDto.functions) {
            FunctionDao oneFunctionDao = functionGroupNameDaoMap.get(oneFunctionDto.functionGroupName).get(oneFunctionDto.functionName);

            if (oneFunctionDao != null) {
                functionsDao.add(oneFunctionDao);
            }
        }

        return functionsDao;
    }


}
