/*
 * Maps a master device to the DeviceMaster table. On top of the inherited device columns it adds
 * an optional owner, a physical address, a unique token, and a many-to-many list of functions held
 * in the DeviceMasterFunctions join table. It also holds the list of slave devices. All three
 * relations load eagerly, so loading a master also loads its owner, functions and slaves, and
 * clone yields a shallow copy that shares them.
 */
package com.dravato.cel.device.manager.persistence.domain.device;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.device.DeviceState;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionDao;
import com.dravato.cel.device.manager.persistence.domain.user.UserInfoDao;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "DeviceMaster")
public class DeviceMasterDao extends DeviceDao {
	
	/**
	 * Merge, refresh and persist cascade to the owner, but removal does not, so deleting a master
	 * leaves the user row in place.
	 */
	@ManyToOne(cascade = { CascadeType.MERGE, CascadeType.REFRESH, CascadeType.PERSIST }, fetch = FetchType.EAGER)
	@JoinColumn(name = "ownerUserId", referencedColumnName = "id", nullable = true ) 
	public UserInfoDao owner;
	
	@Column(name = "physicalAddress", nullable = false)
	public String physicalAddress;
	
	/**
	 * Removal does not cascade here, so the function rows themselves outlive a deleted master.
	 */
	@ManyToMany(cascade = { CascadeType.MERGE, CascadeType.REFRESH, CascadeType.PERSIST }, fetch = FetchType.EAGER )
	@JoinTable (name = "DeviceMasterFunctions", joinColumns = { @JoinColumn (name = "deviceMasterId", referencedColumnName = "id") }, 
		inverseJoinColumns = { @JoinColumn (name = "functionId", referencedColumnName = "id") })
	public List<FunctionDao> functions;
	
	@Column(name = "token", unique = true, nullable = false)
	public String token;

	/**
	 * The foreign key lives on the slave's master field, through mappedBy, so a slave is linked
	 * only when that field is set. Every operation, removal included, cascades from master to
	 * slaves.
	 */
	@OneToMany(fetch = FetchType.EAGER, mappedBy="master", cascade=CascadeType.ALL)
	public List<DeviceSlaveDao> slaves;
	
	/**
	 * Object.clone copies fields shallowly, so the copy shares owner, functions and slaves with
	 * this object. On CloneNotSupportedException it prints the exception and returns null.
	 */
	public Object clone() {
		DeviceMasterDao oneDeviceMasterDao = null;
	    try{
	    	oneDeviceMasterDao = (DeviceMasterDao) super.clone();
	    	oneDeviceMasterDao.slaves = this.slaves;
	    }catch(CloneNotSupportedException cnse) {
	    	System.out.println(cnse.toString());
	    }
	    return oneDeviceMasterDao;
	}

	public DeviceMasterDao() {
		super();
	}
	
	public DeviceMasterDao(Long id, String deviceId, UserInfoDao owner, String name, String description,
			List<FunctionDao> functions, DeviceState deviceState, String physicalId, String physicalAddress,
			String token, List<DeviceSlaveDao> slaves, ObjectState objectState) {
		super(id, deviceId, name, description, deviceState, physicalId, objectState);
		this.functions = functions;
		this.owner = owner;
		this.physicalAddress = physicalAddress;
		this.token = token;
		this.slaves = slaves;
	}

	public DeviceMasterDao(String physicalId, String physicalAddress) {
		super(physicalId);
		this.physicalAddress = physicalAddress;
	}

	public DeviceMasterDao(String deviceId, UserInfoDao owner, String name, String description, 
			List<FunctionDao> functions, DeviceState deviceState, String physicalId, String physicalAddress,
			String token, List<DeviceSlaveDao> slaves, ObjectState objectState) {
		super(deviceId, name, description, deviceState, physicalId, objectState);
		this.functions = functions;
		this.owner = owner;
		this.physicalAddress = physicalAddress;
		this.token = token;
		this.slaves = slaves;
	}

	public DeviceMasterDao(String name, String description, String deviceId, UserInfoDao owner) {
		super(name, description, deviceId);
		this.owner = owner;
	}
	
}
