/*
 * JPA entity for the DeviceSlave table, extending DeviceDao with a list of functions and a
 * required master device. Constructors fill the inherited device fields either directly or through
 * the superclass constructor. A static helper indexes a list of slaves by deviceId.
 */
package com.dravato.cel.device.manager.persistence.domain.device;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.device.DeviceState;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "DeviceSlave")
public class DeviceSlaveDao extends DeviceDao {
	
	/**
	 * Functions load eagerly with the slave through the DeviceSlaveFunctions join table. Only
	 * persist cascades, so saving a new slave also saves new functions, but merges and removals do
	 * not cascade.
	 */
	@ManyToMany(cascade = { CascadeType.PERSIST}, fetch = FetchType.EAGER ) 
	@JoinTable (
			name = "DeviceSlaveFunctions", 
			joinColumns = { @JoinColumn (name = "deviceSlaveId") }, 
			inverseJoinColumns = { @JoinColumn (name = "functionId") })
	public List<FunctionDao> functions;
	
	/**
	 * The masterId column is declared non-null, so a stored slave must reference a master.
	 */
	@ManyToOne
	@JoinColumn(name="masterId", referencedColumnName="id", nullable = false)
	public DeviceMasterDao master;

	/**
	 * JPA needs a no-argument constructor to build entities when loading.
	 */
	public DeviceSlaveDao() {
		super();
	}

	/**
	 * Full constructor that also sets id and objectState, for rebuilding an existing entity.
	 */
	public DeviceSlaveDao(Long id, String deviceId, String name, String description, List<FunctionDao> functions,
			DeviceState deviceState, String physicalId, DeviceMasterDao master, ObjectState objectState) {
		super();
		this.id = id;
		this.deviceId = deviceId;
		this.name = name;
		this.description = description;
		this.deviceState = deviceState;
		this.functions = functions;
		this.physicalId = physicalId;
		this.master = master;
		this.objectState = objectState;
	}

	/**
	 * Leaves id and objectState as the superclass no-argument constructor sets them.
	 */
	public DeviceSlaveDao(String deviceId, String name, String description, List<FunctionDao> functions,
			DeviceState deviceState, String physicalId, DeviceMasterDao master) {
		super();
		this.deviceId = deviceId;
		this.name = name;
		this.description = description;
		this.deviceState = deviceState;
		this.functions = functions;
		this.physicalId = physicalId;
		this.master = master;
	}

	/**
	 * Takes objectState before master, which keeps this overload's signature distinct from the one
	 * above.
	 */
	public DeviceSlaveDao(String deviceId, String name, String description, List<FunctionDao> functions,
			DeviceState deviceState, String physicalId, ObjectState objectState, DeviceMasterDao master) {
		super(deviceId, name, description, deviceState, physicalId, objectState);
		this.functions = functions;
		this.master = master;
	}
	
	/**
	 * Null input yields an empty map. With duplicate deviceIds the later slave wins: two entries
	 * with deviceId "A" leave only the second in the map.
	 */
	public static Map<String, DeviceSlaveDao> getDeviceIdSlaveDaoMapFromList(List<DeviceSlaveDao> slavesDao) {
		if (slavesDao == null) {
			return new HashMap<String, DeviceSlaveDao>();
		}
		Map<String, DeviceSlaveDao> slavesDaoMap = new HashMap<String, DeviceSlaveDao> (slavesDao.size());
		for(DeviceSlaveDao oneSlaveDao : slavesDao) {
			slavesDaoMap.put(oneSlaveDao.deviceId, oneSlaveDao);
		}
		return slavesDaoMap;
	}
	
}
