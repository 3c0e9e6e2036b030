/*
 * Checks by reflection that each named public field of an object is non-null, stopping at the
 * first failure.
 */
package com.dravato.cel.device.manager.core.utils.dto;

import com.dravato.cel.device.manager.core.exception.AniDataException;

public class AniFieldUtils {

	/**
	 * Verify that the named public fields of an object are set
	 */
	public static void verifyRequiredElementsInObject(Object oneObject, String[] fieldsName) throws AniDataException {
		for (String oneFieldName : fieldsName) {
			Object curValue;
			try {
				curValue = oneObject.getClass().getField(oneFieldName).get(oneObject);
			} catch (NoSuchFieldException | IllegalAccessException e) {
				// A misspelled or non-public name fails here rather than passing as unset.
				throw new AniDataException("NO_SUCH_FIELD " + oneFieldName);
			}
			if (curValue == null) {
				throw new AniDataException(oneFieldName.toUpperCase() + "_IS_REQUIRED");
			}
		}
	}
}
