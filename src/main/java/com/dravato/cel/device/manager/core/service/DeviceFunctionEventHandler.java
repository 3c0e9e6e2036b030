/*
 * Service operations for functions and function groups. Each one hands the work to the injected
 * FunctionPersistenceService. Writes turn a DTO into a domain Function or FunctionGroup, give that
 * object the persistence service, and then call the object's own persist method, so the assignment
 * must come before that call. Reads turn persistence DAOs back into domain objects: one Function
 * or FunctionGroup per DAO, with groups also given the service. The only shared state is the
 * persistence service field, which the handler never reassigns.
 */
package com.dravato.cel.device.manager.core.service;

import com.dravato.cel.device.manager.core.domain.device.Function;
import com.dravato.cel.device.manager.core.domain.device.FunctionGroup;
import com.dravato.cel.device.manager.core.domain.device.FunctionGroupType;
import com.dravato.cel.device.manager.core.domain.device.dto.FunctionDto;
import com.dravato.cel.device.manager.core.domain.device.dto.FunctionGroupDto;
import com.dravato.cel.device.manager.core.domain.device.dto.FunctionInfoDto;
import com.dravato.cel.device.manager.core.exception.AniDataException;
import com.dravato.cel.device.manager.core.exception.AniRuleException;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionDao;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionGroupDao;
import com.dravato.cel.device.manager.persistence.service.FunctionPersistenceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Device service
 *
 */
@Component
public class DeviceFunctionEventHandler implements DeviceFunctionService {
	@Resource
	FunctionPersistenceService functionPersistenceService;

	@Override
	public Function queryFunctionByGroupName(FunctionDto function) throws AniDataException, AniRuleException {
		// Validation runs before the lookup, so bad DTO fields raise an exception and no query is
		// issued.
		function.checkFields();
		// The DAO from the name and group-name lookup is wrapped in a new Function. This Function
		// is not given the persistence service.
		return new Function(this.functionPersistenceService.findByNameAndGroupName(function.functionName, function.functionGroupName));
	}
	@Override
	public Map<String, Map<String, Function>> queryFunctionsByGroupsName(List<FunctionDto> functionsDto) throws AniRuleException {
		// The whole batch is validated before any list is built, so one bad DTO stops the query
		// for all of them.
		FunctionDto.batchCheckFields(functionsDto);

		// Two lists come back in one array. Index 0 sizes the outer map of group names, and index
		// 1 is passed first to the lookup below.
		List<String>[] functionsGroupNameQueryList = FunctionDto.getFunctionsGroupNameQueryList(functionsDto);

		List<FunctionDao> functionsDao = functionPersistenceService.findByNamesAndGroupNamesList(functionsGroupNameQueryList[1], functionsGroupNameQueryList[0]);
		
		// Integer division is used as an initial inner-map capacity. For example, 7 entries at
		// index 1 over 3 at index 0 gives 2.
		int averageGroupSize = functionsGroupNameQueryList[1].size() / functionsGroupNameQueryList[0].size();

		Map<String, Map<String, Function>> functionGroupNameMap = new HashMap<String, Map<String, Function>>(functionsGroupNameQueryList[0].size());

		// Rows are grouped by their group's name and then by function name. A repeated function
		// name within one group replaces the earlier entry. Groups with no matching rows never
		// appear as keys.
		for (FunctionDao oneFunctionDao : functionsDao) {
			if (!functionGroupNameMap.containsKey(oneFunctionDao.group.name)) {
				// An inner map is created the first time a group name is seen. The get below
				// therefore never returns null.
				functionGroupNameMap.put(oneFunctionDao.group.name, new HashMap<String, Function>(averageGroupSize));
			}
			functionGroupNameMap.get(oneFunctionDao.group.name).put(oneFunctionDao.name, new Function(oneFunctionDao));
		}

		return functionGroupNameMap;
	}
	@Override
	public Function createFunction(FunctionInfoDto oneFunctionInfoDto)
			throws AniRuleException {
		Function finalFunction = oneFunctionInfoDto.toFunction();
		// The service must be set before upsert, because the Function persists itself through this
		// reference.
		finalFunction.functionPersistenceService = functionPersistenceService;
		finalFunction.upsert();

		// The returned object is the Function that was persisted, not a fresh read from storage.
		return finalFunction;
	}
	@Override
	public Function updateFunction(FunctionInfoDto oneFunctionInfoDto)
			throws AniDataException, AniRuleException {
		Function finalFunction = oneFunctionInfoDto.toFunction();
		finalFunction.functionPersistenceService = functionPersistenceService;
		// The update runs through the Function's own method, so it needs the service assigned on
		// the line above.
		finalFunction.update();

		return finalFunction;
	}
	@Override
	public void removeFunction(FunctionInfoDto oneFunctionInfoDto)
			throws AniDataException, AniRuleException {
		Function oneFunction = oneFunctionInfoDto.toFunction();
		oneFunction.functionPersistenceService = functionPersistenceService;
		// Nothing is returned. Failures surface only as the declared exceptions.
		oneFunction.remove();
	}
	@Override
	public FunctionGroup createGroup(FunctionGroupDto oneFunctionGroupDto)
			throws AniRuleException, AniDataException {
		// The group DTO is checked before it is converted. createFunction, by contrast, converts
		// without checking here.
		oneFunctionGroupDto.checkFields();

		FunctionGroup oneGroup = oneFunctionGroupDto.toFunctionsGroup();
		oneGroup.functionPersistenceService = functionPersistenceService;
		oneGroup.upsert();

		return oneGroup;
	}

	@Override
	public FunctionGroup batchAddFunctionsToGroup(List<Function> functions, FunctionGroup functionGroup) {
		// The caller's group instance is modified in place and returned as is, with the service
		// now attached.
		functionGroup.functionPersistenceService = functionPersistenceService;
		functionGroup.addFunctions(functions);
		return functionGroup;
	}
	@Override
	public void batchRemoveFunctionsFromGroup(List<Function> functions, FunctionGroup group) {
		// The group passed in is given the service and then told to drop the listed functions
		// itself.
		group.functionPersistenceService = functionPersistenceService;
		group.removeFunctions(functions);
	}

	private Map<String, FunctionGroup> fromFunctionsDaoToGroupNameMap(List<FunctionDao> functionsDao) {


		return null;
	}

	@Override
	public List<FunctionGroup> getAllGroups() {

		// Like the two queries below, this reuses batchFromFunctionGroupsDao, so every returned
		// group can persist changes without being set up again.
		return batchFromFunctionGroupsDao(functionPersistenceService.getAllGroups());
	}

	@Override
	public List<FunctionGroup> queryGroupByName(String nameKeyword) {

		return batchFromFunctionGroupsDao(functionPersistenceService.queryGroupByName(nameKeyword));
	}

	@Override
	public List<FunctionGroup> getAllByType(FunctionGroupType type) {

		return batchFromFunctionGroupsDao(functionPersistenceService.getByType(type));
	}

	private List<FunctionGroup> batchFromFunctionGroupsDao(List<FunctionGroupDao> functionGroupsDao) {
		// The output keeps the DAO order, one group per DAO. An empty input gives an empty list.
		List<FunctionGroup> functionGroups = new ArrayList<FunctionGroup>(functionGroupsDao.size());

		for (FunctionGroupDao oneGroupDao : functionGroupsDao) {
			FunctionGroup oneGroup = new FunctionGroup(oneGroupDao);
			oneGroup.functionPersistenceService = functionPersistenceService;
			functionGroups.add(oneGroup);
		}

		return functionGroups;
	}


	private Map<String, FunctionGroup> fromFunctionsDaoToGroupNameMap(FunctionGroup functionGroup, List<FunctionDao> functionsDao) throws AniRuleException {
		Map<String, FunctionGroup> functionsGroupMap = new HashMap<String, FunctionGroup>();

		for (FunctionDao oneFunctionDao : functionsDao) {
			// Rows whose group or group name is null are skipped entirely.
			if ((oneFunctionDao.group != null) && (oneFunctionDao.group.name != null)) {
				if (!functionsGroupMap.containsKey(oneFunctionDao.group.name)) {
					// Each distinct group name is mapped to the functionGroup argument. Every
					// qualifying row is then added to that object's functions list.
					functionsGroupMap.put(oneFunctionDao.group.name, functionGroup);
				}
				functionsGroupMap.get(oneFunctionDao.group.name).functions.add(new Function(oneFunctionDao));
			}
		}

		return functionsGroupMap;
	}

	private List<FunctionGroup> fromFunctionsDao(FunctionGroup functionGroup, List<FunctionDao> functionsDao) throws AniRuleException {
		Map<String, FunctionGroup> functionsGroupMap = fromFunctionsDaoToGroupNameMap(functionGroup, functionsDao);

		List<FunctionGroup> functionGroups = new ArrayList<FunctionGroup>(functionsGroupMap.size());

		// The list has one entry per distinct group name, in HashMap key order.
		for (String oneGroupName : functionsGroupMap.keySet()) {
			functionGroups.add(functionsGroupMap.get(oneGroupName));
		}

		return functionGroups;
	}
}
