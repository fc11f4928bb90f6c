/*
 * Renders one camera frame per drawFrame call onto the EGL surface that is current. surfaceCreated
 * compiles the shader program, looks up its attribute and uniform locations and, unless textures
 * are shared, makes the camera texture, so it must run before any draw. Any thread may queue a
 * mask with resetMaskBitmap, and the drawing thread uploads it at the start of the next drawFrame.
 * Each frame then reads the SurfaceTexture's transform, clears the surface, draws a quad over the
 * whole viewport and unbinds the camera texture.
 */
package com.lorvalio.ysmplayer.recorder;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the camera's external texture over the whole current surface, with an optional mask
 * bitmap blended on top by its alpha. Must be used on a thread whose EGL context is current.
 * With sharedTexture true the camera texture comes from another (shared) context and is passed
 * to drawFrame; otherwise surfaceCreated makes it, as texture 0.
 */
public class CameraSurfaceRender {
	private static String TAG = CameraSurfaceRender.class.getName();

	private static final String VERTEX_SHADER =
			"uniform mat4 uSTMatrix;\n" +
			"attribute vec4 aPosition;\n" +
			"attribute vec4 aTextureCoord;\n" +
			"varying vec2 vTextureCoord;\n" +
			"varying vec2 vMaskCoord;\n" +
			"void main() {\n" +
			"    gl_Position = aPosition;\n" +
			"    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
			"    vMaskCoord = vec2(aTextureCoord.x, 1.0 - aTextureCoord.y);\n" +
			"}\n";

	private static final String FRAGMENT_SHADER =
			"#extension GL_OES_EGL_image_external : require\n" +
			"precision mediump float;\n" +
			"varying vec2 vTextureCoord;\n" +
			"varying vec2 vMaskCoord;\n" +
			"uniform samplerExternalOES sTexture;\n" +
			"uniform sampler2D sMask;\n" +
			"uniform int uHasMask;\n" +
			"void main() {\n" +
			"    vec4 color = texture2D(sTexture, vTextureCoord);\n" +
			"    if (uHasMask == 1) {\n" +
			"        vec4 mask = texture2D(sMask, vMaskCoord);\n" +
			"        color = vec4(mix(color.rgb, mask.rgb, mask.a), 1.0);\n" +
			"    }\n" +
			"    gl_FragColor = color;\n" +
			"}\n";

	// x, y, u, v for a strip covering the viewport
	private static final float[] QUAD = {
			-1f, -1f, 0f, 0f,
			 1f, -1f, 1f, 0f,
			-1f,  1f, 0f, 1f,
			 1f,  1f, 1f, 1f,
	};

	/**
	 * When true, textureIds[0] stays 0, and the caller must pass its own ids to
	 * drawFrame(surfaceTexture, ids).
	 */
	private final boolean sharedTexture;
	private final FloatBuffer quad;
	private final float[] stMatrix = new float[16];
	/** [0] the camera texture, [1] the mask texture (0 while there is no mask). */
	private final int[] textureIds = new int[2];
	/**
	 * The program and these locations are set only by surfaceCreated, so they are 0 before it
	 * runs.
	 */
	private int program;
	private int aPosition, aTextureCoord, uSTMatrix, sTexture, sMask, uHasMask;
	/**
	 * The viewport size that each drawFrame uses.
	 */
	private int width, height;
	/**
	 * pendingMask and maskChanged are read and written only while holding this object's monitor.
	 */
	private Bitmap pendingMask;
	private boolean maskChanged;

	public CameraSurfaceRender(boolean sharedTexture) {
		this.sharedTexture = sharedTexture;
		// GL reads this buffer directly, so it is direct and in native byte order: 16 floats times
		// 4 bytes is 64 bytes.
		quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// put advances the position to 16, so it is reset to 0 before GL reads from it.
		quad.put(QUAD).position(0);
	}

	public void surfaceCreated(Bitmap mask, int width, int height) {
		this.width = width;
		this.height = height;
		program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		aPosition = GLES20.glGetAttribLocation(program, "aPosition");
		aTextureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
		uSTMatrix = GLES20.glGetUniformLocation(program, "uSTMatrix");
		sTexture = GLES20.glGetUniformLocation(program, "sTexture");
		sMask = GLES20.glGetUniformLocation(program, "sMask");
		uHasMask = GLES20.glGetUniformLocation(program, "uHasMask");

		// The texture id is stored at index 0. External OES textures accept only CLAMP_TO_EDGE
		// wrapping.
		if (!sharedTexture) {
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			textureIds[0] = ids[0];
			GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, ids[0]);
			GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		}
		// This only queues the mask; the texture is made on the first drawFrame.
		resetMaskBitmap(mask);
	}

	public void surfaceSizeChanged(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * index is 0 for the camera texture or 1 for the mask; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getTextureId(int index) {
		return textureIds[index];
	}

	/**
	 * This returns the live array, not a copy, so it reflects later mask uploads and removals.
	 */
	public int[] getTextureIds() {
		return textureIds;
	}

	/**
	 * The mask is uploaded on the next draw, on the thread that draws; null removes it.
	 */
	public synchronized void resetMaskBitmap(Bitmap mask) {
		pendingMask = mask;
		maskChanged = true;
	}

	public void drawFrame(SurfaceTexture surfaceTexture) {
		drawFrame(surfaceTexture, textureIds);
	}

	/**
	 * ids[0] supplies the camera texture, but the mask always comes from this object's own
	 * textureIds[1].
	 */
	public void drawFrame(SurfaceTexture surfaceTexture, int[] ids) {
		// This runs first and on this thread, because it makes GL calls and its result decides
		// uHasMask below.
		updateMaskTexture();
		// The matrix maps the quad's u,v into the camera texture and goes to the uSTMatrix
		// uniform.
		surfaceTexture.getTransformMatrix(stMatrix);

		GLES20.glViewport(0, 0, width, height);
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glUseProgram(program);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, ids[0]);
		GLES20.glUniform1i(sTexture, 0);
		// The mask is bound to unit 1 only when it exists, so the shader never samples an unbound
		// sMask.
		GLES20.glUniform1i(uHasMask, textureIds[1] != 0 ? 1 : 0);
		if (textureIds[1] != 0) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[1]);
			GLES20.glUniform1i(sMask, 1);
		}
		GLES20.glUniformMatrix4fv(uSTMatrix, 1, false, stMatrix, 0);

		quad.position(0);
		// The stride is 16 bytes (4 floats per vertex). Position 0 reads x,y, and position 2 below
		// reads u,v.
		GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 16, quad);
		GLES20.glEnableVertexAttribArray(aPosition);
		quad.position(2);
		GLES20.glVertexAttribPointer(aTextureCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
		GLES20.glEnableVertexAttribArray(aTextureCoord);
		// Four vertices in a strip form two triangles that cover the viewport.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		GLES20.glDisableVertexAttribArray(aPosition);
		GLES20.glDisableVertexAttribArray(aTextureCoord);
		// Unit 0 is left active with no external texture bound, so other GL code sharing the
		// context starts from that state.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
	}

	private void updateMaskTexture() {
		Bitmap mask;
		// Only the flag and the bitmap are taken under the lock, and the GL work runs outside it.
		// Several resetMaskBitmap calls between draws collapse into the last one.
		synchronized (this) {
			if (!maskChanged)
				return;
			maskChanged = false;
			mask = pendingMask;
		}
		// The old texture is always deleted first, so null or a recycled bitmap leaves no mask.
		if (textureIds[1] != 0) {
			GLES20.glDeleteTextures(1, textureIds, 1);
			textureIds[1] = 0;
		}
		if (mask == null || mask.isRecycled())
			return;
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// The bitmap's pixels are copied into the texture, so later changes to the bitmap are not
		// seen until the next resetMaskBitmap.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mask, 0);
		textureIds[1] = ids[0];
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		// On failure the info log goes to logcat, the shader is deleted and a RuntimeException
		// ends surfaceCreated.
		if (compiled[0] == 0) {
			Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			throw new RuntimeException("shader compile failed");
		}
		return shader;
	}

	private static int createProgram(String vertexSource, String fragmentSource) {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
		GLES20.glLinkProgram(program);
		int[] linked = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
		// On link failure the program is deleted and a RuntimeException is thrown, so
		// surfaceCreated does not finish.
		if (linked[0] != GLES20.GL_TRUE) {
			Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			throw new RuntimeException("program link failed");
		}
		return program;
	}
}
