/*
 * Process-wide static map from face name to FaceModel: putFace replaces any model under the same
 * name, getFace returns null when none is stored, and clearFaces empties it for every caller.
 */
package com.sysadex.sevennujoom.chat.chat.data;

import com.sysadex.sevennujoom.android.models.FaceModel;

import java.util.HashMap;

public class FaceModelCache {
    private static HashMap<String, FaceModel> faces = new HashMap<>();

    public static void putFace(String name, FaceModel model) {
        faces.put(name, model);
    }

    public static FaceModel getFace(String name) {
        return faces.get(name);
    }

    public static boolean containsFace(String name) {
        return faces.containsKey(name);
    }

    public static void clearFaces() {
        faces.clear();
    }
}
