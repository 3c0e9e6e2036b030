/*
 * Stores and reads master devices and their slave devices through two repositories, and every
 * device lookup is limited to ACTIVE records. Masters are written through saveMaster, which first
 * points each slave at its master, so the owner, connection-state and removal updates that call it
 * get the same linking. Reads by owner or name drop removed slaves from each returned master's
 * in-memory list before handing it back. Single-device lookups raise AniDataException when nothing
 * active matches, and the basic-info update also runs checkMasterOwner against the caller before
 * merging and saving.
 */
package com.dravato.cel.device.manager.persistence.service;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.exception.AniAuthException;
import com.dravato.cel.device.manager.core.exception.AniDataException;
import com.dravato.cel.device.manager.core.utils.general.AniGeneralUtils;
import com.dravato.cel.device.manager.persistence.domain.device.DeviceDao;
import com.dravato.cel.device.manager.persistence.domain.device.DeviceMasterDao;
import com.dravato.cel.device.manager.persistence.domain.device.DeviceSlaveDao;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionDao;
import com.dravato.cel.device.manager.persistence.domain.user.UserInfoDao;
import com.dravato.cel.device.manager.persistence.repository.device.DeviceMasterRepository;
import com.dravato.cel.device.manager.persistence.repository.device.DeviceSlaveRepository;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class DevicePersistenceEventHandler implements DevicePersistenceService {

    @Resource
    private DeviceMasterRepository deviceMasterRepository;

    @Resource
    private DeviceSlaveRepository deviceSlaveRepository;

    @Resource
    private UserPersistenceService userPersistenceService;

    @Override
    public DeviceMasterDao saveMaster(DeviceMasterDao oneDeviceMasterDao) {
        // Every save path that goes through this method gets this step, including the owner,
        // connection-state and removal updates further down.
        dealWithDeviceMasterDaoBeforeSave(oneDeviceMasterDao);
        return deviceMasterRepository
                .save(oneDeviceMasterDao);
    }

    // links every slave back to its master so the relation is persisted
    private void dealWithDeviceMasterDaoBeforeSave(
            DeviceMasterDao oneDeviceMasterDao) {
        // A master with no slaves is saved as it is, with nothing to link.
        if (AniGeneralUtils.isListEmpty(oneDeviceMasterDao.slaves)) {
            return;
        }
        for (DeviceSlaveDao oneSlave : oneDeviceMasterDao.slaves) {
            oneSlave.master = oneDeviceMasterDao;
        }

    }

    @Override
    public DeviceSlaveDao saveSlave(DeviceSlaveDao oneDeviceSlaveDao) {
        return deviceSlaveRepository.save(oneDeviceSlaveDao);

    }

    @Override
    public List<DeviceSlaveDao> batchSaveSlave(
            List<DeviceSlaveDao> devicesSlaveDao) {
        // The cast holds only when the repository's batch save returns a List implementation.
        return (List<DeviceSlaveDao>) deviceSlaveRepository
                .save(devicesSlaveDao);
    }

    @Override
    public List<DeviceMasterDao> getMasterDevicesByUser(UserInfoDao curUser) {
        // The caller's email is trimmed before the query, so spaces around it do not block a
        // match. Only ACTIVE masters come back, and their removed slaves are dropped afterwards.
        return batchRemoveDeletedSlavesFromMastersList(deviceMasterRepository
                .findByOwner(curUser.email.trim(), ObjectState.ACTIVE));
    }

    @Override
    public List<DeviceMasterDao> getMasterDeviceInfoByNameQuery(
            UserInfoDao curUser, String nameQuery) {
        // Both the email and the name pattern are trimmed. The results get the same removed-slave
        // filtering as getMasterDevicesByUser.
        return batchRemoveDeletedSlavesFromMastersList(deviceMasterRepository
                .findByOwnerAndNameLike(curUser.email.trim(), nameQuery.trim(),
                        ObjectState.ACTIVE));
    }

    private void checkDeviceObjExistence(DeviceDao deviceObject)
            throws AniDataException {
        if (deviceObject == null) {
            throw new AniDataException("DEVICE_NOT_EXISTS");
        }
    }

    private void checkDevicesObjExistence(Collection<DeviceDao> deviceObject)
            throws AniDataException {
        if ((deviceObject == null) || (deviceObject.size() < 1)) {
            throw new AniDataException("DEVICE_NOT_EXISTS");
        }
    }

    /**
     * Compares hashUserId when both the caller and the stored owner have one, otherwise email when
     * both have one, and hands the comparison to AniGeneralUtils.stringsEqual with USER_REJECTED
     * as its message. A master with no owner fails with USER_REJECTED, and if neither pair is
     * complete the check fails with USER_INFO_IS_NOT_CONTAINS_EMAIL_OR_ID. Example: the caller has
     * a hash id, the owner has only an email and both have emails, so the emails are compared.
     */
    private void checkMasterOwner(DeviceMasterDao oneMasterDevice,
            UserInfoDao oneUser) throws AniAuthException {
        String notification = "USER_REJECTED";
        if (oneMasterDevice.owner == null) {
            throw new AniAuthException(notification);
        }
        if (oneUser.hashUserId != null && oneMasterDevice.owner.hashUserId != null) {
            AniGeneralUtils.stringsEqual(oneUser.hashUserId,
                    oneMasterDevice.owner.hashUserId, notification);
        }
        else if (oneUser.email != null
                && oneMasterDevice.owner.email != null) {
            AniGeneralUtils.stringsEqual(oneUser.email,
                    oneMasterDevice.owner.email, notification);
        }
        else {
            throw new AniAuthException(
                    "USER_INFO_IS_NOT_CONTAINS_EMAIL_OR_ID");
        }
    }

    @Override
    public DeviceMasterDao getDeviceInfoByPhysicalKeys(
            DeviceMasterDao oneDeviceMasterDao) throws AniDataException {
        // Only physicalId and physicalAddress of the argument take part in the lookup; its other
        // fields are ignored.
        DeviceMasterDao finalDeviceMasterDao = deviceMasterRepository
                .findByPhysicalIdAndPhysicalAddress(
                        oneDeviceMasterDao.physicalId,
                        oneDeviceMasterDao.physicalAddress,
                        ObjectState.ACTIVE);
        if (finalDeviceMasterDao == null) {
            throw new AniDataException("DEVICE_NOT_EXISTS");
        }
        return finalDeviceMasterDao;
    }

    @Override
    public DeviceMasterDao getDeviceMasterInfoByDeviceId(String deviceId)
            throws AniDataException {
        DeviceMasterDao oneDeviceDao = deviceMasterRepository
                .findByDeviceId(deviceId, ObjectState.ACTIVE);
        if (oneDeviceDao == null) {
            throw new AniDataException("DEVICE_NOT_EXIST");
        }
        return oneDeviceDao;
    }

    @Override
    public DeviceSlaveDao getDeviceSlaveInfoByMasterAndSlaveDeviceId(
            String masterDeviceId, String slaveDeviceId)
            throws AniDataException {
        // Both ids are trimmed, and a missing active slave becomes DEVICE_NOT_EXISTS through
        // checkDeviceObjExistence.
        DeviceSlaveDao oneDeviceDao = deviceSlaveRepository
                .findByMasterAndSlaveDeviceId(masterDeviceId.trim(),
                        slaveDeviceId.trim(), ObjectState.ACTIVE);
        checkDeviceObjExistence(oneDeviceDao);
        return oneDeviceDao;
    }

    @Override
    public Map<String, DeviceSlaveDao> getDeviceSlavesInfoByMasterAndSlavesPhysicalId(
            String masterPhysicalId, String masterPhysicalAddress,
            List<String> slaveDevicesId) {
        List<DeviceSlaveDao> slavesDao = deviceSlaveRepository
                .findByMasterPhysicalIdAndMasterPhysicalAddressAndSlavePhysicalIdIn(
                        masterPhysicalId, masterPhysicalAddress,
                        slaveDevicesId, ObjectState.ACTIVE);
        // The map is keyed by each slave's deviceId, not by the physical ids used in the query. A
        // requested id with no active slave simply has no entry, and two slaves sharing a deviceId
        // keep only the later one.
        Map<String, DeviceSlaveDao> deviceIdSlaveMap = new HashMap<String, DeviceSlaveDao>(
                slavesDao.size());
        if (!AniGeneralUtils.isListEmpty(slavesDao)) {
            for (DeviceSlaveDao oneSlaveDao : slavesDao) {
                deviceIdSlaveMap.put(oneSlaveDao.deviceId, oneSlaveDao);
            }
        }
        return deviceIdSlaveMap;
    }

    @Override
    public DeviceMasterDao updateDeviceMasterBasicInfoByPhysicalKeys(
            DeviceMasterDao deviceDao)
            throws AniDataException, AniAuthException {
        // The order is fixed: fetch the stored master (throwing if it is absent), check ownership
        // against deviceDao.owner, then merge basic fields onto the stored entity and save that
        // entity. The save goes straight to the repository, so the slave linking done by
        // saveMaster does not run here.
        DeviceMasterDao finalDeviceMasterDao = getDeviceInfoByPhysicalKeys(
                deviceDao);
        checkMasterOwner(finalDeviceMasterDao, deviceDao.owner);
        finalDeviceMasterDao.mergeBasicInfoFromDao(deviceDao);
        return deviceMasterRepository
                .save(finalDeviceMasterDao);
    }

    @Override
    public DeviceMasterDao updateDeviceMasterOwnerWithEmailByPhysicalIdAndPhysicalAddress(
            DeviceMasterDao deviceDao) throws AniDataException {
        DeviceMasterDao finalDeviceMasterDao = getDeviceInfoByPhysicalKeys(
                deviceDao);
        // Unlike the basic-info update, no owner check runs here. The owner becomes whatever user
        // record is found for deviceDao.owner.email, replacing the current owner.
        finalDeviceMasterDao.owner = userPersistenceService
                .getUserInfoByEmail(deviceDao.owner.email);
        return saveMaster(finalDeviceMasterDao);
    }

    @Override
    public DeviceMasterDao updateDeviceMasterAndSlaveConnectionStateByMasterPhysicalIdAndPhysicalAddress(
            DeviceMasterDao deviceDao) throws AniDataException {
        // The master is found by deviceDao.deviceId, not by physical keys. Its slave list is then
        // replaced wholesale by the caller's list, and saveMaster points each incoming slave at
        // this master.
        DeviceMasterDao deviceMasterDao = deviceMasterRepository
                .findByDeviceId(deviceDao.deviceId, ObjectState.ACTIVE);
        checkDeviceObjExistence(deviceMasterDao);
        deviceMasterDao.slaves = deviceDao.slaves;
        deviceMasterDao.deviceState = deviceDao.deviceState;
        return saveMaster(deviceMasterDao);
    }

    @Override
    public DeviceMasterDao updateDeviceMasterAndSlaveFromExitedDaoAndFunctionsNameMap(
            DeviceMasterDao deviceDao, List<DeviceSlaveDao> slavesDao,
            Map<String, Map<String, FunctionDao>> groupFunctionsNameDaoMapFromAuthDtoList) {
        return null;
    }

    @Override
    public void removeDeviceMaster(DeviceMasterDao deviceDao)
            throws AniDataException {

        DeviceMasterDao deviceMasterDao = deviceMasterRepository
                .findByDeviceId(deviceDao.deviceId, ObjectState.ACTIVE);

        checkDeviceObjExistence(deviceMasterDao);

        // soft delete: the master is only marked as removed
        deviceMasterDao.objectState = ObjectState.REMOVED;
        // Clearing the list means saveMaster has no slaves to link and saves the master with none
        // attached in memory.
        deviceMasterDao.slaves = null;

        saveMaster(deviceMasterDao);

    }

    private DeviceMasterDao removeDeletedSlavesFromMaster(
            DeviceMasterDao oneDeviceMasterDao) {

        // Iterator.remove lets entries be dropped during the loop without a
        // ConcurrentModificationException, and the master's own list is changed in place. Example:
        // slaves [A ACTIVE, B REMOVED, C ACTIVE] become [A, C].
        Iterator<DeviceSlaveDao> slaveIterator = oneDeviceMasterDao.slaves.iterator();
        while (slaveIterator.hasNext()) {
            DeviceSlaveDao oneSlave = slaveIterator.next();

            if (oneSlave.objectState == ObjectState.REMOVED) {
                slaveIterator.remove();
            }
        }

        return oneDeviceMasterDao;

    }

    private List<DeviceMasterDao> batchRemoveDeletedSlavesFromMastersList(
            List<DeviceMasterDao> deviceMastersDaoList) {

        // Each master is changed in place, and the same list instance is returned.
        for (DeviceMasterDao oneDeviceMaster : deviceMastersDaoList) {

            removeDeletedSlavesFromMaster(oneDeviceMaster);

        }

        return deviceMastersDaoList;
    }

}
