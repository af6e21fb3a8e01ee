package com.ixteria.shoppingmall.Mys.view;

import java.lang.reflect.Field;

/**
 * 反射工具: reads a field declared by the object's class or one of its superclasses, private ones
 * included.
 */
public class ReflectUtils {

    /**
     * @return the field's value, or null when no class in the hierarchy declares it
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // 继续查找父类
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}
