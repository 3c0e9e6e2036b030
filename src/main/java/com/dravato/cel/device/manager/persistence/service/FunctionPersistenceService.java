/*
 * Declares the storage contract for functions, the function groups that hold them, and function
 * arguments, with functions and arguments addressed by a function name together with a group name.
 * Lookups come in single-result, list and nested-map forms. Only findByNameAndGroupName and
 * upsertFunctionGroup declare AniDataException.
 */
package com.dravato.cel.device.manager.persistence.service;

import com.dravato.cel.device.manager.core.domain.device.FunctionGroupType;
import com.dravato.cel.device.manager.core.exception.AniDataException;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionArgumentDao;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionDao;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionGroupDao;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Service;

@Service
public interface FunctionPersistenceService {

    FunctionDao saveFunction(FunctionDao oneFunctionDao);

    List<FunctionDao> batchUpsertFunctions(List<FunctionDao> functionsDao);

    FunctionDao findByNameAndGroupName(String functionName, String groupName) throws AniDataException;

    List<FunctionDao> findByNamesAndGroupNamesList(List<String> functionNamesList, List<String> groupNamesList);

    /**
     * Takes an array of String lists rather than two separate lists, and returns two levels of
     * String-keyed maps that end in a FunctionDao.
     */
    Map<String, Map<String, FunctionDao>> getGroupFunctionsNameDaoMapFromFunctionsGroupNameQueryList(
            List<String>[] functionsGroupNameQueryList);

    /**
     * Returns the same nested map shape as the array-based lookup above, but is built from two
     * separate name lists.
     */
    Map<String, Map<String, FunctionDao>> findGroupNameMapsByNamesList(List<String> functionNamesList,
            List<String> groupNamesList);

    List<FunctionDao> queryFunctionsByGroupName(String oneFunctionGroupName);

    List<FunctionDao> getAllFunctions();

    FunctionGroupDao saveFunctionGroup(FunctionGroupDao functionGroupDao);

    List<FunctionGroupDao> getAllGroups();

    Map<String, FunctionGroupDao> getAllGroupsNameMap();

    /**
     * Returns a single group, while queryGroupByName returns a list for the same name argument.
     */
    FunctionGroupDao findGroupByName(String groupName);

    List<FunctionGroupDao> queryGroupByName(String groupName);

    List<FunctionGroupDao> getByType(FunctionGroupType type);

    /**
     * Unlike saveFunctionGroup, this method declares AniDataException.
     */
    FunctionGroupDao upsertFunctionGroup(FunctionGroupDao functionGroupDao) throws AniDataException;

    /**
     * Returns String-keyed groups rather than a list.
     */
    Map<String, FunctionGroupDao> batchSaveGroups(List<FunctionGroupDao> functionGroupDaos);

    List<FunctionArgumentDao> findArgumentsByGroupNameAndFunctionName(
            String groupName, String name);

    FunctionArgumentDao findArgumentByGroupNameAndFunctionNameAndName(
            String groupName, String functionName, String name);

    /**
     * The argument names come as a Set, so a name can't be passed twice.
     */
    List<FunctionArgumentDao> findArgumentsByGroupNameAndFunctionNameAndNames(
            String groupName, String functionName, Set<String> arguments);
}
