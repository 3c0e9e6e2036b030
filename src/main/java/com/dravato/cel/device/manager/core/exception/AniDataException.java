package com.dravato.cel.device.manager.core.exception;

/**
 * ANICEL exception class
 * Handle in different ways when talking about data errors
 */
public class AniDataException extends AniBaseException{

	private static final long serialVersionUID = -2486231602507288747L;

	public AniDataException(){
		super("ANI_FORMAT_ILLEGAL","AniFormatException");
	}
	
	public AniDataException( String msg ) {
        super(msg, "AniFormatException");
    }
	
}
