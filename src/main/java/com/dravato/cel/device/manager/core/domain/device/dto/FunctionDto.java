/*
 * Identifies a function by its group name and its own name, converting domain Function objects
 * into these pairs and turning lists of pairs into persistence lookups.
 * getFunctionsGroupNameQueryList splits a list into two index-aligned name lists, and
 * getGroupFunctionsNameDaoMapFromAuthDtoList hands them to the persistence service to get a map
 * keyed by group name and then function name. getFunctionsDaoListOfSlaveDaoFromSlavesAuthDto then
 * resolves each pair against that map. The map is built once and can be reused for every list that
 * is resolved.
 */
package com.dravato.cel.device.manager.core.domain.device.dto;

import com.dravato.cel.device.manager.core.domain.device.Function;
import com.dravato.cel.device.manager.core.exception.AniDataException;
import com.dravato.cel.device.manager.core.utils.dto.AniDto;
import com.dravato.cel.device.manager.core.utils.dto.AniFieldFormat;
import com.dravato.cel.device.manager.core.utils.dto.AniPattern;
import com.dravato.cel.device.manager.core.utils.dto.AniRequiredField;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionDao;
import com.dravato.cel.device.manager.persistence.service.FunctionPersistenceService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FunctionDto extends AniDto {

    private static final long serialVersionUID = 3818590347303527859L;    
    @AniRequiredField
    @AniFieldFormat(pattern = AniPattern.API_N_PARAM_NAME_PATTERN)
    public String functionGroupName;
    @AniRequiredField
    @AniFieldFormat(pattern = AniPattern.API_N_PARAM_NAME_PATTERN)
    public String functionName;
    
    public FunctionDto(){
        
    }

    public FunctionDto(String functionGroupName, String functionName) {
        this.functionGroupName = functionGroupName;
        this.functionName = functionName;
    }
    
    /**
     * Takes the group name from the function's group and the name from the function itself.
     */
    public static FunctionDto fromFunction(Function oneFunction){
        return new FunctionDto(oneFunction.group.name, oneFunction.name);
    }
    
    /**
     * A null list yields a new empty list rather than null, and otherwise there is one DTO per
     * function, in input order.
     */
    public static List<FunctionDto> batchFromFunction(List<Function> functions){
        if(functions == null){
            return new ArrayList<>();
        }
        List<FunctionDto> functionsAuthDto = new ArrayList<>(functions.size());
        for(Function oneFunction : functions){
            functionsAuthDto.add(fromFunction(oneFunction));
        }
        return functionsAuthDto;
    }
    
    /**
     * Returns a two-element array with group names at index 0 and function names at index 1,
     * aligned so position i in both lists comes from the same DTO. For example, [(g1,f1),(g2,f2)]
     * gives [[g1,g2],[f1,f2]].
     */
    public static List<String>[] getFunctionsGroupNameQueryList(List<FunctionDto> functionsAuthDto){
        List<String> functionGroupsName = new ArrayList<>(functionsAuthDto.size());
        List<String> functionsName = new ArrayList<>(functionsAuthDto.size());
        for(FunctionDto oneFunctionDto : functionsAuthDto){
            functionGroupsName.add(oneFunctionDto.functionGroupName);
            functionsName.add(oneFunctionDto.functionName);
        }        
        return new List[]{functionGroupsName, functionsName};
    }
    
    /**
     * Builds the aligned name lists and lets the persistence service return the lookup map from
     * them.
     */
    public static Map<String, Map<String, FunctionDao>> getGroupFunctionsNameDaoMapFromAuthDtoList(
            List<FunctionDto> functionsDto, FunctionPersistenceService functionPersistenceService){
        return functionPersistenceService.getGroupFunctionsNameDaoMapFromFunctionsGroupNameQueryList(
                getFunctionsGroupNameQueryList(functionsDto));
    }
    
    /**
     * Pairs not found in the map are dropped, so the result can be shorter than the input, while
     * the kept DAOs stay in input order. For example, with map {g1:{f1:D1}}, input
     * [(g1,f1),(g1,f9),(g2,f1)] returns [D1].
     */
    public static List<FunctionDao> getFunctionsDaoListOfSlaveDaoFromSlavesAuthDto(
            List<FunctionDto> functionsAuthDto, Map<String, Map<String, FunctionDao>> groupFunctionsNameDaoMap) {        
        if (functionsAuthDto == null) {
            return new ArrayList<>();
        }
        List<FunctionDao> functionsDaoOfOneSlave = new ArrayList<>(functionsAuthDto.size());
        for (FunctionDto oneFunctionDto : functionsAuthDto) {
            try {
                // For an unknown group the first get returns null, so the chained get throws
                // NullPointerException, which the catch below turns into a skip.
                FunctionDao curFuncDao = groupFunctionsNameDaoMap.get(oneFunctionDto.functionGroupName)
                        .get(oneFunctionDto.functionName);
                if (curFuncDao == null) {
                    continue;
                }
                functionsDaoOfOneSlave.add(curFuncDao);
            } catch (NullPointerException npe) {
                // unknown group: skip this function
            }
        }
        return functionsDaoOfOneSlave;
    }
    
    /**
     * Any AniDataException from the lookup by name and group name propagates to the caller, and no
     * Function is built.
     */
    public Function toFunction(FunctionPersistenceService functionPersistenceService) throws AniDataException{
         return new Function(functionPersistenceService.
                 findByNameAndGroupName(this.functionName, this.functionGroupName));
    }
    
}
