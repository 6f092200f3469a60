/*
 * Stores one serialized Java object per private app file and reads it back, logging I/O failures
 * instead of throwing them. load yields the stored object, or Boolean true when the file cannot be
 * opened or read or holds an unknown class; save replaces the file's content.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SettingsStore {

    public static Object load(Context c, String path) {
        // The true default lets a caller that casts the result to boolean read a never-saved flag
        // as on.
        Object toReturn = true;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = c.getApplicationContext().openFileInput(path);
            ois = new ObjectInputStream(fis);
            try {
                toReturn = ois.readObject();
            } catch (ClassNotFoundException e1) {
                // unknown stored class: keep the default value
            }
        } catch (IOException e) {
            Log.e("SharedVariable", e.getMessage(), e);

        } finally {

            try {
                // Closing the object stream also closes the file stream beneath it, so fis is
                // closed directly only when the object stream was never created, e.g. when the
                // stream header could not be read.
                if (ois != null) {
                    ois.close();
                } else if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                Log.e("SharedVariable", e.getMessage(), e);
            }
        }

        return toReturn;
    }

    /**
     * Writes one serialized object to the private file at path, replacing its earlier content.
     * Errors are logged, never thrown.
     */
    public static <S> void save(Context ctx, final String path, S objectToStore) {
        FileOutputStream fos;
        ObjectOutputStream oos = null;
        try {
            fos = ctx.getApplicationContext().openFileOutput(path, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(objectToStore);
            fos.getFD().sync();
        } catch (IOException e) {
            Log.e("SharedVariable", e.getMessage(), e);
        } finally {

            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                Log.e("SharedVariable", e.getMessage(), e);
            }
        }
    }
}
