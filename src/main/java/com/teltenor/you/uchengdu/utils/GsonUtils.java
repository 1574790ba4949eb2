/*
 * Wraps one shared Gson, created the first time it is used through a holder class, to turn objects
 * into JSON and parse JSON back.
 */
package com.teltenor.you.uchengdu.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Description : GSON UTILS
 */
public final class GsonUtils {

    /**
     * The class loader runs this holder's initialiser once, on first access to gson.
     */
    private static class StaticInstaceHolder {
        private static final Gson gson = new Gson();
    }

    /**
     * 使用Gson将对象转换为json字符串
     *
     * @param src 任意类型数据
     * @param <T> 转换对象类型
     * @return 对象数据转换结果
     */
    public static <T> String toJson(T src) {
        Type type = new TypeToken<T>() {
        }.getType();
        return StaticInstaceHolder.gson.toJson(src, type);
    }

    /**
     * Malformed JSON is printed and null is returned, so callers must check for null. Passing the
     * target Type explicitly, for example from a TypeToken, keeps generic arguments such as list
     * element types.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        T t = null;
        try {
            t = StaticInstaceHolder.gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

}
