package com.zaldavex.maker.model;

/**
 * Response type of PhotoApi.fetchLinkData, which nothing calls.
 */
public class AdResponse {
}
