/*
 * Constant string keys, one for each engine provider backend.
 */
package com.sysadex.videolibrary.engine;

public class EngineProviders {
  public static final String PROVIDER_TTT = "ttt";
  public static final String PROVIDER_AGORA = "agora";
  public static final String PROVIDER_POWER = "power";
}
