/*
 * Serializable record of an image path with a matrix and a rect as float arrays. getNewPath
 * returns a file of the same name in the app cache directory when one exists, otherwise the stored
 * path.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import com.teltenor.you.uchengdu.AndroidApplication;

import java.io.File;
import java.io.Serializable;

public class MatrixBean implements Serializable {

    private float[] matrix;
    private float[] rectF;
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float[] getMatrix() {
        return matrix;
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public float[] getRectF() {
        return rectF;
    }

    public void setRectF(float[] rectF) {
        this.rectF = rectF;
    }

    /**
     * rectF stays null until setRectF is called.
     */
    public MatrixBean(String currPath, float[] matrix) {
        this.matrix = matrix;
        this.path = currPath;
    }

    public String getNewPath() {
        // For path /sdcard/a.jpg this checks cacheDir/a.jpg and returns it if present, or
        // /sdcard/a.jpg if not. A null path makes new File throw, and that returns null.
        try {
            File file = new File(path);
            File outFile = new File(AndroidApplication.getAppContext().getCacheDir().getAbsolutePath(), file.getName());
            return outFile.exists() ? outFile.getPath() : path;
        } catch (Exception e) {
            return null;
        }
    }
}
