/*
 * Contract for the device lifecycle. It covers connecting, refreshing, disconnecting and updating
 * the state of master devices; binding and unbinding a master to a user; looking up masters by ID,
 * physical info, name or user; and reading and updating slave devices. Like the other service
 * interfaces, it carries Spring's @Service and type-level @Transactional. Connecting is the only
 * operation here that takes an auth DTO and declares AniAuthException, alongside the basic-info
 * update. Most other methods declare AniRuleException and AniDataException, though
 * updateConnectedDeviceMaster declares only AniRuleException and updateSlaves declares only
 * AniDataException.
 */
package com.dravato.cel.device.manager.core.service;

import com.dravato.cel.device.manager.core.domain.device.DeviceMaster;
import com.dravato.cel.device.manager.core.domain.device.DeviceSlave;
import com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterAuthDto;
import com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterDto;
import com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterInfoDto;
import com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterPhysicalInfoDto;
import com.dravato.cel.device.manager.core.domain.device.dto.DeviceSlaveDto;
import com.dravato.cel.device.manager.core.domain.user.dto.UserInfoDto;
import com.dravato.cel.device.manager.core.exception.AniAuthException;
import com.dravato.cel.device.manager.core.exception.AniDataException;
import com.dravato.cel.device.manager.core.exception.AniRuleException;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Device service 
 *
 */
@Service
@Transactional
public interface DeviceService {
	/**
	 * Takes an auth DTO rather than physical info, and can fail with AniAuthException as well as
	 * data or rule errors.
	 */
	public DeviceMaster connectDeviceMaster(DeviceMasterAuthDto mAuthDto) throws AniDataException, AniRuleException, AniAuthException;
	public DeviceMaster updateConnectedDeviceMaster(DeviceMasterDto mDto) throws AniRuleException;
	/**
	 * Disconnection identifies the master by physical info and returns the master.
	 */
	public DeviceMaster disconnectDeviceMaster(DeviceMasterPhysicalInfoDto mPhysicalInfoDto) throws AniDataException, AniRuleException;
	public DeviceMaster updateConnectedMasterDeviceState(DeviceMasterInfoDto mInfoDto) throws AniRuleException,
	AniDataException;
	
	/**
	 * Binding and unbinding both need the device's physical info plus the user's DTO. Each returns
	 * the resulting master.
	 */
	public DeviceMaster bindMasterDevice(DeviceMasterPhysicalInfoDto mPhysicalInfoDto, UserInfoDto userDto) throws AniDataException, AniRuleException;
	public DeviceMaster unbindMasterDevice(DeviceMasterPhysicalInfoDto mPhysicalInfoDto, UserInfoDto userDto) throws AniDataException, AniRuleException;

	/**
	 * Lookup by device ID. The method below instead uses physical info.
	 */
	public DeviceMaster getMasterDeviceInfoByDeviceId(String deviceId) throws AniRuleException, AniDataException;
	public DeviceMaster getDeviceMasterByPhysicalInfo(DeviceMasterPhysicalInfoDto mPhysicalInfoDto) throws AniDataException, AniRuleException;
	/**
	 * Name queries are scoped by a user DTO and return a list.
	 */
	public List<DeviceMaster> queryMasterDevicesByName(String deviceName, UserInfoDto userInfoDto) throws AniRuleException, AniDataException;
	public List<DeviceMaster> getDeviceMastersByUser(UserInfoDto userInfoDto) throws AniRuleException, AniDataException;

	/*
	 * Slave 디바이스의 논리적 연결 정보를 업데이트 한다. 
	 */
	public DeviceMaster updateSlaves(String masterDeviceId, List<DeviceSlaveDto> slaveListDto) throws AniDataException;
	/**
	 * A slave is addressed through its master's ID together with its own ID.
	 */
	public DeviceSlave getSlaveDevicesInfoByDeviceId(String masterDeviceId, String slaveDeviceId) throws AniRuleException, AniDataException;

	/**
	 * 디바이스의 기본 정보를 업데이트 한다.
	 */
	public void updateMasterDeviceBasicInfo(DeviceMasterInfoDto deviceMaster, UserInfoDto userInfo) throws AniRuleException, AniDataException, AniAuthException;
}
