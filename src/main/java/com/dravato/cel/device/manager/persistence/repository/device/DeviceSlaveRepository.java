/*
 * Spring Data JPA repository for slave devices, each tied to a master device. Lookups reach
 * through the master association (its physical id and address, or its owner) and keep only rows in
 * the given object state. The bulk updates write straight to the table and then clear the
 * persistence context, so later reads in the same context reload fresh rows.
 */
package com.dravato.cel.device.manager.persistence.repository.device;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.device.DeviceState;
import com.dravato.cel.device.manager.persistence.domain.device.DeviceSlaveDao;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface DeviceSlaveRepository extends PagingAndSortingRepository<DeviceSlaveDao, Long> {

    /**
     * Returns null when no row matches, and Spring Data throws when more than one does, so this
     * combination must identify at most one slave.
     */
    @Query("select d from DeviceSlaveDao d where d.physicalId = ?1 and " +
            "d.master.physicalId = ?2 and d.master.physicalAddress = ?3 and d.objectState = ?4")
    DeviceSlaveDao findByPhysicalIdAndParentPhysicalInfo(String physicalId,
                                                         String masterPhysicalId, String masterPhysicalAddress,
                                                         ObjectState objectState);

    @Query("select d from DeviceSlaveDao d where d.master.deviceId = ?1 and d.deviceId = ?2 and d.objectState = ?3")
    DeviceSlaveDao findByMasterAndSlaveDeviceId(String masterDeviceId,
                                                String deviceId,
                                                ObjectState objectState);

    /**
     * Spring Data's extended syntax wraps the name in % signs, making this a substring match; the
     * owner is reached through the master device.
     */
    @Query("select d from DeviceSlaveDao d where d.master.owner.hashUserId = ?1 and d.name like %?2% and d.objectState = ?3")
    List<DeviceSlaveDao> findByOwnerAndNameLike(String hashUserId,
                                                String name,
                                                ObjectState objectState);

    /**
     * Batch form of the single lookup above: one query for several slave physical ids under the
     * same master, in no guaranteed order.
     */
    @Query("select d from DeviceSlaveDao d where d.master.physicalId = ?1 and d.master.physicalAddress = ?2 and d.physicalId in ?3 and d.objectState = ?4")
    List<DeviceSlaveDao> findByMasterPhysicalIdAndMasterPhysicalAddressAndSlavePhysicalIdIn(String masterPhysicalId,
                                                                                            String masterPhysicalAddress,
                                                                                            List<String> slavePhysicalId,
                                                                                            ObjectState objectState);

    /**
     * Bulk update that skips entity callbacks and has no object state filter, so it also changes
     * rows in any state; it must run inside a transaction.
     */
    @Modifying(clearAutomatically = true)
    @Query("update DeviceSlaveDao d set d.name = ?2, d.description = ?3 where d.deviceId = ?1")
    void modifyDeviceBasicInfoByHashId(String deviceId,
                                       String name, String description);

    @Modifying(clearAutomatically = true)
    @Query("update DeviceSlaveDao d set d.deviceState = ?2 where d.deviceId = ?1")
    void changeDeviceStateByHashId(String deviceId, DeviceState deviceState);

    /**
     * Sets one object state on every listed device in a single statement, whatever state those
     * rows had before.
     */
    @Modifying(clearAutomatically = true)
    @Query("update DeviceSlaveDao d set d.objectState = ?2 where d.deviceId in ?1")
    void setDevicesStateByHashId(List<String> deviceIds, ObjectState objectState);

}
