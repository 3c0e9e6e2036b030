/*
 * Runs DeviceFunctionService, and one DeviceService connect, against the Spring context built from
 * BeansConfig.xml. Before each test the setup creates two function groups, light of type NORMAL
 * and sensor of type MASTER, with one function in each. Every test then reads, changes or moves
 * those functions through the service. Refusals are checked with assertRefused from
 * UserServiceTest, which matches the start of the exception's notification code. DeviceServiceTest
 * also uses the static helpers functionDto and args to build its own function.
 */
package com.dravato.cel.device.manager;

import static com.dravato.cel.device.manager.UserServiceTest.assertRefused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravato.cel.device.manager.core.domain.DataType;
import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.Privacy;
import com.dravato.cel.device.manager.core.domain.device.DeviceMaster;
import com.dravato.cel.device.manager.core.domain.device.Function;
import com.dravato.cel.device.manager.core.domain.device.FunctionGroup;
import com.dravato.cel.device.manager.core.domain.device.FunctionGroupType;
import com.dravato.cel.device.manager.core.domain.device.FunctionType;
import com.dravato.cel.device.manager.core.domain.device.dto.DeviceMasterAuthDto;
import com.dravato.cel.device.manager.core.domain.device.dto.FunctionArgumentDto;
import com.dravato.cel.device.manager.core.domain.device.dto.FunctionDto;
import com.dravato.cel.device.manager.core.domain.device.dto.FunctionGroupDto;
import com.dravato.cel.device.manager.core.domain.device.dto.FunctionInfoDto;
import com.dravato.cel.device.manager.core.service.DeviceFunctionService;
import com.dravato.cel.device.manager.core.service.DeviceService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:/application-context/BeansConfig.xml")
public class DeviceFunctionServiceTest {

	@Resource
	private DeviceFunctionService deviceFunctionService;

	@Resource
	private DeviceService deviceService;

	/**
	 * Builds a create or update request for function name in group groupName. The nested group dto
	 * is always PUBLIC and NORMAL with an empty list, so only groupName varies, and the function
	 * is always ACTIVE.
	 */
	static FunctionInfoDto functionDto(String groupName, String name, FunctionType functionType, Privacy privacy,
			List<FunctionArgumentDto> inputArguments, List<FunctionArgumentDto> outputArguments) {
		return new FunctionInfoDto(name, new FunctionGroupDto(groupName, Privacy.PUBLIC, new ArrayList<>(), FunctionGroupType.NORMAL),
				privacy, inputArguments, outputArguments, functionType, ObjectState.ACTIVE);
	}

	/**
	 * Wraps one argument in a new ArrayList, so the list stays mutable, unlike the
	 * Collections.singletonList it copies.
	 */
	static List<FunctionArgumentDto> args(String name, DataType dataType) {
		return new ArrayList<>(Collections.singletonList(new FunctionArgumentDto(name, dataType)));
	}

	/**
	 * Runs before every test, so each test can rely on light.switchOn and sensor.readTemp.
	 * switchOn has input level as PERCENTAGE and output done as BOOLEAN; readTemp has no input and
	 * output celsius as FLOAT. Groups are created before the functions that name them.
	 */
	@Before
	public void createGroupsAndFunctions() throws Exception {
		deviceFunctionService.createGroup(new FunctionGroupDto("light", Privacy.PUBLIC, new ArrayList<>(), FunctionGroupType.NORMAL));
		deviceFunctionService.createGroup(new FunctionGroupDto("sensor", Privacy.PUBLIC, new ArrayList<>(), FunctionGroupType.MASTER));
		deviceFunctionService.createFunction(functionDto("light", "switchOn", FunctionType.SYNC, Privacy.PUBLIC,
				args("level", DataType.PERCENTAGE), args("done", DataType.BOOLEAN)));
		deviceFunctionService.createFunction(functionDto("sensor", "readTemp", FunctionType.ASYNC, Privacy.PUBLIC,
				new ArrayList<>(), args("celsius", DataType.FLOAT)));
	}

	/**
	 * Linear search by exact name that returns null when no group matches; the MASTER check relies
	 * on this null to show that light is absent.
	 */
	private static FunctionGroup groupNamed(List<FunctionGroup> groups, String name) {
		for (FunctionGroup oneGroup : groups) {
			if (oneGroup.name.equals(name)) {
				return oneGroup;
			}
		}
		return null;
	}

	/**
	 * True when the group holds a function with exactly this name. A null group throws
	 * NullPointerException, so a missing group ends the test with an error rather than a failed
	 * assertion.
	 */
	private static boolean hasFunction(FunctionGroup group, String name) {
		for (Function oneFunction : group.functions) {
			if (oneFunction.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void groupsAreStoredAndFound() throws Exception {
		List<FunctionGroup> allGroups = deviceFunctionService.getAllGroups();
		// Both groups from the setup must come back holding their function.
		assertTrue(hasFunction(groupNamed(allGroups, "light"), "switchOn"));
		assertTrue(hasFunction(groupNamed(allGroups, "sensor"), "readTemp"));
		// Reads the state of sensor's first function, expected ACTIVE as set by functionDto.
		assertEquals(ObjectState.ACTIVE, groupNamed(allGroups, "sensor").functions.get(0).objectState);
		groupNamed(allGroups, "light").upsert();
		// "ligh" is not a full group name: the test expects a partial name to match, and to match
		// exactly one group, light, since sensor does not contain it.
		List<FunctionGroup> found = deviceFunctionService.queryGroupByName("ligh");
		assertEquals(1, found.size());
		assertEquals("light", found.get(0).name);
		// Filtering by MASTER must return sensor and leave out light, which was created as NORMAL.
		List<FunctionGroup> masterGroups = deviceFunctionService.getAllByType(FunctionGroupType.MASTER);
		assertEquals(FunctionGroupType.MASTER, groupNamed(masterGroups, "sensor").type);
		assertEquals(null, groupNamed(masterGroups, "light"));
	}

	@Test
	public void createdFunctionHasItsArgumentsAndServesADevice() throws Exception {
		// A function is addressed by a FunctionDto holding the group name and the function name.
		Function oneFunction = deviceFunctionService.queryFunctionByGroupName(new FunctionDto("light", "switchOn"));
		assertEquals("level", oneFunction.inputArguments.get(0).name);
		assertEquals(DataType.PERCENTAGE, oneFunction.inputArguments.get(0).dataType);
		assertEquals(1, oneFunction.inputArguments.size());
		assertEquals("done", oneFunction.outputArguments.get(0).name);
		assertEquals(1, oneFunction.outputArguments.size());
		assertEquals(ObjectState.ACTIVE, oneFunction.objectState);
		// Connecting a master that lists light.switchOn as a FunctionDto links the stored
		// function, so reading the master back yields switchOn by name.
		DeviceMaster oneMaster = deviceService.connectDeviceMaster(new DeviceMasterAuthDto("PID-FUNC", "00:11:22:33:44:20", null, 1L, "hub",
				new ArrayList<>(Collections.singletonList(new FunctionDto("light", "switchOn"))), new ArrayList<>()));
		assertEquals("switchOn", deviceService.getMasterDeviceInfoByDeviceId(oneMaster.deviceId).functions.get(0).name);
		// Both an empty name and a name containing a space are refused with NAME_FORMAT_ILLEGAL.
		assertRefused("NAME_FORMAT_ILLEGAL", () -> deviceFunctionService.createFunction(functionDto("light", "", FunctionType.SYNC, Privacy.PUBLIC, new ArrayList<>(), new ArrayList<>())));
		assertRefused("NAME_FORMAT_ILLEGAL", () -> deviceFunctionService.createFunction(functionDto("light", "switch on", FunctionType.SYNC, Privacy.PUBLIC, new ArrayList<>(), new ArrayList<>())));
	}

	@Test
	public void updateFunctionChangesTypeAndPrivacy() throws Exception {
		deviceFunctionService.createFunction(functionDto("light", "dim", FunctionType.SYNC, Privacy.PUBLIC, args("level", DataType.PERCENTAGE), new ArrayList<>()));
		// The update carries ASYNC and PRIVATE with empty argument lists. The checks cover the
		// returned function and a fresh query, and both must show the new type and privacy.
		Function updated = deviceFunctionService.updateFunction(functionDto("light", "dim", FunctionType.ASYNC, Privacy.PRIVATE, new ArrayList<>(), new ArrayList<>()));
		assertEquals(FunctionType.ASYNC, updated.functionType);
		assertEquals(Privacy.PRIVATE, updated.privacy);
		Function queried = deviceFunctionService.queryFunctionByGroupName(new FunctionDto("light", "dim"));
		assertEquals(FunctionType.ASYNC, queried.functionType);
		assertEquals(Privacy.PRIVATE, queried.privacy);
		// An update for a name that was never created is refused with NO_SUCH_METHOD instead of
		// creating it.
		assertRefused("NO_SUCH_METHOD", () -> deviceFunctionService.updateFunction(functionDto("light", "nothing", FunctionType.ASYNC, Privacy.PRIVATE, new ArrayList<>(), new ArrayList<>())));
	}

	@Test
	public void removedFunctionIsNoLongerFound() throws Exception {
		// The same dto is used to create and then remove, so removal finds the function by group
		// and name.
		FunctionInfoDto blinkDto = functionDto("light", "blink", FunctionType.SYNC, Privacy.PUBLIC, new ArrayList<>(), new ArrayList<>());
		deviceFunctionService.createFunction(blinkDto);
		deviceFunctionService.removeFunction(blinkDto);
		// After removal, a lookup of the same group and name is refused with NO_SUCH_METHOD.
		assertRefused("NO_SUCH_METHOD", () -> deviceFunctionService.queryFunctionByGroupName(new FunctionDto("light", "blink")));
	}

	@Test
	public void queryFunctionsByGroupsNameMapsGroupsToFunctions() throws Exception {
		// The result maps each group name to a map from function name to Function. For the two
		// requests here, light maps to switchOn and sensor to readTemp.
		Map<String, Map<String, Function>> found = deviceFunctionService.queryFunctionsByGroupsName(
				Arrays.asList(new FunctionDto("light", "switchOn"), new FunctionDto("sensor", "readTemp")));
		// Reduces each inner map to its key set, so the comparison rests on names only and not on
		// how Function implements equals.
		Map<String, Set<String>> names = new HashMap<>();
		for (String oneGroupName : found.keySet()) {
			names.put(oneGroupName, found.get(oneGroupName).keySet());
		}
		Map<String, Set<String>> expected = new HashMap<>();
		expected.put("light", Collections.singleton("switchOn"));
		expected.put("sensor", Collections.singleton("readTemp"));
		assertEquals(expected, names);
	}

	@Test
	public void functionsAreAddedToAndRemovedFromAGroup() throws Exception {
		// readHumidity starts in sensor, with output percent as PERCENTAGE.
		deviceFunctionService.createFunction(functionDto("sensor", "readHumidity", FunctionType.ASYNC, Privacy.PUBLIC, new ArrayList<>(), args("percent", DataType.PERCENTAGE)));
		FunctionGroup light = deviceFunctionService.queryGroupByName("light").get(0);
		List<Function> moved = Collections.singletonList(deviceFunctionService.queryFunctionByGroupName(new FunctionDto("sensor", "readHumidity")));
		// Adding the function to light returns the updated group, which must now hold
		// readHumidity.
		assertTrue(hasFunction(deviceFunctionService.batchAddFunctionsToGroup(moved, light), "readHumidity"));
		// The function is then found under light with its output argument kept, and no longer
		// under sensor, so adding to a group moves it rather than copying it.
		Function inLight = deviceFunctionService.queryFunctionByGroupName(new FunctionDto("light", "readHumidity"));
		assertEquals("percent", inLight.outputArguments.get(0).name);
		assertRefused("NO_SUCH_METHOD", () -> deviceFunctionService.queryFunctionByGroupName(new FunctionDto("sensor", "readHumidity")));
		// Removing it from light leaves it unreachable under light.
		deviceFunctionService.batchRemoveFunctionsFromGroup(Collections.singletonList(inLight), light);
		assertRefused("NO_SUCH_METHOD", () -> deviceFunctionService.queryFunctionByGroupName(new FunctionDto("light", "readHumidity")));
	}
}
