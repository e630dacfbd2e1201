/*
 * Tests reading channel data from the JSON file named ChannelHelper.CHANNEL_FILE_NAME, first from
 * the test classpath and otherwise from the root of the APK at the application's sourceDir. A file
 * missing any field, or not JSON at all, yields a Channel whose getters are null.
 */
package com.xt3011.h5gamedemo.util;

import static org.junit.Assert.*;

import android.content.Context;

import com.xt3011.h5gamedemo.util.ChannelHelper.Channel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelHelperTest {

    /**
     * Holds all five fields the Channel getters return; a document with fewer counts as
     * incomplete.
     */
    private static final String FULL = "{\"game_id\":\"7\",\"game_name\":\"demo\",\"promote_id\":\"12\","
            + "\"promote_account\":\"agent\",\"version\":\"1.2\"}";

    private final Context context = RuntimeEnvironment.getApplication();
    /** The channel file on the test classpath, written only by the tests that need one. */
    private final File onClasspath = new File("target/test-classes/" + ChannelHelper.CHANNEL_FILE_NAME);

    @After
    public void removeTheClasspathFile() {
        // Removing the file after each test lets the APK test fall through to the APK.
        onClasspath.delete();
    }

    private Channel readFromClasspath(String content) throws IOException {
        onClasspath.getParentFile().mkdirs();
        // The file is written into target/test-classes, so it is found on the test classpath.
        Files.write(onClasspath.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return ChannelHelper.getDefault().getChannel(context);
    }

    @Test
    public void readsTheChannelFromTheClasspath() throws IOException {
        Channel channel = readFromClasspath(FULL);

        assertEquals("7", channel.getGameId());
        assertEquals("demo", channel.getGameName());
        assertEquals("12", channel.getPromoteId());
        assertEquals("agent", channel.getPromoteAccount());
        assertEquals("1.2", channel.getVersion());
    }

    @Test
    public void badOrIncompleteContentGivesAnEmptyChannel() throws IOException {
        // Even with game_id present, a partial document leaves game_id null, so nothing is taken
        // from it.
        assertNull(readFromClasspath("{\"game_id\":\"7\"}").getGameId());
        assertNull(readFromClasspath("game_id=7").getGameId());
    }

    @Test
    public void readsTheChannelFromTheApkWhenTheClasspathHasNone() throws IOException {
        File apk = File.createTempFile("app", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The channel file sits at the APK root next to a dummy classes.dex.
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(1);
            zip.putNextEntry(new ZipEntry(ChannelHelper.CHANNEL_FILE_NAME));
            zip.write(FULL.getBytes(StandardCharsets.UTF_8));
        }
        // Points the application at the temporary APK so the helper reads from it.
        context.getApplicationInfo().sourceDir = apk.getPath();

        assertEquals("7", ChannelHelper.getDefault().getChannel(context).getGameId());

        // After the APK is deleted the next call gives an empty channel, so the earlier result was
        // not kept.
        apk.delete();
        assertNull(ChannelHelper.getDefault().getChannel(context).getGameId());
    }
}
