package com.dravato.cel.device.manager.core.domain.user;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.user.dto.UserAuthDto;
import com.dravato.cel.device.manager.core.domain.user.dto.UserInfoDto;
import com.dravato.cel.device.manager.core.exception.AniAuthException;
import com.dravato.cel.device.manager.core.exception.AniDataException;
import com.dravato.cel.device.manager.core.exception.AniRuleException;
import com.dravato.cel.device.manager.core.utils.dto.AniFieldUtils;
import com.dravato.cel.device.manager.core.utils.secure.AniSecureUtils;
import com.dravato.cel.device.manager.persistence.domain.user.UserInfoDao;
import com.dravato.cel.device.manager.persistence.service.UserPersistenceService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

/**
 * User information wrapper
 * User class definition
 */
public class User implements Serializable{

	private static final long serialVersionUID = -5502013734557181120L;
	public String uid;
	public String screenName;
	public String email;
	public String hashPassword;
	public ObjectState objectState;
	/**
	 * Being transient, the service is not serialized and is null on a deserialized User.
	 */
	@Resource
	private transient UserPersistenceService	userPersistenceService;
	
	/**
	 * Base empty constructor
	 */
	public User(){}
	
	/**
	 * Basic full constructor
	 * @param uid
	 * @param screenName
	 * @param email
	 * @param hashPassword
	 * @param objectState
	 */
	public User( String uid, String screenName, String email, String hashPassword, ObjectState objectState){
		this.uid = uid; this.screenName = screenName; this.email = email;
		this.hashPassword = hashPassword; this.objectState = objectState;
	}
	
	public User( String screenName, String hashPassword, String email ){
		this.screenName = screenName; this.hashPassword = hashPassword;
		this.email = email;
	}
	
	public User( UserInfoDao userInfoDao ) {
	    // A null DAO yields a User with every field null.
	    if( userInfoDao == null) return;
	    this.uid = userInfoDao.hashUserId;
	    this.screenName = userInfoDao.screenName; this.email = userInfoDao.email;
	    this.hashPassword = userInfoDao.hashPassword;
	    this.objectState = userInfoDao.objectState;
	}
	
	/**
	 * Translating an user object to data access object format
	 * @return
	 */
	public UserInfoDao toDao() {
	    return new UserInfoDao( uid, screenName, email, hashPassword, objectState );
	}
	
	/**
	 * Verify that the email field of this object is set
	 * @throws AniDataException
	 * @throws AniAuthException
	 */
	protected void checkEmailExists() throws AniDataException, AniAuthException {
	    AniFieldUtils.verifyRequiredElementsInObject( this, new String[]{ "email" } );
	}
	
	/**
	 * Check that an user data access object has data
	 * @param userInfoDao
	 * @throws AniRuleException
	 */
	protected static void checkUserDaoExistence( UserInfoDao userInfoDao ) throws AniRuleException{
	    if ( null == userInfoDao ) {
            throw new AniRuleException( "USER_NOT_EXISTS" );
        }
	}

	/**
	 * Convert a list of user data access objects to proper user objects
	 * @param usersInfoDao
	 * @return
	 */
	private static List<User> batchFromDao( List<UserInfoDao> usersInfoDao ) {
	    // The list must be non-null; an empty list gives an empty result.
	    List<User> users = new ArrayList<>( usersInfoDao.size() );
	    for(UserInfoDao oneUserInfoDao: usersInfoDao) users.add(new User(oneUserInfoDao));
	    return users;
	}
	
	/**
	 * Fetching an user - by uid
	 * @param userPersistenceService
	 * @param uid
	 * @return
	 * @throws AniRuleException
	 * @throws AniDataException
	 */
	public static User getByUid( UserPersistenceService userPersistenceService, String uid ) throws AniRuleException, AniDataException {
	    // uid must be non-null; it is trimmed before the lookup.
	    UserInfoDao userInfoDao = userPersistenceService.getUserInfoByUid( uid.trim() );
        checkUserDaoExistence(userInfoDao);
        return new User( userInfoDao );
	}
	
	/**
	 * Fetching an user - by email
	 * @param userPersistenceService
	 * @param email
	 * @return
	 * @throws AniRuleException
	 * @throws AniDataException
	 */
	public static User getByEmail( UserPersistenceService userPersistenceService, String email ) throws AniRuleException, AniDataException {
        // The email is used as given; callers in this class trim it first.
        UserInfoDao userInfoDao = userPersistenceService.getUserInfoByEmail( email );
        checkUserDaoExistence(userInfoDao);
        User curUser = new User( userInfoDao );
        // Only users returned by this method (and so by authUser) get the service set here;
        // updateUser, changeUserActiveState and retireUser call it, so users built any other way
        // in this class leave it null unless it is injected.
        curUser.userPersistenceService = userPersistenceService;
        return curUser;
    }
	
	/**
	 * Return a series of users in the form of a list
	 * @param userPersistenceService
	 * @param usersEmail
	 * @return
	 * @throws AniDataException
	 */
	public static List<User> batchGetByEmail( UserPersistenceService userPersistenceService, List<String> usersEmail ) throws AniDataException {
        return batchFromDao( userPersistenceService.batchGetUserInfoByEmail( usersEmail ) );
	}
	
	/**
	 * Converting a list of users to a more convenient Map format
	 * - use users email as key
	 * @param userPersistenceService
	 * @param usersEmail
	 * @return
	 * @throws AniDataException
	 */
	public static Map<String, User> batchGetMapByEmail( UserPersistenceService userPersistenceService, List<String> usersEmail ) throws AniDataException {
	    // Capacity is sized from the requested count, not from the number of users returned.
	    Map<String, User> usersMap = new HashMap<>( usersEmail.size() );
	    for( User oneUser: batchGetByEmail(userPersistenceService, usersEmail) )
	        usersMap.put( oneUser.email, oneUser );
	    return usersMap;
	}
	
	/**
	 * Check that an user already exists in Anicel based on the email address
	 * @param userPersistenceService
	 * @param userEmail
	 * @return
	 * @throws AniRuleException
	 * @throws AniAuthException
	 * @throws AniDataException
	 */
	private static User checkUserExistenceByEmail( UserPersistenceService userPersistenceService, String userEmail ) throws AniRuleException, AniAuthException, AniDataException{
        if ( StringUtils.isEmpty(userEmail) )
            throw new AniRuleException( "EMAIL_IS_REQUIRED" );
        // When no user matches, getByEmail throws AniRuleException("USER_NOT_EXISTS") itself.
        User curUser = getByEmail(userPersistenceService, userEmail.trim());
        if ( null == curUser )
            throw new AniAuthException( "USER_NOT_EXISTS" );
        return curUser;
    }
	
	/**
	 * Check that an user does not exist in Anicel based on the email address
	 * @param userPersistenceService
	 * @param userEmail
	 * @throws AniRuleException
	 */
	private static void checkUserNotExistenceByEmail( UserPersistenceService userPersistenceService, String userEmail ) throws AniRuleException{
        User oneUser = null;
        // Either exception counts as no match here; only a user that is actually found blocks
        // registration with USER_EMAIL_EXISTS.
        try {
            oneUser = getByEmail( userPersistenceService, userEmail.trim() );
        }catch(AniRuleException e){ }
        catch(AniDataException e){ }
        if (oneUser != null)
            throw new AniRuleException( "USER_EMAIL_EXISTS" );
    }
	
	/**
	 * Generate a random user id keyed with the given email address
	 * @param userInfoDto
	 * @return
	 */
	private static String generateUserId( UserInfoDto userInfoDto ) {
	    // A fresh random id per call, combined with the email, so repeated registrations never
	    // reuse a uid.
	    return AniSecureUtils.generateHMACString( String.valueOf(AniSecureUtils.generateRandomUniqueId()), userInfoDto.email );
	}
	
	/**
	 * Generate an HASH out of the user response (encrypted password content)
	 * @param firstHashPass
	 * @param userEmail
	 * @return
	 */
	public static String generateStoredPassword( String firstHashPass, String userEmail ){
        // The stored value is derived from both the email and the trimmed first hash, so the same
        // first hash gives different stored values for different emails.
        return AniSecureUtils.generateSecretHash( userEmail, firstHashPass.trim() );
    }
	
	/**
	 * Generate the content - that will be stored as encrypted password 
	 * @param userInfoDto
	 * @return
	 */
	private static String generateStoredPasswordFromUserInfoDto( UserInfoDto userInfoDto ){
        return generateStoredPassword( userInfoDto.firstHashedPass, userInfoDto.email );
    }
	
	/**
     * Register a new user - populate all required fields
     * @param userInfoDto
     * @return
     * @throws AniRuleException
     * @throws AniAuthException
     * @throws AniDataException
     */
    public static User registerUser( UserPersistenceService userPersistenceService, UserInfoDto userInfoDto ) throws AniRuleException, AniAuthException, AniDataException{
        userInfoDto.checkFields();
        // The duplicate check must run before saving, so that an existing email is rejected before
        // a new record is written.
        checkUserNotExistenceByEmail(userPersistenceService, userInfoDto.email );
        return new User(userPersistenceService.saveUserInfo( new UserInfoDao( generateUserId(userInfoDto),
                userInfoDto.screenName,
                userInfoDto.email,
                generateStoredPasswordFromUserInfoDto(userInfoDto),
                ObjectState.ACTIVE ) ));
    }
    
    /**
     * Authenticate an user to ANICEL backend
     * @param userPersistenceService
     * @param userAuthDto
     * @return
     * @throws AniRuleException
     * @throws AniAuthException
     * @throws AniDataException
     */
    public static User authUser( UserPersistenceService userPersistenceService, UserAuthDto userAuthDto ) throws AniRuleException, AniAuthException, AniDataException {
        userAuthDto.checkFields();
        User curUser = checkUserExistenceByEmail(userPersistenceService, userAuthDto.email);
        // Needs the stored hashPassword, so the user must be loaded first; the token and timestamp
        // are checked against that hash.
        AniSecureUtils.checkAuthMessageLegality( userAuthDto.requestToken, userAuthDto.email, userAuthDto.timestamp, curUser.hashPassword );
        return curUser;
    }
    
    /**
     * Updating user info
     * @param userInfoDto
     * @throws AniRuleException
     */
    public void updateUser( UserInfoDto userInfoDto ) throws AniRuleException {
        userInfoDto.checkFields();
        // The update is keyed by the email inside the DTO, not by this object's email field.
        userPersistenceService.updateUserInfoByEmail( userInfoDto.toUserDao() );
    }
    
    /**
     * Changing user's active state
     * @param objectState
     * @throws AniDataException
     * @throws AniAuthException
     */
    public void changeUserActiveState(ObjectState objectState) throws AniDataException, AniAuthException {
        checkEmailExists();
        // The state update is keyed by email alone, so checkEmailExists must pass first.
        userPersistenceService.updateUserStateByEmail( new UserInfoDao( email, objectState ) );
    }
    
    /**
     * Mark an user as removed
     * @throws AniDataException
     * @throws AniAuthException
     */
    public void retireUser() throws AniDataException, AniAuthException {
        checkEmailExists();
        // This is a state change to REMOVED; the record itself stays in place.
        userPersistenceService.updateUserStateByEmail( new UserInfoDao(email, ObjectState.REMOVED) );
    }
}
