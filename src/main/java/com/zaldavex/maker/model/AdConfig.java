/*
 * One shape serves several different replies, so each reply fills only its own fields. For
 * example, a topics reply leaves stickerGroups unset, and callers read only the list they asked
 * for.
 */
package com.zaldavex.maker.model;

import app.model.StickerGroup;
import app.model.Topic;

import lib.cover.app.model.HomeItem;

import java.util.List;

/**
 * JSON read through PhotoApi: the home config, and the topics and sticker-group lists.
 */
public class AdConfig {
    public int templateType;
    public String templateLink;
    public String rateLink;
    public int spanCount;
    public int selectedIndex;
    public String primaryUrl;
    public String secondaryUrl;
    public String extraUrl;
    public String adDetailLink;
    public String mainAdUnit;
    public String interstitialAdUnit;
    public String managerAdUnit;
    public String extraAdUnit;
    public List<HomeItem> items;
    public List<Topic> topics;
    public List<StickerGroup> stickerGroups;
}
