/*
 * Holds the device columns shared by device entities. As a mapped superclass it has no table of
 * its own: each entity subclass, such as DeviceMasterDao, gets these columns in its own table. The
 * constructors fill different subsets of fields and leave the rest null, and mergeBasicInfoFromDao
 * copies only the descriptive fields from another record.
 */
package com.dravato.cel.device.manager.persistence.domain.device;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.device.DeviceState;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class DeviceDao implements Serializable, Cloneable {
	
	/**
	 * The database identity column assigns this value on insert, so it stays null on a new object
	 * until the object is persisted.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name="id")
	public Long id;
	
	/**
	 * Must be present and unique across the rows of the subclass table.
	 */
	@Column(name="deviceId", unique = true, nullable = false)
	public String deviceId;
	
	@Column(name="name", unique = false, nullable = true)
	public String name;
	
	@Column(name="description", unique = false, nullable = true)
	public String description;
	
	/**
	 * Stored as the enum ordinal, so reordering or inserting DeviceState constants changes what
	 * existing rows mean; the same holds for objectState below.
	 */
	@Column(name="deviceState", nullable = false)
	@Enumerated(EnumType.ORDINAL)
	public DeviceState deviceState;
	
	@Column(name="physicalId", nullable = false)
	public String physicalId;
	
	@Column(name="state", nullable = false)
	@Enumerated(EnumType.ORDINAL)
	public ObjectState objectState;

	public DeviceDao() {
		
	}

	public DeviceDao(String physicalId) {
		super();
		this.physicalId = physicalId;
	}
	
	public DeviceDao(String description, String name, DeviceState deviceState, String physicalId) {
		super();
		this.description = description;
		this.name = name;
		this.deviceState = deviceState;
		this.physicalId = physicalId;
	}

	public DeviceDao(Long id, String deviceId, String name, String description, DeviceState deviceState,
			String physicalId, ObjectState objectState) {
		super();
		this.id = id;
		this.deviceId = deviceId;
		this.name = name;
		this.description = description;
		this.deviceState = deviceState;
		this.physicalId = physicalId;
		this.objectState = objectState;
	}

	public DeviceDao(String deviceId, String name, String description, DeviceState deviceState, String physicalId,
			ObjectState objectState) {
		super();
		this.deviceId = deviceId;
		this.name = name;
		this.description = description;
		this.deviceState = deviceState;
		this.physicalId = physicalId;
		this.objectState = objectState;
	}
	
	/**
	 * Copies only name and description; id, deviceId, both states and physicalId keep their
	 * current values.
	 */
	public void mergeBasicInfoFromDao(DeviceMasterDao deviceDao) {
		this.name = deviceDao.name;
		this.description = deviceDao.description;
	}

	public DeviceDao(String name, String description, String deviceId) {
		super();
		this.name = name;
		this.description = description;
		this.deviceId = deviceId;
	}
	
}
