/*
 * Checks how ApolloZGame copies native libraries into the app_libs folder of its data directory,
 * both when it starts and through DecodeSO_apk and DecodeSO_aab. Only files named with _cp.so are
 * copied, with that suffix removed, either from the native library folder or from lib/<abi>/
 * entries of a split_config APK beside it; other libraries are left out. decodedEarlier stages a
 * prior result so the tests can show when a start skips the copy and when it clears app_libs and
 * copies again, which depends on the size of libunity.so and libil2cpp.so and on their age against
 * the package's last update time.
 */
package com.solnovex.FFGSSea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NativeLibraryDecodeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Decoded libraries land here, and every test reads its results from this folder.
     */
    private final File appLibs = new File(app.getApplicationInfo().dataDir, "app_libs");

    private static void write(File file, byte[] data) throws IOException {
        // Parent folders are created first, since the staged paths under app_libs and the library
        // folder may not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** libunity.so and libil2cpp.so as a whole decode leaves them: over 1 MB, newer than the package. */
    private void decodedEarlier(long packageTime, long fileTime, int size) throws IOException {
        // lastUpdateTime is set directly in Robolectric's package info, so the file times can be
        // placed before or after it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime = packageTime;
        for (String name : new String[]{"libunity.so", "libil2cpp.so"}) {
            write(new File(appLibs, name), new byte[size]);
            // The time is set after writing, since writing would leave it at the current moment.
            new File(appLibs, name).setLastModified(fileTime);
        }
        // libold.so marks a stale output: it survives only when the decode is skipped.
        write(new File(appLibs, "libold.so"), "old".getBytes());
    }

    @Test
    public void apkLibrariesAreDecodedAndAnExistingOutputIsKept() throws IOException {
        File libDir = Host.nativeLibraryDir();
        write(new File(libDir, "libfoo_cp.so"), "FOO".getBytes());
        write(new File(libDir, "libbar.so"), "BAR".getBytes());
        ApolloZGame game = Host.startGame(null).get();
        // libfoo_cp.so becomes libfoo.so with the same bytes, while libbar.so, which lacks the
        // suffix, is not copied.
        assertEquals("FOO", read(new File(appLibs, "libfoo.so")));
        assertFalse(new File(appLibs, "libbar.so").exists());

        write(new File(libDir, "libfoo_cp.so"), "NEW".getBytes());
        game.DecodeSO_apk(game.getApplicationInfo());
        // The source was rewritten but the output still reads FOO, so an existing output file is
        // not overwritten.
        assertEquals("FOO", read(new File(appLibs, "libfoo.so")));
    }

    @Test
    public void wholeAndRecentDecodeIsSkipped() throws IOException {
        long now = System.currentTimeMillis();
        // The package was updated a minute before the files, and each file is 1024 * 1024 bytes:
        // this counts as a whole and recent decode.
        decodedEarlier(now - 60_000, now, 1024 * 1024);
        write(new File(Host.nativeLibraryDir(), "libfoo_cp.so"), "FOO".getBytes());
        Host.startGame(null);
        assertTrue(new File(appLibs, "libold.so").exists());
        // The skip shows twice: the stale file remains and the new library is not copied.
        assertFalse(new File(appLibs, "libfoo.so").exists());
    }

    @Test
    public void outdatedOrShortLibrariesAreClearedAndDecodedAgain() throws IOException {
        long now = System.currentTimeMillis();
        // Here the files are a minute older than the package update, so app_libs is cleared and
        // filled again.
        decodedEarlier(now, now - 60_000, 1024 * 1024);
        write(new File(Host.nativeLibraryDir(), "libfoo_cp.so"), "FOO".getBytes());
        ApolloZGame game = Host.startGame(null).get();
        assertFalse(new File(appLibs, "libold.so").exists());
        assertEquals("FOO", read(new File(appLibs, "libfoo.so")));

        // Recent again but only 1024 bytes each, far under the skip case, so DecodeSO_aab still
        // clears the stale file.
        decodedEarlier(now - 60_000, now, 1024);
        game.DecodeSO_aab(game.getApplicationInfo());
        assertFalse(new File(appLibs, "libold.so").exists());
    }

    @Test
    public void splitApkEntriesAreDecoded() throws IOException {
        // Two levels up from lib/arm is the apk folder, where the split sits beside the base
        // install.
        File apkDir = Host.nativeLibraryDir().getParentFile().getParentFile();
        // The split name turns dashes in the ABI into underscores, so armeabi-v7a gives
        // split_config.armeabi_v7a.apk, while entry paths keep the dashes.
        File split = new File(apkDir, "split_config." + Build.CPU_ABI.replace("-", "_") + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(split))) {
            zip.putNextEntry(new ZipEntry("lib/" + Build.CPU_ABI + "/libgame_cp.so"));
            zip.write(new byte[]{1, 2, 3, 4});
            zip.putNextEntry(new ZipEntry("lib/" + Build.CPU_ABI + "/libplain.so"));
            zip.write(new byte[]{9});
        }
        // the split is read whether or not external storage is there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        Host.startGame(null);
        // The entry's bytes are copied as they are, under the name without _cp.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(new File(appLibs, "libgame.so").toPath()));
        assertFalse(new File(appLibs, "libplain.so").exists());
    }
}
