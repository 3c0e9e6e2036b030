/*
 * Carries a function group's name, privacy, type, state and its functions as FunctionInfoDto
 * items, and converts it to and from the domain FunctionGroup. The constructor without a state
 * defaults it to ACTIVE. The three outbound conversions differ in what they carry: everything
 * including the functions, everything except the functions, or only the name.
 */
package com.dravato.cel.device.manager.core.domain.device.dto;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.Privacy;
import com.dravato.cel.device.manager.core.domain.device.FunctionGroup;
import com.dravato.cel.device.manager.core.domain.device.FunctionGroupType;
import com.dravato.cel.device.manager.core.exception.AniRuleException;
import com.dravato.cel.device.manager.core.utils.dto.AniDto;
import com.dravato.cel.device.manager.core.utils.dto.AniFieldFormat;
import com.dravato.cel.device.manager.core.utils.dto.AniPattern;
import com.dravato.cel.device.manager.core.utils.dto.AniRequiredField;

import java.util.List;

public class FunctionGroupDto extends AniDto{
    private static final long serialVersionUID = 5027203014677100581L;
    @AniRequiredField
    @AniFieldFormat(pattern = AniPattern.API_N_PARAM_NAME_PATTERN)
    public String name;
    public Privacy privacy;
    /**
     * Nested function DTOs; only toFunctionsGroup converts them back, so they can be left unset
     * for the other two conversions.
     */
    public List<FunctionInfoDto> functions;
    public FunctionGroupType type;
    public ObjectState objectState;
    
    public FunctionGroupDto(String name, Privacy privacy, List<FunctionInfoDto> functions, FunctionGroupType type,
            ObjectState objectState) {
        this.name = name;
        this.privacy = privacy;
        this.functions = functions;
        this.type = type;
        this.objectState = objectState;
    }
    
    public FunctionGroupDto(String name, Privacy privacy, List<FunctionInfoDto> functions, FunctionGroupType type) {
        this.name = name;
        this.privacy = privacy;
        this.functions = functions;
        this.type = type;
        this.objectState = ObjectState.ACTIVE;
    }

    public FunctionGroupDto(FunctionGroup oneGroup) {
        this.name = oneGroup.name;
        this.privacy = oneGroup.privacy;
        // Each function of the group is wrapped in its own DTO through the batch helper.
        this.functions = FunctionInfoDto.batchFromFunction(oneGroup.functions);
        this.type = oneGroup.type;
        this.objectState = oneGroup.objectState;
    }
    
    /**
     * The function list is converted through FunctionInfoDto.batchToFunction, and the declared
     * AniRuleException can come from that conversion or from the FunctionGroup constructor.
     */
    public FunctionGroup toFunctionsGroup() throws AniRuleException{
        return new FunctionGroup(this.privacy, this.name, FunctionInfoDto.batchToFunction(this.functions),
                this.type, this.objectState);
    }
    
    public FunctionGroup toFunctionsGroupWithoutFunctions() throws AniRuleException{
        // A null function list is passed, so the functions field is ignored entirely.
        return new FunctionGroup(this.privacy, this.name, null, this.type, this.objectState);
    }
    
    public FunctionGroup toFunctionsGroupWithNameOnly(){        
        // Only the name is carried over; privacy, type, state and functions are not passed.
        return new FunctionGroup(this.name);
    }

}
