package com.elmedor.ivisit3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the current scene of PanoramaActivity.panorama as a cube of six textured faces seen from
 * its centre, with the route hotspots of the scene as icons with their titles. Each frame the
 * hotspots are projected into touchTargets, where pickAt finds them.
 */
class PanoramaRenderer implements GLSurfaceView.Renderer {
	static final int defaultIconSize = 64;
	final Context context;
	/** View angles in degrees: yaw turns to the left, pitch looks up. */
	volatile float yaw, pitch;
	float fieldOfView = 90.0f;
	volatile boolean touchActive = false;
	volatile boolean interactive = false;
	final Map<String, TouchInfo> touchTargets = new Hashtable<String, TouchInfo>();
	final Map<String, TargetRef> targetRefs = new Hashtable<String, TargetRef>();
	/** The six faces in FaceDirection order, for the scene named sceneKey. */
	final TextureHolder[] faces = new TextureHolder[6];
	String sceneKey;
	private String pressedName;
	private boolean started = false;
	private int width = 1, height = 1;
	private TextureShaderProgram textureProgram;
	private ColorShaderProgram colorProgram;
	private final float[] projection = new float[16], view = new float[16], mvp = new float[16];
	private final float[] screen = new float[16];
	private final List<Hotspot3D> hotspots = new ArrayList<Hotspot3D>();
	private static final float[] highlight = { 1.0f, 0.55f, 0.0f, 0.5f };

	/** A route hotspot of the current scene: target key, direction, and its icon with label. */
	private static class Hotspot3D {
		String key;
		float[] direction;
		int texture, labelWidth, labelHeight;
		int iconX, iconY;
	}

	// Inside of a unit cube, one triangle strip (top left, bottom left, top right, bottom right)
	// per face, in FaceDirection order: front -z, left -x, back +z, right +x, bottom -y, top +y.
	private static final float[] cube = {
		-1, 1, -1, -1, -1, -1, 1, 1, -1, 1, -1, -1,
		-1, 1, 1, -1, -1, 1, -1, 1, -1, -1, -1, -1,
		1, 1, 1, 1, -1, 1, -1, 1, 1, -1, -1, 1,
		1, 1, -1, 1, -1, -1, 1, 1, 1, 1, -1, 1,
		-1, -1, -1, -1, -1, 1, 1, -1, -1, 1, -1, 1,
		-1, 1, 1, -1, 1, -1, 1, 1, 1, 1, 1, -1,
	};
	private static final float[] quadCoords = { 0, 0, 0, 1, 1, 0, 1, 1 };
	private final FloatBuffer cubeBuffer = floats(cube), texBuffer = floats(quadCoords);

	PanoramaRenderer(Context context) {
		this.context = context;
	}

	private static FloatBuffer floats(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		textureProgram = new TextureShaderProgram();
		colorProgram = new ColorShaderProgram();
		GLES20.glClearColor(0, 0, 0, 1);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// A new surface has a new context: the textures are made again.
		sceneKey = null;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		GLES20.glViewport(0, 0, width, height);
	}

	/**
	 * Sets the view for the scene just selected: facing the given face, else the start point's
	 * angles and field of view for the first scene, else the scene's stored angles.
	 */
	void refresh(FaceDirection face) {
		PanoramaBase panorama = PanoramaActivity.panorama;
		Marker scene = panorama.currentScene();
		if (face != null) {
			float[] angles = { 0, 90, 180, -90, -90, 90 };
			boolean vertical = face == FaceDirection.FaceToBottom || face == FaceDirection.FaceToTop;
			yaw = vertical ? yaw : angles[face.ordinal()];
			pitch = vertical ? angles[face.ordinal()] : 0;
		} else if (!started && scene.key.equals(panorama.defaultSceneKey) && panorama.titleText != null) {
			yaw = Float.parseFloat(panorama.titleText);
			pitch = panorama.authorText != null ? Float.parseFloat(panorama.authorText) : 0;
			if (panorama.copyrightText != null) {
				fieldOfView = Float.parseFloat(panorama.copyrightText);
			}
		} else {
			yaw = scene.scaleX;
			pitch = scene.scaleY;
		}
		started = true;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		PanoramaBase panorama = PanoramaActivity.panorama;
		if (panorama == null || panorama.currentSceneName == null) {
			return;
		}
		if (!panorama.currentSceneName.equals(sceneKey)) {
			loadScene(panorama);
		}
		pitch = Math.max(-90.0f, Math.min(90.0f, pitch));
		Matrix.perspectiveM(projection, 0, fieldOfView / PanoramaActivity.scale, (float) width / height, 0.1f, 10.0f);
		Matrix.setRotateM(view, 0, -pitch, 1, 0, 0);
		Matrix.rotateM(view, 0, -yaw, 0, 1, 0);
		Matrix.multiplyMM(mvp, 0, projection, 0, view, 0);
		Matrix.orthoM(screen, 0, 0, width, height, 0, -1, 1);

		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glUseProgram(textureProgram.program);
		textureProgram.setUniforms(mvp, 0, 1.0f, 1.0f);
		for (int i = 0; i < faces.length; i++) {
			if (faces[i] != null) {
				int id = faces[i].textureIds[faces[i].textureIds[1] != 0 ? 1 : 0];
				drawQuad(id, cubeBuffer, i * 12);
			}
		}
		projectHotspots();
		textureProgram.setUniforms(screen, 0, 1.0f, 1.0f);
		for (Hotspot3D hotspot : hotspots) {
			TouchInfo info = touchTargets.get(hotspot.key);
			if (info != null) {
				float x = info.position.x - hotspot.iconX, y = info.position.y - hotspot.iconY;
				drawQuad(hotspot.texture, floats(new float[] { x, y, 0, x, y + hotspot.labelHeight, 0,
						x + hotspot.labelWidth, y, 0, x + hotspot.labelWidth, y + hotspot.labelHeight, 0 }), 0);
			}
		}
		TouchInfo pressed = pressedName != null ? touchTargets.get(pressedName) : null;
		if (touchActive && pressed != null) {
			// The pressed target is marked by a translucent square (a point sprite) over it.
			GLES20.glUseProgram(colorProgram.program);
			GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(colorProgram.program, "uMVPMatrix"), 1, false, screen, 0);
			GLES20.glUniform4fv(GLES20.glGetUniformLocation(colorProgram.program, "uColor"), 1, highlight, 0);
			drawPoints(floats(new float[] { pressed.position.x, pressed.position.y, 0 }));
		}
		interactive = true;
	}

	private void drawQuad(int texture, FloatBuffer vertices, int offset) {
		int position = GLES20.glGetAttribLocation(textureProgram.program, "aPosition");
		int coords = GLES20.glGetAttribLocation(textureProgram.program, "aTextureCoord");
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		vertices.position(offset);
		GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, vertices);
		GLES20.glEnableVertexAttribArray(position);
		GLES20.glVertexAttribPointer(coords, 2, GLES20.GL_FLOAT, false, 0, texBuffer);
		GLES20.glEnableVertexAttribArray(coords);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	private void drawPoints(FloatBuffer vertices) {
		int position = GLES20.glGetAttribLocation(colorProgram.program, "aPosition");
		GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, vertices);
		GLES20.glEnableVertexAttribArray(position);
		GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1);
	}

	/** Reads the six faces and the hotspots of the current scene. */
	private void loadScene(PanoramaBase panorama) {
		interactive = false;
		deleteTextures();
		sceneKey = panorama.currentSceneName;
		// The resolutions from the config's formats, smallest first; the face is kept at the
		// smallest and the largest.
		List<FaceEntry> formats = new ArrayList<FaceEntry>(panorama.panoramas.values());
		Collections.sort(formats, (a, b) -> Integer.compare(pixels(a.faceWidth), pixels(b.faceWidth)));
		if (formats.isEmpty()) {
			formats.add(new FaceEntry());
		}
		String extension = panorama.descriptionText != null ? panorama.descriptionText : "jpg";
		for (FaceDirection face : FaceDirection.values()) {
			TextureHolder holder = new TextureHolder();
			holder.name = panorama.faceName(face);
			int[] chosen = { 0, formats.size() - 1 };
			for (int slot = 0; slot < (chosen[0] == chosen[1] ? 1 : 2); slot++) {
				FaceEntry format = formats.get(chosen[slot]);
				String path = panorama.buildImagePath(face, sceneKey + (format.facePrefix != null ? format.facePrefix : ""), extension);
				Bitmap bitmap = decode(panorama, path);
				if (bitmap != null) {
					holder.textures[slot] = new TextureImage(path, bitmap.getWidth(), bitmap.getHeight());
					holder.textureIds[slot] = upload(bitmap);
				}
			}
			faces[face.ordinal()] = holder;
		}

		hotspots.clear();
		touchTargets.clear();
		Marker scene = panorama.currentScene();
		LabelLayout layout = panorama instanceof AnnotationLoader ? ((AnnotationLoader) panorama).layout : null;
		for (RouteInfo route : panorama.objects.values()) {
			Marker target = panorama.getScene(route.routeTo);
			if (!sceneKey.equals(route.routeFrom) || target == null) {
				continue;
			}
			Hotspot3D hotspot = new Hotspot3D();
			hotspot.key = route.routeTo;
			if (route instanceof SceneNode) {
				Point3D p = ((SceneNode) route).child;
				hotspot.direction = new float[] { p.x, p.y, p.z, 1 };
			} else {
				// The tour's axes (x, y, z up) turned into the view's (x, y up, -z forward).
				Point3D from = ((Hotspot) scene).position, to = ((Hotspot) target).position;
				hotspot.direction = new float[] { -(to.x - from.x), to.z - from.z, -(to.y - from.y), 1 };
			}
			makeLabel(hotspot, target.title, layout);
			hotspots.add(hotspot);
		}
	}

	private static int pixels(String size) {
		try {
			return Integer.parseInt(size);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Bitmap decode(PanoramaBase panorama, String path) {
		try {
			InputStream stream = panorama.zipFile.getInputStream(panorama.zipFile.getEntry(path));
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	private static int upload(Bitmap bitmap) {
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		return ids[0];
	}

	/**
	 * Draws the hotspot's icon, a white ring, with the title beside it on the side and at the size
	 * that the tour's icons config gives (to the right, 64 pixels, otherwise).
	 */
	private void makeLabel(Hotspot3D hotspot, String title, LabelLayout layout) {
		int size = layout != null && layout.width > 0 ? layout.width : defaultIconSize;
		Side side = layout != null && layout.side != null ? layout.side : Side.eRight;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size / 2);
		int textWidth = (int) Math.ceil(paint.measureText(title)) + 4, textHeight = size / 2 + 8;
		boolean horizontal = side == Side.eRight || side == Side.eLeft;
		int w = horizontal ? size + textWidth : Math.max(size, textWidth);
		int h = horizontal ? size : size + textHeight;
		hotspot.iconX = side == Side.eLeft ? textWidth + size / 2 : horizontal ? size / 2 : w / 2;
		hotspot.iconY = side == Side.eTop ? textHeight + size / 2 : size / 2;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(size / 8);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(hotspot.iconX, hotspot.iconY, size * 3 / 8, paint);
		paint.setStyle(Paint.Style.FILL);
		float textX = side == Side.eRight ? size : side == Side.eLeft ? 0 : (w - textWidth) / 2;
		float textY = side == Side.eTop ? size / 2 : side == Side.eBottom ? size + size / 2 : size * 3 / 4;
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
		canvas.drawText(title, textX + 2, textY, paint);
		hotspot.labelWidth = w;
		hotspot.labelHeight = h;
		hotspot.texture = upload(bitmap);
	}

	/** Puts each hotspot in front of the viewer into touchTargets at its point on the screen. */
	private void projectHotspots() {
		float[] clip = new float[4];
		for (Hotspot3D hotspot : hotspots) {
			Matrix.multiplyMV(clip, 0, mvp, 0, hotspot.direction, 0);
			if (clip[3] <= 0) {
				touchTargets.remove(hotspot.key);
				continue;
			}
			ScreenPoint point = new ScreenPoint(this, (clip[0] / clip[3] + 1) / 2 * width, (1 - clip[1] / clip[3]) / 2 * height);
			TouchInfo info = new TouchInfo();
			info.target = MarkerKind.kPoint_Route;
			info.position = new Point((int) point.x, (int) point.y);
			touchTargets.put(hotspot.key, info);
		}
	}

	/** The name of the target whose icon lies under the point, or null. */
	String pickAt(Point point) {
		pressedName = null;
		int half = defaultIconSize / 2;
		if (PanoramaActivity.panorama instanceof AnnotationLoader && ((AnnotationLoader) PanoramaActivity.panorama).layout != null) {
			half = Math.max(half, ((AnnotationLoader) PanoramaActivity.panorama).layout.width / 2);
		}
		for (Map.Entry<String, TouchInfo> entry : touchTargets.entrySet()) {
			Point p = entry.getValue().position;
			if (Math.abs(p.x - point.x) <= half && Math.abs(p.y - point.y) <= half) {
				pressedName = entry.getKey();
			}
		}
		return pressedName;
	}

	/** Pauses the videos of the scene's annotations; this renderer plays none yet. */
	void pauseVideos() {
	}

	/** Deletes the face and icon textures; the next frame reads the scene again. */
	void deleteTextures() {
		for (int i = 0; i < faces.length; i++) {
			if (faces[i] != null) {
				GLES20.glDeleteTextures(2, faces[i].textureIds, 0);
			}
		}
		for (Hotspot3D hotspot : hotspots) {
			GLES20.glDeleteTextures(1, new int[] { hotspot.texture }, 0);
		}
		sceneKey = null;
	}
}
