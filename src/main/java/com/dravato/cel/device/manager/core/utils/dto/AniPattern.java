/*
 * Named regular expressions, each compiled once when the enum loads; matches tests the whole
 * value, so a MAC address followed by extra text fails.
 */
package com.dravato.cel.device.manager.core.utils.dto;

import java.util.regex.Pattern;

public enum AniPattern {
	DEFAULT_PATTERN(".*"),
	MAC_ADDRESS("([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}"),
	API_N_PARAM_NAME_PATTERN("[A-Za-z_][A-Za-z0-9_]*"),
	EMAIL_PATTERN("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}"),
	SCREENNAME_PATTERN("[A-Za-z0-9_.-]{2,32}");

	private final Pattern pattern;

	AniPattern(String regex) {
		this.pattern = Pattern.compile(regex);
	}

	public boolean matches(String value) {
		return pattern.matcher(value).matches();
	}
}
