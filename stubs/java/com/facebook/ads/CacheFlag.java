// Stand-in for Audience Network's CacheFlag (accepted, unused).
package com.facebook.ads;

public enum CacheFlag { VIDEO }
