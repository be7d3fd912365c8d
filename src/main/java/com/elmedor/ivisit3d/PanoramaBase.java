/*
 * Holds a tour read from a zip archive, plus the lookups shared by concrete loaders, which supply
 * load, resolveImageName and sceneFace. Each entry path is built as basePath followed by
 * "assets/...": thumbnails as t_<name>, face images as n_<face name><suffix>, and special images
 * as any jpg or png under assets/special/. prepare fixes the order of work: the special entry list
 * is cached in entryNames, each entry's metadata is read into photos, their backZ values are
 * sorted into sortedValues, and only then does load run. initMaps must run before any method that
 * reads the maps.
 */
package com.elmedor.ivisit3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class PanoramaBase {
    protected ViewMode mode;
    /**
     * Prefix for every entry path built here, joined with no separator, so it carries its own
     * trailing slash; e.g. "tour/" gives "tour/assets/t_x.jpg".
     */
    String basePath;
    String tourName;
    ZipFile zipFile;
    float zoomLevel;
    // keyed by zip entry name
    public Map<String, PanoramaMetadata> photos;
    public String currentSceneName;
    public Map<String, Marker> scenes;
    public Map<String, RouteInfo> objects;
    /**
     * backZ of each special photo in ascending order, rebuilt by computeSortedValues.
     */
    float[] sortedValues;
    /**
     * Cache of special image entry names; it stays null until listSpecialImages sees a zip file,
     * and the index-based lookups below read it directly.
     */
    ArrayList<String> entryNames;

    public String imageType;
    public boolean touchActive = false;

    public String faceFrontName;
    public String faceLeftName;
    public String faceBackName;
    public String faceRightName;
    public String faceTopName;
    public String faceBottomName;

    public Map<String, FaceEntry> panoramas;
    public Point3D centroid = new Point3D();
    public String defaultSceneKey;

    public String startAngleV;
    public String startFov;
    public String startAngleH;

    abstract void load();
    void loadFile(File archiveFile) {
    }
    abstract String resolveImageName(String key);
    abstract FaceDirection sceneFace(Marker marker);

    public void initMaps()
    {
        // Hashtable rejects null keys and values, so a put of null into any of these maps throws
        // NullPointerException.
        panoramas = new Hashtable<>();
        objects = new Hashtable<>();
        photos = new Hashtable<>();
        scenes = new Hashtable<>();
    }

    @Override
    public void finalize() {
    }

    Marker currentScene() {
        return getScene(currentSceneName);
    }

    Marker getScene(String name) {
        return scenes.get(name);
    }

    Bitmap loadThumbnail(String name) {
        Bitmap thumb = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        // load at half resolution to save memory
        option.inSampleSize = 2;
        String imagePath = basePath + "assets/t_" + name + ".jpg";
        try {
            ZipEntry thumbEntry = zipFile.getEntry(imagePath);
            if(thumbEntry != null){
                InputStream stream = zipFile.getInputStream(thumbEntry);
                // Returns null when neither the jpg nor the png thumbnail exists or reading fails;
                // with inSampleSize 2, a 1024x512 image decodes to 512x256.
                thumb = BitmapFactory.decodeStream(stream, null, option);
                stream.close();
            }else{
                // fall back to a png thumbnail
                imagePath = basePath + "assets/t_" + name + ".png";
                thumbEntry = zipFile.getEntry(imagePath);
                if(thumbEntry != null){
                    InputStream stream = zipFile.getInputStream(thumbEntry);
                    thumb = BitmapFactory.decodeStream(stream, null, option);
                    stream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return thumb;
    }

    String faceName(FaceDirection face) {
        String faceName;
        // Any direction not listed falls to the front name; a null face throws
        // NullPointerException at the switch.
        switch (face) {
            case FaceToLeft: faceName = faceLeftName; break;
            case FaceToBack: faceName = faceBackName; break;
            case FaceToRight: faceName = faceRightName; break;
            case FaceToTop: faceName = faceTopName; break;
            case FaceToBottom: faceName = faceBottomName; break;
            default: faceName = faceFrontName; break;
        }
        return faceName;
    }

    String buildImagePath(FaceDirection face, String suffix, String extension) {
        String name = faceName(face);
        // E.g. basePath "tour/", faceLeftName "L", suffix "_hd" and extension "jpg" give
        // "tour/assets/n_L_hd.jpg".
        return basePath + "assets/n_" + name + suffix + "." + extension;
    }

    String getSanitizedBasePath() {
        // Removes every slash, e.g. "tour/" gives "tour" and "a/b/" gives "ab"; null is returned
        // as null.
        return ((basePath != null) ? basePath.replace("/", "") : basePath);
    }

    ArrayList<String> listSpecialImages() {
        // The scan runs once: after entryNames is set, later calls return the cached list; with no
        // zip file it returns null and scans again on the next call.
        if(entryNames == null){

            if(zipFile != null) {
                String imagePath = basePath + "assets/special/";
                ArrayList<String> list = new ArrayList<>();
                final Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    final ZipEntry entry = entries.nextElement();
                    // Tests are substring matches anywhere in the entry name, entries keep the
                    // zip's own order, and copies under __MACOSX are dropped.
                    if (entry.getName().contains(imagePath) &&
                            (entry.getName().contains(".jpg") || entry.getName().contains(".png"))) {
                        if(!entry.getName().contains("__MACOSX")){
                            list.add(entry.getName());
                        }
                    }
                }
                entryNames = list;
            }

        }
        return entryNames;
    }

    int countSpecialImages() {
        // Returns 0 rather than throwing when no zip file is set.
        return ((listSpecialImages() != null) ? listSpecialImages().size() : 0);
    }

    InputStream openEntry(String entryName) {
        InputStream stream = null;
        // Returns null without a zip file or on IOException; the caller owns the returned stream
        // and must close it.
        if(zipFile != null){
            try {
                ZipEntry entry = zipFile.getEntry(entryName);
                stream = zipFile.getInputStream(entry);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stream;
    }

    Bitmap loadSpecialBitmap(int index) {
        // Assumes listSpecialImages has already filled entryNames and that index is in range;
        // decodes at full size, unlike loadThumbnail.
        String entryName = entryNames.get(index);
        Bitmap bitmap = null;
        try {
            ZipEntry entry = zipFile.getEntry(entryName);
            InputStream inputStream = zipFile.getInputStream(entry);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    String getSpecialName(int i) {
        String path = entryNames.get(i);
        // The subclass name wins. The fallback takes the file name without folder or extension and
        // drops everything up to the first underscore: "tour/assets/special/03_Lobby.jpg" gives
        // "03_Lobby", then "Lobby". With no underscore, indexOf gives -1, so the whole name is
        // kept.
        String name = resolveImageName(path);
        if (name == null) {
            name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf('.'));
            name = name.substring(name.indexOf('_') + 1, name.length());
        }
        return name;
    }

    PanoramaMetadata getPhoto(String key) {
        return photos.get(key);
    }
    PanoramaMetadata getPhotoAt(int i) {
        // An out-of-range index gives null rather than an exception; the key is the full entry
        // name, matching what loadPhotos stores.
        return (i >= 0 && i < countSpecialImages()) ? getPhoto(entryNames.get(i)) : null;
    }
    void loadPhotos() {
        // A non-empty map means photos were already read, so repeat prepare calls skip the
        // archive.
        if (photos.isEmpty()) {
            for (int i = 0; i < countSpecialImages(); i++) {
                String entryName = entryNames.get(i);
                PanoramaMetadata p = new PanoramaMetadata();
                p.readImageInfo(openEntry(entryName));
                photos.put(entryName, p);
            }
        }
    }

    void prepare() {
        // Order matters: loadPhotos indexes entryNames, computeSortedValues reads photos, and load
        // runs with both already filled.
        listSpecialImages();
        loadPhotos();
        computeSortedValues();
        load();
    }

    void computeSortedValues() {
        sortedValues = new float[countSpecialImages()];
        // Each photo exists because loadPhotos stored one per entry; e.g. backZ values 3, -1, 2
        // sort to -1, 2, 3.
        for (int i = 0; i < countSpecialImages(); i++)
            sortedValues[i] = getPhotoAt(i).backZ;

        Arrays.sort(sortedValues);
    }

    /**
     * Ensures the default scene key refers to an existing scene
     *
     * @return false if there are no scenes
     */

    boolean ensureActiveScene()
    {
        if (scenes.size() == 0) return false;

        // A key that names no scene counts as unset.
        if (defaultSceneKey == null || scenes.get(defaultSceneKey) == null)
        {
            // assign to the first one available no matter what
            for (String key : scenes.keySet())
            {
                // Hashtable iterates by hash, not by insertion, so the chosen scene is whichever
                // key the table yields first.
                defaultSceneKey = key;
                break;
            }

            if (defaultSceneKey == null) return false;
        }

        return true;
    }

    /**
     * @return the scene, or null if not found
     */
    Marker findScene(String id)
    {
        return scenes.get(id);
    }
}
