/*
 * Validates a subclass's public fields by reflection: a null field fails only when marked
 * required, and a non-null String field fails when its format annotation's pattern rejects it;
 * checking stops at the first failure.
 */
package com.dravato.cel.device.manager.core.utils.dto;

import com.dravato.cel.device.manager.core.exception.AniRuleException;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Base of every data transfer object: checks its fields against their annotations
 */
public abstract class AniDto implements Serializable {

	private static final long serialVersionUID = -3150364911548916537L;

	public void checkFields() throws AniRuleException {
		for (Field oneField : getClass().getFields()) {
			Object curValue;
			try {
				curValue = oneField.get(this);
			} catch (IllegalAccessException e) {
				// Fields that cannot be read are skipped, not reported.
				continue;
			}
			if (curValue == null) {
				if (oneField.isAnnotationPresent(AniRequiredField.class)) {
					// The code is the upper-cased field name, so a null required field macAddress
					// yields MACADDRESS_IS_REQUIRED.
					throw new AniRuleException(oneField.getName().toUpperCase() + "_IS_REQUIRED");
				}
				continue;
			}
			AniFieldFormat curFormat = oneField.getAnnotation(AniFieldFormat.class);
			if (curFormat != null && curValue instanceof String && !curFormat.pattern().matches((String) curValue)) {
				throw new AniRuleException(oneField.getName().toUpperCase() + "_FORMAT_ILLEGAL");
			}
		}
	}

	public static void batchCheckFields(List<? extends AniDto> dtoList) throws AniRuleException {
		for (AniDto oneDto : dtoList) {
			oneDto.checkFields();
		}
	}
}
