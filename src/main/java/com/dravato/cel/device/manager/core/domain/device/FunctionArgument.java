/*
 * Domain form of a function argument: a name, data type, input or output role and lifecycle state,
 * convertible to and from FunctionArgumentDao. It is a prototype-scoped Spring component, so the
 * context hands out a fresh instance each time.
 */
package com.dravato.cel.device.manager.core.domain.device;

import com.dravato.cel.device.manager.core.domain.ArgumentType;
import com.dravato.cel.device.manager.core.domain.DataType;
import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionArgumentDao;

import java.io.Serializable;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class FunctionArgument implements Serializable {

    private static final long serialVersionUID = -1755550463822812834L;
    public String name;
    public DataType dataType;
    public ArgumentType argumentType;
    /**
     * Protected, unlike the other fields, so outside the package and subclasses it is reached only
     * through toDao.
     */
    protected ObjectState objectState;

    public FunctionArgument() {
    }

    /**
     * Maps the DAO's type field to dataType; the DAO must be non-null.
     */
    public FunctionArgument(FunctionArgumentDao functionArgumentDao) {
        this.name = functionArgumentDao.name;
        this.dataType = functionArgumentDao.type;
        this.argumentType = functionArgumentDao.argumentType;
        this.objectState = functionArgumentDao.objectState;
    }

    /**
     * Leaves argumentType null; the two-argument form below also leaves objectState null.
     */
    public FunctionArgument(String name, DataType dataType, ObjectState objectState) {
        this.name = name;
        this.dataType = dataType;
        this.objectState = objectState;
    }

    public FunctionArgument(String name, DataType dataType) {
        this.name = name;
        this.dataType = dataType;
    }

    /**
     * Passes all four fields, including any the shorter constructors left null.
     */
    public FunctionArgumentDao toDao() {
        return new FunctionArgumentDao(this.name, this.dataType, this.argumentType, this.objectState);
    }

    public static void batchCreate(List<FunctionArgument> functionArguments) {

    }

    public static void batchUpdate(List<FunctionArgument> functionArguments) {

    }

    public static void batchRemove(List<FunctionArgument> functionArguments) {

    }
}
