/*
 * Loads the annotation scenes of a panorama. It extracts the annotation assets from the open zip
 * into a temp folder, resolves asset and image paths against that folder, and tracks the selected
 * scene. Scenes live in the inherited scenes map by key. Groups list scene titles, routes list
 * scene keys, and nameToKey turns a title back into a key. initMaps must run before select,
 * previousKey or nextKey, and extraction must run before loadBitmap or assetPath can find files.
 * Whenever any route exists, visibility and navigation follow routes and groups are ignored.
 */
package com.elmedor.ivisit3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class AnnotationLoader extends PanoramaBase {
    public Map<String, Annotation> annotationsByName;
    public Map<String, Annotation> annotationsByKey;
    /**
     * Maps a scene title, as listed in groups, to the key of that scene in the scenes map.
     */
    public Map<String, String> nameToKey;
    /**
     * Each group holds scene titles in navigation order, while each route holds scene keys.
     */
    public Vector<StringList> groups;
    public Vector<StringList> routes;
    public Logo logo;
    public LabelLayout layout;
    /**
     * Folder the assets were extracted to, which resolvePath puts before every asset name; it
     * stays empty until a zip has been extracted.
     */
    String extractedPath = "";

    AnnotationLoader() {
    }
    
    void setLayout(LabelLayout layout)
    {
    	this.layout = layout;
    }
    
    @Override
    public void initMaps()
    {
        // The base setup runs first, then each map and list is replaced by a new empty one,
        // dropping earlier annotations, groups and routes.
        super.initMaps();
        this.annotationsByName = new Hashtable<String, Annotation>();
        this.annotationsByKey = new Hashtable<String, Annotation>();
        this.nameToKey = new Hashtable<String, String>();
        this.groups = new Vector<StringList>();
    	this.routes = new Vector<StringList>();
    }
    
    @Override
    FaceDirection sceneFace(Marker marker)
    {
    	return FaceDirection.FaceToFront;
    }
    
    // Assigns to each special photo the scenes whose z matches its depth.
    @Override
    void load()
    {
    	for (int i = 0; i < this.countSpecialImages(); i++)
    	{
    		PanoramaMetadata sp = this.getPhotoAt(i);
			ArrayList<Marker> markers = new ArrayList<Marker>();
	    	for (Object value : this.scenes.values())
	    	{
	    		SceneState item = (SceneState) value;
	    		if(item.z > 0)
	    		{
		    		// Matches within 0.001 because z values and depths are floats; scenes with no
		    		// positive z are skipped.
		    		if(Math.abs(item.z - sp.backZ) < 0.001)
		    		{
		    			markers.add(item);
		    		}
	    		}
	    	}
	    	// The list is rebuilt on each call, so a photo's markers are replaced rather than
	    	// added to, and a photo with no matching scene gets an empty list.
	    	sp.markers = markers;
    	}
    }
    
    @Override
    void loadFile(File root)
    {
    	this.extractAnnotations(root);
    }
    
    @Override
    Marker findScene(String name)
    {
    	return this.getAnnotation(name);
    }

    void extractAnnotations(File root) {

        // With no open zip nothing is extracted and extractedPath keeps its value.
        if (this.zipFile != null) {
            String assetPath = this.basePath + "assets/annotations/";

            // Prepare folder
            File temp = new File(root, "temp/");

            if (!temp.exists()) {
                temp.mkdir();
            }

            // Target is root/temp/annotations/ plus basePath; it and each extracted file are
            // marked for deletion on exit.
            File rootFolder = new File(temp.toString() + "/annotations/" + this.basePath);
            rootFolder.mkdirs();
            rootFolder.deleteOnExit();
            this.extractedPath = rootFolder.toString();

            Enumeration<? extends ZipEntry> entries = this.zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Skip the annotations folder entry itself
                if (entry.getName().equals(assetPath)) {
                } else if (entry.getName().contains(assetPath)) {
                    try {
                        // Unzipping the assets folder
                        this.extractEntry(this.zipFile, entry, this.extractedPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    private void extractEntry(ZipFile zipFile, ZipEntry entry, String root) throws IOException {

        // Directory entries are made with their full zip path under root, but file entries are
        // flattened to their file name, so x/assets/annotations/img/a.png lands at root/a.png and
        // a later file with the same name replaces it.
        if (entry.isDirectory()) {
            this.ensureDirectory(new File(root, entry.getName()));
        } else {
            String cname = entry.getName();
            // Keep only the file name
            cname = cname.substring(cname.lastIndexOf("/") + 1, cname.length());
            File destinationFilename = new File(root, cname);
            destinationFilename.deleteOnExit();
            if (!destinationFilename.getParentFile().exists()) {
                this.ensureDirectory(destinationFilename.getParentFile());
            }
            BufferedInputStream input = new BufferedInputStream(zipFile.getInputStream(entry));
            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(destinationFilename));
            // Both streams are closed even when the copy throws.
            try {
                IOUtils.copy(input, output);
            } finally {
                output.close();
                input.close();
            }
        }
    }

    private void ensureDirectory(File dir) {
        // Unchecked, so this escapes the IOException handlers in extractAnnotations and ends the
        // extraction loop.
        if (!dir.mkdirs()) {
            throw new RuntimeException("Can not create dir " + dir);
        }
    }

    Bitmap loadBitmap(String name) {
        // BitmapFactory.decodeFile returns null when the file is missing or can't be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(this.resolvePath(name));
        return bitmap;
    }

    boolean assetExists(String name) {
        String fileName = this.resolvePath(name);
        File file = new File(fileName);
        boolean exists = file.exists();
        return exists;
    }

    String assetPath(String name) {
        if (this.assetExists(name)) {
            return this.resolvePath(name);
        }
        return "";
    }

    private String resolvePath(String name) {
        return this.extractedPath + "/" + name;
    }

    /**
     * Makes the scene with this key visible and hides the others in its route, or in its group
     * when there are no routes at all. Returns true only when the scene was hidden before. An
     * already visible scene just becomes current.
     */
    boolean select(String key) {
        boolean change = false;

        if (this.currentSceneName != key) {
			SceneState scene = (SceneState) this.scenes.get(key);
            // A scene that is already visible counts as shown, so selecting it changes nothing.
            boolean hideOthers = !scene.visible;
            if (hideOthers) {
                scene.visible = true;
                if (this.routes.size() > 0) {
                    StringList route = this.findRoute(scene.key);
                    if (route != null) {
                    	// Marks every other scene in the same route or group as not visible, so only
                    	// the selected one stays visible. Routes take priority whenever any route
                    	// exists.
                    	for (String item : route.names)
                        {
                    		if(!item.equals(scene.key))
                    		{
                    			SceneState otherScene = (SceneState) this.scenes.get(item);
                    			otherScene.visible = false;
                    		}
                        }
                    }
                } else {
                    // Groups hold titles, so each other title is turned back into a key through
                    // nameToKey before its scene is hidden.
                    StringList group = this.findGroup(scene.title);
                    if (group != null) {
                    	for (String item : group.names)
                        {
                    		if(!item.equals(scene.title))
                    		{
                    			String other_key = this.nameToKey.get(item);
                    			SceneState otherScene = (SceneState) this.scenes.get(other_key);
                    			otherScene.visible = false;
                    		}
                        }
                    }
                }
                change = true;
            }
            this.currentSceneName = key;
        }
        return change;
    }

    /**
     * Returns the key before the current scene in its route, or in its group when there are no
     * routes, and wraps around at the start. In [a, b, c] with a current, the index -1 becomes 2
     * and c is returned. Returns null when the scene is in no matching list; groups are not
     * searched when routes exist.
     */
    public String previousKey() {
		SceneState scene = (SceneState) this.scenes.get(this.currentSceneName);
        if (this.routes.size() > 0) {
            StringList route = this.findRoute(scene.key);
            if (route != null) {
                int index = route.names.indexOf(scene.key) - 1;
                if (index < 0) {
                    index = route.names.size() - 1;
                }
                return route.names.get(index);
            }
        } else {
            StringList group = this.findGroup(scene.title);
            if (group != null) {
                int index = group.names.indexOf(scene.title) - 1;
                if (index < 0) {
                    index = group.names.size() - 1;
                }
                String name = group.names.get(index);
                return this.nameToKey.get(name);
            }
        }
        return null;
    }

    /**
     * Works like previousKey but wraps at the end: in [a, b, c] with c current, the index 3
     * becomes 0 and a is returned.
     */
    public String nextKey() {
		SceneState scene = (SceneState) this.scenes.get(this.currentSceneName);
        if (this.routes.size() > 0) {
            StringList route = this.findRoute(scene.key);
            if (route != null) {
                int index = route.names.indexOf(scene.key) + 1;
                if (route != null) {
                    index = (index < route.names.size()) ? index : 0;
                    return route.names.get(index);
                }
            }
        } else {
            StringList group = this.findGroup(scene.title);
            if (group != null) {
                int index = group.names.indexOf(scene.title) + 1;
                index = (index < group.names.size()) ? index : 0;
                String name = group.names.get(index);
                return this.nameToKey.get(name);
            }
        }
        return null;
    }

    /**
     * Searches in list order; the first group holding the name wins, and null is returned when
     * none does.
     */
    StringList findGroup(String name) {
        for (StringList list : this.groups) {
            if (list.names.contains(name)) {
                return list;
            }
        }
        return null;
    }

    StringList findRoute(String name) {
        for (StringList list : this.routes) {
            if (list.names.contains(name)) {
                return list;
            }
        }
        return null;
    }

    /**
     * Removes the whole temp folder under root, with every extracted annotation folder in it; a
     * failure is printed and ignored.
     */
    public static void deleteTempDir(File root)
    {
        File temp = new File(root, "temp/");
        if (temp.exists()) {
            try {
                FileUtils.deleteDirectory(temp);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    SceneState getAnnotation(String name)
    {
    	// Calls the base lookup directly, because this class's findScene override calls back into
    	// this method and would loop.
    	return (SceneState) super.findScene(name);
    }
    
    @Override
    String resolveImageName(String name) {
        String result = name;

        Plan plan = (Plan) this.photos.get(name);
        // Null is returned when the photo is unknown or has no name, never the name that was passed
        // in.
        if (plan != null && plan.name != null) {
            result = plan.name;
        } else {
            result = null;
        }
        return result;

    }
}
