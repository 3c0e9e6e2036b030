/*
 * Null-tolerant list helpers plus a string equality check that raises an authentication exception.
 */
package com.dravato.cel.device.manager.core.utils.general;

import com.dravato.cel.device.manager.core.exception.AniAuthException;

import java.util.ArrayList;
import java.util.List;

public class AniGeneralUtils {

	public static boolean isListEmpty(List<?> oneList) {
		return oneList == null || oneList.isEmpty();
	}

	public static <T> List<T> mergeLists(List<T> firstList, List<T> secondList) {
		// A new list is always returned, even when both inputs are null, so callers never receive
		// null or one of their own arguments.
		List<T> mergedList = new ArrayList<>();
		if (!isListEmpty(firstList)) {
			mergedList.addAll(firstList);
		}
		if (!isListEmpty(secondList)) {
			mergedList.addAll(secondList);
		}
		return mergedList;
	}

	/**
	 * Throw an authentication exception carrying the notification when both strings differ
	 */
	public static void stringsEqual(String firstString, String secondString, String notification) throws AniAuthException {
		// A null first string always fails, even against a null second string.
		if (firstString == null || !firstString.equals(secondString)) {
			throw new AniAuthException(notification);
		}
	}
}
