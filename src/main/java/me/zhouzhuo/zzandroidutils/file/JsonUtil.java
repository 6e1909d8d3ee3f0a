/*
 * Builds JSON text step by step through one shared JSONStringer, then returns it as a string or
 * writes it to a file. A caller gets the single instance from getInstance and calls startJson to
 * make a fresh builder. It then chains startObject or startArray, key, value and the matching end
 * calls, and finishes with toString, or with saveToFile, which on success also drops the builder.
 * Builder calls are skipped while no builder exists, and a JSONException from wrong nesting is
 * printed while the chain goes on.
 */
package me.zhouzhuo.zzandroidutils.file;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONStringer;

public class JsonUtil {

    /**
     * One instance is shared by all callers, so they also share its builder and its target path.
     */
    private static JsonUtil INSTANCE = null;

    private String filePath;
    private String fileName;
    private JSONStringer jsonStringer;

    private JsonUtil(Context context, String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }

    /**
     * Each call overwrites the path and name on the shared instance, so the last caller's values
     * decide where saveToFile writes; the context is not kept.
     */
    public static JsonUtil getInstance(Context context, String filePath, String fileName) {
        if (INSTANCE == null) {
            synchronized (JsonUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JsonUtil(context, filePath, fileName);
                }
            }
        }
        INSTANCE.filePath = filePath;
        INSTANCE.fileName = fileName;
        return INSTANCE;
    }

    /**
     * start build json
     *
     * @return this JsonUtil instance
     */
    public JsonUtil startJson() {
        // Replaces any builder left from an earlier chain, discarding its unfinished text.
        jsonStringer = new JSONStringer();
        return this;
    }

    /**
     * end build json
     *
     * @return this JsonUtil instance
     */
    public JsonUtil endJson() {
        return this;
    }

    /**
     * start json array
     *
     * @return this JsonUtil instance
     */
    public JsonUtil startArray() {
        if (jsonStringer != null) {
            try {
                jsonStringer.array();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * end json array
     *
     * @return this JsonUtil instance
     */
    public JsonUtil endArray() {
        if (jsonStringer != null) {
            try {
                jsonStringer.endArray();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * start json object
     *
     * @return this JsonUtil instance
     */
    public JsonUtil startObject() {
        if (jsonStringer != null) {
            try {
                jsonStringer.object();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * end json Object
     *
     * @return this JsonUtil instance
     */
    public JsonUtil endObject() {
        if (jsonStringer != null) {
            try {
                jsonStringer.endObject();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * add json key
     *
     * @param key json key
     * @return this JsonUtil instance
     */
    public JsonUtil key(String key) {
        if (jsonStringer != null) {
            try {
                // JSONStringer accepts a key only directly inside an object; elsewhere it throws
                // and the key is skipped.
                jsonStringer.key(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * add json value
     *
     * @param value json value
     * @return this JsonUtil instance
     */
    public JsonUtil value(String value) {
        if (jsonStringer != null) {
            try {
                // Inside an object a value must follow a key; for example startObject, key("a"),
                // value("b"), endObject yields {"a":"b"}.
                jsonStringer.value(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    @Override
    public String toString() {
        if (jsonStringer != null) {
            String str = jsonStringer.toString();
            // Clearing the builder here means a later saveToFile returns false until startJson is
            // called again.
            jsonStringer = null;
            return str;
        } else {
            return "";
        }
    }

    /**
     * save json content to file
     *
     * @return save success or failed
     */
    public boolean saveToFile() {
        try {

            // Returns false without writing when startJson was never called, or when toString or
            // an earlier save already consumed the builder.
            if (jsonStringer == null) {
                return false;
            }

            // The directory is not created here; if it is missing, the stream constructor throws
            // and the method returns false.
            FileOutputStream fout = new FileOutputStream(
                    filePath + File.separator + fileName);
            try {
                fout.write(jsonStringer.toString().getBytes());
            } finally {
                fout.close();
            }

            // The builder is dropped only after a complete write, so a failed save leaves it in
            // place for another try.
            jsonStringer = null;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
