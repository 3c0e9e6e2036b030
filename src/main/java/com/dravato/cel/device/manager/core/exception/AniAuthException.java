package com.dravato.cel.device.manager.core.exception;

/**
 * ANICEL authentication exception class
 * Not necessary related to user authentication
 */
public class AniAuthException extends AniBaseException{

	private static final long	serialVersionUID	= -6835080361834780463L;

	public AniAuthException() {
		super("ANI_AUTH_FAILED", "AniAuthException");
	}
	
	public AniAuthException( String msg ) {
        super(msg, "AniAuthException");
    }
}
