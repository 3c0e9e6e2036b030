/*
 * Contract for user accounts: authenticating, lookup by uid or email, registration, profile
 * changes, retirement and reading a stored password. It carries Spring's @Service and type-level
 * @Transactional.
 */
package com.dravato.cel.device.manager.core.service;

import com.dravato.cel.device.manager.core.domain.user.User;
import com.dravato.cel.device.manager.core.domain.user.dto.UserAuthDto;
import com.dravato.cel.device.manager.core.domain.user.dto.UserInfoDto;
import com.dravato.cel.device.manager.core.exception.AniAuthException;
import com.dravato.cel.device.manager.core.exception.AniDataException;
import com.dravato.cel.device.manager.core.exception.AniRuleException;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * User service 
 *
 */
@Service
@Transactional
public interface UserService {
	/**
	 * Authentication returns the User and may throw AniAuthException.
	 */
	public User authUser(UserAuthDto userDto) throws AniRuleException, AniAuthException, AniDataException;
	public User getUserInfoByUid(String uid) throws AniRuleException, AniDataException;
	public User getUserInfoByEmail(String email) throws AniRuleException, AniDataException;
	public void registerUser(UserInfoDto userDto) throws AniRuleException, AniAuthException, AniDataException;
	public void modifyUserInfo(UserInfoDto userDto) throws AniRuleException, AniDataException;
	public void retireUser(UserInfoDto userDto) throws AniDataException, AniAuthException, AniRuleException;
	/**
	 * This is the only method here that declares no checked exceptions. It takes an email and an
	 * already hashed password.
	 */
	public String getStoredUserPassword(String userEmail, String firstHashedPassword);
}
