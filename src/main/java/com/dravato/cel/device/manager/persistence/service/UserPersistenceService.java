/*
 * Declares how user records are read and saved, looked up by email, uid, email with a hashed
 * password, or screen name.
 */
package com.dravato.cel.device.manager.persistence.service;

import com.dravato.cel.device.manager.core.exception.AniDataException;
import com.dravato.cel.device.manager.persistence.domain.user.UserInfoDao;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public interface UserPersistenceService {
    UserInfoDao getUserInfoByEmail(String email) throws AniDataException;

    List<UserInfoDao> batchGetUserInfoByEmail(List<String> emails) throws AniDataException;

    UserInfoDao getUserInfoByUid(String uid) throws AniDataException;

    UserInfoDao getUserInfoByEmailAndHashPassword(String email, String hashPassword) throws AniDataException;

    /**
     * Returns a list, so one screen name can match several users.
     */
    List<UserInfoDao> getUserInfoByScreenName(String screenName) throws AniDataException;

    UserInfoDao saveUserInfo(UserInfoDao userInfoDao) throws AniDataException;

    /**
     * Neither update returns a value, and neither declares AniDataException.
     */
    void updateUserStateByEmail(UserInfoDao userInfoDao);

    void updateUserInfoByEmail(UserInfoDao userInfoDao);
}
