/*
 * Exercises UserService registration, token authentication, lookup, modification and retirement
 * against the Spring context from BeansConfig.xml, with AnicelSystemService supplying server time.
 * Each test registers its own email, so no test depends on another's users. It also defines
 * assertRefused and ThrowingCall, which the device tests import to check that a call fails with a
 * given notification code.
 */
package com.dravato.cel.device.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravato.cel.device.manager.core.domain.user.User;
import com.dravato.cel.device.manager.core.domain.user.dto.UserAuthDto;
import com.dravato.cel.device.manager.core.domain.user.dto.UserInfoDto;
import com.dravato.cel.device.manager.core.exception.AniBaseException;
import com.dravato.cel.device.manager.core.service.AnicelSystemService;
import com.dravato.cel.device.manager.core.service.UserService;
import com.dravato.cel.device.manager.core.utils.secure.AniSecureUtils;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:/application-context/BeansConfig.xml")
public class UserServiceTest {

	@Resource
	private UserService userService;

	@Resource
	private AnicelSystemService anicelSystemService;

	/**
	 * Runs the call and passes only if it throws an AniBaseException whose message, the
	 * notification code, starts with expectedMessage. A prefix such as DEVICE_NOT_EXIST also
	 * accepts DEVICE_NOT_EXISTS. Any other exception propagates and errors the test, and a call
	 * that returns normally reaches fail.
	 */
	static void assertRefused(String expectedMessage, ThrowingCall call) throws Exception {
		try {
			call.run();
		} catch (AniBaseException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(expectedMessage));
			return;
		}
		fail("expected " + expectedMessage);
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, so service calls can be passed as
	 * lambdas.
	 */
	interface ThrowingCall {
		void run() throws Exception;
	}

	private UserAuthDto authDto(String email, String storedPassword) {
		Long timestamp = anicelSystemService.getServerSideCurrentTimestamp();
		return new UserAuthDto(email, AniSecureUtils.generateHMACString(email + timestamp, storedPassword), timestamp);
	}

	@Test
	public void registerStoresTheUserAndRefusesDuplicateAndMalformedEmail() throws Exception {
		userService.registerUser(new UserInfoDto("reg", "reg@example.com", "firsthash1"));
		User oneUser = userService.getUserInfoByEmail("reg@example.com");
		// The uid is expected to be 32 characters, the length toHex gives for a 16-byte digest at
		// two hex characters per byte.
		assertEquals(32, oneUser.uid.length());
		// getStoredUserPassword must reproduce, from the email and the submitted hash, the same
		// hash that was stored.
		assertEquals(userService.getStoredUserPassword("reg@example.com", "firsthash1"), oneUser.hashPassword);
		assertRefused("USER_EMAIL_EXISTS", () -> userService.registerUser(new UserInfoDto("reg2", "reg@example.com", "firsthash2")));
		assertRefused("EMAIL_FORMAT_ILLEGAL", () -> userService.registerUser(new UserInfoDto("reg3", "not-an-email", "firsthash3")));
	}

	@Test
	public void authUserAcceptsTheRightTokenOnly() throws Exception {
		userService.registerUser(new UserInfoDto("auth", "auth@example.com", "firsthash1"));
		String storedPassword = userService.getStoredUserPassword("auth@example.com", "firsthash1");
		assertEquals("auth", userService.authUser(authDto("auth@example.com", storedPassword)).screenName);
		// A token keyed with the wrong secret is refused with ANI_AUTH_FAILED.
		assertRefused("ANI_AUTH_FAILED", () -> userService.authUser(authDto("auth@example.com", "wrongsecret")));
		// An unknown email is refused as USER_NOT_EXISTS, not as an auth failure.
		assertRefused("USER_NOT_EXISTS", () -> userService.authUser(authDto("nobody@example.com", storedPassword)));
	}

	@Test
	public void lookUpByEmailAndUid() throws Exception {
		userService.registerUser(new UserInfoDto("look", "look@example.com", "firsthash1"));
		User oneUser = userService.getUserInfoByEmail("look@example.com");
		assertEquals("look@example.com", userService.getUserInfoByUid(oneUser.uid).email);
		assertRefused("USER_NOT_EXISTS", () -> userService.getUserInfoByEmail("nobody@example.com"));
		assertRefused("USER_NOT_EXISTS", () -> userService.getUserInfoByUid("nouid"));
	}

	@Test
	public void modifyUserInfoChangesTheScreenName() throws Exception {
		userService.registerUser(new UserInfoDto("modi", "modi@example.com", "firsthash1"));
		// Only the screen name changes here; the password field is null.
		userService.modifyUserInfo(new UserInfoDto("modified", "modi@example.com", null));
		assertEquals("modified", userService.getUserInfoByEmail("modi@example.com").screenName);
		assertRefused("USER_NOT_EXISTS", () -> userService.modifyUserInfo(new UserInfoDto("modified", "nobody@example.com", null)));
		assertRefused("USER_NOT_EXISTS", () -> userService.getUserInfoByEmail("nobody@example.com"));
	}

	@Test
	public void retiredUserIsNoLongerFound() throws Exception {
		userService.registerUser(new UserInfoDto("retiree", "retiree@example.com", "firsthash1"));
		String storedPassword = userService.getStoredUserPassword("retiree@example.com", "firsthash1");
		// After retirement the user can be neither found nor authenticated, even with the right
		// stored password.
		userService.retireUser(new UserInfoDto("retiree@example.com"));
		assertRefused("USER_NOT_EXISTS", () -> userService.getUserInfoByEmail("retiree@example.com"));
		assertRefused("USER_NOT_EXISTS", () -> userService.authUser(authDto("retiree@example.com", storedPassword)));
		assertRefused("USER_NOT_EXISTS", () -> userService.retireUser(new UserInfoDto("nobody@example.com")));
	}

	@Test
	public void serverTimeIsTheCurrentTime() {
		// Brackets the server time between two local readings, which holds only if both use the
		// same millisecond clock.
		long before = System.currentTimeMillis();
		long serverTime = anicelSystemService.getServerSideCurrentTimestamp();
		assertTrue(serverTime >= before && serverTime <= System.currentTimeMillis());
	}
}
