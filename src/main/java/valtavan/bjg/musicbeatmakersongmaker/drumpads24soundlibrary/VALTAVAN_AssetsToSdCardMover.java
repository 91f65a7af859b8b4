/*
 * Copies each file listed under one asset folder into a folder on storage and reports the outcome
 * as one of three int codes. The constructor fixes both paths. copy then makes sure the target
 * folder exists and may skip the work when the folder already holds the expected number of
 * entries. Otherwise it streams each asset through copyFile in 1 KB chunks, and the first failure
 * ends the run with the error code.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VALTAVAN_AssetsToSdCardMover {
    public static int ASSETSMOVER_OK = 0;
    public static int ASSETSMOVER_ALREADY_EXIST = 1;
    public static int ASSETSMOVER_ERROR = 2;
    /**
     * Entry count at which an existing target folder counts as complete; a folder with 24 or 26
     * entries is copied into again even when skipping is requested.
     */
    private static int DEFAULT_FILES_COUNT = 25;
    String mInputDir;
    String mOutputDir;


    public VALTAVAN_AssetsToSdCardMover(String inputDirectoryInAssets, String outputDirectoryOnSdCard) {
        mInputDir = inputDirectoryInAssets;
        mOutputDir = outputDirectoryOnSdCard;
    }

    public int copy(AssetManager assetsManager, boolean skipIfFolderExists) {
        File outputDir = new File(mOutputDir + "/");
        if (!outputDir.exists() || !outputDir.isDirectory()) {
            // mkdir creates only the last path level, so the parent of mOutputDir must already
            // exist; a plain file at that path also ends up here and returns the error code.
            if (!outputDir.mkdir()) {
                Log.e("VALTAVAN_AssetsToSdCardMover", "Failed to create mDir: " + mOutputDir);
                return ASSETSMOVER_ERROR;
            }
        } else {
            Log.d("VALTAVAN_AssetsToSdCardMover", "Directory for default preset already exists " + outputDir.getAbsolutePath());
            // Skipping needs both the flag and exactly DEFAULT_FILES_COUNT entries; in every other
            // case the files are copied again over what is there.
            if (outputDir.list().length == DEFAULT_FILES_COUNT && skipIfFolderExists) {
                Log.d("VALTAVAN_AssetsToSdCardMover", "Files for default preset already exists");
                return ASSETSMOVER_ALREADY_EXIST;
            } else {
                Log.d("VALTAVAN_AssetsToSdCardMover", "Files for default preset already exists, but file count doesn't match");
            }
        }

        InputStream input;
        OutputStream output;

        try {
            // If the listing is empty the loop does nothing and ASSETSMOVER_OK is returned with no
            // files copied.
            String[] arr = assetsManager.list(mInputDir);

            for (String fileName : arr) {
                try {
                    input = assetsManager.open(mInputDir + "/" + fileName);

                    File tempFile = new File(mOutputDir + "/" + fileName);
                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }
                    // FileOutputStream truncates an existing file, so a second run replaces
                    // earlier copies rather than appending to them.
                    output = new FileOutputStream(tempFile);
                    // The streams are closed whether the copy succeeds or fails.
                    try {
                        copyFile(input, output);
                    } catch (IOException e) {
                        Log.e("VALTAVAN_AssetsToSdCardMover", "Failed to copy asset file: " + fileName + ", " + e.getMessage());
                        e.printStackTrace();
                        // Returning here keeps the files copied earlier in the loop, so the target
                        // folder can be left partly filled.
                        return ASSETSMOVER_ERROR;
                    } finally {
                        input.close();
                        output.close();
                    }
                } catch (Exception e) {
                    Log.e("VALTAVAN_AssetsToSdCardMover", "Failed to copy asset file: " + fileName + ", " + e.getMessage());
                    e.printStackTrace();
                    return ASSETSMOVER_ERROR;
                }
            }
        } catch (IOException e) {
            Log.e("VALTAVAN_AssetsToSdCardMover", "Failed to get asset file list: " + e.getMessage());
            e.printStackTrace();
            return ASSETSMOVER_ERROR;
        }
        return ASSETSMOVER_OK;
    }

    private void copyFile(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 only at end of stream; each pass writes just the bytes read, which can
        // be fewer than 1024.
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }
}
