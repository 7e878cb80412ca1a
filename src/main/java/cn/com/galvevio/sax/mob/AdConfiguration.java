/*
 * Holds one splash ad's settings, built either from an ad server JSON reply or from values kept in
 * SharedPrefs. The JSON constructor parses the first ad's content into lists. On first call, the
 * getters derive single URLs from those lists and keep them in the fields. saveToCache writes
 * those getter results to SharedPrefs under fixed keys, and loadFromCache reads them back on the
 * next cache construction. Objects built from cache report nothing while DateUtil counts their
 * stored date as expired: URL and list getters return null, the id returns an empty string and
 * couldJumpOver returns false.
 */
package cn.com.galvevio.sax.mob;

import android.content.Context;
import android.text.TextUtils;

import cn.com.galvevio.sax.mob.common.AdParser;
import cn.com.galvevio.sax.mob.common.SharedPrefs;
import cn.com.galvevio.sax.mob.common.util.DateUtil;
import cn.com.galvevio.sax.mob.common.util.JsonUtil;
import cn.com.galvevio.sax.mob.common.util.UrlListUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfiguration implements Serializable {
    private static final long serialVersionUID = 0l;

    /**
     * Read from cache as the stored int 1, or latched to true by couldJumpOver; nothing here sets
     * it back to false.
     */
    private boolean jumpover = false;

    private AdDataEngine mAdDataEngin;
    private String contentJson;
    private String imageUrl;
    private List<String> imageUrls;
    private String h5Url;
    private String linkUrl;
    private List<String> linkUrls;
    private List<String> types;
    private List<String> impressionUrls;
    private String lineitem_id;
    private List<String> clickUrls;
    /**
     * True only for the cache constructor; isStale tests it, so objects parsed from JSON never go
     * stale.
     */
    private final boolean mLoadFromCache;
    /**
     * Set only by loadFromCache and checked by isStale.
     */
    private String mCachedDate;
    
    public AdConfiguration(AdDataEngine engin) {
        this.mAdDataEngin = engin;
        this.mLoadFromCache = true;
        loadFromCache();
    }

    public AdConfiguration(AdDataEngine engin, String json) {
        this.mAdDataEngin = engin;
        this.mLoadFromCache = false;
        loadFromJson(json);
    }

    /**
     * Values are written through the getters, so derived URLs are resolved before saving. On a
     * stale cached object, nulls and a 0 jump flag are stored. The date passed here only goes to
     * storage and does not change this object's mCachedDate.
     */
    public void saveToCache(String date) {
        Context context = mAdDataEngin.getContext();
        SharedPrefs.putString(context, "ad_cache_date", date);
        SharedPrefs.putString(context, "ad_image_url", getImageUrl());
        SharedPrefs.putString(context, "ad_h5_url", getH5Url());
        SharedPrefs.putString(context, "ad_link_url", getLinkUrl());
        SharedPrefs.putString(context, "lineitem_id", lineitem_id);
        SharedPrefs.putString(context, "ad_click_urls", UrlListUtil.join(getClickUrls()));
        SharedPrefs.putString(context, "ad_impression_urls", UrlListUtil.join(getImpressionUrls()));
        SharedPrefs.putInt(context, "ad_jump_over", couldJumpOver() ? 1 : 0);
    }

    public void loadFromCache() {
        Context context = mAdDataEngin.getContext();
        mCachedDate = SharedPrefs.getString(context, "ad_cache_date");
        imageUrl = SharedPrefs.getString(context, "ad_image_url");
        h5Url = SharedPrefs.getString(context, "ad_h5_url");
        linkUrl = SharedPrefs.getString(context, "ad_link_url");
        lineitem_id = SharedPrefs.getString(context, "lineitem_id");
        // Click and impression lists are stored as one joined string and split back here. The type
        // and src lists are not stored, so a cached object relies on the saved single URLs.
        clickUrls = UrlListUtil.split(SharedPrefs.getString(context, "ad_click_urls"));
        impressionUrls = UrlListUtil.split(SharedPrefs.getString(context, "ad_impression_urls"));
        // A missing key reads as 0, so the flag defaults to false.
        jumpover = SharedPrefs.getInt(context, "ad_jump_over", 0) == 1;
    }

    /**
     * Only the first element of the "ad" array is read. Each content entry rebuilds the lists and
     * lineitem_id, so with several entries the fields end up holding the last one. Every entry is
     * also added as an item to a parser local to this method. Any exception is printed and leaves
     * the fields as set so far.
     */
    public void loadFromJson(String json) {
        JSONArray ad = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            ad = jsonObject.getJSONArray("ad");
            if (ad.length() > 0) {
                AdParser parser = new AdParser();
                JSONObject adObject = ad.getJSONObject(0);

                JSONArray contenArray = adObject.optJSONArray("content");

                for (int i = 0; i < contenArray.length(); i++) {
                    AdParser.AdItem item = parser.newItem();
                    JSONObject contentObject = contenArray.getJSONObject(i);
                    contentJson = contentObject.toString();

                    clickUrls = JsonUtil.toStringList(contentObject.optJSONArray("monitor"));
                    item.setClickUrls(clickUrls);

                    imageUrls = JsonUtil.toStringList(contentObject.optJSONArray("src"));
                    item.setImageUrls(imageUrls);

                    linkUrls = JsonUtil.toStringList(contentObject.optJSONArray("link"));
                    item.setLinkUrls(linkUrls);

                    types = JsonUtil.toStringList(contentObject.optJSONArray("type"));
                    item.setTypes(types);

                    impressionUrls = JsonUtil.toStringList(contentObject.optJSONArray("pv"));
                    item.setImpressionUrls(impressionUrls);

                    // getString throws when lineitem_id is absent, which ends parsing in the catch
                    // below.
                    lineitem_id = contentObject.getString("lineitem_id");

                    parser.getItems().add(item);
                }

                parser.setId(adObject.getString("id"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isH5() {
        return !TextUtils.isEmpty(getH5Url());
    }

    public String getCachedDate() {
        return mCachedDate;
    }

    public String getImageUrl() {
        if (isStale()) {
            return null;
        }
        // The value is resolved from the type and src lists on first call and kept in the field,
        // so later calls and saveToCache reuse it.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = UrlListUtil.find(types, imageUrls, "image");
            if (imageUrl != null) {
                imageUrl = UrlListUtil.normalize(imageUrl);
            }
        }
        return imageUrl;
    }

    public String getH5Url() {
        if (isStale()) {
            return null;
        }
        if (TextUtils.isEmpty(h5Url)) {
            // The H5 page URL is looked up in the same src list as the image, under the key
            // app_splash_h5.
            h5Url = UrlListUtil.find(types, imageUrls, "app_splash_h5");
            if (h5Url != null) {
                h5Url = UrlListUtil.normalize(h5Url);
            }
        }
        return h5Url;
    }

    public String getLineitem_id() {
        if (isStale()) {
            return "";
        }
        if (TextUtils.isEmpty(lineitem_id)) {
            return "";
        }
        // A value containing the fixed prefix keeps only the text after its first occurrence. The
        // field is rewritten, so the next call returns the same stripped id; without the prefix
        // the value is returned unchanged.
        if (lineitem_id.contains("sina_")) {
            lineitem_id = lineitem_id.substring(lineitem_id.indexOf("sina_") + "sina_".length(),
                    lineitem_id.length());
        }
        return lineitem_id;
    }

    public String getLinkUrl() {
        if (isStale()) {
            return null;
        }
        if (TextUtils.isEmpty(linkUrl)) {
            // The first link entry, trimmed of surrounding whitespace, becomes the link.
            linkUrl = UrlListUtil.first(linkUrls);
            if (linkUrl != null) {
                linkUrl = linkUrl.trim();
            }
        }
        return linkUrl;
    }

    public List<String> getClickUrls() {
        if (isStale()) {
            return null;
        }
        return clickUrls;
    }

    public List<String> getImpressionUrls() {
        if (isStale()) {
            return null;
        }
        return impressionUrls;
    }

    public boolean couldJumpOver() {
        if (isStale()) {
            return false;
        }

        // A lookup value of exactly "1" sets the flag; any other value leaves whatever was loaded
        // from cache.
        String jumpoverValue = UrlListUtil.find(types, imageUrls, "app_splash_jumpover");
        if (TextUtils.equals(jumpoverValue, "1")) {
            jumpover = true;
        }
        return jumpover;
    }

    public boolean isClickable() {
        // A stale cached object has a null link, so it is never clickable.
        return !TextUtils.isEmpty(getLinkUrl());
    }

    // Cached data is only considered when loaded from cache and the cache date has expired
    private boolean isStale() {
        return mLoadFromCache && DateUtil.isExpired(mCachedDate);
    }

}
