/*
 * Spring Data repository for user records keyed by a String id. Lookups by hashed user id, email
 * or screen name keep only rows in the given object state, and bulk updates keyed by email change
 * the state or screen name.
 */
package com.dravato.cel.device.manager.persistence.repository.user;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.persistence.domain.user.UserInfoDao;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface UserInfoRepository extends CrudRepository<UserInfoDao, String> {

    @Query("select u from UserInfoDao u where u.hashUserId = ?1 and u.objectState = ?2")
    UserInfoDao findByHashUserId(String hashUserId, ObjectState objectState);

    @Query("select u from UserInfoDao u where u.email = ?1 and u.objectState = ?2")
    UserInfoDao findByEmail(String email, ObjectState objectState);

    @Query("select u from UserInfoDao u where u.email in ?1 and u.objectState = ?2 order by u.id desc")
    List<UserInfoDao> batchFindByEmail(List<String> emails, ObjectState objectState);

    /**
     * Returns the user only when both the email and the stored password hash match exactly, and
     * null otherwise.
     */
    @Query("select u from UserInfoDao u where u.email = ?1 and u.hashPassword = ?2 and u.objectState = ?3")
    UserInfoDao findByEmailAndHashPassword(String email,
                                           String hashPassword,
                                           ObjectState objectState);

    /**
     * No % signs are added here, unlike the other repositories, so the caller supplies the
     * pattern; without wildcards this is an exact match.
     */
    @Query("select u from UserInfoDao u where u.screenName like ?1 and u.objectState = ?2 order by u.id desc")
    List<UserInfoDao> findByScreenNameLike(String name, ObjectState objectState);

    /**
     * The subquery finds the highest id among users in the given state and the outer query fetches
     * that row; with no users in that state it returns null.
     */
    @Query("select u from UserInfoDao u where u.objectState = ?1 and u.id = (select max(v.id) from UserInfoDao v where v.objectState = ?1)")
    UserInfoDao findLastUser(ObjectState objectState);

    /**
     * Changes every row with this email whatever its current state, and clears the context so
     * cached entities do not keep the old value.
     */
    @Modifying(clearAutomatically = true)
    @Query("update UserInfoDao u set u.objectState = ?2 where u.email = ?1")
    void updateStateByEmail(String email,
                            ObjectState objectState);

    @Modifying(clearAutomatically = true)
    @Query("update UserInfoDao u set u.screenName = ?2 where u.email = ?1")
    void updateUserInfoByEmail(String email,
                               String screenName);

}
