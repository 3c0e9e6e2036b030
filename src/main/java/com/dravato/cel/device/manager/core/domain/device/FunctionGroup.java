/*
 * Represents a named group of functions with privacy, type and state, and converts it to and from
 * its persistence record. Groups returned by getAll and queryByName carry the caller's persistence
 * service, because instances built with new get nothing injected. Their functions are loaded with
 * a group that has no function list. Writing a group builds its record by looking its functions up
 * in the store by function name and group name.
 */
package com.dravato.cel.device.manager.core.domain.device;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.Privacy;
import com.dravato.cel.device.manager.core.exception.AniDataException;
import com.dravato.cel.device.manager.core.exception.AniRuleException;
import com.dravato.cel.device.manager.core.utils.general.AniGeneralUtils;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionDao;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionGroupDao;
import com.dravato.cel.device.manager.persistence.service.FunctionPersistenceService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class FunctionGroup implements Serializable {

    private static final long serialVersionUID = 5360245007250401910L;
    public String name;
    public Privacy privacy;
    public List<Function> functions;
    public FunctionGroupType type;
    public ObjectState objectState;
    @Resource
    public transient FunctionPersistenceService functionPersistenceService;

    public FunctionGroup() {
    }

    public FunctionGroup(FunctionGroupDao functionGroupDao, List<Function> functions) {
        this.privacy = functionGroupDao.privacy;
        this.name = functionGroupDao.name;
        this.functions = functions;
        this.type = functionGroupDao.type;
        this.objectState = functionGroupDao.objectState;
    }

    /**
     * Each function is given a group without a function list, so loading a group does not loop
     * back into loading it again.
     */
    public FunctionGroup(FunctionGroupDao functionGroupDao) {
        this.privacy = functionGroupDao.privacy;
        this.name = functionGroupDao.name;
        this.functions = Function.batchFromDaoWithoutGroupFunctions(functionGroupDao.functions);
        this.type = functionGroupDao.type;
        this.objectState = functionGroupDao.objectState;
    }

    public FunctionGroup(Privacy privacy, String name, List<Function> functions, FunctionGroupType type, ObjectState objectState) {
        this.privacy = privacy;
        this.name = name;
        this.functions = functions;
        this.type = type;
        this.objectState = objectState;
    }

    public FunctionGroup(String name) {
        this.name = name;
    }

    /**
     * The service goes to each group only, not to the functions loaded inside it.
     */
    private static List<FunctionGroup> batchFromDao(FunctionPersistenceService functionPersistenceService, List<FunctionGroupDao> functionGroupsDao) {
        List<FunctionGroup> groups = new ArrayList<>(functionGroupsDao.size());
        for (FunctionGroupDao oneFunctionGroupDao : functionGroupsDao) {
            FunctionGroup oneGroup = new FunctionGroup(oneFunctionGroupDao);
            oneGroup.functionPersistenceService = functionPersistenceService;
            groups.add(oneGroup);
        }
        return groups;
    }

    /**
     * The result has a null function list, so toDao cannot be called on it.
     */
    public static FunctionGroup fromDaoWithoutFunctions(FunctionGroupDao functionGroupDao) {
        FunctionGroup oneFunctionGroup = new FunctionGroup();
        oneFunctionGroup.privacy = functionGroupDao.privacy;
        oneFunctionGroup.name = functionGroupDao.name;
        oneFunctionGroup.functions = null;
        oneFunctionGroup.type = functionGroupDao.type;
        oneFunctionGroup.objectState = functionGroupDao.objectState;
        return oneFunctionGroup;
    }

    public FunctionGroupDao toDao() {
        // Function records come from a store lookup, not from this object's functions' own fields.
        // A null function list throws NullPointerException.
        return new FunctionGroupDao(this.privacy, this.type, this.name, Function.batchToDao(this.functionPersistenceService, this.functions), this.objectState);
    }

    /**
     * Privacy is overwritten only when set here, and functions only when the list here is
     * non-empty. Name and state are always overwritten, even with null, and type keeps its stored
     * value. Example: with null privacy and an empty list, only name and state change.
     */
    public FunctionGroupDao mergeToDao(FunctionGroupDao oneDao) {
        oneDao.privacy = this.privacy != null ? this.privacy : oneDao.privacy;
        oneDao.name = this.name;
        oneDao.functions = (this.functions != null && this.functions.size() > 0) ? Function.batchToDao(this.functionPersistenceService, this.functions) : oneDao.functions;
        oneDao.objectState = this.objectState;
        return oneDao;
    }


    public void create() {
        this.functionPersistenceService.saveFunctionGroup(this.toDao());
    }

    public void upsert() throws AniRuleException, AniDataException {
        this.functionPersistenceService.upsertFunctionGroup(this.toDao());
    }

    public void update(FunctionGroup functionGroup) {

    }

    public void addFunctions(List<Function> functions) {
        // Each looked-up function record is pointed at the group stored under this name, then the
        // given functions are merged into this object's list.
        FunctionGroupDao oneGroupDao = this.functionPersistenceService.findGroupByName(this.name);
        for (FunctionDao oneFunctionDao : Function.batchToDao(this.functionPersistenceService, functions)) {
            oneFunctionDao.group = oneGroupDao;
        }
        this.functions = AniGeneralUtils.mergeLists(this.functions, functions);
    }

    // a function must have a group: functions taken out of a group are marked as removed
    public void removeFunctions(List<Function> functions) {
        // Each matching stored function record is marked REMOVED; this object's own function list
        // is left as it is.
        for (FunctionDao oneFunctionDao : Function.batchToDao(this.functionPersistenceService, functions)) {
            oneFunctionDao.objectState = ObjectState.REMOVED;
        }
    }


    public static List<FunctionGroup> getAll(FunctionPersistenceService functionPersistenceService) throws AniRuleException {
        return batchFromDao(functionPersistenceService, functionPersistenceService.getAllGroups());
    }

    public static List<FunctionGroup> queryByName(FunctionPersistenceService functionPersistenceService, String groupName) throws AniRuleException {
        return batchFromDao(functionPersistenceService, functionPersistenceService.queryGroupByName(groupName));
    }


}
