/*
 * Looks up, saves and updates user records through the injected repository, limiting every lookup
 * to records in the ACTIVE state. Each read or save passes the repository result through one of
 * two checks. A null single record or an empty list becomes an AniDataException, so callers get
 * either a non-empty result or an exception. The two update methods hand fields of the given
 * record straight to the repository without any check.
 */
package com.dravato.cel.device.manager.persistence.service;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.exception.AniDataException;
import com.dravato.cel.device.manager.core.utils.general.AniGeneralUtils;
import com.dravato.cel.device.manager.persistence.domain.user.UserInfoDao;
import com.dravato.cel.device.manager.persistence.repository.user.UserInfoRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class UserPersistenceEventHandler implements UserPersistenceService {

    @Resource
    private UserInfoRepository userInfoRepository;

    @Override
    public UserInfoDao getUserInfoByEmail(String email) throws AniDataException {
        return checkUserExistence(userInfoRepository.findByEmail(email, ObjectState.ACTIVE));
    }

    @Override
    public List<UserInfoDao> batchGetUserInfoByEmail(List<String> emails) throws AniDataException {
        return checkUsersInListExistence(userInfoRepository.batchFindByEmail(emails, ObjectState.ACTIVE));
    }

    private UserInfoDao checkUserExistence(UserInfoDao oneUserInfoDao) throws AniDataException {
        if (oneUserInfoDao == null) {
            throw new AniDataException("USER_NOT_EXISTS");
        }
        return oneUserInfoDao;
    }

    /**
     * Raises NO_USER_EXISTS when AniGeneralUtils.isListEmpty reports the list empty; otherwise
     * returns the same list unchanged.
     */
    private List<UserInfoDao> checkUsersInListExistence(List<UserInfoDao> usersInfoDao) throws AniDataException {
        if (AniGeneralUtils.isListEmpty(usersInfoDao)) {
            throw new AniDataException("NO_USER_EXISTS");
        }
        return usersInfoDao;
    }

    @Override
    public UserInfoDao getUserInfoByUid(String uid) throws AniDataException {
        return checkUserExistence(userInfoRepository.findByHashUserId(uid, ObjectState.ACTIVE));
    }

    @Override
    public UserInfoDao getUserInfoByEmailAndHashPassword(String email, String hashPassword)
            throws AniDataException {

        return checkUserExistence(userInfoRepository
                .findByEmailAndHashPassword(
                        email.trim(),
                        hashPassword.trim(),
                        ObjectState.ACTIVE));
    }

    @Override
    public List<UserInfoDao> getUserInfoByScreenName(String screenName) throws AniDataException {
        // The name is wrapped in percent signs, so "ann" becomes "%ann%" for findByScreenNameLike,
        // and a null name becomes "%null%".
        return checkUsersInListExistence(userInfoRepository.findByScreenNameLike("%" + screenName + "%", ObjectState.ACTIVE));
    }

    @Override
    public UserInfoDao saveUserInfo(UserInfoDao userInfoDao) throws AniDataException {
        // The record returned by save goes through the null check, so a null result surfaces as
        // USER_NOT_EXISTS.
        return checkUserExistence(userInfoRepository.save(userInfoDao));
    }


    @Override
    public void updateUserStateByEmail(UserInfoDao userInfoDao) {
        // Only the email and objectState fields of the argument are used.
        userInfoRepository.updateStateByEmail(userInfoDao.email, userInfoDao.objectState);
    }

    @Override
    public void updateUserInfoByEmail(UserInfoDao userInfoDao) {
        userInfoRepository.updateUserInfoByEmail(userInfoDao.email, userInfoDao.screenName);
    }
}
