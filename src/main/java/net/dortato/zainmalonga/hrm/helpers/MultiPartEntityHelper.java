/*
 * Adds form fields and files to an HrmMultiPartEntity for upload. A null file path adds no part at
 * all. Images are decoded, downsampled according to file size and re-encoded as JPEG in memory,
 * while other files are attached directly from disk.
 */
package net.dortato.zainmalonga.hrm.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class MultiPartEntityHelper {



    /**
     * A null path is skipped without error, so the request simply lacks that key.
     */
    public static void addFileToMultipartEntity(HrmMultiPartEntity hrmMultiPartEntity, String key, String path){
        if (path != null){
            hrmMultiPartEntity.addPart(key,createFileBody(path));
        }
    }


    public static void addImageFileToMultipartEntity(HrmMultiPartEntity hrmMultiPartEntity, String key, String path){
        if (path != null){
            hrmMultiPartEntity.addPart(key,createImageByteArrayBody(path));
        }
    }

    /**
     * Text is encoded as UTF-8 whatever the platform default charset is.
     */
    public static void addStringDataToMultipartEntity(HrmMultiPartEntity hrmMultiPartEntity,String key,String value) throws UnsupportedEncodingException {
        hrmMultiPartEntity.addPart(key,new StringBody(value,Charset.forName("UTF-8")));
    }

    private static FileBody createFileBody(String path){
        String filename = path.substring(path.lastIndexOf("/") + 1, path.length());
        File file = new File(path);
        FileBody fileBody = new FileBody(file);
        return fileBody;
    }

    private static ContentBody createImageByteArrayBody(String path){
        // The part's file name is the text after the last "/". A path with no slash gives
        // lastIndexOf -1, so the whole path is used.
        String filename = path.substring(path.lastIndexOf("/") + 1, path.length());
        File file = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Larger files decode at a coarser sample size to limit memory. For example, a
        // 1,500,000-byte file passes the 1,000,000 test and uses 4, which yields roughly a quarter
        // of the width and height.
        if (file.length() > 8000000){
            options.inSampleSize = 16;
        }else if(file.length() > 4000000){
            options.inSampleSize = 8;
        }else if (file.length() > 2000000){
            options.inSampleSize = 6;
        }else if (file.length() > 1000000){
            options.inSampleSize = 4;
        }else if (file.length() > 500000){
            options.inSampleSize = 2;
        }else{
            options.inSampleSize = 1;
        }
        options.inPurgeable = true;
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        if (bm == null) {
            // Not a decodable image: the file is sent as it is.
            return createFileBody(path);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 keeps as much detail as JPEG allows. The result is always labelled
        // image/jpeg, even when the source was PNG or another format.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[]  data = bos.toByteArray();
        ByteArrayBody byteArrayBody = new ByteArrayBody(data,"image/jpeg",filename);
        return byteArrayBody;
    }




}
