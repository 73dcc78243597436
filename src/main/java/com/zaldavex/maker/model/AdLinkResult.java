package com.zaldavex.maker.model;

/**
 * The house-ad JSON read by PhotoApi.fetchPageInfo.
 */
public class AdLinkResult {
    public AdInfo ad;
}
