package com.dranemex.indoor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
