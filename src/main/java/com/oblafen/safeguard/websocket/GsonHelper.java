/*
 * Wraps a Gson instance that is built with HTML escaping turned off, so characters such as < and &
 * are written literally, and forwards toJsonStr and fromJson to it.
 */
package com.oblafen.safeguard.websocket;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHelper {
  private final Gson mGson;

  public GsonHelper() {
    mGson =
        new GsonBuilder()
            .disableHtmlEscaping()
            .create();
  }

  public static GsonHelper getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * The JVM initializes this holder only on the first getInstance call, so the shared instance is
   * created lazily, once, without explicit locking.
   */
  private static final class Holder {
    private static final GsonHelper INSTANCE = new GsonHelper();
  }

  public Gson getGson() {
    return mGson;
  }

  /**
   * 将数据转换成json字符串
   *
   * @param object 需要被转换的对象
   * @return json
   */
  public String toJsonStr(Object object) {
    return mGson.toJson(object);
  }

  /**
   * json字符串转换成对象
   *
   * @param str json字符串
   * @param t   被转换的类对象
   * @return 对象
   */
  public <T> T fromJson(String str, Class<T> t) {
    return mGson.fromJson(str, t);
  }

}
