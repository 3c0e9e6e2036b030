/*
 * Exposes user operations by delegating every call to static or instance methods of User, passing
 * the injected persistence service so the domain object does its own lookup and storage. The
 * modify and retire methods first load the user by the e-mail in the DTO and then act on that
 * loaded instance. The other methods pass their arguments straight through.
 */
package com.dravato.cel.device.manager.core.service;

import com.dravato.cel.device.manager.core.domain.user.User;
import com.dravato.cel.device.manager.core.domain.user.dto.UserAuthDto;
import com.dravato.cel.device.manager.core.domain.user.dto.UserInfoDto;
import com.dravato.cel.device.manager.core.exception.AniAuthException;
import com.dravato.cel.device.manager.core.exception.AniDataException;
import com.dravato.cel.device.manager.core.exception.AniRuleException;
import com.dravato.cel.device.manager.persistence.service.UserPersistenceService;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * User service
 *
 */
@Component
public class UserEventHandler implements UserService {
	@Resource
	private UserPersistenceService userPersistenceService;

	public User authUser(UserAuthDto userAuthDto)
			throws AniRuleException, AniAuthException, AniDataException {

		return User.authUser(userPersistenceService, userAuthDto);
	}
	public User getUserInfoByUid(String uid)
			throws AniRuleException, AniDataException {

		return User.getByUid(userPersistenceService, uid);
	}
	public User getUserInfoByEmail(String email)
			throws AniRuleException, AniDataException {

		return User.getByEmail(userPersistenceService, email);
	}
	public void registerUser(UserInfoDto userDto)
			throws AniRuleException, AniAuthException, AniDataException {

		User.registerUser(userPersistenceService, userDto);
	}
	public void modifyUserInfo(UserInfoDto userDto)
			throws AniRuleException, AniDataException {

		// The DTO's email only selects which stored user is loaded; updateUser then receives the
		// whole DTO.
		User.getByEmail(userPersistenceService, userDto.email).updateUser(userDto);
	}
	public void retireUser(UserInfoDto userDto)
			throws AniDataException, AniAuthException, AniRuleException {

		User.getByEmail(userPersistenceService, userDto.email).retireUser();
	}
	public String getStoredUserPassword(String userEmail, String firstHashedPassword) {

		// The arguments go in the reverse of this method's parameter order: the hashed password
		// first, then the e-mail.
		return User.generateStoredPassword(firstHashedPassword, userEmail);
	}
}
