package edu.byu.hbll.borg.util;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Cloner class. */
public class Cloner {

  /** Map for storing class clone methods. */
  private static Map<Class<?>, Method> cloneMethodMap = new ConcurrentHashMap<>();

  /**
   * Gets the clone method of the given class. Maintains a cache of clone methods. If the clone
   * method is not defined or accessible, an exception is thrown and null is returned. Thread-safe.
   *
   * @param cls the class
   * @return the clone method
   */
  private static Method getCloneMethod(Class<?> cls) {
    // A class without a public clone() is not cached, so its lookup is repeated on every call.
    Method cloneMethod = cloneMethodMap.get(cls);
    if (cloneMethod == null) {
      try {
        // getMethod finds only public methods, so a class that inherits only the protected
        // Object.clone() gets null here.
        cloneMethod = cls.getMethod("clone");
        cloneMethodMap.put(cls, cloneMethod);
      } catch (SecurityException | NoSuchMethodException e) {
        // no big deal
      }
    }
    return cloneMethod;
  }

  /**
   * Clones an array and each element of the array.
   *
   * @param <T> the generic type
   * @param obj the array object
   * @return the cloned array
   */
  private static <T> T cloneArray(T obj) {
    Object[] tmpObj = (Object[]) obj;
    // Cloning the array keeps its runtime component type, so a String[] comes back as a String[],
    // not an Object[].
    Object[] tmpClone = tmpObj.clone();
    for (int i = 0; i < tmpObj.length; i++) {
      // Each element is cloned on its own, so nested arrays and collections are copied all the way
      // down.
      tmpClone[i] = clone(tmpObj[i]);
    }
    T clone = (T) tmpClone;
    return clone;
  }

  /**
   * Cloneable.clone(). If it is a Collection or a Map, then its elements will be cloned too.
   *
   * @param <T> the generic type
   * @param obj the object
   * @return the object
   */
  private static <T> T cloneCloneable(T obj) {
    T clone = obj;
    // If the lookup or invocation fails, the result stays the original object.
    Method cloneMethod = getCloneMethod(obj.getClass());
    if (cloneMethod != null) {
      try {
        clone = (T) cloneMethod.invoke(obj);
      } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
        // no big deal
      }
    }
    if (clone == obj) {
      return clone;
    }

    // clone elements in collection
    if (obj instanceof Collection) {
      Collection<Object> colObj = (Collection<Object>) obj;
      Collection<Object> colClone = (Collection<Object>) clone;

      // clone collection elements
      colClone.clear();
      for (Object element : colObj) {
        colClone.add(clone(element));
      }
    } else if (obj instanceof Map) {
      Map<Object, Object> mapObj = (Map<Object, Object>) obj;
      Map<Object, Object> mapClone = (Map<Object, Object>) clone;

      // clone collection elements
      mapClone.clear();
      for (Map.Entry<Object, Object> entry : mapObj.entrySet()) {
        // Keys are cloned as well as values, so a key whose clone hashes differently is stored
        // under the new hash.
        mapClone.put(clone(entry.getKey()), clone(entry.getValue()));
      }
    }
    return clone;
  }

  /**
   * Clone collection. Creates a new instance of the collection's class and clones the elements
   * into it. If the class cannot be instantiated, the original collection is returned.
   *
   * @param <T> the generic type
   * @param obj the collection to clone
   * @return the cloned collection
   */
  private static <T> T cloneCollection(T obj) {
    Collection<Object> colObj = (Collection<Object>) obj;
    Collection<Object> colClone = colObj;
    try {
      // Needs an accessible no-argument constructor. If the class cannot be instantiated, the
      // original collection is returned unchanged.
      colClone = (Collection<Object>) colObj.getClass().newInstance();

      // clone collection elements
      for (Object element : colObj) {
        colClone.add(clone(element));
      }
    } catch (InstantiationException | IllegalAccessException e) {
      // no big deal
    }
    T clone = (T) colClone;
    return clone;
  }

  /**
   * If it is Serializable, then serialize it to get a deep copy. Warning: if it is not really
   * Serializable and only supports shallow or selective serialization, then it may give a different
   * object than you expect.
   *
   * @param <T> the generic type
   * @param obj the object
   * @return the serializable object
   */
  private static <T> T cloneSerializable(T obj) {
    T clone = obj;
    try {
      // A field that cannot be serialized raises NotSerializableException, an IOException, so the
      // original object is returned instead of a copy.
      clone = (T) Serializer.deserialize(Serializer.serialize((Serializable) obj));
    } catch (ClassNotFoundException | IOException e) {
      // no big deal
    }
    return clone;
  }

  /**
   * Clones an object using the Cloneable interface or the Serializable interface.
   *
   * @param <T> the object's type
   * @param obj the object
   * @return the clone
   */
  public static <T> T clone(T obj) {
    if (obj == null) {
      return null;
    } else if (obj instanceof String
        || obj instanceof Integer
        || obj instanceof Boolean
        || obj instanceof Long
        || obj instanceof Double
        || obj instanceof Float) {
      // These wrappers and String are immutable, so the same instance is returned. Other wrappers
      // such as Short fall through to serialization.
      return obj;
    } else if (obj instanceof Object[]) {
      // Object arrays also implement Cloneable and Serializable, so this check must come before
      // those branches.
      return cloneArray(obj);
    } else if (obj instanceof Cloneable) {
      // This comes before the Collection check, so a cloneable collection goes through its own
      // clone() rather than a new instance.
      return cloneCloneable(obj);
    } else if (obj instanceof Collection) {
      return cloneCollection(obj);
    } else if (obj instanceof Serializable) {
      return cloneSerializable(obj);
    }
    // uh oh not Cloneable or Serializable
    return obj;
  }
}
