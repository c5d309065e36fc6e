package com.fentatix.cloudprovider.provider.webdav.client.response.model.sharepoint_metadata;

import com.fentatix.cloudprovider.provider.webdav.client.response.WebDavResponse;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The list item of a SharePoint file, read from the Atom entry that
 * _api/Web/GetFileByServerRelativeUrl('...')/ListItemAllFields returns:
 * <ul>
 * <li>id: the item's address relative to _api/, e.g. "Web/Lists(guid'...')/Items(5)", taken from
 * the edit link, or from the entry id when there is none;</li>
 * <li>item category: the category term, e.g. "SP.Data.Shared_x0020_DocumentsItem", the type an
 * update names in its __metadata;</li>
 * <li>property names: the fields of m:properties, the columns the item has.</li>
 * </ul>
 */
public class SharePointFileId implements WebDavResponse {

	private static final String ATOM_NAMESPACE = "http://www.w3.org/2005/Atom";
	private static final String METADATA_NAMESPACE = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";

	private String id;
	private String itemCategory;
	private final List<String> propertyNames = new ArrayList<String>();

	/**
	 * Throws when the text is not XML. Parts missing from the entry stay null (id, category) or
	 * empty (property names).
	 */
	public static SharePointFileId parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Android's parser knows only the namespace and validation features; it loads no
			// external entities.
		}
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		Element entry = document.getDocumentElement();
		String base = entry.getAttribute("xml:base");

		SharePointFileId fileId = new SharePointFileId();
		for (Node child = entry.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (!(child instanceof Element) || !ATOM_NAMESPACE.equals(child.getNamespaceURI())) {
				continue;
			}
			Element element = (Element) child;
			String name = element.getLocalName();
			if ("category".equals(name)) {
				fileId.itemCategory = element.getAttribute("term");
			} else if ("link".equals(name) && "edit".equals(element.getAttribute("rel"))) {
				fileId.id = relativeTo(base, element.getAttribute("href"));
			} else if ("id".equals(name) && fileId.id == null) {
				fileId.id = relativeTo(base, element.getTextContent().trim());
			}
		}

		NodeList properties = document.getElementsByTagNameNS(METADATA_NAMESPACE, "properties");
		if (properties.getLength() > 0) {
			for (Node child = properties.item(0).getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element) {
					fileId.propertyNames.add(child.getLocalName());
				}
			}
		}
		return fileId;
	}

	/**
	 * An absolute address under the entry's base is cut down to the part after it.
	 */
	private static String relativeTo(String base, String address) {
		if (base != null && !base.isEmpty() && address.startsWith(base)) {
			return address.substring(base.length());
		}
		return address;
	}

	public String getId() {
		return id;
	}

	public String getItemCategory() {
		return itemCategory;
	}

	public List<String> getPropertyNames() {
		return propertyNames;
	}
}
