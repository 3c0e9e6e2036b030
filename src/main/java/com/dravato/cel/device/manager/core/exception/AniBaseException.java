package com.dravato.cel.device.manager.core.exception;

/**
 * ANICEL base exception class
 * - msg: the notification code, type: the kind of exception
 */
public class AniBaseException extends Exception{

	private static final long	serialVersionUID	= 3207151246427208614L;
	public final String type;

	public AniBaseException( String msg, String type ) {
		super(msg);
		this.type = type;
	}
}
