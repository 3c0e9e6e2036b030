/*
 * Signals failed user authentication; both constructors pass the base exception a message plus
 * this class name, and the no-argument form uses a fixed code.
 */
package com.dravato.cel.device.manager.core.exception;

public class AniUserAuthException extends AniBaseException{

	private static final long	serialVersionUID	= -6835080361834780463L;

	public AniUserAuthException() {
		super("ANI_USER_AUTH_FAILED", "AniUserAuthException");
	}
	
	public AniUserAuthException( String msg ) {
        super(msg, "AniUserAuthException");
    }
}
