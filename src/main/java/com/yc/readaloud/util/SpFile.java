/*
 * Persists a list of OneEntity as one Gson JSON string under key "data" in the preferences file
 * "File". save reads the whole list, inserts the new entry at index 0 and rewrites it, so entries
 * are stored newest first. get returns an empty list when nothing is stored or parsing throws.
 */
package com.yc.readaloud.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yc.basis.entrance.MyApplication;
import com.yc.basis.utils.DataUtils;
import com.yc.readaloud.entity.OneEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SpFile {
    public static SharedPreferences sp = MyApplication.context.getSharedPreferences("File", Context.MODE_PRIVATE);
    /**
     * One editor shared by every write; apply writes to disk in the background.
     */
    public static SharedPreferences.Editor editor = sp.edit();

    public static void saveAllFile(List<OneEntity> list) {
        String s = new Gson().toJson(list);
        editor.putString("data", s);
        editor.apply();
    }

    public static void save(OneEntity entity) {
        // Each save parses and rewrites the whole stored list.
        ArrayList<OneEntity> list = get();
        list.add(0, entity);
        saveAllFile(list);
    }

    public static ArrayList<OneEntity> get() {
        try {
            String json = sp.getString("data", "");
            if (DataUtils.isEmpty(json)) {
                return new ArrayList<>();
            }
            Type type = new TypeToken<ArrayList<OneEntity>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
