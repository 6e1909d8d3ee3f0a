/*
 * Checks the file writers under Robolectric. JsonUtil builds its text through a chain of calls and
 * then either hands it out once by toString or writes it with saveToFile, while XmlUtil writes its
 * document when finishXml is called. Each test works inside a TemporaryFolder, so every path
 * starts fresh.
 */
package me.zhouzhuo.zzandroidutils.file;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Robolectric's application context, passed to every getInstance call below.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The chain yields {"name":"zz","tags":["a","b"]}, which is the text the tests below expect in
     * user.json.
     */
    private JsonUtil buildUser(String dir) {
        return JsonUtil.getInstance(ctx, dir, "user.json").startJson()
                .startObject().key("name").value("zz")
                .key("tags").startArray().value("a").value("b").endArray()
                .endObject().endJson();
    }

    @Test
    public void jsonToStringGivesTextOnce() {
        JsonUtil json = buildUser(tmp.getRoot().getPath());
        assertEquals("{\"name\":\"zz\",\"tags\":[\"a\",\"b\"]}", json.toString());
        // The text is handed out only once: a second toString gives an empty string, and with
        // nothing left to write saveToFile reports false.
        assertEquals("", json.toString());
        assertFalse(json.saveToFile());
    }

    @Test
    public void jsonSavesToFileAndKeepsContentWhenFolderIsMissing() throws Exception {
        String missing = new File(tmp.getRoot(), "missing").getPath();
        // Saving into a folder that does not exist reports false. The retry below builds nothing
        // yet still writes the full text, so the test expects the built content to be kept across
        // getInstance calls.
        assertFalse(buildUser(missing).saveToFile());

        JsonUtil retry = JsonUtil.getInstance(ctx, tmp.getRoot().getPath(), "user.json");
        assertTrue(retry.saveToFile());
        assertEquals("{\"name\":\"zz\",\"tags\":[\"a\",\"b\"]}", new String(
                Files.readAllBytes(new File(tmp.getRoot(), "user.json").toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void xmlFileIsWrittenIntoANewFolder() throws Exception {
        // Neither a nor b exists yet, so the test expects finishXml to create both folders.
        File dir = new File(tmp.getRoot(), "a/b");
        // The text "Über" checks that non-ASCII text comes through in the utf-8 encoding that the
        // declaration states.
        XmlUtil.getInstance(ctx, dir.getPath(), "books.xml").startXml().startDocument()
                .addStartTag("books").addStartTag("book").addAttribute("id", "1")
                .addText("Über").addEndTag("book").addEndTag("books")
                .endDocument().finishXml();

        String xml = new String(Files.readAllBytes(new File(dir, "books.xml").toPath()),
                StandardCharsets.UTF_8);
        // Line endings are normalized and the text is trimmed, so the check does not depend on
        // platform newlines or a trailing newline; nested tags are expected to be indented by two
        // spaces.
        assertEquals("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<books>\n  <book id=\"1\">Über</book>\n</books>", xml.replace("\r\n", "\n").trim());
    }

    @Test
    public void xmlToAFileThatCannotBeOpenedDoesNotCrash() throws Exception {
        // Clearing the static INSTANCE makes getInstance below run its first-use path instead of
        // reusing the instance that earlier tests left behind.
        Field instance = XmlUtil.class.getDeclaredField("INSTANCE"); // first use, as in a new process
        instance.setAccessible(true);
        instance.set(null, null);
        // A folder can't be made under a regular file, so books.xml can't be opened; the test
        // passes if the chain throws nothing and no file appears.
        String underAFile = new File(tmp.newFile("plain.txt"), "sub").getPath();
        XmlUtil.getInstance(ctx, underAFile, "books.xml").startXml().startDocument()
                .addStartTag("books").addEndTag("books").endDocument().finishXml();
        assertFalse(new File(underAFile, "books.xml").exists());
    }
}
