/*
 * Drives DeviceService through the lifecycle of a master device against the Spring context from
 * BeansConfig.xml: connect, bind to a user, reconnect with a request token, update functions and
 * slaves, rename, unbind and disconnect. Before each test a lamp group with the function turnOn is
 * created, and every master and slave built here offers lamp.turnOn. Users come from UserService
 * through the user helper. Changes published over JMS are read back with the JmsTemplate. Each
 * test uses its own physical id and MAC address, since connecting with a pair already seen returns
 * the existing master.
 */
package com.dravato.cel.device.manager;

import static com.dravato.cel.device.manager.UserServiceTest.assertRefused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dravato.cel.device.manager.core.domain.Privacy;
import com.dravato.cel.device.manager.core.domain.device.DeviceMaster;
import com.dravato.cel.device.manager.core.domain.device.DeviceState;
import com.dravato.cel.device.manager.core.domain.device.FunctionGroupType;
import com.dravato.cel.device.manager.core.domain.device.FunctionType;
import com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterAuthDto;
import com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterDto;
import com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterInfoDto;
import com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterPhysicalInfoDto;
import com.dravato.cel.device.manager.core.domain.device.dto.DeviceSlaveDto;
import com.dravato.cel.device.manager.core.domain.device.dto.FunctionDto;
import com.dravato.cel.device.manager.core.domain.device.dto.FunctionGroupDto;
import com.dravato.cel.device.manager.core.domain.user.dto.UserInfoDto;
import com.dravato.cel.device.manager.core.service.DeviceFunctionService;
import com.dravato.cel.device.manager.core.service.DeviceService;
import com.dravato.cel.device.manager.core.service.UserService;
import com.dravato.cel.device.manager.core.utils.secure.AniSecureUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;
import javax.jms.Message;
import javax.jms.ObjectMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:/application-context/BeansConfig.xml")
public class DeviceServiceTest {

	@Resource
	private DeviceService deviceService;

	@Resource
	private UserService userService;

	@Resource
	private DeviceFunctionService deviceFunctionService;

	/**
	 * Reads from the template's default destination, where the tests expect each master change to
	 * arrive as an ObjectMessage.
	 */
	@Resource
	private JmsTemplate jmsTemplate;

	/**
	 * Runs before each test so that FunctionDto("lamp", "turnOn") names a stored function. It
	 * reuses the builder from DeviceFunctionServiceTest, giving a SYNC, PUBLIC function with no
	 * arguments.
	 */
	@Before
	public void createFunction() throws Exception {
		deviceFunctionService.createGroup(new FunctionGroupDto("lamp", Privacy.PUBLIC, new ArrayList<>(), FunctionGroupType.NORMAL));
		deviceFunctionService.createFunction(DeviceFunctionServiceTest.functionDto("lamp", "turnOn", FunctionType.SYNC, Privacy.PUBLIC,
				new ArrayList<>(), new ArrayList<>()));
	}

	/**
	 * Returns a new mutable list on each call, so a test may change one list without touching
	 * another.
	 */
	private static List<FunctionDto> functions() {
		return new ArrayList<>(Collections.singletonList(new FunctionDto("lamp", "turnOn")));
	}

	/**
	 * Builds one CONNECTED slave per name, with a null device id, physical id "S-" plus the name,
	 * and lamp.turnOn. For example, slaves("bulb") gives one slave with physical id S-bulb, and
	 * slaves() gives an empty list.
	 */
	private static List<DeviceSlaveDto> slaves(String... names) {
		List<DeviceSlaveDto> slavesDto = new ArrayList<>();
		for (String oneName : names) {
			slavesDto.add(new DeviceSlaveDto(null, "S-" + oneName, oneName, DeviceState.CONNECTED, functions()));
		}
		return slavesDto;
	}

	/**
	 * Connects as a master named hub with no request token, a fixed timestamp, lamp.turnOn and one
	 * slave named bulb.
	 */
	private DeviceMaster connect(String physicalId, String mac) throws Exception {
		return deviceService.connectDeviceMaster(new DeviceMasterAuthDto(physicalId, mac, null, 1700000000000L, "hub", functions(), slaves("bulb")));
	}

	private UserInfoDto user(String name) throws Exception {
		userService.registerUser(new UserInfoDto(name, name + "@example.com", "firsthash1"));
		return new UserInfoDto(name + "@example.com");
	}

	@Test
	public void connectRegistersANewMaster() throws Exception {
		DeviceMaster oneMaster = connect("PID-NEW", "00:11:22:33:44:01");
		// A new master must get a device id, a token and the CONNECTED state.
		assertNotNull(oneMaster.deviceId);
		assertNotNull(oneMaster.token);
		assertEquals(DeviceState.CONNECTED, oneMaster.deviceState);
		// Reading it back shows the master's function, its slave bulb and the slave's function.
		DeviceMaster storedMaster = deviceService.getMasterDeviceInfoByDeviceId(oneMaster.deviceId);
		assertEquals("turnOn", storedMaster.functions.get(0).name);
		assertEquals("bulb", storedMaster.slaves.get(0).name);
		assertEquals("turnOn", storedMaster.slaves.get(0).functions.get(0).name);
		// A second connect with the same physical id and MAC returns the same master, not a new
		// one.
		assertEquals(oneMaster.deviceId, connect("PID-NEW", "00:11:22:33:44:01").deviceId);
		// A MAC with five groups instead of six is refused with PHYSICALADDRESS_FORMAT_ILLEGAL.
		assertRefused("PHYSICALADDRESS_FORMAT_ILLEGAL", () -> connect("PID-BAD", "00:11:22:33:44"));
	}

	@Test
	public void reconnectOfAnOwnedMasterNeedsTheRequestToken() throws Exception {
		DeviceMaster oneMaster = connect("PID-OWNED", "00:11:22:33:44:02");
		DeviceMasterPhysicalInfoDto physicalInfo = new DeviceMasterPhysicalInfoDto("PID-OWNED", "00:11:22:33:44:02");
		// The master is bound to a user first, and only then reconnected with a request token.
		deviceService.bindMasterDevice(physicalInfo, user("owner"));
		Long timestamp = 1700000001000L;
		// Built the way AniSecureUtils.checkAuthMessageLegality compares it: HMAC-MD5 of message
		// plus timestamp, keyed with the token issued at first connect. Here the message is the
		// name hub, so the hashed data is "hub1700000001000".
		String rightToken = AniSecureUtils.generateHMACString("hub" + timestamp, oneMaster.token);
		DeviceMaster reconnected = deviceService.connectDeviceMaster(new DeviceMasterAuthDto("PID-OWNED", "00:11:22:33:44:02", rightToken, timestamp, "hub", functions(), slaves("fan")));
		// The reconnect keeps the device id and the owner, and its first slave is now fan, taken
		// from this request.
		assertEquals(oneMaster.deviceId, reconnected.deviceId);
		assertEquals("owner@example.com", reconnected.owner.email);
		assertEquals("fan", reconnected.slaves.get(0).name);
		// A wrong token for the owned master is refused with ANI_AUTH_FAILED.
		assertRefused("ANI_AUTH_FAILED", () -> deviceService.connectDeviceMaster(new DeviceMasterAuthDto("PID-OWNED", "00:11:22:33:44:02", "wrongtoken", timestamp, "hub", functions(), slaves())));
	}

	@Test
	public void lookUpMasters() throws Exception {
		DeviceMaster oneMaster = connect("PID-LOOK", "00:11:22:33:44:03");
		DeviceMasterPhysicalInfoDto physicalInfo = new DeviceMasterPhysicalInfoDto("PID-LOOK", "00:11:22:33:44:03");
		UserInfoDto looker = user("looker");
		deviceService.bindMasterDevice(physicalInfo, looker);
		// The same master must be found by physical info, by device id, and in the owner's list.
		assertEquals(oneMaster.deviceId, deviceService.getDeviceMasterByPhysicalInfo(physicalInfo).deviceId);
		assertEquals("PID-LOOK", deviceService.getMasterDeviceInfoByDeviceId(oneMaster.deviceId).physicalId);
		assertEquals(oneMaster.deviceId, deviceService.getDeviceMastersByUser(looker).get(0).deviceId);
		// Name lookup also takes the user. The partial name hu is expected to match hub, while
		// kitchen matches nothing.
		assertEquals(1, deviceService.queryMasterDevicesByName("hu", looker).size());
		assertEquals(0, deviceService.queryMasterDevicesByName("kitchen", looker).size());
		// Unknown device ids and unknown physical info are both refused. Because assertRefused
		// matches prefixes, DEVICE_NOT_EXIST would also accept DEVICE_NOT_EXISTS.
		assertRefused("DEVICE_NOT_EXIST", () -> deviceService.getMasterDeviceInfoByDeviceId("nodevice"));
		assertRefused("DEVICE_NOT_EXISTS", () -> deviceService.getDeviceMasterByPhysicalInfo(new DeviceMasterPhysicalInfoDto("PID-NONE", "00:11:22:33:44:99")));
	}

	@Test
	public void bindSetsTheOwnerAndRefusesAnotherUsersDevice() throws Exception {
		connect("PID-BIND", "00:11:22:33:44:04");
		DeviceMasterPhysicalInfoDto physicalInfo = new DeviceMasterPhysicalInfoDto("PID-BIND", "00:11:22:33:44:04");
		// bind returns the master with the binding user set as owner.
		assertEquals("binder@example.com", deviceService.bindMasterDevice(physicalInfo, user("binder")).owner.email);
		// A second user binding the same master is refused, and the first owner stays.
		assertRefused("ONLY_THE_OWNER_IS_AUTHORIZED_TO_OPERATE_THE_DEVICE", () -> deviceService.bindMasterDevice(physicalInfo, user("intruder")));
		assertEquals("binder@example.com", deviceService.getDeviceMasterByPhysicalInfo(physicalInfo).owner.email);
	}

	@Test
	public void updateConnectedMasterThenDisconnect() throws Exception {
		DeviceMaster oneMaster = connect("PID-CONN", "00:11:22:33:44:05");
		List<DeviceSlaveDto> bareSlaves = slaves("heater");
		// Nulls the slave's function list to check that an update accepts a slave without
		// functions.
		bareSlaves.get(0).functions = null;
		// Sends an empty function list, which the result must reflect as zero functions.
		DeviceMaster updated = deviceService.updateConnectedDeviceMaster(new DeviceMasterDto(oneMaster.deviceId, new ArrayList<>(), bareSlaves));
		assertEquals(0, updated.functions.size());
		assertEquals("heater", updated.slaves.get(0).name);
		// Disconnecting by physical info returns DISCONNECTED and stores it.
		assertEquals(DeviceState.DISCONNECTED, deviceService.disconnectDeviceMaster(new DeviceMasterPhysicalInfoDto("PID-CONN", "00:11:22:33:44:05")).deviceState);
		assertEquals(DeviceState.DISCONNECTED, deviceService.getMasterDeviceInfoByDeviceId(oneMaster.deviceId).deviceState);
		// Updating a disconnected master is refused with DEVICE_NOT_CONNECTED.
		assertRefused("DEVICE_NOT_CONNECTED", () -> deviceService.updateConnectedDeviceMaster(new DeviceMasterAuthDto(oneMaster.deviceId, functions(), slaves(), "PID-CONN", "00:11:22:33:44:05", null, 1L, "hub")));
		// Reconnecting with a null token, on a master that was never bound, lets the same update
		// succeed and return CONNECTED.
		deviceService.connectDeviceMaster(new DeviceMasterAuthDto("PID-CONN", "00:11:22:33:44:05", null, 1L, "hub", functions(), bareSlaves));
		assertEquals(DeviceState.CONNECTED, deviceService.updateConnectedDeviceMaster(new DeviceMasterAuthDto(oneMaster.deviceId, functions(), slaves(), "PID-CONN", "00:11:22:33:44:05", null, 1L, "hub")).deviceState);
	}

	@Test
	public void updateConnectedMasterDeviceStateStoresTheState() throws Exception {
		DeviceMaster oneMaster = connect("PID-STATE", "00:11:22:33:44:08");
		// The dto asks for DISCONNECTED; the state must be both returned and stored.
		DeviceMasterInfoDto stateDto = new DeviceMasterInfoDto(oneMaster.deviceId, null, null, null, DeviceState.DISCONNECTED, "PID-STATE", "00:11:22:33:44:08");
		assertEquals(DeviceState.DISCONNECTED, deviceService.updateConnectedMasterDeviceState(stateDto).deviceState);
		assertEquals(DeviceState.DISCONNECTED, deviceService.getMasterDeviceInfoByDeviceId(oneMaster.deviceId).deviceState);
	}

	@Test
	public void unbindLeavesTheMasterWithoutOwner() throws Exception {
		connect("PID-UNBIND", "00:11:22:33:44:09");
		DeviceMasterPhysicalInfoDto physicalInfo = new DeviceMasterPhysicalInfoDto("PID-UNBIND", "00:11:22:33:44:09");
		UserInfoDto firstOwner = user("firstowner");
		deviceService.bindMasterDevice(physicalInfo, firstOwner);
		// A user who is not the owner cannot unbind.
		assertRefused("ONLY_THE_OWNER_IS_AUTHORIZED_TO_OPERATE_THE_DEVICE", () -> deviceService.unbindMasterDevice(physicalInfo, user("thief")));
		// Unbinding by the owner leaves an owner object with a null email, not a null owner, and
		// the master drops out of the former owner's list.
		assertNull(deviceService.unbindMasterDevice(physicalInfo, firstOwner).owner.email);
		assertNull(deviceService.getDeviceMasterByPhysicalInfo(physicalInfo).owner.email);
		assertEquals(0, deviceService.getDeviceMastersByUser(firstOwner).size());
		// The freed master can then be bound by another user.
		assertEquals("nextowner@example.com", deviceService.bindMasterDevice(physicalInfo, user("nextowner")).owner.email);
	}

	@Test
	public void ownerRenamesAndDescribesTheMaster() throws Exception {
		// receive() waits at most one second and returns null when nothing arrives, which is what
		// ends the drain loop.
		jmsTemplate.setReceiveTimeout(1000);
		DeviceMaster oneMaster = connect("PID-NAME", "00:11:22:33:44:10");
		UserInfoDto renamer = user("renamer");
		deviceService.bindMasterDevice(new DeviceMasterPhysicalInfoDto("PID-NAME", "00:11:22:33:44:10"), renamer);
		// Drains the messages from connect and bind, so the next receive returns the one published
		// by the rename.
		while (jmsTemplate.receive() != null) {
		}
		DeviceMasterInfoDto infoDto = new DeviceMasterInfoDto(oneMaster.deviceId, null, "livingroom", "living room hub", DeviceState.CONNECTED, "PID-NAME", "00:11:22:33:44:10");
		// The owner renames and describes the master, and the change is checked both in storage
		// and in the published DeviceMaster.
		deviceService.updateMasterDeviceBasicInfo(infoDto, renamer);
		DeviceMaster renamed = deviceService.getMasterDeviceInfoByDeviceId(oneMaster.deviceId);
		assertEquals("livingroom", renamed.name);
		assertEquals("living room hub", renamed.description);
		assertEquals("livingroom", ((DeviceMaster) ((ObjectMessage) jmsTemplate.receive()).getObject()).name);
		// infoDto gets a new name before a stranger sends it, so the unchanged name afterwards
		// shows that the refused call stored nothing.
		infoDto.name = "kitchen";
		assertRefused("USER_REJECTED", () -> deviceService.updateMasterDeviceBasicInfo(infoDto, user("stranger")));
		assertEquals("livingroom", deviceService.getMasterDeviceInfoByDeviceId(oneMaster.deviceId).name);
		// A master with no owner cannot be renamed either, even by a user who owns another master.
		String freeDeviceId = connect("PID-FREE", "00:11:22:33:44:11").deviceId;
		assertRefused("USER_REJECTED", () -> deviceService.updateMasterDeviceBasicInfo(new DeviceMasterInfoDto(freeDeviceId, null, "kitchen", null, DeviceState.CONNECTED, "PID-FREE", "00:11:22:33:44:11"), renamer));
	}

	@Test
	public void updateSlavesAndReadOne() throws Exception {
		DeviceMaster oneMaster = connect("PID-SLAVES", "00:11:22:33:44:06");
		// The bulb slave from connect is reused by id, so the update below changes it instead of
		// adding one.
		String bulbId = oneMaster.slaves.get(0).deviceId;
		List<DeviceSlaveDto> slavesDto = slaves("bulb", "plug");
		// bulb keeps its existing id but is set to DISCONNECTED, while plug has no id and null
		// functions and so is new.
		slavesDto.get(0).deviceId = bulbId;
		slavesDto.get(0).deviceState = DeviceState.DISCONNECTED;
		slavesDto.get(1).functions = null;
		DeviceMaster updated = deviceService.updateSlaves(oneMaster.deviceId, slavesDto);
		// The update yields two slaves. Sending bulb alone next still leaves two, so slaves left
		// out of a request are kept.
		assertEquals(2, updated.slaves.size());
		assertEquals(2, deviceService.updateSlaves(oneMaster.deviceId, slavesDto.subList(0, 1)).slaves.size());
		assertEquals(DeviceState.DISCONNECTED, deviceService.getSlaveDevicesInfoByDeviceId(oneMaster.deviceId, bulbId).deviceState);
		// plug is read back at index 1, under the id the service assigned.
		assertEquals("plug", deviceService.getSlaveDevicesInfoByDeviceId(oneMaster.deviceId, updated.slaves.get(1).deviceId).name);
		assertRefused("DEVICE_NOT_EXISTS", () -> deviceService.getSlaveDevicesInfoByDeviceId(oneMaster.deviceId, "noslave"));
		// Sending bulb with REMOVED makes it unreachable by id, refused the same way as an unknown
		// slave.
		slavesDto.get(0).deviceState = DeviceState.REMOVED;
		deviceService.updateSlaves(oneMaster.deviceId, slavesDto.subList(0, 1));
		assertRefused("DEVICE_NOT_EXISTS", () -> deviceService.getSlaveDevicesInfoByDeviceId(oneMaster.deviceId, bulbId));
	}

	@Test
	public void everyChangeIsPublishedWithTheOwnersEmail() throws Exception {
		// receive() waits at most one second and returns null when nothing arrives, which ends the
		// drain loop.
		jmsTemplate.setReceiveTimeout(1000);
		connect("PID-MSG", "00:11:22:33:44:07");
		// Drains what connect published, so the next message is the one from bind.
		while (jmsTemplate.receive() != null) {
		}
		DeviceMaster bound = deviceService.bindMasterDevice(new DeviceMasterPhysicalInfoDto("PID-MSG", "00:11:22:33:44:07"), user("messaged"));
		Message oneMessage = jmsTemplate.receive();
		// The message carries the owner's email as the userEmail string property and the whole
		// master, functions included, as its object.
		assertEquals("messaged@example.com", oneMessage.getStringProperty("userEmail"));
		DeviceMaster published = (DeviceMaster) ((ObjectMessage) oneMessage).getObject();
		assertEquals(bound.deviceId, published.deviceId);
		assertEquals("turnOn", published.functions.get(0).name);
	}
}
