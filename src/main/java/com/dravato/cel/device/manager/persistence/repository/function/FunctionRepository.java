/*
 * Spring Data repository for functions, each belonging to a named group. Reads match on function
 * and group names and keep only rows in the given object state, while state changes go through a
 * bulk update keyed by the name pair.
 */
package com.dravato.cel.device.manager.persistence.repository.function;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.persistence.domain.function.FunctionDao;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface FunctionRepository extends CrudRepository<FunctionDao, Long> {

    /**
     * Names are matched within their group, so one name may exist in several groups; a second
     * match in the same group and state makes Spring Data throw.
     */
    @Query("select f from FunctionDao f where f.name = ?1 and f.group.name = ?2 and f.objectState = ?3 order by f.name asc")
    FunctionDao findByNameAndGroupName(String name, String groupName, ObjectState objectState);

    @Query("select f from FunctionDao f where f.group.name = ?1 and f.objectState = ?2 order by f.group.name asc")
    List<FunctionDao> findByGroupName(String groupName, ObjectState objectState);

    @Query("select f from FunctionDao f where f.objectState = ?1 order by f.name asc")
    List<FunctionDao> findAll(ObjectState objectState);

    /**
     * Substring match on the group name, since Spring Data wraps the argument in % signs.
     */
    @Query("select f from FunctionDao f where f.group.name like %?1% and f.objectState = ?2 order by f.name asc")
    List<FunctionDao> findByGroupNameLike(String groupName, ObjectState objectState);

    /**
     * The two lists are applied separately, so any listed function in any listed group matches,
     * not only paired entries.
     */
    @Query("select f from FunctionDao f where f.name in ?1 and f.group.name in ?2 and f.objectState = ?3 order by f.name asc")
    List<FunctionDao> findByNameInAndGroupNameIn(List functionNames,
                                                 List groupNames, ObjectState objectState);

    /**
     * Has no state filter, so every row with this name pair is changed; the context is cleared
     * afterwards so cached entities do not show the old state.
     */
    @Modifying(clearAutomatically = true)
    @Query("update FunctionDao f set f.objectState = ?3 where f.name = ?1 and f.group.name = ?2")
    void updateStateByNameAndGroupName(String functionName,
                                       String groupName,
                                       ObjectState objectState);

}
