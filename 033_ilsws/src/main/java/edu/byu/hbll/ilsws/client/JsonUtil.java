package edu.byu.hbll.ilsws.client;

/** Reads and writes the JSON that ILSWS exchanges, with {@link IlswsClient#OBJECT_MAPPER}. */
public final class JsonUtil {

  private JsonUtil() {}

  /** @return the value as JSON text */
  public static String toJson(Object value) {
    return IlswsClient.OBJECT_MAPPER.writeValueAsString(value);
  }

  /** @return the JSON text read as the given type */
  public static <T> T fromJson(String json, Class<T> type) {
    return IlswsClient.OBJECT_MAPPER.readValue(json, type);
  }
}
