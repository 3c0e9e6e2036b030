/*
 * Carries the three values a login request supplies: an email tagged with the email pattern, a
 * request token and a timestamp, each marked as required for the AniDto base type.
 */
package com.dravato.cel.device.manager.core.domain.user.dto;

import com.dravato.cel.device.manager.core.utils.dto.AniDto;
import com.dravato.cel.device.manager.core.utils.dto.AniFieldFormat;
import com.dravato.cel.device.manager.core.utils.dto.AniPattern;
import com.dravato.cel.device.manager.core.utils.dto.AniRequiredField;

/**
 * User authentication details class
 * - login process
 */
public class UserAuthDto extends AniDto{

	private static final long	serialVersionUID	= -4310835601365590418L;
	@AniRequiredField
	@AniFieldFormat(pattern=AniPattern.EMAIL_PATTERN)
	public String email;
	@AniRequiredField
	public String requestToken;
	@AniRequiredField
	public Long timestamp;
	
	public UserAuthDto(){}
	/**
	 * No check happens here, so null arguments are stored as given.
	 */
	public UserAuthDto( String email, String requestToken, Long timestamp ) {
        this.email = email; this.requestToken = requestToken; this.timestamp = timestamp;
    }
}
