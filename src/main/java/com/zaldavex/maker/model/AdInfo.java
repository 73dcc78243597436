package com.zaldavex.maker.model;

/**
 * A house ad: what AdDetailFragment.populateAdView shows and where a click leads.
 */
public class AdInfo {
    public String title;
    public String description;
    public String buttonText;
    public String iconUrl;
    public String coverUrl;
    public String packageName;
    public String url;
}
