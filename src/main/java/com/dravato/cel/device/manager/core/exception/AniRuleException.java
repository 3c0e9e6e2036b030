package com.dravato.cel.device.manager.core.exception;

/**
 * ANICEL exception class
 * A business rule of the device manager is not respected
 */
public class AniRuleException extends AniBaseException{

	private static final long	serialVersionUID	= -1538473502237614912L;

	public AniRuleException() {
		super("ANI_RULE_VIOLATED", "AniRuleException");
	}

	public AniRuleException( String msg ) {
		super(msg, "AniRuleException");
	}
}
