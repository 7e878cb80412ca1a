package com.sina.mail.core.utils;

import androidx.annotation.Nullable;

import com.sina.mail.common.log.SMLog;

import java.io.StringReader;
import java.util.HashSet;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public final class HtmlCleaner {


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
            org.jsoup.parser.b_2 chtmlParser = new org.jsoup.parser.b_2();
            Document doc = chtmlParser.d(new StringReader(html), "", new org.jsoup.parser.d_2(chtmlParser));

            // remove blocked elements, event handlers and script-bearing attributes
            for (Element element : doc.h0("*")) {
                if (blockedTags.contains(element.d.a.toLowerCase())) {
                    element.D();
                    continue;
                }

                org.jsoup.nodes.b_2 attributes = element.g();
                int index = 0;
                while (true) {
                    // skip internal attribute keys
                    if (index < attributes.a && org.jsoup.nodes.b_2.m(attributes.b[index])) {
                        index++;
                        continue;
                    }
                    if (index >= attributes.a)
                        break;
                    org.jsoup.nodes.a_2 attr = new org.jsoup.nodes.a_2(attributes.b[index], (String) attributes.c[index], attributes);
                    index++;
                    String attrKey = attr.a;
                    String lowerKey = attrKey != null ? attrKey.toLowerCase() : null;
                    if (lowerKey != null && (lowerKey.startsWith("on") || attrKey.equals("contenteditable"))) {
                        element.g0(attrKey);
                        index--;
                        continue;
                    }
                    if (attr.getValue().toLowerCase().contains("script")) {
                        if (attrKey != null) {
                            element.g0(attrKey);
                            index--;
                            continue;
                        }
                        attr.setValue("");
                    }
                }

            }
            return doc;

        } catch (Exception e) {
            SMLog.defaultLog.wtf("HtmlClean", e);
            return null;
        }
    }
    public static void cleanDocument(Document doc) throws Exception {

        try {
            for (Element element : doc.h0("*")) {
                if (blockedTags.contains(element.d.a.toLowerCase())) {
                    element.D();
                    continue;
                }
                org.jsoup.nodes.b_2 attributes = element.g();
                int index = 0;
                while (true) {
                    // skip internal attribute keys
                    if (index < attributes.a && org.jsoup.nodes.b_2.m(attributes.b[index])) {
                        index++;
                        continue;
                    }
                    if (index >= attributes.a)
                        break;
                    org.jsoup.nodes.a_2 attr = new org.jsoup.nodes.a_2(attributes.b[index], (String) attributes.c[index], attributes);
                    index++;
                    String attrKey = attr.a;
                    String lowerKey = attrKey != null ? attrKey.toLowerCase() : null;
                    if (lowerKey != null && (lowerKey.startsWith("on") || attrKey.equals("contenteditable"))) {
                        element.g0(attrKey);
                        index--;
                        continue;
                    }
                    if (attr.getValue().toLowerCase().contains("script")) {
                        if (attrKey != null) {
                            element.g0(attrKey);
                            index--;
                            continue;
                        }
                        attr.setValue("");
                    }
                }

            }
        } catch (Exception e) {
            SMLog.defaultLog.wtf("HtmlClean", e);
            throw e;
        }

    }
}
