/*
 * Converts a function argument between three forms: the domain FunctionArgument, this DTO with a
 * required, pattern-checked name and a data type, and the persisted FunctionArgumentDao. The list
 * helpers apply the single-item conversions in input order. toDaoFromRepository uses the injected
 * persistence service to fetch the stored argument and overwrite its name and type.
 * batchToDaoFromRepository takes the service as a parameter, updates the stored arguments whose
 * names match the incoming map and builds new active DAOs for the names left over.
 */
package com.dravato.cel.device.manager.core.domain.device.dto;

import com.dravato.cel.device.manager.core.domain.ArgumentType;
import com.dravato.cel.device.manager.core.domain.DataType;
import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.device.FunctionArgument;
import com.dravato.cel.device.manager.core.utils.dto.AniDto;
import com.dravato.cel.device.manager.core.utils.dto.AniFieldFormat;
import com.dravato.cel.device.manager.core.utils.dto.AniPattern;
import com.dravato.cel.device.manager.core.utils.dto.AniRequiredField;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionArgumentDao;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionDao;
import com.dravato.cel.device.manager.persistence.service.FunctionPersistenceService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class FunctionArgumentDto extends AniDto {
    private static final long serialVersionUID = 6917024676832238076L;
    /**
     * The name must be present and match the API parameter-name pattern; it is the key used to
     * find stored arguments.
     */
    @AniRequiredField
    @AniFieldFormat(pattern = AniPattern.API_N_PARAM_NAME_PATTERN)
    public String name;
    @AniRequiredField
    public DataType dataType;
    /**
     * Supplied by resource injection; only toDaoFromRepository reads it, so that method needs an
     * injected instance.
     */
    @Resource
    protected FunctionPersistenceService functionPersistenceService;

    public FunctionArgumentDto(String name, DataType dataType) {
        this.name = name;
        this.dataType = dataType;
    }
    
    public FunctionArgumentDto(FunctionArgument functionArgument){
        this.name = functionArgument.name;
        this.dataType = functionArgument.dataType;
    }
    
    public FunctionArgument toFunctionArgument(){
        return new FunctionArgument(this.name, this.dataType);
    }
    
    public static List<FunctionArgumentDto> batchFromArgument(List<FunctionArgument> arguments){
        // Presized to the input size, so the result holds exactly one DTO per argument, in the
        // same order.
        List<FunctionArgumentDto> argumentsDto = new ArrayList<>(arguments.size());
        for(FunctionArgument oneArgument :arguments){
            argumentsDto.add(new FunctionArgumentDto(oneArgument));
        }
        return argumentsDto;
    }
    
    public static List<FunctionArgument> batchToFunctionArgument(List<FunctionArgumentDto> functionArgumentsDto){
        List<FunctionArgument> args = new ArrayList<>(functionArgumentsDto.size());
        for(int curIdx = 0; curIdx < functionArgumentsDto.size(); ++curIdx){
            args.add(functionArgumentsDto.get(curIdx).toFunctionArgument());
        }
        return args;
    }
    
    public FunctionArgumentDao toDao(FunctionDao functionDao, ArgumentType argumentType) {
        // The name is trimmed before storage, so " speed " is persisted as "speed"; new DAOs
        // always start in the ACTIVE state.
        return new FunctionArgumentDao(functionDao, name.trim(),
                dataType, argumentType, ObjectState.ACTIVE);
    }
    
    /**
     * Copies only name and type onto an existing DAO, leaving its owner, argument type and state
     * as stored.
     */
    private void copyToDao(FunctionArgumentDao functionArgumentDao) {
        functionArgumentDao.name = this.name;
        functionArgumentDao.type = this.dataType;        
    }
    
    public FunctionArgumentDao toDaoFromRepository(FunctionDao functionDao) {        
        FunctionArgumentDao functionArgumentDao
                = functionPersistenceService.findArgumentByGroupNameAndFunctionNameAndName(functionDao.group.name,
                functionDao.name, this.name);
        this.copyToDao(functionArgumentDao);
        return functionArgumentDao;
    }
    
    /**
     * The caller's map is changed: every name that storage returns is removed from it, so only
     * unmatched DTOs remain afterwards.
     */
    public static List<FunctionArgumentDao> batchToDaoFromRepository(
            FunctionPersistenceService functionPersistenceService, FunctionDao functionDao,
            Map<String, FunctionArgumentDto> functionArgumentsDto,ArgumentType argumentType){
        List<FunctionArgumentDao> functionArgumentsDao
                = functionPersistenceService.findArgumentsByGroupNameAndFunctionNameAndNames(functionDao.group.name,
                functionDao.name, functionArgumentsDto.keySet());
        List<FunctionArgumentDao> targetArgsDao = new ArrayList<>(functionArgumentsDto.size());
        for(FunctionArgumentDao oneArgDao :functionArgumentsDao){
            // Stored arguments are matched to DTOs by exact name against the map keys.
            FunctionArgumentDto curDto = functionArgumentsDto.get(oneArgDao.name);
            if(curDto != null){
                curDto.copyToDao(oneArgDao);
                targetArgsDao.add(oneArgDao);
            }
            // Removing the name here is what keeps the second loop from adding a duplicate DAO.
            // Example: map {a, b} and storage returns a and c, so a is updated, c is skipped, and
            // b becomes a new DAO.
            functionArgumentsDto.remove(oneArgDao.name);
        }
        // remaining entries have no stored counterpart and become new arguments
        for(String oneKey : functionArgumentsDto.keySet()){
            targetArgsDao.add(functionArgumentsDto.get(oneKey).toDao(functionDao, argumentType));
        }
        return targetArgsDao;
    }

}
