/*
 * Stores and queries functions, function groups and function arguments, and the function and group
 * lookups are limited to ACTIVE records. The batch upsert collects the incoming names and group
 * names, loads matching stored functions into a map keyed "group.function", and updates matches in
 * place while adding the rest as new. It then links arguments to their function and saves
 * everything in one call. Several readers reshape query results into nested maps by group name and
 * then function name, so callers can find a function by both names. Group upserts and batch saves
 * return the stored groups, and the batch save keys them by trimmed name.
 */
package com.dravato.cel.device.manager.persistence.service;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.device.FunctionGroupType;
import com.dravato.cel.device.manager.core.exception.AniDataException;
import com.dravato.cel.device.manager.core.utils.general.AniGeneralUtils;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionArgumentDao;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionDao;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionGroupDao;
import com.dravato.cel.device.manager.persistence.repository.function.FunctionArgumentRepository;
import com.dravato.cel.device.manager.persistence.repository.function.FunctionGroupRepository;
import com.dravato.cel.device.manager.persistence.repository.function.FunctionRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class FunctionPersistenceEventHandler
        implements FunctionPersistenceService {

    @Resource
    private FunctionRepository functionRepository;

    @Resource
    private FunctionGroupRepository functionGroupRepository;

    @Resource
    private FunctionArgumentRepository functionArgumentRepository;

    @Override
    public List<FunctionDao> batchUpsertFunctions(
            List<FunctionDao> functionsDao) {

        List<FunctionDao> finalFunctionsDao = new ArrayList<FunctionDao>(
                functionsDao.size());
        List<FunctionDao> savedFunctionsDao = new ArrayList<FunctionDao>(
                functionsDao.size());

        // Names and group names go to the query as two separate IN lists, so it can return a
        // function whose name was requested under a different group. The exact "group.function"
        // key used below keeps only true pairs.
        List<String>[] functionsQueryList = getFunctionsQueryLists(functionsDao);

        Map<String, FunctionDao> functionsNameDaoMap = getFunctionsNameDaoMap(
                functionRepository.findByNameInAndGroupNameIn(
                        functionsQueryList[0], functionsQueryList[1],
                        ObjectState.ACTIVE));

        FunctionDao targetFunctionDao = null;

        // existing functions are updated in place, unknown ones are inserted
        for (FunctionDao oneFunctionDao : functionsDao) {
            // Example: input group "light", name "on" looks up "light.on". If it is stored, that
            // entity takes the input's basic values through setBasicValues and is saved; otherwise
            // the input itself is saved as new. Two inputs with the same key both resolve to the
            // same stored entity, which then appears twice in the save list.
            targetFunctionDao = functionsNameDaoMap
                    .get(oneFunctionDao.group.name + "." + oneFunctionDao.name);
            if (targetFunctionDao == null) {
                targetFunctionDao = oneFunctionDao;
            }
            else {
                targetFunctionDao.setBasicValues(oneFunctionDao);
            }
            // Arguments are linked on the target, so a matched function gets whatever arguments it
            // holds after setBasicValues.
            setOneFunctionArgumentsFromDao(targetFunctionDao);

            finalFunctionsDao.add(targetFunctionDao);
        }

        // All targets are saved in one batch call, and the returned Iterable is copied into a list
        // in its iteration order.
        Iterator<FunctionDao> functionDaoIterator = functionRepository
                .save(finalFunctionsDao).iterator();
        while (functionDaoIterator.hasNext()) {
            savedFunctionsDao.add(functionDaoIterator.next());
        }

        return savedFunctionsDao;
    }

    // links every argument back to its function
    private void setOneFunctionArgumentsFromDao(FunctionDao oneFunctionDao) {
        // The same list object is put back, so the only net effect is that each argument's
        // function field points at oneFunctionDao.
        List<FunctionArgumentDao> functionArguments = oneFunctionDao.arguments;
        oneFunctionDao.arguments = null;
        for (FunctionArgumentDao oneArgDao : functionArguments) {
            oneArgDao.function = oneFunctionDao;
        }
        oneFunctionDao.arguments = functionArguments;
    }

    @Override
    public FunctionDao findByNameAndGroupName(String name, String groupName)
            throws AniDataException {
        // Both names are trimmed, and a missing active match raises NO_SUCH_METHOD instead of
        // returning null.
        FunctionDao oneFunctionDao = functionRepository.findByNameAndGroupName(
                name.trim(), groupName.trim(),
                ObjectState.ACTIVE);
        if (oneFunctionDao == null) {
            throw new AniDataException(
                    "NO_SUCH_METHOD");
        }
        return oneFunctionDao;
    }

    @Override
    public List<FunctionDao> findByNamesAndGroupNamesList(List<String> functionNamesList,
            List<String> groupNamesList) {

        // Names and groups are filtered independently, so a result may pair a requested name with
        // a different requested group. Callers needing exact pairs must check both fields.
        return functionRepository.findByNameInAndGroupNameIn(functionNamesList, groupNamesList,
                ObjectState.ACTIVE);

    }

    @Override
    public Map<String, Map<String, FunctionDao>> getGroupFunctionsNameDaoMapFromFunctionsGroupNameQueryList(
            List<String>[] functionsGroupNameQueryList) {
        // Expects index 0 to hold group names and index 1 function names, the reverse of
        // getFunctionsQueryLists. The outer map is sized from the function-name list, falling back
        // to 1 when that list is null.
        Map<String, Map<String, FunctionDao>> groupFunctionsNameDaoMap = new HashMap<String, Map<String, FunctionDao>>(
                (functionsGroupNameQueryList[1] != null)
                        ? (functionsGroupNameQueryList[1].size())
                        : 1);

        // If either list is empty, the empty map is returned without running a query.
        if (AniGeneralUtils.isListEmpty(functionsGroupNameQueryList[0])
                || AniGeneralUtils.isListEmpty(functionsGroupNameQueryList[1])) {
            return groupFunctionsNameDaoMap;
        }

        List<FunctionDao> functionsDaoList = findByNamesAndGroupNamesList(
                functionsGroupNameQueryList[1], functionsGroupNameQueryList[0]);

        // Builds group name to function name to function. Example: results light.on, light.off and
        // fan.on give {light: {on, off}, fan: {on}}, and a repeated group and name pair keeps the
        // last one.
        for (FunctionDao oneFunctionDao : functionsDaoList) {
            if (!groupFunctionsNameDaoMap.containsKey(
                    oneFunctionDao.group.name)) {
                groupFunctionsNameDaoMap.put(oneFunctionDao.group.name,
                        new HashMap<String, FunctionDao>());
            }
            groupFunctionsNameDaoMap.get(oneFunctionDao.group.name)
                    .put(oneFunctionDao.name, oneFunctionDao);
        }

        return groupFunctionsNameDaoMap;
    }

    @Override
    public Map<String, Map<String, FunctionDao>> findGroupNameMapsByNamesList(
            List<String> functionsName, List<String> groupsName) {
        // Builds the same nesting as getGroupFunctionsNameDaoMapFromFunctionsGroupNameQueryList,
        // but takes the lists in natural order and has no empty-input early return.
        Map<String, Map<String, FunctionDao>> groupFunctionsNameMaps = new HashMap<String, Map<String, FunctionDao>>(
                groupsName.size());

        for (FunctionDao oneFunctionDao : findByNamesAndGroupNamesList(
                functionsName, groupsName)) {

            if (!groupFunctionsNameMaps.containsKey(oneFunctionDao.group.name)) {
                // The inner capacity is the average number of functions per group by integer
                // division, so 6 names over 4 groups gives 1. It is only a starting size, and the
                // maps grow as needed.
                groupFunctionsNameMaps.put(oneFunctionDao.group.name,
                        new HashMap<String, FunctionDao>(
                                functionsName.size() / groupsName.size()));
            }

            groupFunctionsNameMaps.get(oneFunctionDao.group.name)
                    .put(oneFunctionDao.name, oneFunctionDao);

        }

        return groupFunctionsNameMaps;
    }

    @Override
    public List<FunctionDao> queryFunctionsByGroupName(
            String functionsGroupNameQuery) {
        return functionRepository.findByGroupNameLike(functionsGroupNameQuery,
                ObjectState.ACTIVE);
    }

    @Override
    public FunctionDao saveFunction(FunctionDao functionDao) {
        return functionRepository.save(functionDao);
    }

    @Override
    public List<FunctionDao> getAllFunctions() {
        return functionRepository.findAll(ObjectState.ACTIVE);
    }

    private Map<String, List<FunctionDao>> getFunctionsGroupMap(
            List<FunctionDao> functionsDao) {
        Map<String, List<FunctionDao>> functionsGroupDaoMap = new HashMap<String, List<FunctionDao>>(
                functionsDao.size());
        for (FunctionDao oneFunctionDao : functionsDao) {
            {
                if (oneFunctionDao.group == null) {
                    continue;
                }
                if (!functionsGroupDaoMap.containsKey(oneFunctionDao.group.name)) {
                    functionsGroupDaoMap.put(oneFunctionDao.group.name,
                            new ArrayList<FunctionDao>(functionsDao.size() / 2));
                }
                functionsGroupDaoMap.get(oneFunctionDao.group.name).add(oneFunctionDao);

            }
        }

        return functionsGroupDaoMap;
    }

    private Map<String, FunctionDao> getFunctionsNameDaoMap(
            List<FunctionDao> functionsDao) {
        Map<String, FunctionDao> functionNameDaoMap = new HashMap<String, FunctionDao>(
                functionsDao.size());
        for (FunctionDao oneFunction : functionsDao) {
            // The key has the "group.function" form that batchUpsertFunctions looks up. Functions
            // sharing both group and name keep only the last one.
            functionNameDaoMap.put(oneFunction.group.name + "." + oneFunction.name, oneFunction);
        }

        return functionNameDaoMap;
    }

    // index 0 holds the function names, index 1 the group names
    private List<String>[] getFunctionsQueryLists(List<FunctionDao> functions) {
        // The two lists are parallel: position i of each comes from the i-th function, duplicates
        // included.
        List<String> functionsNameList = new ArrayList<String>(functions.size());
        List<String> functionsGroupNameList = new ArrayList<String>(
                functions.size());

        for (FunctionDao oneFunction : functions) {
            functionsNameList.add(oneFunction.name);
            functionsGroupNameList.add(oneFunction.group.name);
        }
        // Java cannot create generic arrays, so a raw array is built and the assignment is
        // unchecked.
        return new List[] { functionsNameList, functionsGroupNameList };

    }

    @Override
    public FunctionGroupDao saveFunctionGroup(
            FunctionGroupDao oneFunctionGroupDao) {
        return functionGroupRepository.save(oneFunctionGroupDao);
    }

    @Override
    public FunctionGroupDao findGroupByName(String functionsGroupName) {
        // No exception is raised for an unknown name here, unlike findByNameAndGroupName; whatever
        // the repository returns is passed on.
        return functionGroupRepository.findByName(functionsGroupName,
                ObjectState.ACTIVE);
    }

    @Override
    public List<FunctionGroupDao> queryGroupByName(
            String functionsGroupNameQuery) {
        return functionGroupRepository.findByNameLike(functionsGroupNameQuery,
                ObjectState.ACTIVE);
    }

    @Override
    public List<FunctionGroupDao> getAllGroups() {

        return functionGroupRepository.findAll(ObjectState.ACTIVE);

    }

    @Override
    public Map<String, FunctionGroupDao> getAllGroupsNameMap() {

        List<FunctionGroupDao> groupsDao = getAllGroups();

        // Keys are names as stored, without the trimming batchSaveGroups applies, and duplicate
        // names keep the last group.
        Map<String, FunctionGroupDao> functionGroupNameDaoMap = new HashMap<String, FunctionGroupDao>(
                groupsDao.size());

        for (FunctionGroupDao oneFunctionGroup : groupsDao) {
            functionGroupNameDaoMap.put(oneFunctionGroup.name,
                    oneFunctionGroup);
        }

        return functionGroupNameDaoMap;

    }

    @Override
    public List<FunctionGroupDao> getByType(FunctionGroupType type) {

        return functionGroupRepository.findByType(type, ObjectState.ACTIVE);

    }

    @Override
    public FunctionGroupDao upsertFunctionGroup(
            FunctionGroupDao oneFunctionGroupDao) throws AniDataException {
        // Matching goes through the name-like query, so the count depends on how that query
        // matches. With no match, the given group is saved as new and the saved result is
        // returned.
        List<FunctionGroupDao> functionGroupsDao = queryGroupByName(
                oneFunctionGroupDao.name);
        if (functionGroupsDao.size() < 1) {
            return functionGroupRepository.save(oneFunctionGroupDao);
        }

        else {
            // More than one match is refused with MORE_THAN_ONE_GROUP_MATCHES instead of picking
            // one.
            if (functionGroupsDao.size() > 1) {
                throw new AniDataException(
                        "MORE_THAN_ONE_GROUP_MATCHES");
            }
            // With exactly one match, that group's functions list is replaced by the caller's and
            // the group is returned. This method makes no save call on this path.
            functionGroupsDao.get(0).functions = oneFunctionGroupDao.functions;
        }
        return functionGroupsDao.get(0);
    }

    @Override
    public Map<String, FunctionGroupDao> batchSaveGroups(
            List<FunctionGroupDao> functionGroupsDao) {
        // All groups are saved in one call, then keyed by trimmed name. Two saved groups whose
        // trimmed names are equal keep only the later one.
        Iterator<FunctionGroupDao> functionGroupDaoIterator = functionGroupRepository
                .save(functionGroupsDao).iterator();
        FunctionGroupDao curGroupDao;
        Map<String, FunctionGroupDao> functionGroupsDaoResult = new HashMap<String, FunctionGroupDao>(
                functionGroupsDao.size());
        while (functionGroupDaoIterator.hasNext()) {
            curGroupDao = functionGroupDaoIterator.next();
            functionGroupsDaoResult.put(curGroupDao.name.trim(), curGroupDao);
        }

        return functionGroupsDaoResult;

    }

    @Override
    public List<FunctionArgumentDao> findArgumentsByGroupNameAndFunctionName(
            String groupName, String functionName) {
        // The argument lookups pass no object state, unlike the function and group queries above.
        return functionArgumentRepository
                .findByFunctionGroupNameAndFunctionName(groupName,
                        functionName);
    }

    @Override
    public FunctionArgumentDao findArgumentByGroupNameAndFunctionNameAndName(
            String groupName, String functionName, String argName) {
        return functionArgumentRepository
                .findByFunctionGroupNameAndFunctionNameAndName(groupName,
                        functionName, argName);
    }

    @Override
    public List<FunctionArgumentDao> findArgumentsByGroupNameAndFunctionNameAndNames(
            String groupName, String functionName, Set<String> names) {
        return functionArgumentRepository
                .findByFunctionGroupNameAndFunctionNameAndNameIn(groupName,
                        functionName, names);
    }

}
