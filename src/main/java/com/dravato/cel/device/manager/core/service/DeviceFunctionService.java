/*
 * Contract for querying, creating, updating and removing functions, creating groups, changing
 * group membership and listing groups. The interface carries Spring's @Transactional at type
 * level. All methods declare their checked failures as AniDataException or AniRuleException,
 * except the group-membership and listing calls, which declare none.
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

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Device service 
 *
 */
@Service
@Transactional
public interface DeviceFunctionService {
	public Function queryFunctionByGroupName(FunctionDto function) throws AniDataException, AniRuleException ;
	/**
	 * The result is keyed first by group name and then by function name.
	 */
	public Map<String, Map<String, Function>> queryFunctionsByGroupsName(List<FunctionDto> functionsDto) throws AniRuleException;

	/**
	 * Create declares only AniRuleException. Update and remove also declare AniDataException.
	 */
	public Function createFunction(FunctionInfoDto functionInfoDto) throws AniRuleException;
	public Function updateFunction(FunctionInfoDto functionInfoDto) throws AniDataException, AniRuleException;
	public void removeFunction(FunctionInfoDto functionInfoDto) throws AniDataException, AniRuleException;

	public FunctionGroup createGroup(FunctionGroupDto functionGroupDto) throws AniRuleException, AniDataException;

	/**
	 * The group passed in is returned, carrying the added functions.
	 */
	public FunctionGroup batchAddFunctionsToGroup(List<Function> functions, FunctionGroup group);
	public void batchRemoveFunctionsFromGroup(List<Function> functions, FunctionGroup group);

	/**
	 * Groups come back ready to persist their own membership changes.
	 */
	public List<FunctionGroup> getAllGroups();
	public List<FunctionGroup> queryGroupByName(String groupName);
	public List<FunctionGroup> getAllByType(FunctionGroupType type);
}
