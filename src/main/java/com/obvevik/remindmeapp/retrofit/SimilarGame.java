package com.obvevik.remindmeapp.retrofit;

/**
 * A game that Giantbomb lists as similar to another.
 */
public class SimilarGame extends GBResource {
}
