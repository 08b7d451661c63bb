/*
 * Declares a provider contract that returns a list of Video entities.
 */
package com.zm.na.inner;

import com.zm.na.entity.Video;

import java.util.List;

public interface AbstructProvider {
	public List<Video> getList();
}
