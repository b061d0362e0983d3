/*
 * Turns strings, key-value pairs, maps and objects into OkHttp request bodies, and files into
 * multipart parts. Most bodies are typed application/json. Object serialization is delegated to
 * GsonUtils. The JSONObject-based overloads print JSON errors and still send whatever they built.
 */
package com.oblafen.base.http.utils;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数格式转换
 */
public class RequestBodyUtils {

    public static RequestBody create(String json) {
        // A null string is sent as an empty JSON-typed body instead of failing.
        return RequestBody.create(MediaType.parse("application/json"), json == null ? "" : json);
    }

    public static RequestBody create(String key, Object value) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Android's JSONObject drops the key when value is null, giving {}; a null key or
            // non-finite double throws, also leaving {}. create("id", 5) gives {"id":5}.
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    public static RequestBody create(Map<String, Object> params) {
        JSONObject jsonObject = new JSONObject();
        if (params != null) {
            try {
                if (params.size() > 0) {
                    // The try wraps the whole loop, so one bad entry stops it and the body keeps
                    // only the entries put before it.
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    public static <T> RequestBody create(T obj) {
        // The three object overloads differ only in which GsonUtils method builds the JSON.
        String json = GsonUtils.toJsonStringBySerializeNulls(obj);
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

    public static <T> RequestBody createByWithoutExpose(T obj) {
        String json = GsonUtils.toJsonStringWithoutExpose(obj);
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

    public static <T> RequestBody createByExcludeFieldsWithoutExpose(T obj) {
        String json = GsonUtils.toJsonStringByexcludeFieldsWithoutExpose(obj);
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

    public static <T> RequestBody createByFormData(T obj) {
        String json = GsonUtils.toJsonStringBySerializeNulls(obj);
        // The body is JSON text although the media type says multipart/form-data.
        return RequestBody.create(MediaType.parse("multipart/form-data"), json);
    }

    public static <T> RequestBody createByFormData(String text) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), text);
    }

    /**
     * 单个文件上传请求参数构造
     *
     * @param fileName 上传的文件参数名称
     * @param file     上传的文件
     */
    public static MultipartBody.Part getMultipartBody(String fileName, File file) {
        RequestBody fileBody = null;
        if (file != null) {
            fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        }
        // A null file still yields a part with the given name and an empty value, so the field is
        // kept.
        if (fileBody == null) {
            return MultipartBody.Part.createFormData(fileName, "");
        }
        return MultipartBody.Part.createFormData(fileName, file.getName(), fileBody);
    }

    /**
     * 多个文件/图片上传参数构造
     *
     * @param fileName 上传的文件参数名称
     * @param files    上传文件/图片列表
     */
    public static List<MultipartBody.Part> getMultipartBodyList(String fileName,
                                                                List<File> files) {
        boolean isFilesEmpty = true;
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                // Null entries, directories and missing paths are skipped without notice.
                if (file != null && file.isFile() && file.exists()) {
                    RequestBody imageBody =
                            RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    builder.addFormDataPart(fileName == null ? "" : fileName, file.getName(), imageBody);
                    isFilesEmpty = false;
                }
            }
        }
        if (isFilesEmpty) {
            // MultipartBody.Builder.build throws when no part was added, so this empty part keeps
            // it working when every file was skipped.
            builder.addFormDataPart("", "");
        }
        // Only the parts are returned, not the built body or its boundary.
        return builder.build().parts();
    }
}
