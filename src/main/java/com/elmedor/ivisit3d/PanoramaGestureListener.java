/*
 * Maps touch gestures on the panorama view to view changes and annotation actions, working on the
 * renderer's panorama and on fields shared with the owning activity. Drags turn yaw and pitch
 * directly, and flings do so through a FlingRunnable thread. Double taps start a zoom thread and
 * flip activity.zoomed. Touch-down and confirmed taps use pickAt at the touch point. A confirmed
 * tap on a picked target in interactive mode selects a route scene or opens an annotation from the
 * AnnotationLoader maps; any other confirmed tap toggles full screen. touchActive is set when
 * onDown picks a target and cleared on tap-up, long press and scroll.
 */
package com.elmedor.ivisit3d;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

/**
 * Class that handles gesture events like, single tap, double tap, move and fling.
 */
class PanoramaGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Reference to the @activity which contains the views and gestures to handle
     */
    final PanoramaActivity activity;

    PanoramaGestureListener(PanoramaActivity owner)
    {
        this.activity = owner;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Clears the flag set in onDown; for a picked target in interactive mode,
        // onSingleTapConfirmed sets it again.
        PanoramaActivity.renderer.panorama.touchActive = false;
        PanoramaActivity.renderer.requestRender();
        return true;
    }

    /**
     * Callback method for single tap. This method does the pick and function call
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Point touchPoint = new Point();
        // Coordinates are truncated to whole pixels before picking.
        touchPoint.x = (int) e.getX();
        touchPoint.y = (int) e.getY();
        String pickedName = PanoramaActivity.renderer.panorama.pickAt(touchPoint);
        // A pick on a non-interactive panorama also falls through to the full-screen toggle.
        if(PanoramaActivity.renderer.panorama.interactive && pickedName != null){
            PanoramaActivity.renderer.panorama.touchActive = true;
            // touchTargets is checked first; targetRefs is consulted only when the name has no
            // touch entry.
            TouchInfo touchItem = PanoramaActivity.renderer.panorama.touchTargets.get(pickedName);
            if (touchItem != null) {
                switch(touchItem.target){
                    case kPoint_Route:
                        // With keepOrientation set, the face that sceneFace gives for the picked
                        // scene is passed along; otherwise the face is null.
                        if(!activity.keepOrientation) {
                            activity.selectNode(pickedName, null);
                        }else {
                            activity.selectNode(pickedName, PanoramaActivity.panorama.sceneFace(PanoramaActivity.panorama.getScene(pickedName)));
                        }
                        break;
                    case kPoint_Annotation:
                        openPointAnnotation(pickedName);
                        break;
                    default:
                        break;
                }
            } else {
                // Only polygon annotations act here; other target kinds are ignored.
                TargetRef targetRef = PanoramaActivity.renderer.panorama.targetRefs.get(pickedName);
                if(targetRef != null) {
                    switch(targetRef.target){
                        case kPolygon_Annotation:
                            openPolygonAnnotation(pickedName);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            activity.toggleFullScreen();
        }
        return true;
    }

    private void openPointAnnotation(String pickedName) {
        // Point annotations are looked up by name and polygon ones by key; the cast throws
        // ClassCastException if the panorama is not an AnnotationLoader.
        dispatchAnnotation(((AnnotationLoader)PanoramaActivity.panorama).annotationsByName.get(pickedName));
    }

    private void openPolygonAnnotation(String pickedName) {
        dispatchAnnotation(((AnnotationLoader)PanoramaActivity.panorama).annotationsByKey.get(pickedName));
    }

    private void dispatchAnnotation(Annotation annotation) {
        // Annotation types not listed are ignored; a null annotation from either lookup throws
        // NullPointerException at the switch.
        switch (annotation.type) {
            case eAnnotationCaption: {
                // For caption annotations, info holds the media file and the html caption is named
                // after the annotation. The media type is chosen by its extension.
                String imagePath = annotation.info;
                if (imagePath != null) {
                    // getExtension gives the text after the last dot, and it is matched
                    // case-sensitively by substring, so "clip.mp4" opens the video while
                    // "photo.JPG" or any other type opens nothing.
                    String imageExtension = FilenameUtils.getExtension(imagePath);
                    if (imageExtension.contains("jpg") ||
                        imageExtension.contains("jpeg") ||
                        imageExtension.contains("png")) {
                        openImageAnnotation(imagePath, annotation.name, annotation.captionWidth,
                            annotation.captionHeight);
                    } else if (imageExtension.contains("mp4")) {
                        openVideoAnnotation(imagePath, annotation.name, annotation.captionWidth,
                            annotation.captionHeight);
                    }
                }
                break;
            }
            case eAnnotationWebsite: {
                openWebsiteAnnotation(annotation.info);
                break;
            }
            case eAnnotationCustom: {
                openCustomAnnotation(annotation.name);
                break;
            }
        }
    }

    private void openImageAnnotation(String imageFile, String captionImg, float width, float height) {
        // A missing asset shows a toast instead of starting the activity.
        if (((AnnotationLoader)PanoramaActivity.panorama).assetExists(imageFile)) {
            Intent intent = new Intent(activity, AnnotationImageActivity.class);
            intent.putExtra("annotationImageFile", imageFile);
            intent.putExtra("textHtmlFileName", captionImg);
            // Caption size is sent only when both sides are positive; otherwise neither extra is
            // added.
            if (width > 0 && height > 0) {
                intent.putExtra("annotationCaptionWidth", width);
                intent.putExtra("annotationCaptionHeight", height);
            }
            // The image, video and website annotations share request code 100 and the same enter
            // transition.
            activity.startActivityForResult(intent, 100);
            activity.overridePendingTransition(R.anim.dehold_vertical, R.anim.nofade);
        } else {
            String errorMessage = "Can not find the annotation image " + imageFile;
            Toast.makeText(PanoramaActivity.renderer.getContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    private void openVideoAnnotation(String videofile, String htmlFile, float width, float height) {
        if (((AnnotationLoader)PanoramaActivity.panorama).assetExists(videofile)) {
            Intent intent = new Intent(activity,
                AnnotationVideoActivity.class);
            intent.putExtra("annotationVideoFile", videofile);
            intent.putExtra("textHtmlFileName", htmlFile);
            if (width > 0 && height > 0) {
                intent.putExtra("annotationCaptionWidth", width);
                intent.putExtra("annotationCaptionHeight", height);
            }
            activity.startActivityForResult(intent, 100);
            activity.overridePendingTransition(R.anim.dehold_vertical, R.anim.nofade);
        } else {
            String errorMessage = "Can not find the annotation video " + videofile;
            Toast.makeText(PanoramaActivity.renderer.getContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    private void openWebsiteAnnotation(String url) {
        // Unlike images and videos, the URL is passed on with no existence check.
        Intent intent = new Intent(activity,
                AnnotationWebsiteActivity.class);
        intent.putExtra("annotationWebPageURL", url);
        activity.startActivityForResult(intent, 100);
        activity.overridePendingTransition(R.anim.dehold_vertical, R.anim.nofade);
    }

    /**
     * Method that opens an html page in a popup, taking the name of the html file without extension
     */
    private void openCustomAnnotation(String htmlFileName) {
        showWebsitePopup(htmlFileName);
    }

    private void showWebsitePopup(String htmlFileName) {
        // The name arrives without an extension, e.g. "help" becomes "help.html"; a missing file
        // does nothing.
        htmlFileName += ".html";

        AnnotationLoader loader = (AnnotationLoader)PanoramaActivity.panorama;
        if (loader.assetExists(htmlFileName)) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.popup_annotation_website, null);
            WebView annotationWebView = (WebView) layout.findViewById(R.id.annotation_website);
            String webpageUrl = loader.assetPath(htmlFileName);
            File file = new File(webpageUrl);
            annotationWebView.setVerticalScrollBarEnabled(true);
            annotationWebView.setHorizontalScrollBarEnabled(true);
            annotationWebView.setWebViewClient(new WebViewClient());
            // The asset path is made absolute and loaded as a file URL inside the popup's WebView.
            annotationWebView.loadUrl("file:///" + file.getAbsolutePath());

            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // The size is a share of the visible window frame, e.g. 1080x1920 gives a 756x1728
            // popup, which is centred over the renderer view.
            int popupWidth = (int) (rect.width() * 0.7f);
            int popupHeight = (int) (rect.height() * 0.9f);
            PopupWindow popup = new PopupWindow(layout, popupWidth, popupHeight);
            popup.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
            popup.setOutsideTouchable(true);
            popup.showAtLocation(PanoramaActivity.renderer, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public void onLongPress(MotionEvent e) {
        PanoramaActivity.renderer.panorama.touchActive = false;
        PanoramaActivity.renderer.requestRender();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        PanoramaActivity.renderer.panorama.touchActive = false;
        // Drag distance is divided by 5, halved again when zoomed, then scaled by 0.5625: a 40 px
        // drag moves yaw by 4.5, or by 2.25 when zoomed. distanceX and distanceY are the previous
        // position minus the current one, so dragging right or down raises yaw or pitch.
        float deltaX = distanceX / 5;
        float deltaY = distanceY / 5;
        if(activity.zoomed) {
            deltaX = deltaX / 2;
            deltaY = deltaY / 2;
        }
        PanoramaActivity.renderer.panorama.yaw += -1 * (deltaX) * 0.5625f;
        PanoramaActivity.renderer.panorama.pitch -= deltaY * 0.5625f;
        PanoramaActivity.renderer.requestRender();
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Point touchPoint = new Point();
        touchPoint.x = (int) e.getX();
        touchPoint.y = (int) e.getY();
        // Any hit sets the flag, even on a non-interactive panorama; returning true claims the
        // gesture, so the detector keeps sending its later events.
        String pickedName = PanoramaActivity.renderer.panorama.pickAt(touchPoint);
        if(pickedName != null){
            PanoramaActivity.renderer.panorama.touchActive = true;
            PanoramaActivity.renderer.requestRender();
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Resetting flingTime restarts the shared fling clock. A fling that is still running on
        // another thread also sees the reset and keeps going.
        activity.flingTime = 1 / 96.0f;
        // Velocities are divided by 12, e.g. 1200 px/s becomes 100. Each fling gets its own
        // thread, so overlapping flings both add steps until the shared clock runs out.
        FlingRunnable flingRunnable = new FlingRunnable(this, velocityX / 12.0f, velocityY / 12.0f);
        new Thread(flingRunnable).start();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // zoomed flips when the thread starts, not when it finishes; zoom-in runs scale up to 2.0
        // and zoom-out runs it back to 1.0.
        if(!activity.zoomed) {
            ZoomInRunnable zoomInRunnable = new ZoomInRunnable(this);
            new Thread(zoomInRunnable).start();
            activity.zoomed = true;
        } else {

            ZoomOutRunnable zoomOutRunnable = new ZoomOutRunnable(this);
            new Thread(zoomOutRunnable).start();
            activity.zoomed = false;
        }
        return true;
    }
}
