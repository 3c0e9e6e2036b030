/*
 * Models a slave device that extends the shared Device fields with an optional reference to its
 * master. Slaves are built from explicit values or from a DeviceSlaveDao, and batchFromDao
 * converts the DAO list that DeviceMaster's DAO constructor passes in. It is a prototype-scoped
 * Spring component, so each lookup from the context yields a new instance.
 */
package com.dravato.cel.device.manager.core.domain.device;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.utils.general.AniGeneralUtils;
import com.dravato.cel.device.manager.persistence.domain.device.DeviceSlaveDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class DeviceSlave extends Device {

    private static final long serialVersionUID = 4135945182356747425L;
    /**
     * Package-private and set only by the eight-argument constructor; every other constructor
     * leaves it null.
     */
    DeviceMaster master;

    public DeviceSlave() {
        super();
    }

    public DeviceSlave(String deviceId, String name, String description, List<Function> functions, DeviceState deviceState, String physicalId, ObjectState objectState, DeviceMaster master) {
        super(deviceId, name, description, functions, deviceState, physicalId, objectState);
        this.master = master;
    }

    public DeviceSlave(String deviceId, String name, String description, List<Function> functions, DeviceState deviceState, String physicalId, ObjectState objectState) {
        super(deviceId, name, description, functions, deviceState, physicalId, objectState);
    }

    public DeviceSlave(String deviceId, String name, String description, List<Function> functions, DeviceState deviceState, String physicalId) {
        super(deviceId, name, description, functions, deviceState, physicalId);
    }

    /**
     * Builds the base fields from the DAO, converting its functions list; master is not filled
     * from the DAO and stays null.
     */
    public DeviceSlave(DeviceSlaveDao deviceSlaveDao) {
        super(deviceSlaveDao.deviceId, deviceSlaveDao.name, deviceSlaveDao.description, Function.batchFromDaoWithoutGroupFunctions(deviceSlaveDao.functions), deviceSlaveDao.deviceState, deviceSlaveDao.physicalId, deviceSlaveDao.objectState);
        this.deviceId = deviceSlaveDao.deviceId;
        this.name = deviceSlaveDao.name;
        this.description = deviceSlaveDao.description;
        this.deviceState = deviceSlaveDao.deviceState;
        this.physicalId = deviceSlaveDao.physicalId;
    }

    /**
     * Returns a new empty list when AniGeneralUtils reports the input empty, otherwise one
     * DeviceSlave per DAO in the same order.
     */
    public static List<DeviceSlave> batchFromDao(List<DeviceSlaveDao> slavesDao) {
        if (AniGeneralUtils.isListEmpty(slavesDao)) {
            return new ArrayList<>();
        }
        List<DeviceSlave> slaves = new ArrayList<>(slavesDao.size());
        if (AniGeneralUtils.isListEmpty(slavesDao)) {
            return slaves;
        }
        for (DeviceSlaveDao oneSlaveDao : slavesDao) {
            slaves.add(new DeviceSlave(oneSlaveDao));
        }
        return slaves;
    }
}
