// A small working replacement of Chilkat's CkXml, written for this app: an XML tree (parsed with the JDK's SAX parser) whose nodes each hold a tag, attributes in document order, text content and child elements.
package com.chilkatsoft;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A CkXml is a reference to one node of a tree; several references may point into the same tree.
 * Whitespace between child elements is not kept, so output, indented or compact, reads back to the
 * same tree.
 */
public class CkXml {

    static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";

    static final class Node {
        String tag = "unnamed";
        final List<String[]> attrs = new ArrayList<>();
        String content = "";
        final List<Node> children = new ArrayList<>();
        Node parent;

        void add(Node child) {
            if (child.parent != null) {
                child.parent.children.remove(child);
            }
            child.parent = this;
            children.add(child);
        }
    }

    private final Node node;
    private boolean emitCompact;

    public CkXml() {
        this(new Node());
    }

    CkXml(Node node) {
        this.node = node;
    }

    Node node() {
        return node;
    }

    // --- loading

    public boolean LoadXml(String xml) {
        Node parsed = parse(xml);
        if (parsed == null) {
            return false;
        }
        node.tag = parsed.tag;
        node.attrs.clear();
        node.attrs.addAll(parsed.attrs);
        node.content = parsed.content;
        for (Node child : node.children) {
            child.parent = null;
        }
        node.children.clear();
        for (Node child : new ArrayList<>(parsed.children)) {
            node.add(child);
        }
        return true;
    }

    public boolean LoadSb(CkStringBuilder sb, boolean autoTrim) {
        String xml = sb.getAsString();
        return LoadXml(autoTrim ? xml.trim() : xml);
    }

    static Node parse(String xml) {
        if (xml == null) {
            return null;
        }
        if (xml.startsWith("\uFEFF")) {
            xml = xml.substring(1);
        }
        final Node[] root = new Node[1];
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
                private Node current;
                private final List<StringBuilder> texts = new ArrayList<>();

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    Node n = new Node();
                    n.tag = qName;
                    for (int i = 0; i < attributes.getLength(); i++) {
                        n.attrs.add(new String[]{attributes.getQName(i), attributes.getValue(i)});
                    }
                    if (current == null) {
                        root[0] = n;
                    } else {
                        current.add(n);
                    }
                    current = n;
                    texts.add(new StringBuilder());
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    if (!texts.isEmpty()) {
                        texts.get(texts.size() - 1).append(ch, start, length);
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    String text = texts.remove(texts.size() - 1).toString();
                    // whitespace between child elements is layout, not content
                    current.content = !current.children.isEmpty() && text.trim().isEmpty() ? "" : text;
                    current = current.parent;
                }
            });
        } catch (Exception e) {
            return null;
        }
        return root[0];
    }

    // --- navigation

    public CkXml GetRoot() {
        Node n = node;
        while (n.parent != null) {
            n = n.parent;
        }
        return new CkXml(n);
    }

    public int get_NumChildren() {
        return node.children.size();
    }

    public CkXml GetChild(int index) {
        return index >= 0 && index < node.children.size() ? new CkXml(node.children.get(index)) : null;
    }

    /** The tag may be a path of tags separated by '|'. */
    public CkXml GetChildWithTag(String tagPath) {
        Node n = node;
        for (String tag : tagPath.split("\\|")) {
            n = child(n, tag, null, null);
            if (n == null) {
                return null;
            }
        }
        return new CkXml(n);
    }

    public boolean HasChildWithTag(String tagPath) {
        return GetChildWithTag(tagPath) != null;
    }

    public CkXml GetChildWithAttr(String tag, String attrName, String attrValue) {
        Node n = child(node, tag, attrName, attrValue);
        return n == null ? null : new CkXml(n);
    }

    private static Node child(Node parent, String tag, String attrName, String attrValue) {
        for (Node c : parent.children) {
            if (c.tag.equals(tag) && (attrName == null || attrValue.equals(attr(c, attrName)))) {
                return c;
            }
        }
        return null;
    }

    public CkXml PreviousSibling() {
        if (node.parent == null) {
            return null;
        }
        int i = node.parent.children.indexOf(node);
        return i > 0 ? new CkXml(node.parent.children.get(i - 1)) : null;
    }

    // --- content and attributes

    public String tag() {
        return node.tag;
    }

    public void put_Tag(String tag) {
        node.tag = tag;
    }

    public String content() {
        return node.content;
    }

    public void put_Content(String content) {
        node.content = content == null ? "" : content;
    }

    public String getAttrValue(String name) {
        return attr(node, name);
    }

    public String getAttributeValue(int index) {
        return index >= 0 && index < node.attrs.size() ? node.attrs.get(index)[1] : null;
    }

    private static String attr(Node n, String name) {
        for (String[] a : n.attrs) {
            if (a[0].equals(name)) {
                return a[1];
            }
        }
        return null;
    }

    public boolean AddAttribute(String name, String value) {
        node.attrs.add(new String[]{name, value == null ? "" : value});
        return true;
    }

    // --- building

    public CkXml NewChild(String tag, String content) {
        Node child = new Node();
        child.tag = tag;
        child.content = content == null ? "" : content;
        node.add(child);
        return new CkXml(child);
    }

    /** The subtree is moved: it leaves the tree it was in. */
    public boolean AddChildTree(CkXml tree) {
        for (Node n = node; n != null; n = n.parent) {
            if (n == tree.node) {
                return false;
            }
        }
        node.add(tree.node);
        return true;
    }

    /** Removes the first child with the tag. */
    public boolean RemoveChild(String tag) {
        Node c = child(node, tag, null, null);
        if (c == null) {
            return false;
        }
        node.children.remove(c);
        c.parent = null;
        return true;
    }

    public void RemoveAllChildren() {
        for (Node child : node.children) {
            child.parent = null;
        }
        node.children.clear();
    }

    // --- output

    public void put_EmitCompact(boolean compact) {
        emitCompact = compact;
    }

    public String xml() {
        return getXml();
    }

    /** The declaration is written only for the root of a tree. */
    public String getXml() {
        StringBuilder out = new StringBuilder();
        if (node.parent == null) {
            out.append(DECLARATION);
            if (!emitCompact) {
                out.append('\n');
            }
        }
        write(node, out, emitCompact ? -1 : 0);
        return out.toString();
    }

    public boolean GetXmlSb(CkStringBuilder sb) {
        sb.append(getXml());
        return true;
    }

    static void write(Node n, StringBuilder out, int depth) {
        indent(out, depth);
        out.append('<').append(n.tag);
        for (String[] a : n.attrs) {
            out.append(' ').append(a[0]).append("=\"").append(escape(a[1], true)).append('"');
        }
        if (n.children.isEmpty() && n.content.isEmpty()) {
            out.append(" />");
        } else {
            out.append('>').append(escape(n.content, false));
            if (!n.children.isEmpty()) {
                for (Node c : n.children) {
                    if (depth >= 0) {
                        out.append('\n');
                    }
                    write(c, out, depth < 0 ? depth : depth + 1);
                }
                if (depth >= 0) {
                    out.append('\n');
                }
                indent(out, depth);
            }
            out.append("</").append(n.tag).append('>');
        }
    }

    private static void indent(StringBuilder out, int depth) {
        for (int i = 0; i < depth; i++) {
            out.append("    ");
        }
    }

    private static String escape(String s, boolean attribute) {
        StringBuilder out = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append(attribute ? "&quot;" : "\""); break;
                case '\r': out.append("&#13;"); break;
                case '\n': out.append(attribute ? "&#10;" : "\n"); break;
                case '\t': out.append(attribute ? "&#9;" : "\t"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
