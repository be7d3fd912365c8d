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
	/** Polygon annotations of the current scene, by key, with their media. */
	final Map<String, Polygon> polygons = new Hashtable<String, Polygon>();
	TextureCache textureCache;
	private VideoShaderProgram videoProgram;
	private ThickLineShaderProgram lineProgram;
	private int logoTexture, logoWidth, logoHeight;
	private static final float[] highlight = { 1.0f, 0.55f, 0.0f, 0.5f };

	/** A route hotspot or point annotation of the current scene: its key, kind, direction, and icon with label. */
	private static class Hotspot3D {
		String key;
		MarkerKind kind;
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
	private final FloatBuffer cubeBuffer = floats(cube), texBuffer = floats(quadCoords), screenQuad = floats(new float[12]);

	/** A polygon annotation: its quad, image texture or video player, and outline on the screen. */
	static class Polygon {
		Annotation annotation;
		FaceMesh mesh;
		VideoTexturePlayer player;
		final float[] screenX = new float[4], screenY = new float[4];
		boolean visible;
		Bounds2D bounds;
	}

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
		lineProgram = new ThickLineShaderProgram();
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
		} else if (!started && scene.key.equals(panorama.defaultSceneKey) && panorama.startAngleH != null) {
			yaw = Float.parseFloat(panorama.startAngleH);
			pitch = panorama.startAngleV != null ? Float.parseFloat(panorama.startAngleV) : 0;
			if (panorama.startFov != null) {
				fieldOfView = Float.parseFloat(panorama.startFov);
			}
		} else {
			yaw = scene.angleH;
			pitch = scene.angleV;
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
		drawPolygons();
		projectHotspots();
		GLES20.glUseProgram(textureProgram.program);
		textureProgram.setUniforms(screen, 0, 1.0f, 1.0f);
		if (logoTexture != 0) {
			Logo logo = ((AnnotationLoader) panorama).logo;
			float x = logo.corner == Corner.eTopLeft || logo.corner == Corner.eBottomLeft ? 0 : width - logoWidth;
			float y = logo.corner == Corner.eTopLeft || logo.corner == Corner.eTopRight ? 0 : height - logoHeight;
			drawScreenQuad(logoTexture, x, y, logoWidth, logoHeight);
		}
		for (Hotspot3D hotspot : hotspots) {
			TouchInfo info = touchTargets.get(hotspot.key);
			if (info != null) {
				drawScreenQuad(hotspot.texture, info.position.x - hotspot.iconX, info.position.y - hotspot.iconY,
						hotspot.labelWidth, hotspot.labelHeight);
			}
		}
		TouchInfo pressed = pressedName != null ? touchTargets.get(pressedName) : null;
		if (touchActive && pressed != null) {
			// The pressed target is marked by a translucent square (a point sprite) over it.
			GLES20.glUseProgram(colorProgram.program);
			colorProgram.setColor(highlight);
			colorProgram.setUniforms(screen);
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

	/** Draws a texture over the rectangle of the screen at (x, y), in pixels from the top left. */
	private void drawScreenQuad(int texture, float x, float y, float w, float h) {
		screenQuad.position(0);
		screenQuad.put(new float[] { x, y, 0, x, y + h, 0, x + w, y, 0, x + w, y + h, 0 });
		drawQuad(texture, screenQuad, 0);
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
		String extension = panorama.imageType != null ? panorama.imageType : "jpg";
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
					holder.textureIds[slot] = TextureCache.upload(bitmap);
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
				Point3D p = ((SceneNode) route).position;
				hotspot.direction = new float[] { p.x, p.y, p.z, 1 };
			} else {
				// The tour's axes (x, y, z up) turned into the view's (x, y up, -z forward).
				Point3D from = ((Hotspot) scene).position, to = ((Hotspot) target).position;
				hotspot.direction = new float[] { -(to.x - from.x), to.z - from.z, -(to.y - from.y), 1 };
			}
			hotspot.kind = MarkerKind.kPoint_Route;
			makeLabel(hotspot, target.title, layout);
			hotspots.add(hotspot);
		}
		if (panorama instanceof AnnotationLoader) {
			loadAnnotations((AnnotationLoader) panorama, layout);
		}
	}

	/**
	 * The annotations of the current scene (their description holds its key): points as icons,
	 * polygons as quads showing their image or video, and the tour's logo.
	 */
	private void loadAnnotations(AnnotationLoader loader, LabelLayout layout) {
		for (Map.Entry<String, Annotation> entry : loader.annotationsByName.entrySet()) {
			Annotation annotation = entry.getValue();
			if (sceneKey.equals(annotation.nodeId)) {
				Hotspot3D hotspot = new Hotspot3D();
				hotspot.key = entry.getKey();
				hotspot.kind = MarkerKind.kPoint_Annotation;
				hotspot.direction = new float[] { annotation.position.x, annotation.position.y, annotation.position.z, 1 };
				makeLabel(hotspot, annotation.title != null ? annotation.title : "", layout);
				hotspots.add(hotspot);
			}
		}
		textureCache = new TextureCache();
		for (Map.Entry<String, Annotation> entry : loader.annotationsByKey.entrySet()) {
			Annotation annotation = entry.getValue();
			if (!sceneKey.equals(annotation.nodeId) || annotation.points == null) {
				continue;
			}
			Polygon polygon = new Polygon();
			polygon.annotation = annotation;
			com.elmedor.ivisit3d.engine.geometry.Vec3[] corners = new com.elmedor.ivisit3d.engine.geometry.Vec3[4];
			for (int i = 0; i < 4; i++) {
				corners[i] = new com.elmedor.ivisit3d.engine.geometry.Vec3(annotation.points[i].x, annotation.points[i].y, annotation.points[i].z);
			}
			polygon.mesh = new FaceMesh(corners, 1.0f);
			polygon.mesh.allocateBuffers();
			if (annotation.mediaKind == MediaKind.eVideo && loader.assetExists(annotation.info)) {
				polygon.player = new VideoTexturePlayer(loader.assetPath(annotation.info));
				videoProgram = polygon.player.videoProgram;
			} else if (annotation.mediaKind == MediaKind.eImage) {
				textureCache.getTexture(annotation.info);
			}
			TargetRef ref = new TargetRef();
			ref.target = MarkerKind.kPolygon_Annotation;
			targetRefs.put(entry.getKey(), ref);
			polygons.put(entry.getKey(), polygon);
		}
		if (loader.logo != null && loader.logo.file != null) {
			Bitmap logo = loader.loadBitmap(loader.logo.file);
			if (logo != null) {
				logoWidth = logo.getWidth();
				logoHeight = logo.getHeight();
				logoTexture = TextureCache.upload(logo);
			}
		}
	}

	/** Draws the polygons, outlines the clickable ones, and projects their corners for pickAt. */
	private void drawPolygons() {
		float[] clip = new float[4];
		for (Polygon polygon : polygons.values()) {
			FaceMesh mesh = polygon.mesh;
			if (polygon.player != null) {
				polygon.player.updateFrame();
				GLES20.glUseProgram(videoProgram.program);
				videoProgram.setUniforms(mvp, 0);
				GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(videoProgram.program, "uTextureTransform"), 1, false, polygon.player.transformMatrix, 0);
				GLES20.glBindTexture(android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES, polygon.player.textureIds[0]);
				drawMesh(videoProgram.program, mesh);
			} else if (polygon.annotation.mediaKind == MediaKind.eImage) {
				GLES20.glUseProgram(textureProgram.program);
				textureProgram.setUniforms(mvp, 0, 1.0f, 1.0f);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureCache.getTexture(polygon.annotation.info));
				drawMesh(textureProgram.program, mesh);
			}
			if (polygon.annotation.selected) {
				float[] directions = new float[12];
				for (int i = 0; i < 4; i++) {
					com.elmedor.ivisit3d.engine.geometry.Vec3 a = mesh.corners[i], b = mesh.corners[(i + 1) % 4];
					directions[i * 3] = b.i - a.i;
					directions[i * 3 + 1] = b.j - a.j;
					directions[i * 3 + 2] = b.k - a.k;
				}
				GLES20.glUseProgram(lineProgram.program);
				lineProgram.setUniforms(mvp, new float[] { 0, 0, width, height }, 6);
				int position = GLES20.glGetAttribLocation(lineProgram.program, "aPosition");
				int direction = GLES20.glGetAttribLocation(lineProgram.program, "aDirection");
				GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, mesh.getVertexBuffer());
				GLES20.glEnableVertexAttribArray(position);
				GLES20.glVertexAttribPointer(direction, 3, GLES20.GL_FLOAT, false, 0, floats(directions));
				GLES20.glEnableVertexAttribArray(direction);
				GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, 4);
			}
			polygon.visible = true;
			polygon.bounds = new Bounds2D();
			for (int i = 0; i < 4; i++) {
				com.elmedor.ivisit3d.engine.geometry.Vec3 c = mesh.corners[i];
				Matrix.multiplyMV(clip, 0, mvp, 0, new float[] { c.i, c.j, c.k, 1 }, 0);
				polygon.visible &= clip[3] > 0;
				polygon.screenX[i] = (clip[0] / clip[3] + 1) / 2 * width;
				polygon.screenY[i] = (1 - clip[1] / clip[3]) / 2 * height;
				polygon.bounds.updateBounds(polygon.screenX[i], polygon.screenY[i]);
			}
		}
	}

	private static void drawMesh(int program, FaceMesh mesh) {
		int position = GLES20.glGetAttribLocation(program, "aPosition");
		int coords = GLES20.glGetAttribLocation(program, "aTextureCoord");
		GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, mesh.vertexBuffer);
		GLES20.glEnableVertexAttribArray(position);
		GLES20.glVertexAttribPointer(coords, 2, GLES20.GL_FLOAT, false, 0, mesh.texCoordBuffer);
		GLES20.glEnableVertexAttribArray(coords);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	/** Whether the point lies inside the polygon's outline on the screen. */
	private static boolean contains(Polygon polygon, Point point) {
		Bounds2D b = polygon.bounds;
		if (!polygon.visible || point.x < b.minX || point.x > b.minX + b.rangeX || point.y < b.minY || point.y > b.minY + b.rangeY) {
			return false;
		}
		boolean inside = false;
		for (int i = 0, j = 3; i < 4; j = i++) {
			if ((polygon.screenY[i] > point.y) != (polygon.screenY[j] > point.y)
					&& point.x < (polygon.screenX[j] - polygon.screenX[i]) * (point.y - polygon.screenY[i]) / (polygon.screenY[j] - polygon.screenY[i]) + polygon.screenX[i]) {
				inside = !inside;
			}
		}
		return inside;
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

	/**
	 * Draws the hotspot's icon, a white ring, with the title beside it on the side and at the size
	 * that the tour's icons config gives (to the right, 64 pixels, otherwise).
	 */
	private void makeLabel(Hotspot3D hotspot, String title, LabelLayout layout) {
		int size = layout != null && layout.size > 0 ? layout.size : defaultIconSize;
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
		hotspot.texture = TextureCache.upload(bitmap);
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
			info.target = hotspot.kind;
			info.position = new Point((int) point.x, (int) point.y);
			touchTargets.put(hotspot.key, info);
		}
	}

	/** The name of the target whose icon lies under the point, or null. */
	String pickAt(Point point) {
		pressedName = null;
		int half = defaultIconSize / 2;
		if (PanoramaActivity.panorama instanceof AnnotationLoader && ((AnnotationLoader) PanoramaActivity.panorama).layout != null) {
			half = Math.max(half, ((AnnotationLoader) PanoramaActivity.panorama).layout.size / 2);
		}
		for (Map.Entry<String, TouchInfo> entry : touchTargets.entrySet()) {
			Point p = entry.getValue().position;
			if (Math.abs(p.x - point.x) <= half && Math.abs(p.y - point.y) <= half) {
				pressedName = entry.getKey();
			}
		}
		for (Map.Entry<String, Polygon> entry : polygons.entrySet()) {
			if (pressedName == null && contains(entry.getValue(), point)) {
				pressedName = entry.getKey();
			}
		}
		return pressedName;
	}

	/** Pauses the videos of the scene's polygon annotations. */
	void pauseVideos() {
		for (Polygon polygon : polygons.values()) {
			if (polygon.player != null) {
				polygon.player.pausePlayback();
			}
		}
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
		for (Polygon polygon : polygons.values()) {
			if (polygon.player != null) {
				polygon.player.releaseAll();
			}
		}
		polygons.clear();
		targetRefs.clear();
		if (textureCache != null) {
			textureCache.finalize();
		}
		GLES20.glDeleteTextures(1, new int[] { logoTexture }, 0);
		logoTexture = 0;
		sceneKey = null;
	}
}
