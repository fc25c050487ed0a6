/*
 * Writes a native library read from a stream into java/lib under the temp directory, rewriting the
 * file only when it is missing or its bytes differ. Then it checks the file against the stream's
 * bytes and loads it by absolute path.
 */
package com.zenrenor.smart.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * 本地库加载工具类
 * 将库文件写入临时目录后再加载
 */
public class LibLoader {

    private static String tempDir = System.getProperty("java.io.tmpdir");

    /**
     * java/lib inside tmpdir, whether or not the property ends with a separator.
     */
    private static String path = new File(tempDir, "java/lib").getPath()+File.separator;

    /**
     * The stream is read fully once, because the bytes are needed both to write the file and to
     * compare it.
     */
    public static void load(InputStream inputStream, String libName) throws Exception {

        byte[] bytes = readAll(inputStream);

        // When the file is absent, exist returns false and sameContent is not reached.
        if(!exist(libName) || !sameContent(libName, bytes)) {

            File directory = new File(path);
            if(!directory.exists()) {
                directory.mkdirs();
            }

            // path ends with a separator, so the name is appended directly.
            File file = new File(path+libName);

            try(OutputStream outputStream = new FileOutputStream(file);) {
                outputStream.write(bytes);
                outputStream.flush();
            }catch (FileNotFoundException e) {

            }catch (IOException e) {

            }


        }
        // Runs after any write, so a file whose write did not complete is not loaded; the mismatch
        // throws IOException instead.
        if(!sameContent(libName, bytes)) {
            throw new IOException(path+libName+" 与库资源内容不一致");
        }
        System.load(path+libName);
    }

    /**
     * 读取库资源的全部内容
     */
    private static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while((read = inputStream.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        return buffer.toByteArray();
    }

    /**
     * 目录中的文件是否与库资源内容相同
     */
    private static boolean sameContent(String libName, byte[] bytes) {
        try {
            // A file that cannot be read counts as different, so it gets rewritten.
            return Arrays.equals(Files.readAllBytes(new File(path+libName).toPath()), bytes);
        }catch (IOException e) {
            return false;
        }
    }

    /**
     * Loads the given path as is, with no copy to the temp directory.
     */
    public static void load(String libPath) {
        System.load(libPath);
    }

    /**
     * 文件是否已经存在
     * @param libName
     * @return
     */
    private static boolean exist(String libName) {
        File file = new File(path+libName);
        boolean fileReady = false;
        try(InputStream inputStream = new FileInputStream(file);) {
            int length = inputStream.available();
            // The file counts as present only when it opens and reports more than zero available
            // bytes, so an empty file is rewritten.
            fileReady = file.exists()&&length>0;
        }catch (FileNotFoundException e) {

        }catch (IOException e) {

        }
        return fileReady;
    }



    /**
     * Prints the temp directory and loads the serial library resource the same way SmartHelper's
     * static block does.
     */
    public static void main(String[] args) {

        System.out.println(System.getProperty("java.io.tmpdir"));

        String filePath = "/lib/rxtxSerial.dll";
        InputStream inputStream = SmartHelper.class.getResourceAsStream(filePath);
        try {
            load(inputStream,"rxtxSerial.dll");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
