/*
 * Static credential store that FileService and FolderService share through getAuthData.
 * setAuthData stores the token and clears the reinitialize flag. deleteAuthData only nulls the
 * token, so afterwards shouldReinitialize stays false while isAuthDataValid turns false.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.service;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.provider.egnyte.client.security.EgnyteAuth;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Service {

	private static volatile EgnyteAuth authData;
	private static volatile Boolean isAuthDataValid = false;
	private static volatile AtomicBoolean wasThisClassUnloaded = new AtomicBoolean(true);

	public synchronized static boolean shouldReinitialize() {
		return wasThisClassUnloaded.get();
	}

	/**
	 * Reads authData once into a local, so every check sees the same object even if another thread
	 * replaces it. It requires a non-empty token, domain and type.
	 */
	public static boolean isAuthDataValid() {
		EgnyteAuth auth = authData;
		return isAuthDataValid && auth != null && !StringUtils.isEmpty(auth.getAccessToken())
				&& !StringUtils.isEmpty(auth.getDomain()) && !StringUtils.isEmpty(auth.getTokenType());
	}

	public static void deleteAuthData() {
		authData = null;
	}

	public static EgnyteAuth getAuthData() {
		return authData;
	}

	public static void setAuthData(EgnyteAuth authData) {
		Service.authData = authData;
		Service.isAuthDataValid = true;
		wasThisClassUnloaded.set(false);
	}
}
