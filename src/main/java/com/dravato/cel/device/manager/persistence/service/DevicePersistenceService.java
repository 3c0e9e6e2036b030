/*
 * Declares the device persistence operations that DevicePersistenceEventHandler implements. They
 * cover saving masters and slaves; reading masters by owner, name, device id or physical keys;
 * reading slaves by their master; owner-checked and unchecked master updates; and removal. In that
 * implementation, methods declaring AniDataException report a missing active device through it
 * rather than returning null.
 */
package com.dravato.cel.device.manager.persistence.service;

import com.dravato.cel.device.manager.core.exception.AniAuthException;
import com.dravato.cel.device.manager.core.exception.AniDataException;
import com.dravato.cel.device.manager.persistence.domain.device.DeviceMasterDao;
import com.dravato.cel.device.manager.persistence.domain.device.DeviceSlaveDao;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionDao;
import com.dravato.cel.device.manager.persistence.domain.user.UserInfoDao;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public interface DevicePersistenceService {

    public DeviceMasterDao saveMaster(DeviceMasterDao oneDeviceMasterDao);

    public DeviceSlaveDao saveSlave(DeviceSlaveDao oneDeviceSlaveDao);

    public List<DeviceSlaveDao> batchSaveSlave(
            List<DeviceSlaveDao> devicesSlaveDao);

    public List<DeviceMasterDao> getMasterDevicesByUser(UserInfoDao curUser);

    public List<DeviceMasterDao> getMasterDeviceInfoByNameQuery(
            UserInfoDao curUser, String nameQuery);

    public DeviceMasterDao getDeviceInfoByPhysicalKeys(
            DeviceMasterDao oneDeviceMasterDao) throws AniDataException;

    public DeviceMasterDao getDeviceMasterInfoByDeviceId(String deviceId)
            throws AniDataException;

    public DeviceSlaveDao getDeviceSlaveInfoByMasterAndSlaveDeviceId(
            String masterDeviceId, String slaveDeviceId)
            throws AniDataException;

    /**
     * The implementation returns a map keyed by slave deviceId. Requested slaves that are not
     * found are simply absent and raise no error.
     */
    public Map<String, DeviceSlaveDao> getDeviceSlavesInfoByMasterAndSlavesPhysicalId(
            String masterPhysicalId, String masterPhysicalAddress,
            List<String> slaveDevicesId);

    /**
     * AniAuthException comes from the owner check against deviceDao.owner, which runs before any
     * field is changed.
     */
    public DeviceMasterDao updateDeviceMasterBasicInfoByPhysicalKeys(
            DeviceMasterDao deviceDao) throws AniDataException, AniAuthException;

    public DeviceMasterDao updateDeviceMasterOwnerWithEmailByPhysicalIdAndPhysicalAddress(
            DeviceMasterDao deviceDao) throws AniDataException;

    public DeviceMasterDao updateDeviceMasterAndSlaveConnectionStateByMasterPhysicalIdAndPhysicalAddress(
            DeviceMasterDao deviceDao) throws AniDataException;

    public DeviceMasterDao updateDeviceMasterAndSlaveFromExitedDaoAndFunctionsNameMap(
            DeviceMasterDao deviceDao, List<DeviceSlaveDao> slavesDao,
            Map<String, Map<String, FunctionDao>> groupFunctionsNameDaoMapFromAuthDtoList);

    /**
     * The implementation keeps the record and sets its state to REMOVED, so later active-only
     * lookups no longer find it.
     */
    public void removeDeviceMaster(DeviceMasterDao deviceDao)
            throws AniDataException;

}
