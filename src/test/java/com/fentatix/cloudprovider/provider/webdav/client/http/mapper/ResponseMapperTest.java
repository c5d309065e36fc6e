/*
 * Feeds hand-built HTTP responses to ResponseMapper.read together with a request object, and the
 * request decides what the body maps to. A WebDavListFolderRequest yields a WebDavCollection; a
 * SharePointGetFileIdRequest yields a SharePointFileId. Status codes are checked as well: 404
 * gives a request exception carrying the code, 503 a server exception and 401 an auth failure. The
 * helpers at the end build the response, request, auth and storage data each test needs, with no
 * network involved.
 */
package com.fentatix.cloudprovider.provider.webdav.client.http.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.belladati.httpclientandroidlib.HttpResponse;
import com.belladati.httpclientandroidlib.HttpVersion;
import com.belladati.httpclientandroidlib.entity.StringEntity;
import com.belladati.httpclientandroidlib.message.BasicHttpResponse;
import com.fentatix.cloudprovider.exception.CloudProviderRequestException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderAuthFailureException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderServerException;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavListFolderRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.sharepoint_metadata.SharePointGetFileIdRequest;
import com.fentatix.cloudprovider.provider.webdav.client.response.impl.WebDavCollection;
import com.fentatix.cloudprovider.provider.webdav.client.response.impl.WebDavCollectionItem;
import com.fentatix.cloudprovider.provider.webdav.client.response.model.sharepoint_metadata.SharePointFileId;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataUriData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseMapperTest {

	/**
	 * Two responses in order. The first is the folder /dav/photos/ itself, marked by a collection
	 * resource type. The second is a file whose href holds a percent-encoded space and whose
	 * content length is 1234.
	 */
	private static final String MULTISTATUS = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
			+ "<D:multistatus xmlns:D=\"DAV:\">\n"
			+ "<D:response><D:href>/dav/photos/</D:href><D:propstat><D:prop>"
			+ "<D:resourcetype><D:collection/></D:resourcetype><D:getlastmodified>Mon, 01 Jan 2024 10:00:00 GMT</D:getlastmodified>"
			+ "</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>\n"
			+ "<D:response><D:href>/dav/photos/a%20b.jpg</D:href><D:propstat><D:prop>"
			+ "<D:resourcetype/><D:getcontentlength>1234</D:getcontentlength><D:getcontenttype>image/jpeg</D:getcontenttype>"
			+ "<D:getetag>\"e1\"</D:getetag></D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>\n"
			+ "</D:multistatus>";

	/**
	 * An Atom entry for one list item. The mapper is expected to read its edit link, category term
	 * and property elements, but not the absolute URL in the id element.
	 */
	private static final String LIST_ITEM = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<entry xml:base=\"https://dav.example.com/_api/\" xmlns=\"http://www.w3.org/2005/Atom\""
			+ " xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\""
			+ " xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">"
			+ "<id>https://dav.example.com/_api/Web/Lists(guid'1f')/Items(5)</id>"
			+ "<category term=\"SP.Data.Shared_x0020_DocumentsItem\" scheme=\"http://schemas.microsoft.com/ado/2007/08/dataservices/scheme\"/>"
			+ "<link rel=\"edit\" href=\"Web/Lists(guid'1f')/Items(5)\"/>"
			+ "<content type=\"application/xml\"><m:properties>"
			+ "<d:Id m:type=\"Edm.Int32\">5</d:Id><d:Title m:null=\"true\"/><d:Project>x</d:Project>"
			+ "</m:properties></content></entry>";

	@Test
	public void multistatusBecomesFolderAndSizedFileItems() throws Exception {
		// The cast holds because a list request is answered with a collection.
		WebDavCollection collection = (WebDavCollection) new ResponseMapper().read(response(207, MULTISTATUS), listRequest());

		WebDavCollectionItem folder = collection.getItems().get(0);
		WebDavCollectionItem file = collection.getItems().get(1);
		assertTrue(folder.isDirectory());
		assertFalse(file.isDirectory());
		// The name is the href's last segment with %20 decoded, so "a%20b.jpg" becomes "a b.jpg".
		assertEquals("a b.jpg", file.getName());
		// The size comes from getcontentlength; the folder entry has none.
		assertEquals(1234L, file.getSize());
	}

	@Test
	public void listingFoldersTwiceKeepsEveryEntry() throws Exception {
		WebDavCollection collection = (WebDavCollection) new ResponseMapper().read(response(207, MULTISTATUS), listRequest());

		// getFolderItems is called twice to check that it reads the items without removing any
		// from the collection.
		collection.getFolderItems();
		collection.getFolderItems();

		assertEquals(2, collection.getSize());
		assertNotNull(collection.getFileByName("a b.jpg"));
	}

	@Test
	public void sharePointListItemGivesIdCategoryAndColumns() throws Exception {
		SharePointGetFileIdRequest request = new SharePointGetFileIdRequest(storageData(), auth(), "https://dav.example.com", "docs/a.jpg");

		SharePointFileId fileId = (SharePointFileId) new ResponseMapper().read(response(200, LIST_ITEM), request);

		// The id is the edit link's relative href, not the absolute URL in the id element.
		assertEquals("Web/Lists(guid'1f')/Items(5)", fileId.getId());
		assertEquals("SP.Data.Shared_x0020_DocumentsItem", fileId.getItemCategory());
		// Property names come from the elements inside m:properties: here Id, Title and Project.
		assertTrue(fileId.getPropertyNames().contains("Project"));
	}

	@Test
	public void notFoundIsARequestExceptionWithItsStatus() throws Exception {
		CloudProviderRequestException e = assertThrows(CloudProviderRequestException.class,
				() -> new ResponseMapper().read(response(404, ""), listRequest()));

		// The exception keeps the reply's status code, so callers can tell 404 apart from other
		// failures.
		assertEquals(404, e.getStatusCode());
	}

	@Test
	public void serverErrorIsAServerException() throws Exception {
		assertThrows(CloudProviderServerException.class, () -> new ResponseMapper().read(response(503, ""), listRequest()));
	}

	@Test
	public void unauthorizedRepliesOnAnotherThreadDoNotUseUpThisThreadsRetries() throws Exception {
		// This thread sends one 207 and then four 401 replies through fresh mappers, swallowing
		// the exceptions they raise.
		Thread other = new Thread(() -> {
			for (int code : new int[] {207, 401, 401, 401, 401}) {
				try {
					new ResponseMapper().read(response(code, MULTISTATUS), listRequest());
				} catch (Exception expected) {
				}
			}
		});
		other.start();
		other.join();

		// With those replies counted on the other thread, the first 401 on this thread must still
		// be reported as an auth failure. The test expects any limit on 401 replies not to be
		// shared across threads.
		assertThrows(CloudProviderAuthFailureException.class, () -> new ResponseMapper().read(response(401, ""), listRequest()));
	}

	private static HttpResponse response(int status, String body) throws Exception {
		// The reason phrase is the same for every code; the tests vary only the status and the
		// body.
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "status");
		response.setEntity(new StringEntity(body, "UTF-8"));
		return response;
	}

	private static WebDavListFolderRequest listRequest() {
		// The base URL ending in "/dav" and the folder "photos" line up with the hrefs in
		// MULTISTATUS.
		return new WebDavListFolderRequest(storageData(), auth(), "https://dav.example.com/dav", "photos");
	}

	private static WebDavAuth auth() {
		return new WebDavAuth("", "user", "pw", "device");
	}

	/**
	 * Only scheme, host and path are set; no port is given.
	 */
	private static WebDavStorageDataText storageData() {
		WebDavStorageDataUriData uriData = new WebDavStorageDataUriData();
		uriData.setScheme("https");
		uriData.setHost("dav.example.com");
		uriData.setPath("dav");
		WebDavStorageDataText data = new WebDavStorageDataText();
		data.setAuthType(WebDavStorageDataText.WebDavAuthType.BASIC);
		data.setUriData(uriData);
		return data;
	}
}
