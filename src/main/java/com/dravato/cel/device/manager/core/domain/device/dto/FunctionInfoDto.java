/*
 * Carries a full function definition (name, group, privacy, input and output arguments, type and
 * state) between the API layer and the domain and persistence models. The constructors and
 * batchFromFunction build it from a domain Function, while toFunction and batchToFunction convert
 * the other way after field checks. toDao updates the stored record with the same name and group,
 * or starts a new one, and rebuilds its arguments. batchQueryDao fetches the stored records for a
 * list of definitions in one query and leaves out entries with an empty group or function name.
 */
package com.dravato.cel.device.manager.core.domain.device.dto;

import com.dravato.cel.device.manager.core.domain.ArgumentType;
import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.Privacy;
import com.dravato.cel.device.manager.core.domain.device.Function;
import com.dravato.cel.device.manager.core.domain.device.FunctionType;
import com.dravato.cel.device.manager.core.exception.AniDataException;
import com.dravato.cel.device.manager.core.exception.AniRuleException;
import com.dravato.cel.device.manager.core.utils.dto.AniDto;
import com.dravato.cel.device.manager.core.utils.dto.AniFieldFormat;
import com.dravato.cel.device.manager.core.utils.dto.AniPattern;
import com.dravato.cel.device.manager.core.utils.dto.AniRequiredField;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionArgumentDao;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionDao;
import com.dravato.cel.device.manager.persistence.service.FunctionPersistenceService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

public class FunctionInfoDto extends AniDto {
    private static final long serialVersionUID = -2212004612102143787L;
    @AniRequiredField
    @AniFieldFormat(pattern = AniPattern.API_N_PARAM_NAME_PATTERN)
    public String name;
    @AniRequiredField
    public FunctionGroupDto group;
    @AniRequiredField
    public Privacy privacy;
    @AniRequiredField
    public List<FunctionArgumentDto> inputArguments;
    @AniRequiredField
    public List<FunctionArgumentDto> outputArguments;
    @AniRequiredField
    public FunctionType functionType;
    public ObjectState objectState;
    @Resource
    protected FunctionPersistenceService functionPersistenceService;
    
    public FunctionInfoDto(String name, FunctionGroupDto group,
            Privacy privacy, List<FunctionArgumentDto> inputArguments,
            List<FunctionArgumentDto> outputArguments, FunctionType functionType,
            ObjectState objectState) {
        this.name = name;
        this.group = group;
        this.privacy = privacy;
        this.inputArguments = inputArguments;
        this.outputArguments = outputArguments;
        this.functionType = functionType;
        this.objectState = objectState;
    }

    /**
     * Copies each field from the domain object and converts the group and both argument lists to
     * their DTO forms.
     */
    public FunctionInfoDto(Function oneFunction) {
        this.name = oneFunction.name;
        this.group = new FunctionGroupDto(oneFunction.group);
        this.privacy = oneFunction.privacy;
        this.inputArguments = FunctionArgumentDto.batchFromArgument(oneFunction.inputArguments);
        this.outputArguments = FunctionArgumentDto.batchFromArgument(oneFunction.outputArguments);
        this.functionType = oneFunction.functionType;
        this.objectState = oneFunction.objectState;
    }
    
    /**
     * A null list yields a new empty list, and otherwise there is one DTO per function, in input
     * order.
     */
    public static List<FunctionInfoDto> batchFromFunction(List<Function> functions){
        if(functions == null){
            return new ArrayList<>();
        }
        List<FunctionInfoDto> finalFunctions = new ArrayList<>(functions.size());
        for(Function oneFunction : functions){
            finalFunctions.add(new FunctionInfoDto(oneFunction));
        }
        return finalFunctions;
    }
    
    /**
     * Each item goes through toFunction and its checks, so the first item that fails aborts the
     * whole batch with AniRuleException and no partial list is returned.
     */
    public static List<Function> batchToFunction(List<FunctionInfoDto> functionsInfoDto) throws AniRuleException{        
        List<Function> finalFunctions = new ArrayList<>(functionsInfoDto.size());
        for(FunctionInfoDto oneFunctionInfoDto : functionsInfoDto){
            finalFunctions.add(oneFunctionInfoDto.toFunction());
        }
        return finalFunctions;
    }

    /**
     * checkFields runs before any field is read, so a failing check throws AniRuleException before
     * conversion starts. The group is reduced to its name-only form.
     */
    public Function toFunction() throws AniRuleException{
        checkFields();
        return new Function(this.name, this.group.toFunctionsGroupWithNameOnly(), this.privacy,
                FunctionArgumentDto.batchToFunctionArgument(this.inputArguments),
                FunctionArgumentDto.batchToFunctionArgument(this.outputArguments), this.functionType,
                this.objectState);
    }
    
    /**
     * Input arguments come first and output arguments after them, each tagged with its
     * ArgumentType and linked to functionDao. For example, 2 inputs and 1 output give a list of 3,
     * with capacity sized exactly up front.
     */
    private List<FunctionArgumentDao> mergeArgsToDao(FunctionDao functionDao) {
        List<FunctionArgumentDao> argsDao
                = new ArrayList<>(this.inputArguments.size() + this.outputArguments.size());
        for (FunctionArgumentDto oneInputArg : this.inputArguments) {
            argsDao.add(oneInputArg.toDao(functionDao, ArgumentType.INPUT_ARGUMENT));
        }
        for (FunctionArgumentDto oneOutputArg : this.outputArguments) {
            argsDao.add(oneOutputArg.toDao(functionDao, ArgumentType.OUTPUT_ARGUMENT));
        }
        return argsDao;
    }

    /**
     * Reuses the stored record when findByNameAndGroupName finds one, so its fields are
     * overwritten in place. An AniDataException from that lookup makes a new FunctionDao be built
     * instead.
     */
    public FunctionDao toDao(FunctionPersistenceService functionPersistenceService) throws AniRuleException {
        checkFields();
        FunctionDao someDao;
        try{
            someDao = functionPersistenceService.findByNameAndGroupName(this.name, this.group.name);
        }catch(AniDataException noSuchFunction){
            someDao = new FunctionDao();
        }
        // The group is always re-read by name, even for an existing record.
        someDao.group = functionPersistenceService.findGroupByName(this.group.name);
        someDao.privacy = this.privacy;
        someDao.name = this.name;
        someDao.functionType = this.functionType;
        someDao.objectState = this.objectState;
        // Runs after the other fields are set. It replaces the argument list as a whole and makes
        // someDao the owner of each argument DAO, so only the arguments in this DTO remain.
        someDao.arguments = mergeArgsToDao(someDao);
        return someDao;
    }
    
    /**
     * A pair is added only when both names are non-empty, and both lists are added to together, so
     * they stay aligned and of equal length. For example, [(g1,f1),(g1,""),(g2,f2)] gives
     * [[g1,g2],[f1,f2]].
     */
    private static List<String>[] getGroupNameAndFunctionNameLists(List<FunctionInfoDto> functionsInfoDto){
        List<String> groupsNameList = new ArrayList<>(functionsInfoDto.size());
        List<String> functionsNameList = new ArrayList<>(functionsInfoDto.size());
        for(FunctionInfoDto oneDto : functionsInfoDto){
            if(!StringUtils.isEmpty(oneDto.group.name) && !StringUtils.isEmpty(oneDto.name)){
                groupsNameList.add(oneDto.group.name);
                functionsNameList.add(oneDto.name);
            }
        }
        return new List[]{groupsNameList, functionsNameList};
    }
    
    /**
     * Sends group names and function names to the service as two aligned lists in one call.
     * Entries with an empty name are left out of the query, so they cannot be matched.
     */
    public static List<FunctionDao> batchQueryDao(FunctionPersistenceService functionPersistenceService,
            List<FunctionInfoDto> functionsInfoDto) {
        List<String>[] functionsGroupsNameList = getGroupNameAndFunctionNameLists(functionsInfoDto);
        return functionPersistenceService.findByNamesAndGroupNamesList(functionsGroupsNameList[0],functionsGroupsNameList[1]);
    }
    
}
