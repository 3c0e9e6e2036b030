/*
 * Handles device master lifecycle events for the DeviceService interface: connecting
 * (authenticating a known device or registering a new one), state changes, disconnecting, binding
 * and unbinding an owner, refreshing slaves, and lookups. A request DTO validates itself with
 * checkFields, a DeviceMasterDao is loaded through DevicePersistenceService, mutated and saved,
 * then wrapped in a DeviceMaster. Several mutating calls end in noticeObservers, which pushes the
 * result to DeviceMessageService. Reported function names are resolved once per call into a
 * group-to-name-to-FunctionDao map, which is shared by the master's own functions and every
 * slave's. Slaves are merged with stored ones by deviceId in refreshSlavesOfMasterDao.
 */
package com.dravato.cel.device.manager.core.service;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.device.DeviceMaster;
import com.dravato.cel.device.manager.core.domain.device.DeviceSlave;
import com.dravato.cel.device.manager.core.domain.device.DeviceState;
import com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterAuthDto;
import com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterDto;
import com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterInfoDto;
import com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterPhysicalInfoDto;
import com.dravato.cel.device.manager.core.domain.device.dto.DeviceSlaveDto;
import com.dravato.cel.device.manager.core.domain.device.dto.FunctionDto;
import com.dravato.cel.device.manager.core.domain.user.dto.UserInfoDto;
import com.dravato.cel.device.manager.core.exception.AniAuthException;
import com.dravato.cel.device.manager.core.exception.AniDataException;
import com.dravato.cel.device.manager.core.exception.AniRuleException;
import com.dravato.cel.device.manager.core.utils.general.AniGeneralUtils;
import com.dravato.cel.device.manager.core.utils.secure.AniSecureUtils;
import com.dravato.cel.device.manager.persistence.domain.device.DeviceMasterDao;
import com.dravato.cel.device.manager.persistence.domain.device.DeviceSlaveDao;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionDao;
import com.dravato.cel.device.manager.persistence.domain.user.UserInfoDao;
import com.dravato.cel.device.manager.persistence.service.DevicePersistenceService;
import com.dravato.cel.device.manager.persistence.service.FunctionPersistenceService;
import com.dravato.cel.device.manager.persistence.service.UserPersistenceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class DeviceEventHandler implements DeviceService{
	
	/**
	 * Source of every master and slave lookup and save; the catch blocks below treat an
	 * AniDataException from a lookup as "no such device".
	 */
	@Resource
	private DevicePersistenceService devicePersistenceService;
	
	/**
	 * Used only to resolve the function names that devices report into FunctionDao entries.
	 */
	@Resource
	private FunctionPersistenceService functionPersistenceService;
	
	@Resource
	private UserPersistenceService userPersistenceService;

	/**
	 * Receiver of the pushed device updates in noticeObservers.
	 */
	@Resource
	private DeviceMessageService deviceMessageService;

	/* (non-Javadoc)
	 * @see com.dravato.cel.device.manager.core.service.DeviceService#connectDeviceMaster(com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterAuthDto)
	 */
	@Override
	public DeviceMaster connectDeviceMaster(DeviceMasterAuthDto deviceMasterAuthDto) throws AniDataException, AniRuleException, AniAuthException {
		// Stays null until the auth lookup finds a stored device.
		DeviceMasterDao curDeviceMasterDao = null;
		try{
			// Validation runs before any lookup, so a malformed request fails without touching
			// persistence.
			deviceMasterAuthDto.checkFields();
		}catch(AniRuleException deviceAuthInfoFieldsIllegalException){
			throw deviceAuthInfoFieldsIllegalException;
		}
		try{
			curDeviceMasterDao = checkDeviceAuthInfoLegality(deviceMasterAuthDto);
			// Null means neither the supplied deviceId nor the physical keys matched a stored
			// master, so the device is registered; that path returns without notifying observers.
			if(curDeviceMasterDao  == null){
				return registerDeviceInfo(deviceMasterAuthDto);
			}
		}catch(AniAuthException deviceAuthenticationNotPassedException){
			throw deviceAuthenticationNotPassedException;
		}
		// The known device has its functions and slaves replaced, its state set to CONNECTED and
		// is saved; the DeviceMaster returned is ignored and the next line reads the same mutated
		// DAO instance instead.
		updateMasterInfoFromAuthDto(deviceMasterAuthDto, curDeviceMasterDao);
		DeviceMaster finalDeviceMaster = DeviceMaster.fromDao(curDeviceMasterDao);
		return noticeObservers(finalDeviceMaster);	
	}

	/* (non-Javadoc)
	 * @see com.dravato.cel.device.manager.core.service.DeviceService#updateConnectedDeviceMaster(com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterDto)
	 */
	@Override
	public DeviceMaster updateConnectedDeviceMaster(DeviceMasterDto deviceMasterDto) throws AniRuleException { 
		deviceMasterDto.checkFields();
		// Fails with a rule error unless the master exists and is CONNECTED.
		DeviceMasterDao oneDeviceMasterDao = getConnectedMasterDaoByDeviceId(deviceMasterDto.deviceId);
		// Built once so the master's functions and every slave's functions resolve against the
		// same map.
		Map<String, Map<String, FunctionDao>> groupFunctionsNameDaoMapFromAuthDtoList = deviceMasterDto.getAllDevicesGroupFunctionsNameDaoMap(functionPersistenceService);
		oneDeviceMasterDao.functions = FunctionDto.getFunctionsDaoListOfSlaveDaoFromSlavesAuthDto(deviceMasterDto.functions, groupFunctionsNameDaoMapFromAuthDtoList);
		// Partial mode: stored slaves missing from the report keep their current objectState and
		// stay in the list.
		refreshSlavesOfMasterDao(oneDeviceMasterDao, deviceMasterDto.slaves, groupFunctionsNameDaoMapFromAuthDtoList, false);
		DeviceMaster finalDeviceMaster = new  DeviceMaster(devicePersistenceService.saveMaster(oneDeviceMasterDao));
		return noticeObservers(finalDeviceMaster);
	}

	private DeviceMasterDao getConnectedMasterDaoByDeviceId(String deviceId) throws AniRuleException {
		DeviceMasterDao oneDeviceMasterDao = null;
		try{
			// Any AniDataException is mapped to DEVICE_NOT_EXIST so callers see a single rule
			// exception for a missing device.
			oneDeviceMasterDao = devicePersistenceService.getDeviceMasterInfoByDeviceId(deviceId.trim());
		}catch(AniDataException e){
			throw new AniRuleException("DEVICE_NOT_EXIST");
		}
		checkDeviceConnected(oneDeviceMasterDao.deviceState);
		return oneDeviceMasterDao;
	}
	
	private void checkDeviceConnected(DeviceState deviceState) throws AniRuleException{
		// Any state other than CONNECTED, null included, is rejected.
		if(deviceState != DeviceState.CONNECTED ){
			throw new AniRuleException("DEVICE_NOT_CONNECTED");
		}
	}

	private DeviceMasterDao checkDeviceAuthInfoLegality(DeviceMasterAuthDto deviceMasterAuthDto) throws AniRuleException, AniAuthException {
		DeviceMasterDao oneDeviceDao = null;
		try{
			// A supplied deviceId takes precedence; otherwise the device is found by the
			// physicalId and physicalAddress pair.
			if(StringUtils.isNotEmpty(deviceMasterAuthDto.deviceId)){
				oneDeviceDao = devicePersistenceService.getDeviceMasterInfoByDeviceId(deviceMasterAuthDto.deviceId);
			}else{
				oneDeviceDao = devicePersistenceService.getDeviceInfoByPhysicalKeys(new DeviceMasterDao(deviceMasterAuthDto.physicalId, deviceMasterAuthDto.physicalAddress));
			}
		}catch(AniDataException deviceNotExistsException){
			// Not found is returned as null, which connectDeviceMaster reads as "register this
			// device".
			return null;
		}
		// Unowned devices connect without a token check; an owned device must present a
		// requestHashToken that matches the stored token together with its device name and
		// timestamp.
		if(oneDeviceDao.owner != null){
			deviceMasterAuthDto.checkFields();
			AniSecureUtils.checkAuthMessageLegality(deviceMasterAuthDto.requestHashToken, deviceMasterAuthDto.deviceName, deviceMasterAuthDto.timestamp, oneDeviceDao.token);
		}
		return oneDeviceDao;
	}

	private DeviceMaster registerDeviceInfo(DeviceMasterAuthDto deviceMasterAuthDto) throws AniDataException, AniAuthException {
		DeviceMaster oneDeviceMaster = null;
		try{
			// A lookup failure leaves oneDeviceMaster null and registration simply continues.
			oneDeviceMaster = getDeviceMasterByPhysicalInfo(deviceMasterAuthDto.getPhysicalInfo());
		}catch(AniDataException e){
		}
		// A stored device that matches these physical keys, has an owner and has no deviceId
		// blocks registration. The client must connect with the device id and token, or the owner
		// must unbind it first.
		if(oneDeviceMaster != null && oneDeviceMaster.owner != null && oneDeviceMaster.deviceId == null ){
			throw new AniAuthException("PLEASE_PROVIDE_DEVICE_ID_AND_TOKEN_OR_UNBIND_BY_OWNER");
		}
		Map<String, Map<String, FunctionDao>> groupFunctionsNameDaoMapFromAuthDtoList = deviceMasterAuthDto.getAllDevicesGroupFunctionsNameDaoMap(functionPersistenceService);
		// Owner is null and the state starts as CONNECTED; deviceName fills both the third and
		// fourth slots, which the basic-info update further down uses for name and description.
		DeviceMasterDao oneDeviceMasterDao = new DeviceMasterDao(generateDeviceIdForDeviceMaster(deviceMasterAuthDto), null, deviceMasterAuthDto.deviceName, deviceMasterAuthDto.deviceName,
				FunctionDto.getFunctionsDaoListOfSlaveDaoFromSlavesAuthDto(deviceMasterAuthDto.functions, groupFunctionsNameDaoMapFromAuthDtoList),  DeviceState.CONNECTED, deviceMasterAuthDto.physicalId, deviceMasterAuthDto.physicalAddress, 
				generateSecretToken(deviceMasterAuthDto), null, ObjectState.ACTIVE);
		// Full mode on registration, with an empty stored slave list, so every reported slave gets
		// a freshly generated id.
		refreshSlavesOfMasterDao(oneDeviceMasterDao, deviceMasterAuthDto.slaves, groupFunctionsNameDaoMapFromAuthDtoList, true);
		devicePersistenceService.saveMaster(oneDeviceMasterDao);
		// The DeviceMaster is built from the local DAO rather than from what saveMaster returns.
		return DeviceMaster.fromDao(oneDeviceMasterDao);
	}

	private DeviceMaster updateMasterInfoFromAuthDto(DeviceMasterAuthDto deviceMasterAuthDto, DeviceMasterDao sourceDeviceMasterDao) throws AniDataException {
		Map<String, Map<String, FunctionDao>> groupFunctionsNameDaoMapFromAuthDtoList = deviceMasterAuthDto.getAllDevicesGroupFunctionsNameDaoMap(functionPersistenceService);
		// Reported functions fully replace the stored list.
		sourceDeviceMasterDao.functions = FunctionDto.getFunctionsDaoListOfSlaveDaoFromSlavesAuthDto(deviceMasterAuthDto.functions, groupFunctionsNameDaoMapFromAuthDtoList);
		sourceDeviceMasterDao.deviceState = DeviceState.CONNECTED;
		refreshSlavesOfMasterDao(sourceDeviceMasterDao, deviceMasterAuthDto.slaves, groupFunctionsNameDaoMapFromAuthDtoList, true);
		return DeviceMaster.fromDao(devicePersistenceService.saveMaster(sourceDeviceMasterDao));
 	}
	
	private String generateDeviceId(String devicePhysicalId, String devicePhysicalKey) {
		// A random unique id is mixed into the HMAC, so repeated calls for the same physical keys
		// give different ids, which the retry loops depend on.
		return AniSecureUtils.generateHMACString(String.valueOf(AniSecureUtils.generateRandomUniqueId()), devicePhysicalId + devicePhysicalKey);
	}
	
	private String generateDeviceIdForDeviceMaster(DeviceMasterAuthDto deviceMasterAuthDto) throws AniDataException {
		String oneDeviceId = null;
		boolean foundDeviceFromGeneratedId = true;
		// Regenerates until the lookup throws, meaning no stored master already uses the id.
		do{
			oneDeviceId = generateDeviceId(deviceMasterAuthDto.physicalId, deviceMasterAuthDto.physicalAddress);
			try{
				devicePersistenceService.getDeviceMasterInfoByDeviceId(oneDeviceId);
			}catch(AniDataException e){
				foundDeviceFromGeneratedId = false;
			}
		}while(foundDeviceFromGeneratedId);
		return oneDeviceId;
	}
	
	private String generateSecretToken(DeviceMasterAuthDto deviceMasterAuthDto) {
		// The secret depends on the request timestamp as well as the address, physicalId and name,
		// so registering the same hardware at another time yields another token.
		return AniSecureUtils.generateSecretHash(String.valueOf(deviceMasterAuthDto.timestamp), AniSecureUtils.generateSecretToken(deviceMasterAuthDto.physicalAddress + deviceMasterAuthDto.physicalId + deviceMasterAuthDto.deviceName));
	}
	
	private DeviceMaster changeDeviceMasterConnectionState(DeviceMasterPhysicalInfoDto deviceMasterPhysicalInfoDto, DeviceState targetState) throws AniRuleException, AniDataException{
		deviceMasterPhysicalInfoDto.checkFields();
		// Found by physical keys only; observers are not notified here.
		DeviceMasterDao curDeviceMasterDao = devicePersistenceService.getDeviceInfoByPhysicalKeys(deviceMasterPhysicalInfoDto.toQueryDao());
		curDeviceMasterDao.deviceState = targetState;
		return new DeviceMaster(devicePersistenceService.saveMaster(curDeviceMasterDao));
	}
	/* (non-Javadoc)
	 * @see com.dravato.cel.device.manager.core.service.DeviceService#disconnectDeviceMaster(com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterPhysicalInfoDto)
	 */
	@Override
	public DeviceMaster disconnectDeviceMaster(DeviceMasterPhysicalInfoDto deviceMasterPhysicalInfoDto) throws AniDataException, AniRuleException {
		return changeDeviceMasterConnectionState(deviceMasterPhysicalInfoDto, DeviceState.DISCONNECTED);
	}

	private DeviceMaster noticeObservers(DeviceMaster oneDeviceMaster){
		deviceMessageService.updateUserDeviceInfo(oneDeviceMaster); 
		// Returns its argument so callers can notify and return in one expression.
		return oneDeviceMaster;
	}
	
	/* (non-Javadoc)
	 * @see com.dravato.cel.device.manager.core.service.DeviceService#updateConnectedMasterDeviceState(com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterInfoDto)
	 */
	@Override
	public DeviceMaster updateConnectedMasterDeviceState(DeviceMasterInfoDto deviceMasterInfoDto) throws AniRuleException, AniDataException {
		deviceMasterInfoDto.checkFields();
		DeviceMasterDao curDeviceMasterDao = devicePersistenceService.getDeviceInfoByPhysicalKeys(deviceMasterInfoDto.toQueryDao());
		// The state comes straight from the DTO, with no check on which transitions are allowed.
		curDeviceMasterDao.deviceState = deviceMasterInfoDto.deviceState;
		return noticeObservers(new DeviceMaster(devicePersistenceService.saveMaster(curDeviceMasterDao))); 
	}

	private void checkDeviceOwner(UserInfoDto deviceOwner, UserInfoDto expectedOwner) throws AniRuleException {
		// Enforced only when an expected owner is given and both emails are non-empty, and
		// compared case-insensitively. A stored owner with an empty email therefore lets any
		// caller through.
		if(expectedOwner != null &&  StringUtils.isNotEmpty(expectedOwner.email) && StringUtils.isNotEmpty(deviceOwner.email) ){
			if(!StringUtils.equalsIgnoreCase(expectedOwner.email, deviceOwner.email)){
				throw new AniRuleException("ONLY_THE_OWNER_IS_AUTHORIZED_TO_OPERATE_THE_DEVICE");
			}
		}
	}
	
	private DeviceMaster changeOwner(DeviceMasterPhysicalInfoDto deviceMasterPhysicalInfoDto, UserInfoDto userInfoDto) throws AniDataException, AniRuleException{
		DeviceMasterDao curDeviceMasterDao = devicePersistenceService.getDeviceInfoByPhysicalKeys(deviceMasterPhysicalInfoDto.toQueryDao());
		checkDeviceOwner(new UserInfoDto(curDeviceMasterDao.owner), userInfoDto);
		UserInfoDao curUserInfoDao ;
		// A null user clears the owner; with a null expected owner, checkDeviceOwner always
		// passes.
		if(userInfoDto == null){
			curUserInfoDao = null;
		}else{
			// Owner is resolved by trimmed email.
			curUserInfoDao = userPersistenceService.getUserInfoByEmail(userInfoDto.email.trim()) ;
		}
		curDeviceMasterDao.owner = curUserInfoDao;
		return noticeObservers(new DeviceMaster(devicePersistenceService.saveMaster(curDeviceMasterDao)));
	}
	/* (non-Javadoc)
	 * @see com.dravato.cel.device.manager.core.service.DeviceService#bindMasterDevice(com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterPhysicalInfoDto, com.dravato.cel.device.manager.core.domain.user.dto.UserInfoDto)
	 */
	@Override
	public DeviceMaster bindMasterDevice(DeviceMasterPhysicalInfoDto deviceMasterPhysicalInfoDto, UserInfoDto userInfoDto) throws AniDataException, AniRuleException{
		return noticeObservers(changeOwner(deviceMasterPhysicalInfoDto, userInfoDto));
	}
	
	/* (non-Javadoc)
	 * @see com.dravato.cel.device.manager.core.service.DeviceService#unbindMasterDevice(com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterPhysicalInfoDto, com.dravato.cel.device.manager.core.domain.user.dto.UserInfoDto)
	 */
	@Override
	public DeviceMaster unbindMasterDevice(DeviceMasterPhysicalInfoDto deviceMasterPhysicalInfoDto, UserInfoDto userInfoDto) throws AniDataException, AniRuleException{
		// Ownership is checked here against the caller, because the changeOwner call below passes
		// null as the expected owner and so skips its own check.
		checkDeviceOwner(new UserInfoDto(getDeviceMasterDaoByPhysicalInfo(deviceMasterPhysicalInfoDto).owner), userInfoDto);
		return noticeObservers(changeOwner(deviceMasterPhysicalInfoDto, null));
	}

	@Override
	public DeviceMaster getMasterDeviceInfoByDeviceId(String deviceId) throws AniRuleException, AniDataException {
		// The id is trimmed before lookup; a null id throws NullPointerException.
		return DeviceMaster.fromDao(devicePersistenceService.getDeviceMasterInfoByDeviceId(deviceId.trim()));
	}
	
	@Override
	public DeviceMaster getDeviceMasterByPhysicalInfo(DeviceMasterPhysicalInfoDto deviceMasterPhysicalInfoDto) throws AniDataException {
		return DeviceMaster.fromDao(getDeviceMasterDaoByPhysicalInfo(deviceMasterPhysicalInfoDto));
	}
	
	private DeviceMasterDao getDeviceMasterDaoByPhysicalInfo(DeviceMasterPhysicalInfoDto deviceMasterPhysicalInfoDto) throws AniDataException {
		return devicePersistenceService.getDeviceInfoByPhysicalKeys(new DeviceMasterDao(deviceMasterPhysicalInfoDto.physicalId, deviceMasterPhysicalInfoDto.physicalAddress));
	}
	
	/* (non-Javadoc)
	 * @see com.dravato.cel.device.manager.core.service.DeviceService#getSlaveDevicesInfoByDeviceId(java.lang.String, java.lang.String)
	 */
	@Override
	public DeviceSlave getSlaveDevicesInfoByDeviceId(String masterDeviceId, String slaveDeviceId) throws AniRuleException, AniDataException{
		// Both ids are trimmed, so neither may be null.
		return new DeviceSlave(devicePersistenceService.getDeviceSlaveInfoByMasterAndSlaveDeviceId(masterDeviceId.trim(), slaveDeviceId.trim()));
	}

	@Override
	public List<DeviceMaster> queryMasterDevicesByName(String deviceNameQuery, UserInfoDto userInfoDto) throws AniRuleException, AniDataException {
		// The name query is scoped to the given user.
		return DeviceMaster.batchFromDao(devicePersistenceService.getMasterDeviceInfoByNameQuery(userInfoDto.toUserDao(), deviceNameQuery));
	}
	/* (non-Javadoc)
	 * @see com.dravato.cel.device.manager.core.service.DeviceService#getDeviceMastersByUser(com.dravato.cel.device.manager.core.domain.user.dto.UserInfoDto)
	 */
	@Override
	public List<DeviceMaster> getDeviceMastersByUser(UserInfoDto userInfoDto) throws AniRuleException, AniDataException {
		return DeviceMaster.getByUser(devicePersistenceService, userInfoDto);
	}

	@Override
	public DeviceMaster updateSlaves(String masterDeviceId, List<DeviceSlaveDto> slavesDto) throws AniDataException {
		// Functions are resolved only from the slave DTOs.
		Map<String, Map<String, FunctionDao>> slaveFunctionsNameDaoMap = DeviceSlaveDto.getAllDevicesFunctionsNameDaoMap(slavesDto, functionPersistenceService);
		DeviceMasterDao curDeviceMasterDao = devicePersistenceService.getDeviceMasterInfoByDeviceId(masterDeviceId);
		// Partial mode: unreported slaves are kept unchanged.
		refreshSlavesOfMasterDao(curDeviceMasterDao, slavesDto, slaveFunctionsNameDaoMap, false);
		return noticeObservers(new DeviceMaster(devicePersistenceService.saveMaster(curDeviceMasterDao)));
	}

	private void refreshSlavesOfMasterDao(DeviceMasterDao oneDeviceMasterDao, List<DeviceSlaveDto> slavesDto, Map<String, Map<String, FunctionDao>> slaveFunctionsNameDaoMap, Boolean isFull) {
		// Stored slaves keyed by deviceId. Each matched entry is removed while reported slaves are
		// merged, so what remains are the unreported ones.
		Map<String, DeviceSlaveDao> deviceIdSlaveDaoMap = generateDeviceIdSlaveDaoMapFromDaoList(oneDeviceMasterDao.slaves);
		// Capacity is only a sizing hint: the larger of the reported count and the stored count.
		List<DeviceSlaveDao> devicesSlaveDao = new ArrayList<>(slavesDto.size() > deviceIdSlaveDaoMap.size() ? slavesDto.size() : deviceIdSlaveDaoMap.size());
		for(DeviceSlaveDto oneSlaveDto : slavesDto){	
			// Gives the DTO a new id unless it already names a stored slave.
			generateDeviceIdForDeviceSlave(deviceIdSlaveDaoMap, oneSlaveDto);
			List<FunctionDao> functionsDao = FunctionDto.getFunctionsDaoListOfSlaveDaoFromSlavesAuthDto(oneSlaveDto.functions, slaveFunctionsNameDaoMap);
			// remove returns the stored slave to merge into, or null for a new one. Example:
			// stored s1 and s2, reported s1 and an unknown slave gives the merged s1 and the new
			// slave, and s2 is left in the map.
			devicesSlaveDao.add(oneSlaveDto.mergeToDao(functionsDao, deviceIdSlaveDaoMap.remove(oneSlaveDto.deviceId), oneDeviceMasterDao));
		}
		// slaves left in the map were not reported and are marked as removed
		if(isFull && !AniGeneralUtils.isListEmpty(slavesDto)) {
			for(DeviceSlaveDao oneSlaveDao : deviceIdSlaveDaoMap.values()){
				oneSlaveDao.objectState = ObjectState.REMOVED;
			}
		}
		// Leftovers are always kept in the list, marked REMOVED or not, so a stored slave is never
		// dropped from the master here.
		devicesSlaveDao.addAll(deviceIdSlaveDaoMap.values());
		oneDeviceMasterDao.slaves = devicesSlaveDao;
	}

	private void generateDeviceIdForDeviceSlave(Map<String, DeviceSlaveDao> deviceIdSlaveDaoMap, DeviceSlaveDto oneSlaveDto) {
		// An id that matches a stored slave is kept; a null or unknown id is replaced.
		if(oneSlaveDto != null && deviceIdSlaveDaoMap.containsKey(oneSlaveDto.deviceId)){
			return;
		}
		do{
			// Uniqueness is checked only against this master's stored slaves, using the slave's
			// physicalId and name as input.
			oneSlaveDto.deviceId = generateDeviceId(oneSlaveDto.physicalId, oneSlaveDto.name);
		}while(deviceIdSlaveDaoMap.containsKey(oneSlaveDto.deviceId));
	}

	private Map<String, DeviceSlaveDao> generateDeviceIdSlaveDaoMapFromDaoList(List<DeviceSlaveDao> deviceSlavesDao) {
		// A list with no entries yields an empty map, so every reported slave counts as new.
		if(AniGeneralUtils.isListEmpty(deviceSlavesDao)){
			return new HashMap<>(1);
		}
		Map<String, DeviceSlaveDao> deviceIdSlaveDaoMap = new HashMap<>(deviceSlavesDao.size());
		for(DeviceSlaveDao oneDeviceSlave : deviceSlavesDao){
			// If two stored slaves share a deviceId, the later one wins and the earlier one is not
			// carried over.
			deviceIdSlaveDaoMap.put(oneDeviceSlave.deviceId, oneDeviceSlave);
		}
		return deviceIdSlaveDaoMap;
	}

	@Override
	public void updateMasterDeviceBasicInfo(DeviceMasterInfoDto deviceMasterInfoDto, UserInfoDto ownerUserDto) throws AniRuleException, AniDataException, AniAuthException {
		deviceMasterInfoDto.checkFields();
		// Only the deviceId, owner, name, description and physical keys are set; the remaining
		// fields are null. The record is matched by physical keys, and the result is pushed to
		// observers rather than returned.
		DeviceMaster finalDeviceMaster = new DeviceMaster(devicePersistenceService.updateDeviceMasterBasicInfoByPhysicalKeys(new DeviceMasterDao(deviceMasterInfoDto.deviceId, ownerUserDto.toUserDao(), deviceMasterInfoDto.name, deviceMasterInfoDto.description, null, null, deviceMasterInfoDto.physicalId, deviceMasterInfoDto.physicalAddress, null, null, null)));
		noticeObservers(finalDeviceMaster);
	}
}
