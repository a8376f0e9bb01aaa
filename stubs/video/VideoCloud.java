// Stands in for the short-video cloud the recorder SDK uploaded to: takes a file and hands back the address it is served from.
package video;

import java.io.File;

public class VideoCloud {

    public interface Callback {
        void onUploaded(String url);
    }

    /**
     * Test hook: the last file handed to upload.
     */
    public static File lastUploaded;

    /**
     * "Uploads" the file and answers, on the calling thread, with baseUrl plus the file name.
     */
    public static void upload(File file, String baseUrl, Callback callback) {
        lastUploaded = file;
        callback.onUploaded(baseUrl + file.getName());
    }
}
