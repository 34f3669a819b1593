/*
 * Callback interface for notices that a newer app version exists or is restricted.
 */
package com.pribedor.lrcq.core.manager.user;

public interface VersionChangeListener {
	/**
	 * 版本有更新
	 */
	public abstract void onNewVersion();

	/**
	 * 版本受限
	 */
	public abstract void onVersionLimited();
}
