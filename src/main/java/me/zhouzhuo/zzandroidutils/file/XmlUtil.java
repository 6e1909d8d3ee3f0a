/*
 * Writes an XML document to a file through an XmlPull serializer, with all state held in one
 * shared instance. startXml must run first, because before it the serializer is null. startXml
 * makes the directory and file, opens the output stream and creates a UTF-8 indenting serializer.
 * Then come startDocument, start tags with their attributes and text, end tags, endDocument, and
 * finally finishXml to flush and close the stream. I/O errors are printed and the chain continues.
 */
package me.zhouzhuo.zzandroidutils.file;

import android.content.Context;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class XmlUtil {

    private static XmlUtil INSTANCE = null;

    private Context context;
    private String filePath;
    private String fileName;
    private FileOutputStream fos = null;
    private XmlSerializer serializer;

    private XmlUtil(Context context, String filePath, String fileName) {
        this.context = context;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    /**
     * Every call resets the path and name, so the next startXml targets the last values given; the
     * context is stored only on the first call.
     */
    public static XmlUtil getInstance(Context context, String filePath, String fileName) {
        if (INSTANCE == null) {
            synchronized (XmlUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new XmlUtil(context, filePath, fileName);
                }
            }
        }
        INSTANCE.filePath = filePath;
        INSTANCE.fileName = fileName;
        return INSTANCE;
    }

    public XmlUtil startXml() {
        File dir = new File(filePath);
        if (!dir.exists()) {
            // Missing parent directories are made so that the file creation below can succeed.
            dir.mkdirs();
        }

        File file = new File(filePath + File.separator + fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (fos != null) {
            // A stream that an earlier startXml left open, without finishXml, is closed here.
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            fos = null;
        }
        try {
            // If opening fails, fos stays null and the output below goes to memory and is dropped.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // A new serializer is made for each startXml, so no tag state carries over from an earlier
        // document.
        serializer = Xml.newSerializer();
        try {
            serializer.setOutput(fos != null ? fos : new ByteArrayOutputStream(), "UTF-8");
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    public XmlUtil startDocument() {
        try {
            // Writes the XML declaration with utf-8 encoding and standalone set to true; it must
            // come before any tag.
            serializer.startDocument("utf-8", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    public XmlUtil addStartTag(String tagName) {
        try {
            this.serializer.startTag(null, tagName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    public XmlUtil addAttribute(String key, String value) {
        try {
            // The serializer accepts attributes only right after a start tag, before any text or
            // child tag of that element.
            this.serializer.attribute(null, key, value);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    public XmlUtil addText(String text) {
        try {
            this.serializer.text(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    public XmlUtil addEndTag(String tagName) {
        try {
            // Closes the innermost open element; the name given is the one passed to its start
            // tag.
            this.serializer.endTag(null, tagName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    public XmlUtil endDocument() {
        try {
            // Closes any start tags still open and flushes the serializer's output.
            serializer.endDocument();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    public XmlUtil finishXml() {
        try {
            try {
                // Flushing before the close in the finally block keeps buffered text from being
                // lost, and the stream is closed even if the flush fails.
                serializer.flush();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

}
