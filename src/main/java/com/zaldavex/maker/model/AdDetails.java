package com.zaldavex.maker.model;

/**
 * Response type of PhotoApi.fetchDetails, which nothing calls.
 */
public class AdDetails {
}
