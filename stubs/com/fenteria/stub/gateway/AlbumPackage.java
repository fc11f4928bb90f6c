/*
 * Stand-in for the app's own server: the photo album's template package (albumHandler/getPhotoAlbumZip).
 * The page, the templates' scripts and their placeholder art kept under album/ here are zipped in a
 * top folder "album" (the app unpacks a zip into html/ and shows html/album/index.html) and served
 * from the files folder.
 */
package com.fenteria.stub.gateway;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class AlbumPackage {

    private static final String[] FILES = {"index.html", "at1.js", "bg.png"};

    private AlbumPackage() {
    }

    /** Writes the package into the files folder and returns its address. */
    static String url(GatewayServer gw) {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String f : FILES) {
                try (InputStream in = AlbumPackage.class.getResourceAsStream("album/" + f)) {
                    out.putNextEntry(new ZipEntry("album/" + f));
                    out.write(in.readAllBytes());
                }
            }
        } catch (IOException e) {
            throw new GatewayServer.Fail(21, "存储失败");
        }
        return gw.serveFile("album/album.zip", zip.toByteArray());
    }
}
