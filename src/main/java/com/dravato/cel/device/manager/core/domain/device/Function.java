/*
 * Represents a function that belongs to a group, and converts it to and from its persistence
 * record. The record's single argument list is split into input and output lists by each
 * argument's type. Loading a function also loads its group, and that group's functions get a group
 * whose function list is null, which stops the two types from recursing into each other. upsert,
 * update and remove find the stored record by function name and group name, copy over a few
 * fields, save it, then refill this object from the saved result.
 */
package com.dravato.cel.device.manager.core.domain.device;

import com.dravato.cel.device.manager.core.domain.ArgumentType;
import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.Privacy;
import com.dravato.cel.device.manager.core.domain.device.dto.FunctionInfoDto;
import com.dravato.cel.device.manager.core.exception.AniDataException;
import com.dravato.cel.device.manager.core.exception.AniRuleException;
import com.dravato.cel.device.manager.core.utils.general.AniGeneralUtils;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionArgumentDao;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionDao;
import com.dravato.cel.device.manager.persistence.service.FunctionPersistenceService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Only instances that the container creates get the service injected. One made with new or by the
 * factories here needs functionPersistenceService set before upsert, update or remove.
 */
@Component
@Scope("prototype")
public class Function implements Serializable {

    private static final long serialVersionUID = -4311583735310481224L;
    public String name;
    public FunctionGroup group;
    public Privacy privacy;
    public List<FunctionArgument> inputArguments;
    public List<FunctionArgument> outputArguments;
    public FunctionType functionType;
    public ObjectState objectState;

    /**
     * Transient, so it is null after deserialization and must be set again before any persistence
     * call.
     */
    @Resource
    public transient FunctionPersistenceService functionPersistenceService;

    public Function() {
    }

    public Function(FunctionDao functionDao) {
        List<FunctionArgument>[] ioArguments = getIOArgumentsListFromDao(functionDao);
        this.name = functionDao.name;
        // This constructor also builds a Function for every function of the record's group, each
        // with a function-less group.
        this.group = new FunctionGroup(functionDao.group);
        this.privacy = functionDao.privacy;
        this.inputArguments = ioArguments[0];
        this.outputArguments = ioArguments[1];
        this.functionType = functionDao.functionType;
        this.objectState = functionDao.objectState;
    }

    public Function(String name, FunctionGroup group, Privacy privacy, List<FunctionArgument> inputArguments, List<FunctionArgument> outputArguments, FunctionType functionType, ObjectState objectState) {
        this.name = name;
        this.group = group;
        this.privacy = privacy;
        this.inputArguments = inputArguments;
        this.outputArguments = outputArguments;
        this.functionType = functionType;
        this.objectState = objectState;
    }

    /**
     * Index 0 holds the inputs and index 1 the outputs, each in record order. An argument of any
     * other type is converted but dropped. The capacity is only a hint: with 5 arguments each list
     * starts at 2 and grows as needed.
     */
    private static List<FunctionArgument>[] getIOArgumentsListFromDao(FunctionDao functionDao) {
        int initSize = functionDao.arguments.size() / 2;
        List<FunctionArgument> inputArgs = new ArrayList<>(initSize), outputArgs = new ArrayList<>(initSize);
        for (FunctionArgumentDao oneArgDao : functionDao.arguments) {
            FunctionArgument oneArg = new FunctionArgument(oneArgDao);
            if (oneArgDao.argumentType == ArgumentType.INPUT_ARGUMENT) {
                inputArgs.add(oneArg);
            } else if (oneArgDao.argumentType == ArgumentType.OUTPUT_ARGUMENT) {
                outputArgs.add(oneArg);
            }
        }
        return new List[]{inputArgs, outputArgs};
    }

    /**
     * Like the record constructor, but the group's function list is left null, which ends the
     * Function/FunctionGroup recursion.
     */
    public static Function fromDaoWithoutGroupFunctions(FunctionDao functionDao) {
        Function oneFunction = new Function();
        List<FunctionArgument>[] ioArguments = getIOArgumentsListFromDao(functionDao);
        oneFunction.name = functionDao.name;
        oneFunction.group = FunctionGroup.fromDaoWithoutFunctions(functionDao.group);
        oneFunction.privacy = functionDao.privacy;
        oneFunction.inputArguments = ioArguments[0];
        oneFunction.outputArguments = ioArguments[1];
        oneFunction.functionType = functionDao.functionType;
        oneFunction.objectState = functionDao.objectState;
        return oneFunction;
    }

    public static List<Function> batchFromDao(List<FunctionDao> functionsDao) {
        List<Function> functions = new ArrayList<>();
        for (FunctionDao oneDao : functionsDao) {
            functions.add(new Function(oneDao));
        }
        return functions;
    }

    public static List<Function> batchFromDaoWithoutGroupFunctions(List<FunctionDao> functionsDao) {
        List<Function> functions = new ArrayList<>();
        for (FunctionDao oneDao : functionsDao) {
            functions.add(fromDaoWithoutGroupFunctions(oneDao));
        }
        return functions;
    }

    public static List<FunctionDao> batchToDao(FunctionPersistenceService functionPersistenceService, List<Function> functions) {
        List[] funcListsQuery = getFunctionsQueryLists(functions);
        return functionPersistenceService.findByNamesAndGroupNamesList(funcListsQuery[0], funcListsQuery[1]);
    }

    /**
     * Entry i of both lists comes from functions.get(i). Every function needs a non-null group, or
     * this throws NullPointerException.
     */
    private static List[] getFunctionsQueryLists(List<Function> functions) {
        List functionsNameList = new ArrayList(functions.size());
        List functionsGroupNameList = new ArrayList(functions.size());
        for (Function oneFunction : functions) {
            functionsNameList.add(oneFunction.name);
            functionsGroupNameList.add(oneFunction.group.name);
        }
        return new List[]{functionsNameList, functionsGroupNameList};
    }

    private FunctionDao toDao() {
        // group.toDao looks the group's functions up in the store, so the group needs its own
        // service and a non-null function list.
        return new FunctionDao(this.group.toDao(), this.privacy, this.name, this.functionType, mergeArgsToDao(), this.objectState);
    }

    /**
     * Only privacy, function type and object state are copied; name, group and arguments stay as
     * stored. Throws AniDataException when no record matches, and upsert uses that to switch to
     * inserting.
     */
    private FunctionDao mergeBasicInfoToDao() throws AniDataException {
        FunctionDao oneDao = this.functionPersistenceService.findByNameAndGroupName(this.name, this.group.name);
        if (oneDao == null) {
            throw new AniDataException("NO_SUCH_DAO");
        }
        oneDao.privacy = this.privacy;
        oneDao.functionType = this.functionType;
        oneDao.objectState = this.objectState;
        return oneDao;
    }

    /**
     * Every field is replaced, arguments included, so after a save this object mirrors the stored
     * record.
     */
    private void mergeInfoFromDao(FunctionDao oneDao) {
        List<FunctionArgument>[] ioArguments = getIOArgumentsListFromDao(oneDao);
        this.name = oneDao.name;
        this.group = new FunctionGroup(oneDao.group);
        this.privacy = oneDao.privacy;
        this.inputArguments = ioArguments[0];
        this.outputArguments = ioArguments[1];
        this.functionType = oneDao.functionType;
        this.objectState = oneDao.objectState;
    }

    private List<FunctionArgumentDao> mergeArgsToDao() {
        List<FunctionArgumentDao> mergedArgsDao = new ArrayList<>(this.inputArguments.size() + this.inputArguments.size());
        // On load, each argument's own type, not its position here, decides which list it goes
        // back to.
        for (FunctionArgument oneArg : AniGeneralUtils.mergeLists(this.inputArguments, this.outputArguments)) {
            mergedArgsDao.add(oneArg.toDao());
        }
        return mergedArgsDao;
    }

    public void remove() throws AniDataException {
        // The state is set before update so the save carries REMOVED. If no record exists, update
        // throws and this object stays marked REMOVED with nothing saved.
        this.objectState = ObjectState.REMOVED;
        update();
    }

    public void upsert() throws AniRuleException {
        FunctionDao oneFunctionDao = null;
        try {
            oneFunctionDao = mergeBasicInfoToDao();
        } catch (AniDataException e) {
            // When no stored record exists, a new one is built from FunctionInfoDto, so the
            // lookup's AniDataException never leaves upsert.
            oneFunctionDao = new FunctionInfoDto(this).toDao(this.functionPersistenceService);
        }
        mergeInfoFromDao(this.functionPersistenceService.saveFunction(oneFunctionDao));
    }

    public void update() throws AniDataException {
        // Unlike upsert, a missing record is not created; the AniDataException reaches the caller.
        FunctionDao oneFunctionDao = mergeBasicInfoToDao();
        mergeInfoFromDao(this.functionPersistenceService.saveFunction(oneFunctionDao));
    }


    public static void batchCreate(List<Function> functionList) {

    }

    public static void batchUpdate(List<Function> functions) {

    }

    public static void batchRemove(List<Function> functions) {

    }
}
