/*
 * Reflection helpers with caches. Classes are cached by name, and methods are cached per class
 * under a key made of the method name plus its parameter type names, in separate maps for declared
 * and public lookups. loadClass and findMethod fill these caches on first use and log each hit or
 * miss. The invoke helpers build on them to call platform methods such as SystemProperties.get.
 * Failures are handled differently: invokeMethod and invokeStaticMethodWithArg return null, while
 * invokeStaticMethod rethrows.
 */
package app.safe;

import android.util.Log;

import com.meizu.mzbasestationsafe.MzBasestationSafeApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReflectUtils {
   private static final String TAG = "ReflectUtils";
   /**
    * Only successful lookups are cached. A ClassNotFoundException leaves no entry, so a missing
    * class is looked up again on every call.
    */
   private static final Map<String, Class<?>> classCache = new ConcurrentHashMap<String, Class<?>>();
   private static final Map<Class<?>, Map<String, Method>> publicMethodCache = new ConcurrentHashMap<Class<?>, Map<String, Method>>();
   private static final Map<Class<?>, Map<String, Method>> declaredMethodCache = new ConcurrentHashMap<Class<?>, Map<String, Method>>();
   private static final Map<Class<?>, Map<String, Field>> declaredFieldCache = new ConcurrentHashMap<Class<?>, Map<String, Field>>();
   private static final Map<Class<?>, Map<String, Field>> fieldCache = new ConcurrentHashMap<Class<?>, Map<String, Field>>();

   public static Class<?> loadClass(String name) throws ClassNotFoundException {
       Class<?> instance = classCache.get(name);
       if (null == instance) {
           instance = Class.forName(name);
           classCache.put(name, instance);
           Log.d("MzBasestationSafeApp", "reflect class for name: " + name);
       } else {
           Log.d("MzBasestationSafeApp", "cache class for name: " + name);
       }
       return instance;
   }

   public static Method getDeclaredMethod(Class<?> clz, String methodName, Class<?>... paramTypes) throws NoSuchMethodException {
       return findMethod(clz, methodName, true, paramTypes);
   }

   public static Method getDeclaredMethodByName(String clzName, String methodName, Class<?>... paramTypes) throws NoSuchMethodException, ClassNotFoundException {
       Class<?> clz = loadClass(clzName);
       return getDeclaredMethod(clz, methodName, paramTypes);
   }

   private static Method findMethod(Class<?> clz, String methodName, boolean declared, Class<?>... paramTypes)
           throws NoSuchMethodException {
       Map<Class<?>, Map<String, Method>> cache = declared? declaredMethodCache: publicMethodCache;
       // A class's inner method map is created on its first lookup and kept for the life of the
       // process.
       Map<String, Method> methodCache = cache.get(clz);
       if (null == methodCache) {
           methodCache = new HashMap<String, Method>();
           cache.put(clz, methodCache);
       }

       // cache key: method name followed by '#'-separated parameter type names
       String key = methodName;
       if(paramTypes != null && paramTypes.length > 0) {
           StringBuffer builder = new StringBuffer();
           builder.append(key);

           // For getSubId(int) the key is getSubId#int. With no parameter types the key is just
           // the name, so getDeviceId() is keyed as getDeviceId.
           for(int i = 0; i < paramTypes.length; ++i) {
               builder.append('#');
               builder.append(paramTypes[i].getName());
           }

           key = builder.toString();
       }

       Method methodInstance = methodCache.get(key);
       if (null == methodInstance) {
           // getDeclaredMethod finds a method of any visibility, but only in this class. getMethod
           // finds public methods, including inherited ones. A failed lookup throws
           // NoSuchMethodException before anything is cached.
           methodInstance = declared? clz.getDeclaredMethod(methodName, paramTypes): clz.getMethod(methodName, paramTypes);
           methodCache.put(key, methodInstance);
           Log.d("MzBasestationSafeApp", "reflect " + (!declared?"":"declared ") + "method for name: " + key);
       } else {
           Log.d("MzBasestationSafeApp", "cache " + (!declared?"":"declared ") + "method for name: " + key);
       }

       return methodInstance;
   }

   public static String getSystemProperty(String name) {
       Object prop = invokeStaticMethodWithArg("android.os.SystemProperties", "get", String.class, name);
       // Any result that is not a String, including the null returned after a failed call, gives
       // null.
       return prop instanceof String?(String)prop:null;
   }

   public static void initPoleStarFlag() {
       try {
           String channel = getSystemProperty("ro.flyme.build.channel");
           // The flag becomes true only when the property equals a fixed channel value. A null or
           // any other value gives false, because equals is called on the literal and so handles
           // null.
           MzBasestationSafeApp.poleStar = "polestar".equals(channel);
           Log.d(TAG, "polestar:" + MzBasestationSafeApp.poleStar);
       } catch (Exception e) {
           e.printStackTrace();
       }

   }

   public static Object invokeMethod(Class<?> clazz, Object target, String method, Class<?> argTypes, Object args) {
       Object result = null;

       try {
           Method m = getDeclaredMethod(clazz, method, argTypes);
           // Takes exactly one argument of one declared type. Failures are printed and give null,
           // so a caller cannot tell a real null result from an error.
           result = m.invoke(target, args);
       } catch (Exception e) {
           e.printStackTrace();
       }

       return result;
   }

   public static Object invokeStaticMethod(String clz, String method) {
       Object result = null;

       try {
           Class<?> cls = loadClass(clz);
           Method m = getDeclaredMethod(cls, method);
           result = m.invoke(null);
       } catch (Exception e) {
           e.printStackTrace();
           // Unlike the other invokers, this one throws, wrapping the cause in
           // IllegalStateException. TelephonyUtils.getImei catches it and falls back to an empty
           // string.
           throw new IllegalStateException(e);
       }

       return result;
   }

   public static Object invokeStaticMethodWithArg(String clz, String method, Class<?> argType, Object arg) {
       Object result = null;

       try {
           Method m = getDeclaredMethodByName(clz, method, argType);
           result = m.invoke(null, arg);
       } catch (Exception e) {
           e.printStackTrace();
       }

       return result;
   }
}
