/*
 * Folder operations against Egnyte using the shared credentials in Service: create a folder, look
 * one up, or list its contents. get and getItems send the same list-folder request. get filters
 * the result and turns a 404 into null, while getItems returns the raw listing and wraps every
 * CloudProviderException.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.service;

import com.fentatix.cloudprovider.client.request.executor.RequestExecutor;
import com.fentatix.cloudprovider.exception.Action;
import com.fentatix.cloudprovider.exception.CloudProviderRequestException;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;
import com.fentatix.cloudprovider.provider.egnyte.client.request.impl.EgnyteCreateFolderRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.request.impl.EgnyteListFolderRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.response.impl.EgnyteCollection;
import com.fentatix.cloudprovider.provider.egnyte.client.response.impl.EgnyteFolder;
import com.fentatix.cloudprovider.provider.egnyte.client.security.EgnyteAuth;

public class FolderService extends Service {

	public static void create(String path) throws CloudProviderStorageException {
		EgnyteAuth auth = getAuthData();
		EgnyteCreateFolderRequest request = new EgnyteCreateFolderRequest(auth, path);
		try {
			RequestExecutor executor = new RequestExecutor();
			executor.execute(request);
		} catch (CloudProviderException e) {
			throw CloudProviderStorageException.create(e, Action.CREATING_FOLDER, e);
		}
	}

	/**
	 * Returns null when the listing is null, when it is not flagged as a folder, or when the
	 * server answers 404. Otherwise it returns the EgnyteCollection itself, so callers may
	 * downcast to reach its children.
	 */
	public static EgnyteFolder get(String path) throws CloudProviderStorageException {
		EgnyteAuth auth = getAuthData();
		EgnyteListFolderRequest request = new EgnyteListFolderRequest(auth, path);
		try {
			RequestExecutor executor = new RequestExecutor();
			EgnyteCollection collection = (EgnyteCollection) executor.execute(request);
			if (collection != null && collection.isFolder()) {
				return collection;
			}
			return null;
		} catch (CloudProviderRequestException e) {
			// a missing folder (404) yields null instead of an error
			if (e.getStatusCode() != 404) {
				// Any status other than 404 is wrapped under GETTING_FOLDER, the same action used
				// for a general CloudProviderException.
				throw CloudProviderStorageException.create(e, Action.GETTING_FOLDER, e);
			}
		} catch (CloudProviderException e) {
			throw CloudProviderStorageException.create(e, Action.GETTING_FOLDER, e);
		}
		// Reached only when a 404 was caught, since every other path through the try either
		// returns or throws.
		return null;
	}

	/**
	 * Uses the GETTING_FOLDERS action, not GETTING_FOLDER, and skips the isFolder check and the
	 * 404 special case.
	 */
	public static EgnyteCollection getItems(String path) throws CloudProviderStorageException {
		EgnyteAuth auth = getAuthData();
		EgnyteListFolderRequest request = new EgnyteListFolderRequest(auth, path);
		try {
			RequestExecutor executor = new RequestExecutor();
			return (EgnyteCollection) executor.execute(request);
		} catch (CloudProviderException e) {
			throw CloudProviderStorageException.create(e, Action.GETTING_FOLDERS, e);
		}
	}
}
