/*
 * Builds request objects for several cloud storage clients from fixed inputs without sending them.
 * It checks the HTTP method, URI, body, headers and authorization string each one produces.
 * storageData supplies the WebDAV URI parts and auth type.
 */
package com.fentatix.cloudprovider;

import static org.junit.Assert.assertEquals;

import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxMoveFileRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.request.impl.EgnyteCreateFolderRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.request.impl.EgnyteMoveFileRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.security.EgnyteAuth;
import com.fentatix.cloudprovider.provider.sharefile.client.request.impl.ShareFileGetItemByPathRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.security.ShareFileAuthData;
import com.fentatix.cloudprovider.provider.sharefile.client.service.auth.AuthenticationService;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavCreateFolderRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavMoveFileRequest;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataUriData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudProviderRequestBuildingTest {

	@Test
	public void boxMoveIsPutOfTheNewParentToTheFile() {
		// The first argument is the file id and lands in the URI; the second is the new parent id
		// and lands only in the body.
		BoxMoveFileRequest request = new BoxMoveFileRequest("123", "456");

		assertEquals("PUT", request.getRequestMethodName());
		assertEquals("https://api.box.com/2.0/files/123", request.getUri());
		assertEquals("{\"parent\":{\"id\":\"456\"}}", request.getRequestBody());
	}

	@Test
	public void egnyteMoveIsPostOfAMoveActionOnTheEncodedSourcePath() {
		// The subdomain "acme" becomes the host prefix, and the port 443 is written out. The space
		// in the source path is percent-encoded as %20, while the destination goes into the body
		// unchanged.
		EgnyteMoveFileRequest request = new EgnyteMoveFileRequest(new EgnyteAuth("tok", "Bearer", "acme"),
				"Shared/a b.jpg", "/Shared/c.jpg");

		assertEquals("POST", request.getRequestMethodName());
		assertEquals("https://acme.egnyte.com:443/pubapi/v1/fs/Shared/a%20b.jpg", request.getUri());
		assertEquals("{\"action\":\"move\",\"destination\":\"/Shared/c.jpg\"}", request.getRequestBody());
		// The authorization string is the token type, a space, then the token.
		assertEquals("Bearer tok", request.getAuthorizationString());
	}

	@Test
	public void egnyteCreateFolderActionHasNoDestination() {
		EgnyteCreateFolderRequest request = new EgnyteCreateFolderRequest(new EgnyteAuth("tok", "Bearer", "acme"), "Shared/new");

		// Unlike a move, the create-folder body holds only the action, with no destination key.
		assertEquals("{\"action\":\"add_folder\"}", request.getRequestBody());
	}

	@Test
	public void shareFileByPathEncodesThePathIntoTheQuery() {
		// The request takes no auth argument and reads the authentication set here, so logout in
		// the finally block clears it even if an assertion fails.
		AuthenticationService.authenticate(ShareFileAuthData.create("tok", "bearer", 3600L, "sf-api.com", "sharefile.com", "acme", "id", "secret"));
		try {
			ShareFileGetItemByPathRequest request = new ShareFileGetItemByPathRequest("Docs/a b");

			assertEquals("GET", request.getRequestMethodName());
			// The host is the subdomain plus the API domain. The path gets a leading "/", and the
			// rest is form-encoded: "/" becomes %2F and the space becomes +. The lowercase
			// "bearer" type comes out as "Bearer".
			assertEquals("https://acme.sf-api.com/sf/v3/Items/ByPath?path=/Docs%2Fa+b", request.getUri());
			assertEquals("Bearer tok", request.getAuthorizationString());
		} finally {
			AuthenticationService.logout();
		}
	}

	@Test
	public void webDavMoveNamesTheTargetInTheDestinationHeader() {
		WebDavMoveFileRequest request = new WebDavMoveFileRequest(storageData(WebDavStorageDataText.WebDavAuthType.BASIC),
				new WebDavAuth("DOM", "user", "pw", "device"), "https://dav.example.com/root", "photos/a.jpg", "photos/b.jpg");

		assertEquals("MOVE", request.getRequestMethodName());
		assertEquals("https://dav.example.com/root/photos/a.jpg", request.getUri());
		// The URI joins the base URL and relative path with no port. The Destination header is
		// built from the storage data instead: https, dav.example.com, :443, /root/ and then
		// photos/b.jpg.
		assertEquals("https://dav.example.com:443/root/photos/b.jpg", request.getRequestHeader().get("Destination"));
	}

	@Test
	public void webDavCreateFolderIsMkcolWithNtlmCredentialsAndDomain() {
		WebDavCreateFolderRequest request = new WebDavCreateFolderRequest(storageData(WebDavStorageDataText.WebDavAuthType.NTLM),
				new WebDavAuth("DOM", "user", "pw", "device"), "https://dav.example.com/root", "photos/new");

		assertEquals("MKCOL", request.getRequestMethodName());
		// For NTLM, the string is "NTLM " followed by user, password and domain joined by colons.
		assertEquals("NTLM user:pw:DOM", request.getAuthorizationString());
	}

	/**
	 * Only scheme, host, port, path and auth type are set. The path ends in "/", and the
	 * Destination above shows no doubled slash after it.
	 */
	private static WebDavStorageDataText storageData(WebDavStorageDataText.WebDavAuthType authType) {
		WebDavStorageDataUriData uriData = new WebDavStorageDataUriData();
		uriData.setScheme("https");
		uriData.setHost("dav.example.com");
		uriData.setPort("443");
		uriData.setPath("/root/");
		WebDavStorageDataText data = new WebDavStorageDataText();
		data.setAuthType(authType);
		data.setUriData(uriData);
		return data;
	}
}
