/*
 * Models a master device that can belong to a user and carries its slaves, a physical address and
 * a token on top of the shared Device fields. Instances come either from explicit values or from a
 * DeviceMasterDao, whose functions and slaves are converted through the Function and DeviceSlave
 * batch helpers. The static query methods turn a UserInfoDto into a user DAO, ask
 * DevicePersistenceService for matching master DAOs and convert the results with batchFromDao,
 * while checkBeforeBind guards binding to a user.
 */
package com.dravato.cel.device.manager.core.domain.device;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.user.User;
import com.dravato.cel.device.manager.core.domain.user.dto.UserInfoDto;
import com.dravato.cel.device.manager.core.exception.AniDataException;
import com.dravato.cel.device.manager.core.exception.AniRuleException;
import com.dravato.cel.device.manager.persistence.domain.device.DeviceMasterDao;
import com.dravato.cel.device.manager.persistence.service.DevicePersistenceService;

import java.util.ArrayList;
import java.util.List;

public class DeviceMaster extends Device {

    private static final long serialVersionUID = 8643754911016065859L;
    public User owner;
    public String physicalAddress;
    public String token;
    public List<DeviceSlave> slaves;

    public DeviceMaster() {
        super();
    }

    /**
     * Copies the DAO's plain fields and converts its owner, functions and slaves into domain
     * objects; the DAO must not be null, since its fields are read directly.
     */
    public DeviceMaster(DeviceMasterDao deviceDao) {
        super(deviceDao.deviceId, deviceDao.name, deviceDao.description,
                Function.batchFromDaoWithoutGroupFunctions(deviceDao.functions),
                deviceDao.deviceState, deviceDao.physicalId, deviceDao.objectState);
        this.owner = new User(deviceDao.owner);
        this.physicalAddress = deviceDao.physicalAddress;
        this.token = deviceDao.token;
        this.slaves = DeviceSlave.batchFromDao(deviceDao.slaves);
    }

    public DeviceMaster(String deviceId, User owner, String name, String description, DeviceState deviceState, String physicalId, String physicalAddress, String token, List<DeviceSlave> slaves, List<Function> functions, ObjectState objectState) {
        super(deviceId, name, description, functions, deviceState, physicalId, objectState);
        this.owner = owner;
        this.physicalAddress = physicalAddress;
        this.slaves = slaves;
        this.token = token;
    }

    /**
     * Same as the constructor above but leaves objectState unset.
     */
    public DeviceMaster(String deviceId, User owner, String name, String description, DeviceState deviceState, String physicalId, String physicalAddress, String token, List<DeviceSlave> slaves, List<Function> functions) {
        super(deviceId, name, description, functions, deviceState, physicalId);
        this.owner = owner;
        this.physicalAddress = physicalAddress;
        this.slaves = slaves;
        this.token = token;
    }

    /**
     * Rejects binding when the device already has an owner with an email; an owner whose email is
     * null counts as unbound, and the message carries the current owner's email.
     */
    public void checkBeforeBind() throws AniRuleException {
        if (owner != null && owner.email != null) {
            throw new AniRuleException("HAS_BEEN_BIND_TO_USER " + owner.email);
        }
    }

    /**
     * Converts each DAO in order into a DeviceMaster; the list must be non-null, and an empty list
     * yields an empty result.
     */
    public static List<DeviceMaster> batchFromDao(List<DeviceMasterDao> devicesDao) throws AniRuleException, AniDataException {
        List<DeviceMaster> devices = new ArrayList<>(devicesDao.size());
        for (DeviceMasterDao oneDevicesDao : devicesDao) {
            devices.add(new DeviceMaster(oneDevicesDao));
        }
        return devices;
    }

    public static DeviceMaster fromDao(DeviceMasterDao oneDeviceMaster) throws AniDataException {
        if (oneDeviceMaster == null) {
            throw new AniDataException("DEVICE_MASTER_DAO_CANNOT_BE_NULL");
        }
        return new DeviceMaster(oneDeviceMaster);
    }

    public static List<DeviceMaster> getByUser(DevicePersistenceService devicePersistenceService, UserInfoDto userInfoDto) throws AniRuleException, AniDataException {
        return batchFromDao(devicePersistenceService.getMasterDevicesByUser(userInfoDto.toUserDao()));
    }

    public static List<DeviceMaster> queryByNameOfUser(DevicePersistenceService devicePersistenceService, UserInfoDto userInfoDto, String query) throws AniRuleException, AniDataException {
        // The query is trimmed before the lookup, so it must be non-null; for example "  lamp " is
        // searched as "lamp".
        return batchFromDao(devicePersistenceService.getMasterDeviceInfoByNameQuery(userInfoDto.toUserDao(), query.trim()));
    }
}
