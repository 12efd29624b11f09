/*
 * Orders strings by upper-cased text, treating two nulls as equal and sorting null after any
 * string.
 */
package com.privaren.mconnect.theme;

import java.util.Comparator;

public class CaseInsensitiveComparator implements Comparator<String> {

	
	@Override
	public int compare(String s1, String s2) {
		if (s1 == null) return s2 == null ? 0 : 1;
		if (s2 == null) return -1;
		return s1.toUpperCase().compareTo(s2.toUpperCase());
	}

}
