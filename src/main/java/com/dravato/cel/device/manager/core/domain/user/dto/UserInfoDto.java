/*
 * Carries profile details between the User domain object and the UserInfoDao persistence object.
 * Constructors copy fields in from either source, and toUser and toUserDao copy them back out.
 * Only screen name and email travel both ways: the password goes only to User, and the uid only to
 * the DAO.
 */
package com.dravato.cel.device.manager.core.domain.user.dto;

import com.dravato.cel.device.manager.core.domain.user.User;
import com.dravato.cel.device.manager.core.utils.dto.AniDto;
import com.dravato.cel.device.manager.core.utils.dto.AniFieldFormat;
import com.dravato.cel.device.manager.core.utils.dto.AniPattern;
import com.dravato.cel.device.manager.core.utils.dto.AniRequiredField;
import com.dravato.cel.device.manager.persistence.domain.user.UserInfoDao;

/**
 * User information wrapper
 * - edit profile details process
 */
public class UserInfoDto extends AniDto{

	private static final long	serialVersionUID	= -7616336019592870083L;
	public String uid;
	@AniFieldFormat(pattern=AniPattern.SCREENNAME_PATTERN)
	public String screenName;
	@AniRequiredField
	@AniFieldFormat(pattern=AniPattern.EMAIL_PATTERN)
	public String email;
	public String firstHashedPass;
	
	public UserInfoDto() {
	    super();
	}
	
	public UserInfoDto(UserInfoDao userInfoDao ){
	    super();
	    // A null DAO leaves every field null instead of throwing.
	    if( userInfoDao == null ) return;
	    this.screenName = userInfoDao.screenName;
	    this.email = userInfoDao.email;
	    // The DAO carries no password, so toUser on this object would pass null as the password.
	    this.firstHashedPass = null;
	}
	
	/**
     * Basic constructor with basic user details
     * @param screenName
     * @param email
     * @param firstHashedPass
     */
    public UserInfoDto( String screenName, String email, String firstHashedPass ){
        this.screenName = screenName; this.email = email; this.firstHashedPass = firstHashedPass;
    }
    
    public UserInfoDto( String email ) {
        this.email = email;
    }
    
    /**
     * user must not be null, because its fields are read directly.
     */
    public UserInfoDto( User user ) {
        this.uid = user.uid;
        this.screenName = user.screenName;
        this.email = user.email;
    }
    
    public User toUser() {
        return new User(this.screenName, this.firstHashedPass, this.email);
    }
    
    public UserInfoDao toUserDao() {
        // uid is set only by the User constructor, so a DTO built any other way yields a DAO with
        // a null uid.
        return new UserInfoDao(this.uid, this.email, this.screenName);
    }
}
