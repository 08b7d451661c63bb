/*
 * Declares a provider contract whose getList returns a list of any element type.
 */
package com.zm.na.provider;

import java.util.List;

public interface AbstructProvider {
	public List<?> getList();
}
