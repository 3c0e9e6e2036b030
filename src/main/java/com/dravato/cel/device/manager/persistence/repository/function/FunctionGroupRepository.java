/*
 * Reads function groups through JPQL queries. Each query takes an ObjectState and keeps only
 * groups in that state. The list queries return results sorted by name, ascending.
 */
package com.dravato.cel.device.manager.persistence.repository.function;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.device.FunctionGroupType;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionGroupDao;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface FunctionGroupRepository extends PagingAndSortingRepository<FunctionGroupDao, Long> {

    /**
     * Overloads the inherited no-argument findAll, which ignores object state; this version
     * returns only groups in the given state.
     */
    @Query("select fg from FunctionGroupDao fg where fg.objectState = ?1 order by fg.name asc")
    List<FunctionGroupDao> findAll(ObjectState objectState);

    /**
     * Expects at most one group with the given name and state; if several match, Spring Data
     * throws rather than applying the ordering.
     */
    @Query("select fg from FunctionGroupDao fg where fg.name = ?1 and fg.objectState = ?2 order by fg.name asc")
    FunctionGroupDao findByName(String groupName, ObjectState objectState);

    /**
     * Although the parameter is called a prefix, the wildcards on both sides match the text
     * anywhere in the group name.
     */
    @Query("select fg from FunctionGroupDao fg where fg.name like %?1% and fg.objectState = ?2 order by fg.name asc")
    List<FunctionGroupDao> findByNameLike(String groupNamePrefix, ObjectState objectState);

    @Query("select fg from FunctionGroupDao fg where fg.type = ?1 and fg.objectState = ?2 order by fg.name asc")
    List<FunctionGroupDao> findByType(FunctionGroupType type, ObjectState objectState);

}
