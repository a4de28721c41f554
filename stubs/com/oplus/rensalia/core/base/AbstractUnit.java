// Stand-in for the AI unit's web summary unit (graphical_abstract): its answer is built from the request's own articles.
// An article that is a page's address (http, https or file) is read as that page's text (its body's text, with jsoup);
// any other article is taken as text. The summary is that text whole.
package com.oplus.rensalia.core.base;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

final class AbstractUnit {
    private AbstractUnit() {
    }

    /** The text of the articles in the request's JSON ({"article": [...]}), one a line; empty when there is none. */
    static String articlesText(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray articles = new JSONObject(json == null ? "{}" : json).optJSONArray("article");
            for (int i = 0; articles != null && i < articles.length(); i++) {
                String article = pageText(articles.optString(i, "").trim());
                if (!article.isEmpty()) {
                    text.append(text.length() == 0 ? "" : "\n").append(article);
                }
            }
        } catch (JSONException e) {
            return "";
        }
        return text.toString();
    }

    /** A streamed message of the unit: its "content" field holds the text. */
    static String content(String text) {
        try {
            return new JSONObject().put("content", text).toString();
        } catch (JSONException e) {
            return text;
        }
    }

    private static String pageText(String article) {
        if (!article.matches("(?i)(https?|file)://\\S+")) {
            return article;
        }
        try (InputStream in = new URL(article).openStream()) {
            return Jsoup.parse(in, null, article).body().text().trim();
        } catch (Exception e) {
            return "";
        }
    }
}
