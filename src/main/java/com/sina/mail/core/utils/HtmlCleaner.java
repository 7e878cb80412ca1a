/*
 * Strips unwanted markup from HTML by removing every element whose tag is in a fixed block list
 * and removing event-handler, contenteditable and script-bearing attributes from the rest.
 * cleanHtml parses a raw string into a jsoup Document and then cleans it, while cleanDocument
 * cleans a Document the caller already has, in place. Both use the same shared tag set and the
 * same per-element pass. They differ on failure: cleanHtml logs and returns null, and
 * cleanDocument logs and rethrows.
 */
package com.sina.mail.core.utils;

import androidx.annotation.Nullable;

import com.sina.mail.common.log.SMLog;

import java.io.StringReader;
import java.util.HashSet;
import java.util.Iterator;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.HtmlTreeBuilder;
import org.jsoup.parser.Parser;

public final class HtmlCleaner {


    /**
     * Tag names are lowercased before lookup, so entries must be lowercase to match; both cleaning
     * methods read this one shared, mutable set.
     */
    public static final HashSet<String> blockedTags = new HashSet<>();

    static {
        blockedTags.add("head");
        blockedTags.add("svg");
        blockedTags.add("applet");
        blockedTags.add("comment");
        blockedTags.add("isindex");
        blockedTags.add("object");
        blockedTags.add("script");
        blockedTags.add("select");
        blockedTags.add("style");
        blockedTags.add("title");
        blockedTags.add("xmp");

        blockedTags.add("iframe");
        blockedTags.add("frame");
        blockedTags.add("frameset");
        blockedTags.add("base");
        blockedTags.add("embed");
        blockedTags.add("meta");
        blockedTags.add("link");
        blockedTags.add("input");
        blockedTags.add("keygen");
    }

    @Nullable
    public static Document cleanHtml(String html) {
        if (html == null)
            return null;

        try {
            HtmlTreeBuilder chtmlParser = new HtmlTreeBuilder();
            // Parses with an empty base URI into a full Document tree that the loop below then
            // edits in place.
            Document doc = new Parser(chtmlParser).parseInput(new StringReader(html), "");

            // remove blocked elements, event handlers and script-bearing attributes
            for (Element element : doc.select("*")) {
                // Removing an element drops its whole subtree from the document, for example a
                // head element together with its title and meta children.
                if (blockedTags.contains(element.tagName().toLowerCase())) {
                    element.remove();
                    continue;
                }

                // the attribute iterator skips internal attribute keys
                Iterator<Attribute> attributes = element.attributes().iterator();
                // Attributes are removed through the iterator so the attribute collection is not
                // modified behind the loop.
                while (attributes.hasNext()) {
                    Attribute attr = attributes.next();
                    String attrKey = attr.getKey();
                    String lowerKey = attrKey != null ? attrKey.toLowerCase() : null;
                    // For example, "onClick" lowercases to "onclick" and is removed; the
                    // contenteditable test compares the key as written.
                    if (lowerKey != null && (lowerKey.startsWith("on") || attrKey.equals("contenteditable"))) {
                        attributes.remove();
                        continue;
                    }
                    // Case-insensitive substring match: href="JavaScript:go()" lowercases to
                    // contain "script", so the attribute is dropped.
                    if (attr.getValue().toLowerCase().contains("script")) {
                        if (attrKey != null) {
                            attributes.remove();
                            continue;
                        }
                        attr.setValue("");
                    }
                }

            }
            return doc;

        } catch (Exception e) {
            SMLog.getDefaultLog().wtf("HtmlClean", e);
            return null;
        }
    }
    /**
     * Mutates the given document directly and returns nothing, unlike cleanHtml, which builds its
     * own document.
     */
    public static void cleanDocument(Document doc) throws Exception {

        try {
            for (Element element : doc.select("*")) {
                if (blockedTags.contains(element.tagName().toLowerCase())) {
                    element.remove();
                    continue;
                }
                // the attribute iterator skips internal attribute keys
                Iterator<Attribute> attributes = element.attributes().iterator();
                while (attributes.hasNext()) {
                    Attribute attr = attributes.next();
                    String attrKey = attr.getKey();
                    String lowerKey = attrKey != null ? attrKey.toLowerCase() : null;
                    if (lowerKey != null && (lowerKey.startsWith("on") || attrKey.equals("contenteditable"))) {
                        attributes.remove();
                        continue;
                    }
                    if (attr.getValue().toLowerCase().contains("script")) {
                        if (attrKey != null) {
                            attributes.remove();
                            continue;
                        }
                        attr.setValue("");
                    }
                }

            }
        } catch (Exception e) {
            SMLog.getDefaultLog().wtf("HtmlClean", e);
            // Rethrows after logging, so callers must handle the failure themselves.
            throw e;
        }

    }
}
