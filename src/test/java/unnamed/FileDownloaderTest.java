/*
 * Checks that FileDownloader resumes a chunked download from the rows and part file an earlier run
 * left, and that it starts over when the server's Last-Modified no longer matches the stored one.
 * interruptedAt writes the partial .tmp file and three chunk rows into the Room database. download
 * then runs the downloader through its listener until it reports completion. Before each download
 * the server's request log size is noted, so only the Range headers of that download are compared.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.room.Room;
import com.zalvozo.remotecamera.network.BackendStandIn;
import com.zalvozo.update.room.DownLoadChunk;
import com.zalvozo.update.room.DownLoadChunkDatabase;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    /**
     * 300000 bytes that interruptedAt splits into three chunks of 100000, so chunk i covers
     * i*100000 to i*100000+99999; every range asserted below depends on this.
     */
    private static final int SIZE = 300_000;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void releaseDownloader() {
        // Runs after every test, whether it passed or failed.
        FileDownloader.getInstance(app).release();
    }

    @Test
    public void storedChunksResumeAtTheirOffsetUnlessTheFileChanged() throws Exception {
        // Seed 1 makes the content repeatable, and the second half writes seed 2 so the two files
        // differ.
        byte[] apk = random(1);
        File apkFile = File.createTempFile("update", ".apk");
        apkFile.deleteOnExit();
        Files.write(apkFile.toPath(), apk);
        // The test relies on later writes to apkFile being what this server then returns.
        BackendStandIn server = new BackendStandIn("--apk-file", apkFile.getPath());
        try {
            String url = server.url + "/download/remotecamera-1.0.4.apk";
            // The download lands here, and interruptedAt puts its partial data at this path plus
            // ".tmp".
            File target = new File(StorageUtils.getDownloadDir(app), "remotecamera-1.0.4.apk");

            // an earlier run stopped 30000 bytes into the second of three chunks
            interruptedAt(130_000, apk, url, target, lastModified(url));
            // Log size before the download, so only the requests this download makes are compared.
            int seen = server.log().size();
            assertArrayEquals(apk, download(url, target, apk));
            // 130000 lies in chunk 1 (100000-199999) with 30000 of it done, so only its rest from
            // 130000 and all of chunk 2 are requested; chunk 0 is complete.
            assertEquals(List.of("bytes=130000-199999", "bytes=200000-299999"),
                    UpdateCheckerTest.ranges(server.log().subList(seen, server.log().size())));

            // the same stored run, but the server has had a new file since: all of it is fetched again
            target.delete();
            // The same stored state as before, with the Last-Modified the server reports now.
            interruptedAt(130_000, apk, url, target, lastModified(url));
            byte[] newer = random(2);
            Files.write(apkFile.toPath(), newer);
            // HTTP dates have one-second resolution, so the time is moved a minute ahead to make
            // the reported Last-Modified differ from the stored one.
            Files.setLastModifiedTime(apkFile.toPath(), FileTime.fromMillis(System.currentTimeMillis() + 60_000));
            seen = server.log().size();
            assertArrayEquals(newer, download(url, target, newer));
            // All three chunks are fetched from their start, so the stored offsets were discarded.
            assertEquals(List.of("bytes=0-99999", "bytes=100000-199999", "bytes=200000-299999"),
                    UpdateCheckerTest.ranges(server.log().subList(seen, server.log().size())));
        } finally {
            server.stop();
        }
    }

    /** What a download of url into target leaves when it stops after done bytes: the part file and its chunk rows. */
    private void interruptedAt(int done, byte[] apk, String url, File target, String lastModified) throws Exception {
        // The part file sits next to target under the same name plus ".tmp".
        File tmp = new File(target.getPath() + ".tmp");
        try (RandomAccessFile file = new RandomAccessFile(tmp, "rw")) {
            // Only the first done bytes are written, so the file is done bytes long, not SIZE.
            file.write(apk, 0, done);
        }
        // The test relies on the downloader reading its chunk rows from down_chunk.db; main-thread
        // queries are allowed because the test runs there.
        DownLoadChunkDatabase db = Room.databaseBuilder(app, DownLoadChunkDatabase.class, "down_chunk.db")
                .allowMainThreadQueries().build();
        int part = SIZE / 3;
        for (int i = 0; i < 3; i++) {
            long start = (long) i * part, end = start + part - 1;
            // Bytes already in chunk i, clamped to 0..part: for done=130000, chunk 0 gets
            // min(100000, 130000)=100000, chunk 1 gets 30000, and chunk 2 gets max(0, -70000)=0.
            long downed = Math.max(0, Math.min(part, done - start));
            // In this constructor end comes before start, and the trailing 3 matches the number of
            // rows written.
            db.downloadTaskDao().insert(new DownLoadChunk(0, url, end, start, downed, SIZE, tmp.getPath(), lastModified, 3));
        }
        db.close();
    }

    /** Downloads url to target as the update does (size and MD5 as the server announces them); returns the file. */
    private byte[] download(String url, File target, byte[] expected) throws Exception {
        // The lowercase hex MD5 of expected goes into the entry, so the downloader's check can
        // pass only if the saved file equals expected.
        String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(expected));
        // Holds a word for the last end callback, which await polls until it is set.
        AtomicReference<String> end = new AtomicReference<>();
        FileDownloader.getInstance(app).download(new DownloadEntry(url, target.getPath(), md5, (long) SIZE), new DownloadListener() {
            @Override public void onCancel() { end.set("cancelled"); }
            @Override public void onInterrupted() { end.set("no space"); }
            @Override public void onStart(DownloadEntry e, double percent) { }
            @Override public void onFileExists(File file) { end.set("was there"); }
            @Override public void onError(DownloadEntry e, Throwable t) { end.set("error " + t); }
            @Override public void onProgress(DownloadEntry e, double percent, int speed) { }
            @Override public void onSingleCompleted(DownloadEntry e) { end.set("done"); }
            @Override public void onVerifySignFail() { end.set("md5 differs"); }
        });
        // Fails showing the recorded word, such as "md5 differs", if another end callback fired,
        // or with await's error after 20 s.
        assertEquals("done", UpdateCheckerTest.await(end::get));
        return Files.readAllBytes(target.toPath());
    }

    private static String lastModified(String url) throws Exception {
        // A HEAD request reads the Last-Modified header without a body; the result is null if the
        // server sends none.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("HEAD");
        try {
            return connection.getHeaderField("Last-Modified");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The same seed gives the same SIZE bytes on every run.
     */
    private static byte[] random(long seed) {
        byte[] bytes = new byte[SIZE];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }
}
