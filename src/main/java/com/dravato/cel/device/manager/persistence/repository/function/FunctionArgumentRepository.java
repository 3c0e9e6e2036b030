/*
 * Looks up function argument records by group name, function name and argument name. Spring Data
 * derives these queries from the method names, so renaming a method changes its query. None of
 * these methods filter on object state.
 */
package com.dravato.cel.device.manager.persistence.repository.function;

import com.dravato.cel.device.manager.persistence.domain.function.FunctionArgumentDao;

import java.util.List;
import java.util.Set;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface FunctionArgumentRepository extends PagingAndSortingRepository<FunctionArgumentDao, Long> {

    /**
     * Fetches only the named arguments in the given set. Names with no matching row are simply
     * absent from the result.
     */
    List<FunctionArgumentDao> findByFunctionGroupNameAndFunctionNameAndNameIn(String groupName,
                                                                              String functionName,
                                                                              Set<String> argumentNames);

    /**
     * Returns one argument or null, and throws if several rows match.
     */
    FunctionArgumentDao findByFunctionGroupNameAndFunctionNameAndName(String groupName,
                                                                      String functionName,
                                                                      String argumentName);

    List<FunctionArgumentDao> findByFunctionGroupNameAndFunctionName(String functionGroupName,
                                                                     String functionName);

}
