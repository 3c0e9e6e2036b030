/*
 * Spring Data repository for device records, combining inherited paging and CRUD calls with
 * hand-written JPQL. The read queries take an ObjectState and return only rows in that state. The
 * bulk updates key on deviceId and change one or a few columns without loading the entity. Owner
 * lookups follow the owner association and match on the owner's email.
 */
package com.dravato.cel.device.manager.persistence.repository.device;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.device.DeviceState;
import com.dravato.cel.device.manager.persistence.domain.device.DeviceMasterDao;
import com.dravato.cel.device.manager.persistence.domain.user.UserInfoDao;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface DeviceMasterRepository extends PagingAndSortingRepository<DeviceMasterDao, Long> {

    /**
     * Returns a single entity or null. If more than one row matches, Spring Data throws instead of
     * picking one.
     */
    @Query("select d from DeviceMasterDao d where d.physicalId = ?1 and d.physicalAddress = ?2 and d.objectState = ?3")
    DeviceMasterDao findByPhysicalIdAndPhysicalAddress(String physicalId,
                                                       String physicalAddress,
                                                       ObjectState objectState);

    @Query("select d from DeviceMasterDao d where d.deviceId = ?1 and d.objectState = ?2")
    DeviceMasterDao findByDeviceId(String deviceId, ObjectState objectState);

    @Query("select d from DeviceMasterDao d where d.owner.email = ?1 and d.objectState = ?2")
    List<DeviceMasterDao> findByOwner(String email, ObjectState objectState);

    /**
     * The name is wrapped in wildcards, so it matches anywhere in the device name. Any '%' or '_'
     * inside the argument also acts as a wildcard.
     */
    @Query("select d from DeviceMasterDao d where d.owner.email = ?1 and d.name like %?2% and d.objectState = ?3")
    List<DeviceMasterDao> findByOwnerAndNameLike(String email,
                                                 String name,
                                                 ObjectState objectState);

    /**
     * These bulk updates return the number of rows changed, 0 when no deviceId matches, and must
     * run inside a transaction opened by the caller. They do not check objectState.
     * clearAutomatically empties the persistence context afterwards, so entities loaded earlier
     * are not served stale.
     */
    @Modifying(clearAutomatically = true)
    @Query("update DeviceMasterDao d set d.owner = ?2 where d.deviceId = ?1")
    int setDeviceOwnerByDeviceId(String deviceId, UserInfoDao owner);

    @Modifying(clearAutomatically = true)
    @Query("update DeviceMasterDao d set d.name = ?2, d.description = ?3 where d.deviceId = ?1")
    int setBasicInfoByDeviceId(String deviceId, String name, String description);

    @Modifying(clearAutomatically = true)
    @Query("update DeviceMasterDao d set d.deviceState = ?2 where d.deviceId = ?1")
    int setDeviceStateByDeviceId(String deviceId, DeviceState deviceState);

    @Modifying(clearAutomatically = true)
    @Query("update DeviceMasterDao d set d.token = ?2 where d.deviceId = ?1")
    int setDeviceTokenByDeviceId(String deviceId, String token);

    /**
     * Changes the state of every device whose id appears in the list in one statement.
     */
    @Modifying(clearAutomatically = true)
    @Query("update DeviceMasterDao d set d.objectState = ?2 where d.deviceId in ?1")
    int setDevicesStateByDeviceId(List<String> deviceIds, ObjectState objectState);

}
